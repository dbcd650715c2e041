/*
 * Small icon and label pieces for the transaction details screen, plus the action that copies a
 * request as a curl command. copyAsCurl builds the command one part at a time, quoting each value
 * with shellQuote. It joins the parts with a backslash and newline so they paste as one multi-line
 * shell command, then sets the clipboard and shows a snackbar.
 */
package com.zaltetia.inspektor.ui.transactiondetails

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import com.zaltetia.inspektor.data.HttpTransaction
import com.zaltetia.inspektor.inspektor.generated.resources.Res
import com.zaltetia.inspektor.inspektor.generated.resources.round_content_copy
import org.jetbrains.compose.resources.painterResource

@Composable
fun BackIcon() {
    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
}

// The copy art is a plain shape, so the word under it names the action.
@Composable
fun CopyIcon() {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Icon(painterResource(Res.drawable.round_content_copy), contentDescription = null, Modifier.size(14.dp))
        Text("cURL", style = MaterialTheme.typography.labelSmall)
    }
}

@Composable
fun AddOverrideIcon() {
    Icon(Icons.Default.Add, contentDescription = "Add Override")
}

@Composable
fun HeadersTabLabel() {
    Text(text = "Headers")
}

/**
 * Puts a curl command that repeats the request (method, URL, headers, body) on the clipboard.
 */
suspend fun copyAsCurl(
    clipboardManager: ClipboardManager,
    transaction: HttpTransaction?,
    snackbarHostState: SnackbarHostState,
) {
    // With no transaction nothing is copied and no snackbar appears.
    transaction ?: return
    val command = buildList {
        // A missing method falls back to GET and a missing URL to an empty quoted string.
        add("curl -X ${transaction.method ?: "GET"} ${shellQuote(transaction.url ?: "")}")
        // A header with several values gives one -H per value, e.g. X-Trace [a, b] gives -H
        // 'X-Trace: a' and -H 'X-Trace: b'.
        transaction.requestHeaders?.forEach { (name, values) ->
            values.forEach { add("-H ${shellQuote("$name: $it")}") }
        }
        transaction.requestBody?.let { add("--data-raw ${shellQuote(it)}") }
    }.joinToString(" \\\n  ")
    clipboardManager.setText(AnnotatedString(command))
    // showSnackbar suspends until the snackbar is dismissed or times out, so the function returns
    // only then.
    snackbarHostState.showSnackbar("Copied as cURL")
}

// Single quotes keep the shell from expanding anything; a quote inside is closed, escaped, reopened.
internal fun shellQuote(value: String) = "'" + value.replace("'", "'\\''") + "'"
