package com.zaltetia.inspektor

import androidx.compose.ui.test.junit4.ComposeContentTestRule
import androidx.compose.ui.test.onAllNodesWithText
import com.zaltetia.inspektor.data.HttpTransaction
import com.zaltetia.inspektor.data.InspektorDataSourceImpl
import java.nio.file.Files
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Instant

/**
 * A fixed instant makes date-range results the same on every run.
 */
val baseDate = Instant.parse("2026-03-05T10:00:00Z")

/**
 * mapOf keeps insertion order, so entries come back in the order given.
 */
fun headers(vararg pairs: Pair<String, List<String>>) = mapOf(*pairs).entries

/**
 * Constructor arguments are positional and must follow HttpTransaction's order. Payload sizes come
 * from body lengths, and a null request date leaves the response date null too.
 */
fun transaction(
    method: String = "GET",
    path: String = "/users",
    url: String = "https://api.example.com$path?page=1&page=2",
    requestDate: Instant? = baseDate,
    responseCode: Long? = 200,
    requestBody: String? = null,
    responseBody: String? = """{"id":1,"name":"Ada"}""",
    originalResponseBody: String? = null,
) = HttpTransaction(
    0, method, requestDate, requestDate?.plus(120.milliseconds), 120, "HTTP/1.1", url, "api.example.com",
    path, "https", null, null, requestBody?.length?.toLong(), "application/json",
    headers("Content-Type" to listOf("application/json"), "X-Trace" to listOf("a", "b")), 40, requestBody,
    false, responseCode, "OK", null, responseBody?.length?.toLong(), "application/json",
    headers("Server" to listOf("test")), 20, responseBody, false, null, null, null, null, originalResponseBody,
)

// Points the data folder setting at a new temporary folder; call before the first getInstance().
fun useTemporaryDataDir() =
    Files.createTempDirectory("inspektor").toFile().also { System.setProperty("inspektor.dataDir", it.path) }

// Stores through the program's own database file and returns the new row's id.
fun store(transaction: HttpTransaction): Long {
    val queries = InspektorDataSourceImpl.openDatabase().httpTransactionQueries
    // The id is read inside the transaction, so it comes from the insert's connection.
    return queries.transactionWithResult {
        queries.insert(transaction)
        queries.lastInsertRowId().executeAsOne()
    }
}

// Data arrives from the database on another thread, so screens are waited for.
fun ComposeContentTestRule.waitForText(text: String, substring: Boolean = false) =
    waitUntil(10_000) { onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }
