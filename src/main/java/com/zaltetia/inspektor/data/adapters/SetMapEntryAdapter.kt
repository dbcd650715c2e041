/*
 * Stores a set of string-to-string-list entries as JSON text in one column, using the default Json
 * configuration; decoding text that is not valid JSON of this shape throws.
 */
package com.zaltetia.inspektor.data.adapters

import app.cash.sqldelight.ColumnAdapter
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

val setMapEntryAdapter = object : ColumnAdapter<Set<Map.Entry<String, List<String>>>, String> {
    override fun encode(value: Set<Map.Entry<String, List<String>>>): String =
        Json.encodeToString(value)

    override fun decode(databaseValue: String): Set<Map.Entry<String, List<String>>> =
        Json.decodeFromString(databaseValue)
}
