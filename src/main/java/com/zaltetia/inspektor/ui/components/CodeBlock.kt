/*
 * Renders a body through a chain of remembered values: the optionally pretty-printed text, its
 * lines, the search matches, and an annotated string with the matches highlighted. Each value is
 * rebuilt only when its inputs change. Toolbar chips toggle wrapping, pretty-printing (offered
 * only for JSON) and search options, and copy the text currently shown. search and highlight are
 * plain functions, so matching can be exercised without the UI.
 */
package com.zaltetia.inspektor.ui.components

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AssistChip
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import com.zaltetia.inspektor.inspektor.generated.resources.Res
import com.zaltetia.inspektor.inspektor.generated.resources.format_indent_increase
import com.zaltetia.inspektor.inspektor.generated.resources.round_content_copy
import com.zaltetia.inspektor.inspektor.generated.resources.round_done
import com.zaltetia.inspektor.inspektor.generated.resources.wrap_text
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.painterResource

/**
 * Used only for output; parsing goes through the default Json instance.
 */
private val prettyJson = Json { prettyPrint = true }

/**
 * A monospace body with search, line wrapping, JSON pretty-printing and copy.
 */
@Composable
internal fun CodeBlock(bodyContent: AnnotatedString, modifier: Modifier = Modifier, format: Format = Format.Unknown) {
    var wrap by remember { mutableStateOf(true) }
    var pretty by remember { mutableStateOf(false) }
    var query by remember { mutableStateOf("") }
    var options by remember { mutableStateOf(emptySet<SearchOptions>()) }
    // Kept as a state object rather than a delegate so that it can be handed to
    // resetCopiedIndication.
    val showCopiedIndication = remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    val clipboardManager = LocalClipboardManager.current

    // Keyed on pretty as well, so turning pretty-printing off restores the raw body text.
    val text = remember(bodyContent, pretty) {
        if (pretty) prettyPrintJson(bodyContent.text) else bodyContent.text
    }
    val lines = remember(text) { text.split('\n') }
    // Indices in the results refer to these lines, so the lines and the matches must come from the
    // same text.
    val results = remember(lines, query, options) { search(lines, query, options) }
    val highlighted = remember(lines, results) { highlight(lines, results) }

    Column(modifier) {
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            OutlinedTextField(query, { query = it }, Modifier.weight(1f), singleLine = true,
                placeholder = { Text("Search") })
            SearchOptions.entries.forEach { option ->
                FilterChip(option in options, { options = if (option in options) options - option else options + option },
                    label = { Text(if (option == SearchOptions.CASE_SENSITIVE) "Case" else "Regex") })
            }
            // Counts matches, not lines: a line with two hits adds two.
            Text("${results.size} matches")
        }
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            ToggleChip(wrap, "Wrap", Res.drawable.wrap_text) { wrap = !wrap }
            if (format == Format.Json) {
                ToggleChip(pretty, "Pretty JSON", Res.drawable.format_indent_increase) { pretty = !pretty }
            }
            val copied = showCopiedIndication.value
            // Copies text, so with Pretty JSON on, the clipboard gets the formatted version.
            AssistChip(onClick = {
                clipboardManager.setText(AnnotatedString(text))
                scope.launch { resetCopiedIndication(showCopiedIndication) }
            }, label = { Text(if (copied) "Copied" else "Copy") }, leadingIcon = {
                ChipIcon(if (copied) Res.drawable.round_done else Res.drawable.round_content_copy)
            })
        }
        val verticalState = rememberScrollState()
        val horizontalState = rememberScrollState()
        SelectionContainer {
            Text(
                highlighted,
                fontFamily = FontFamily.Monospace,
                softWrap = wrap,
                modifier = Modifier.fillMaxWidth()
                    .verticalScrollbar(verticalState)
                    .verticalScroll(verticalState)
                    .then(if (wrap) Modifier else Modifier.horizontalScrollbar(horizontalState).horizontalScroll(horizontalState))
                    .padding(8.dp)
            )
        }
    }
}

@Composable
private fun ToggleChip(selected: Boolean, label: String, icon: DrawableResource, onClick: () -> Unit) {
    FilterChip(selected, onClick, label = { Text(label) }, leadingIcon = { ChipIcon(icon) })
}

@Composable
private fun ChipIcon(icon: DrawableResource) {
    Icon(painterResource(icon), contentDescription = null, Modifier.size(18.dp))
}

// Text that is not valid JSON is shown as it is.
private fun prettyPrintJson(text: String): String = try {
    // A parse failure raises SerializationException, which is a subclass of
    // IllegalArgumentException, so this catch covers it.
    prettyJson.encodeToString(JsonElement.serializer(), Json.parseToJsonElement(text))
} catch (e: IllegalArgumentException) {
    text
}

/**
 * Finds every non-empty match per line; an empty query or an invalid regex finds nothing.
 */
internal fun search(lines: List<String>, query: String, options: Set<SearchOptions>): List<SearchResult> {
    if (query.isEmpty()) return emptyList()
    // Without REGEX the query is escaped, so a query like a.b matches only that literal text.
    val regex = try {
        Regex(
            if (SearchOptions.REGEX in options) query else Regex.escape(query),
            if (SearchOptions.CASE_SENSITIVE in options) emptySet() else setOf(RegexOption.IGNORE_CASE)
        )
    } catch (e: IllegalArgumentException) {
        return emptyList()
    }
    // Zero-width matches are dropped: the query a* on the line bab yields empty matches at 0, 2
    // and 3, and only the match 1..1 is kept.
    return lines.flatMapIndexed { index, line ->
        regex.findAll(line).filter { !it.range.isEmpty() }.map { SearchResult(index, it.range) }.toList()
    }
}

private fun highlight(lines: List<String>, results: List<SearchResult>) = buildAnnotatedString {
    append(lines.joinToString("\n"))
    // These are the offsets where each line starts in the joined text, counting one newline per
    // line: lines ab and cde give 0, 3 and 7, and the last entry is unused.
    val lineStarts = lines.runningFold(0) { start, line -> start + line.length + 1 }
    results.forEach {
        val start = lineStarts[it.lineIndex]
        // IntRange is inclusive, so the exclusive end is last + 1: a match 1..2 on the line cde
        // styles offsets 4 until 6, which are the characters de.
        addStyle(SpanStyle(background = Color(0xFFFFE082), color = Color.Black),
            start + it.range.first, start + it.range.last + 1)
    }
}
