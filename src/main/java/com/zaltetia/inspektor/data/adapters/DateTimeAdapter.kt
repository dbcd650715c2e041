/*
 * Converts timestamps to and from epoch milliseconds stored in Long columns through SQLDelight
 * column adapters, reading and writing LocalDateTime as UTC so stored values do not depend on the
 * device time zone.
 */
package com.zaltetia.inspektor.data.adapters

import app.cash.sqldelight.ColumnAdapter
import kotlin.time.Instant
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toInstant
import kotlinx.datetime.toLocalDateTime

val dateTimeAdapter = object : ColumnAdapter<LocalDateTime, Long> {
    // Anything finer than a millisecond is dropped, so a decoded value can differ from the encoded
    // one in its nanoseconds.
    override fun encode(value: LocalDateTime) =
        value.toInstant(TimeZone.UTC).toEpochMilliseconds()

    override fun decode(databaseValue: Long) =
        Instant.fromEpochMilliseconds(databaseValue).toLocalDateTime(TimeZone.UTC)
}

val instantAdapter = object : ColumnAdapter<Instant, Long> {
    override fun encode(value: Instant) =
        value.toEpochMilliseconds()

    override fun decode(databaseValue: Long) =
        Instant.fromEpochMilliseconds(databaseValue)
}
