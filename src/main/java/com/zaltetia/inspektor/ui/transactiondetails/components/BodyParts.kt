/*
 * Shows a request body in a code block formatted by the request's content type, with any original
 * body above it inside a closed accordion. RequestBodyView is the entry point, and SimpleAccordion
 * and EmptyBody are its helpers. The accordion keeps its open flag in remember, so it starts
 * closed again whenever it re-enters the composition.
 */
package com.zaltetia.inspektor.ui.transactiondetails.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import com.zaltetia.inspektor.data.HttpTransaction
import com.zaltetia.inspektor.ui.components.CodeBlock
import com.zaltetia.inspektor.ui.components.Format

@Composable
fun RequestBodyView(transaction: HttpTransaction) {
    // The original body section appears only when originalRequestBody is non-null; an empty
    // original still gets an accordion.
    transaction.originalRequestBody?.let {
        SimpleAccordion(title = "Original Request Body") {
            CodeBlock(
                bodyContent = AnnotatedString(it),
                modifier = Modifier.fillMaxWidth(),
                format = Format.parse(transaction.requestContentType)
            )
        }
    }
    val requestBody = transaction.requestBody

    // Null and empty bodies both show the placeholder instead of an empty code block.
    if (requestBody.isNullOrEmpty()) {
        EmptyBody()
    } else {
        CodeBlock(
            bodyContent = AnnotatedString(requestBody),
            modifier = Modifier.fillMaxWidth(),
            format = Format.parse(transaction.requestContentType)
        )
    }
}

/**
 * A title row that shows or hides its content when clicked; it starts closed.
 */
@Composable
fun SimpleAccordion(title: String, content: @Composable () -> Unit) {
    var expanded by remember { mutableStateOf(false) }
    Column(Modifier.fillMaxWidth()) {
        Row(
            Modifier.fillMaxWidth().clickable { expanded = !expanded }.padding(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(title, Modifier.weight(1f), style = MaterialTheme.typography.titleSmall)
            // The arrow points up while open and down while closed; it has no description, so the
            // title text alone labels the row.
            Icon(if (expanded) Icons.Default.KeyboardArrowUp else Icons.Default.KeyboardArrowDown, contentDescription = null)
        }
        // While closed the content is not composed at all, so nothing inside it runs until the row
        // is first opened.
        if (expanded) content()
    }
}

@Composable
fun EmptyBody() {
    Text("No body", Modifier.padding(16.dp), color = MaterialTheme.colorScheme.onSurfaceVariant)
}
