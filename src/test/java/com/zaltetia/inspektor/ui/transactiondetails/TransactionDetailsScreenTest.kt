/*
 * Renders TransactionDetailsScreen for a stored transaction and walks its headers, request and
 * response tabs, then checks copyAsCurl alone with a fake clipboard. The first test relies on the
 * shared transaction builder's default headers and response body and adds an original response
 * body, which must stay hidden until its own control is pressed. The second captures the text
 * copyAsCurl puts on the clipboard and compares it with the full expected command.
 */
package com.zaltetia.inspektor.ui.transactiondetails

import androidx.compose.material3.SnackbarHostState
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.text.AnnotatedString
import com.zaltetia.inspektor.store
import com.zaltetia.inspektor.transaction
import com.zaltetia.inspektor.useTemporaryDataDir
import com.zaltetia.inspektor.waitForText
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test

class TransactionDetailsScreenTest {
    @get:Rule
    val rule = createComposeRule()

    @Test
    fun tabsShowHeadersWithDocsAndBothBodies() {
        useTemporaryDataDir()
        // store returns the id the screen uses to load the transaction back from the data folder.
        val id = store(transaction(method = "POST", requestBody = "name=Ada", originalResponseBody = "old body")
            .copy(responseContentType = "application/json; charset=utf-8"))

        rule.setContent { TransactionDetailsScreen(id, onBack = {}, openAddOverrideScreen = {}) }

        // Header rows are expected as "Name: value", and a known header carries a short
        // description under it.
        rule.waitForText("Content-Type: application/json")
        rule.onNodeWithText("Media type of the body.", substring = true).assertExists()
        // The two X-Trace values share one row, joined with ", ".
        rule.onNodeWithText("X-Trace: a, b").assertExists()
        rule.onNodeWithText("Server: test").assertExists()
        // Tab titles carry the body length in characters: the request body has 8 and the response
        // JSON 21.
        rule.onNodeWithText("Request (8)").performClick()
        rule.onNodeWithText("name=Ada").assertExists()
        rule.onNodeWithText("Response (21)").performClick()
        rule.onNodeWithText("""{"id":1,"name":"Ada"}""").assertExists()
        // The current response body is shown by default, and the original body appears only after
        // its button is pressed.
        rule.onNodeWithText("old body").assertDoesNotExist()
        rule.onNodeWithText("Pretty JSON").performClick()
        rule.onNodeWithText("{\n    \"id\": 1,\n    \"name\": \"Ada\"\n}").assertExists()
        rule.onNodeWithText("Original Response Body").performClick()
        rule.onNodeWithText("old body").assertExists()
    }

    @Test
    fun curlCommandQuotesEveryPart() {
        var copied = ""
        // The fake ClipboardManager keeps the last text set on it in copied.
        val clipboard = object : ClipboardManager {
            override fun getText() = AnnotatedString(copied)
            override fun setText(annotatedString: AnnotatedString) {
                copied = annotatedString.text
            }
        }
        // The snackbar waits for a host this test has none of, so the copy is stopped once it suspends there.
        runBlocking {
            // UNDISPATCHED runs copyAsCurl at once up to its first suspension at the snackbar, so
            // the clipboard is already set when the job is cancelled.
            launch(start = CoroutineStart.UNDISPATCHED) {
                copyAsCurl(clipboard, transaction(method = "PUT", path = "/it's", requestBody = "{}"), SnackbarHostState())
            }.cancel()
        }
        // Every part is single-quoted and a quote inside the URL becomes '\'' . Each header value
        // gets its own -H line and the body goes through --data-raw, with a backslash line
        // continuation between parts.
        assertEquals(
            "curl -X PUT 'https://api.example.com/it'\\''s?page=1&page=2' \\\n  -H 'Content-Type: application/json' " +
                "\\\n  -H 'X-Trace: a' \\\n  -H 'X-Trace: b' \\\n  --data-raw '{}'",
            copied
        )
    }
}
