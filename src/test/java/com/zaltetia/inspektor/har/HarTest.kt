/*
 * Builds three transactions, turns them into a HAR JSON string with toHarLogString, parses it back
 * with kotlinx.serialization and checks the creator name, the entry count and the POST entry's
 * request, response and timings. The undated transaction is expected to be dropped while the other
 * two keep their input order.
 */
package com.zaltetia.inspektor.har

import com.zaltetia.inspektor.transaction
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Test

class HarTest {
    @Test
    fun exportSkipsUndatedTransactionsAndSplitsRepeatedValues() {
        val har = listOf(
            transaction(path = "/a"),
            transaction(method = "POST", path = "/b", requestBody = "x", responseCode = 201),
            transaction(path = "/undated", requestDate = null),
        ).toHarLogString("Tester")

        val log = Json.parseToJsonElement(har).jsonObject["log"]!!.jsonObject
        assertEquals("Tester", log["creator"]!!.jsonObject["name"]!!.jsonPrimitive.content)
        val entries = log["entries"]!!.jsonArray.map { it.jsonObject }
        // Only two entries remain because the third transaction has a null request date.
        assertEquals(2, entries.size)
        assertEquals("2026-03-05T10:00:00Z", entries[0]["startedDateTime"]!!.jsonPrimitive.content)
        val request = entries[1]["request"]!!.jsonObject
        assertEquals("POST", request["method"]!!.jsonPrimitive.content)
        // Each query pair is compared as a "name=value" string, so two values under one name must
        // stay separate and in order.
        assertEquals(listOf("page=1", "page=2"), request["queryString"]!!.jsonArray.map {
            it.jsonObject["name"]!!.jsonPrimitive.content + "=" + it.jsonObject["value"]!!.jsonPrimitive.content
        })
        // Three headers means a header with two values is listed once per value.
        assertEquals(3, request["headers"]!!.jsonArray.size)
        val response = entries[1]["response"]!!.jsonObject
        assertEquals(201, response["status"]!!.jsonPrimitive.int)
        assertEquals("""{"id":1,"name":"Ada"}""", response["content"]!!.jsonObject["text"]!!.jsonPrimitive.content)
        assertEquals(120, entries[1]["timings"]!!.jsonObject["wait"]!!.jsonPrimitive.int)
    }
}
