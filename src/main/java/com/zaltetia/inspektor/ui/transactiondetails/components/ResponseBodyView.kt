/*
 * Shows a transaction's response body as a code block formatted by the response content type, with
 * an optional collapsible section above it holding the original response body in the same format.
 */
package com.zaltetia.inspektor.ui.transactiondetails.components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString

import com.zaltetia.inspektor.data.HttpTransaction
import com.zaltetia.inspektor.ui.components.CodeBlock
import com.zaltetia.inspektor.ui.components.Format

@Composable
fun ResponseBodyView(transaction: HttpTransaction) {
    // The accordion appears whenever an original body is non-null, even if it is an empty string,
    // unlike the stricter check on the main body below.
    transaction.originalResponseBody?.let {
        SimpleAccordion(title = "Original Response Body") {
            CodeBlock(
                bodyContent = AnnotatedString(it),
                modifier = Modifier.fillMaxWidth(),
                format = Format.parse(transaction.responseContentType)
            )
        }
    }
    val responseBody = transaction.responseBody

    // Null and empty bodies both fall back to the empty-body placeholder, so the code block never
    // renders blank text.
    if (responseBody.isNullOrEmpty()) {
        EmptyBody()
    } else {
        CodeBlock(
            bodyContent = AnnotatedString(responseBody),
            modifier = Modifier.fillMaxWidth(),
            format = Format.parse(transaction.responseContentType)
        )
    }
}
