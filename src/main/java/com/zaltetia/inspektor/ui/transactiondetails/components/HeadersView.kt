/*
 * Lists the request and response headers in one scrollable, selectable column, each as "name:
 * values". When headerDocs knows a header, its summary and a documentation link follow it. The
 * docs map is built on first use from a bundled JSON resource and is keyed by lowercase name, so
 * lookups ignore case.
 */
package com.zaltetia.inspektor.ui.transactiondetails.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import com.zaltetia.inspektor.data.HttpTransaction
import java.util.Locale
import kotlinx.serialization.json.Json

/**
 * Docs for common headers, keyed by lowercase name, read once from the bundled data file.
 */
internal val headerDocs: Map<String, HeaderDoc> by lazy {
    // The !! throws if the resource is missing, so the first headers screen to read the map fails.
    val text = HeaderDoc::class.java.getResource("/header-docs.json")!!.readText()
    Json.decodeFromString<List<HeaderDoc>>(text).associateBy { it.name.lowercase(Locale.ROOT) }
}

@Composable
fun HeadersView(transaction: HttpTransaction) {
    SelectionContainer {
        Column(Modifier.fillMaxWidth().verticalScroll(rememberScrollState()).padding(16.dp)) {
            HeaderSection("Request Headers", transaction.requestHeaders)
            HeaderSection("Response Headers", transaction.responseHeaders)
        }
    }
}

@Composable
private fun HeaderSection(title: String, headers: Set<Map.Entry<String, List<String>>>?) {
    Text(title, Modifier.padding(vertical = 8.dp), style = MaterialTheme.typography.titleMedium)
    // A null or empty set shows "None", and the loop below then adds nothing.
    if (headers.isNullOrEmpty()) {
        Text("None", color = MaterialTheme.colorScheme.onSurfaceVariant)
    }
    headers?.forEach { (name, values) ->
        Text("$name: ${values.joinToString(", ")}", fontFamily = FontFamily.Monospace)
        headerDocs[name.lowercase(Locale.ROOT)]?.let {
            KeyInfoAndLink(it.summary, "https://developer.mozilla.org/en-US/docs/${it.mdnSlug}")
        }
    }
}
