/*
 * Checks the generated transaction queries against real SQLite files. The first test makes a round
 * trip through insert and update with the column adapters. The second covers the filtered
 * newest-first list, its overridden flag and deleting before a cutoff. The third opens an older
 * schema file. JUnit makes a new instance for each test, so each test gets its own temporary
 * database and sees no other test's rows.
 */
package com.zaltetia.inspektor.data

import app.cash.sqldelight.driver.jdbc.sqlite.JdbcSqliteDriver
import com.zaltetia.inspektor.baseDate
import com.zaltetia.inspektor.headers
import com.zaltetia.inspektor.transaction
import java.nio.file.Files
import java.util.Properties
import kotlin.time.Duration.Companion.hours
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class HttpTransactionQueriesTest {
    private val database = InspektorDataSourceImpl.openDatabase(Files.createTempDirectory("db").toFile())
    private val queries = database.httpTransactionQueries

    @Test
    fun insertThenUpdateReadsBackThroughTheAdapters() {
        // The row id is read on the insert's own connection, which the transaction holds.
        val id = queries.transactionWithResult {
            queries.insert(transaction(responseCode = null, responseBody = null))
            queries.lastInsertRowId().executeAsOne()
        }
        // Arguments follow the generated query's parameter order, and the last one picks the row
        // by id.
        queries.update(404, baseDate + 1.hours, 3600_000, "Not Found", 9, "text/plain",
            headers("Server" to listOf("x")), headers("Server" to listOf("original")), 12, "TLSv1.3",
            null, "not found", "was found", false, id)

        val stored = queries.getById(id).executeAsOne()
        assertEquals(baseDate, stored.requestDate)
        assertEquals(baseDate + 1.hours, stored.responseDate)
        // Headers come back as a set of entries, so they are compared as maps, including the order
        // of each value list.
        assertEquals(mapOf("Content-Type" to listOf("application/json"), "X-Trace" to listOf("a", "b")),
            stored.requestHeaders!!.associate { it.key to it.value })
        assertEquals(mapOf("Server" to listOf("original")), stored.originalResponseHeaders!!.associate { it.key to it.value })
        assertEquals(404L, stored.responseCode)
        assertEquals("not found", stored.responseBody)
        assertEquals("was found", stored.originalResponseBody)
        assertNull(stored.originalRequestBody)
        assertEquals(id, queries.getLast().executeAsOne().id)
    }

    @Test
    fun listFiltersByCodePathAndDateRangeNewestFirst() {
        queries.insert(transaction(path = "/users", responseCode = 404, originalResponseBody = "old"))
        queries.insert(transaction(path = "/users/2", responseCode = 401, requestDate = baseDate + 1.hours))
        queries.insert(transaction(path = "/users", responseCode = 200))
        queries.insert(transaction(path = "/orders", responseCode = 404))
        queries.insert(transaction(path = "/users", responseCode = 404, requestDate = baseDate + 48.hours))
        queries.insert(transaction(path = "/users", responseCode = 404, requestDate = null))
        queries.insert(transaction(path = "/users/3", responseCode = 403, requestDate = baseDate + 2.hours)
            .copy(originalRequestBody = "sent"))

        // Four rows fail the filters: code 200, path /orders, a date 48 hours on and a null date;
        // rows exactly at either bound stay, so both ends of the range count.
        val rows = queries.getAllLatestWithLimit(baseDate, baseDate + 2.hours, "4%", "/users%").executeAsList()
        assertEquals(listOf("/users/3", "/users/2", "/users"), rows.map { it.path })
        // Rows with either original body count as overridden: /users/3 has originalRequestBody and
        // /users has originalResponseBody.
        assertEquals(listOf(1L, 0L, 1L), rows.map { it.isOverriddenNum })
        assertEquals(listOf(403L, 401L, 404L), rows.map { it.responseCode })
        // The count ignores the filters and sees all seven inserts.
        assertEquals(7L, queries.getAllCount().executeAsOne())

        // The three rows at baseDate go; the row exactly at the cutoff and the null-date row stay,
        // which leaves 4.
        queries.deleteBefore(baseDate + 1.hours)
        assertEquals(4L, queries.getAllCount().executeAsOne())
    }

    @Test
    fun openingAVersionOneFileAddsTheOriginalColumns() {
        val dir = Files.createTempDirectory("v1").toFile()
        val url = "jdbc:sqlite:${dir.resolve("inspektor.db")}"
        // Builds the first schema by hand with no original columns, one row and user_version 1,
        // then closes the file so the next driver opens it anew.
        JdbcSqliteDriver(url).apply {
            execute(null, "CREATE TABLE HttpTransaction (id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " +
                "method TEXT, requestDate INTEGER, responseDate INTEGER, tookMs INTEGER, protocol TEXT, url TEXT, " +
                "host TEXT, path TEXT, scheme TEXT, responseTlsVersion TEXT, responseCipherSuite TEXT, " +
                "requestPayloadSize INTEGER, requestContentType TEXT, requestHeaders TEXT, requestHeadersSize INTEGER, " +
                "requestBody TEXT, isRequestBodyEncoded INTEGER, responseCode INTEGER, responseMessage TEXT, " +
                "error TEXT, responsePayloadSize INTEGER, responseContentType TEXT, responseHeaders TEXT, " +
                "responseHeadersSize INTEGER, responseBody TEXT, isResponseBodyEncoded INTEGER)", 0)
            execute(null, "INSERT INTO HttpTransaction(method, path) VALUES ('GET', '/old')", 0)
            execute(null, "PRAGMA user_version = 1", 0)
            close()
        }

        // Given the schema, the driver compares user_version with the current version and
        // migrates, so the old row survives and the new columns exist.
        val migrated = InspektorDatabase(JdbcSqliteDriver(url, Properties(), InspektorDatabase.Schema),
            InspektorDataSourceImpl.adapter).httpTransactionQueries
        migrated.insert(transaction(originalResponseBody = "before"))
        assertEquals(listOf("/old", "/users"), migrated.getAll().executeAsList().map { it.path })
        // Reading the value back shows that the migrated table has the originalResponseBody
        // column.
        assertEquals("before", migrated.getLast().executeAsOne().originalResponseBody)
    }
}
