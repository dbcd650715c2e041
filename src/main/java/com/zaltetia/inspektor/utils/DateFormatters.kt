/*
 * Shared kotlinx-datetime formats for dates and times, built once with the format DSL; day, minute
 * and second are padded to two digits, as the examples show.
 */
package com.zaltetia.inspektor.utils

import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalTime
import kotlinx.datetime.format.DateTimeFormat
import kotlinx.datetime.format.MonthNames
import kotlinx.datetime.format.char

object DateFormatters {
    // For example "05 Mar 2026".
    val simpleLocalFormatter: DateTimeFormat<LocalDate> = LocalDate.Format {
        day(); char(' '); monthName(MonthNames.ENGLISH_ABBREVIATED); char(' '); year()
    }

    // For example "14:03:27".
    val simpleTimeFormatter: DateTimeFormat<LocalTime> = LocalTime.Format {
        hour(); char(':'); minute(); char(':'); second()
    }
}
