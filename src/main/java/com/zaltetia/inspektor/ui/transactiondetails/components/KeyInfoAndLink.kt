/*
 * Renders a line of dimmed explanatory text followed by an underlined, theme-coloured "More info
 * ↗" label that opens the given URL when tapped.
 */
package com.zaltetia.inspektor.ui.transactiondetails.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withLink
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp

@Composable
fun KeyInfoAndLink(info: String, link: String, modifier: Modifier = Modifier.padding(top = 4.dp, bottom = 8.dp)) {
    // The default modifier adds 4 dp above and 8 dp below. Passing any modifier replaces that
    // padding rather than adding to it.
    Column(modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start) {
        Text(
            buildAnnotatedString {
                append(info)
                // The space separates the info text from the link label, because both are appended
                // into a single annotated string.
                append(" ")
                // Only the link label gets the primary colour and underline. The info text keeps
                // the Text's onSurface colour at 60% alpha.
                withStyle(
                    SpanStyle(
                        color = MaterialTheme.colorScheme.primary,
                        textDecoration = TextDecoration.Underline
                    )
                ) {
                    // The link annotation makes just this range clickable, and tapping it passes
                    // the link string to the composition's URI handler.
                    withLink(LinkAnnotation.Url(link)) {
                        append("More info ↗")
                    }
                }
            },
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurface.copy(alpha = .6f)
        )
    }
}
