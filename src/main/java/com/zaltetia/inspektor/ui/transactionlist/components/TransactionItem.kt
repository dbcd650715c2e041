/*
 * Renders one transaction summary as a clickable card. A fixed-width status code coloured by
 * statusColor comes first, then the method and path, a detail line, any error, and a button for
 * adding an override. The detail line joins only the parts that are present, so a missing host,
 * time or duration simply drops out.
 */
package com.zaltetia.inspektor.ui.transactionlist.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.zaltetia.inspektor.data.GetAllLatestWithLimit
import com.zaltetia.inspektor.ui.components.DefaultIconButton
import com.zaltetia.inspektor.utils.DateFormatters
import kotlinx.datetime.TimeZone
import kotlinx.datetime.format
import kotlinx.datetime.toLocalDateTime

/**
 * One list row: status code coloured by class, method and path, host, time and sizes.
 */
@Composable
fun TransactionItem(
    transaction: GetAllLatestWithLimit,
    onClick: () -> Unit,
    onAddOverride: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Card(onClick = onClick, modifier = modifier.fillMaxWidth()) {
        Row(Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            Text(
                transaction.responseCode?.toString() ?: "---",
                Modifier.width(48.dp),
                color = statusColor(transaction.responseCode),
                fontWeight = FontWeight.Bold,
            )
            Column(Modifier.weight(1f)) {
                // A null method or path prints as empty text, leaving a lone space when both are
                // missing.
                Text("${transaction.method ?: ""} ${transaction.path ?: ""}", fontFamily = FontFamily.Monospace)
                // Sizes always appear, with null counted as 0 (40 and null give "40 B / 0 B"), and
                // "Overridden" appears only when isOverriddenNum is exactly 1.
                Text(
                    listOfNotNull(
                        transaction.host,
                        transaction.requestDate?.toLocalDateTime(TimeZone.currentSystemDefault())?.time
                            ?.format(DateFormatters.simpleTimeFormatter),
                        transaction.tookMs?.let { "$it ms" },
                        "${transaction.requestPayloadSize ?: 0} B / ${transaction.responsePayloadSize ?: 0} B",
                        if (transaction.isOverriddenNum == 1L) "Overridden" else null,
                    ).joinToString("  ·  "),
                    style = MaterialTheme.typography.bodySmall,
                )
                transaction.error?.let {
                    Text(it, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall)
                }
            }
            DefaultIconButton(onClick = onAddOverride, tooltipText = "Add Override", icon = Icons.Default.Add)
        }
    }
}

@Composable
private fun statusColor(code: Long?) = when (code) {
    // The ranges are inclusive, e.g. 404 takes the 400..499 colour, while 503 falls to else and
    // shares the error colour with a null code.
    null -> MaterialTheme.colorScheme.error
    in 200..299 -> Color(0xFF2E7D32)
    in 300..399 -> Color(0xFF1565C0)
    in 400..499 -> Color(0xFFEF6C00)
    else -> MaterialTheme.colorScheme.error
}
