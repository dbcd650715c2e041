package com.zaltetia.inspektor.ui.overriding.editoverride.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Edits headers (one "Name: value" a line), the body and, when showStatusCode is set, the status
 * code. The header and status text is kept as typed, so a half-written line is not lost.
 */
@Composable
internal fun StatusRequestResponseEdit(
    value: StatusRequestResponse,
    showStatusCode: Boolean,
    onChange: (StatusRequestResponse) -> Unit,
) {
    // Remembered without a key, so a later change to value does not reset the typed text.
    var statusText by remember { mutableStateOf(value.statusCode?.toString() ?: "") }
    var headersText by remember {
        // Example: Accept mapped to a and b becomes "Accept: a" and "Accept: b" on two lines.
        mutableStateOf(value.headers.flatMap { (name, values) -> values.map { "$name: $it" } }.joinToString("\n"))
    }
    Column(Modifier.fillMaxWidth()) {
        if (showStatusCode) {
            OutlinedTextField(statusText, {
                statusText = it
                // A blank or non-numeric entry stores null, while the field keeps what was typed.
                onChange(value.copy(statusCode = it.trim().toIntOrNull()))
            }, Modifier.fillMaxWidth(), label = { Text("Status code") }, singleLine = true)
        }
        OutlinedTextField(headersText, {
            headersText = it
            onChange(value.copy(headers = parseHeaders(it)))
        }, Modifier.fillMaxWidth(), label = { Text("Headers") })
        // The body needs no local copy because it passes through unchanged.
        OutlinedTextField(value.body ?: "", {
            onChange(value.copy(body = it))
        }, Modifier.fillMaxWidth().heightIn(min = 120.dp), label = { Text("Body") })
    }
}

// Lines without a colon are skipped; repeated names collect their values in order.
internal fun parseHeaders(text: String): Map<String, List<String>> = text.lines()
    .filter { ':' in it }
    .groupBy({ it.substringBefore(':').trim() }, { it.substringAfter(':').trim() })
