/*
 * Draws one override as a clickable card. The left side shows the name, the request method
 * followed by its URL matchers, and the action label; the right side has an enable switch and a
 * delete button. The row keeps no state of its own: the switch shows item.enabled and every
 * control only calls back, so the row changes only once the caller saves and a new item arrives.
 */
package com.zaltetia.inspektor.ui.overriding.overrideslist.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.zaltetia.inspektor.data.Override
import com.zaltetia.inspektor.data.UrlMatcher
import com.zaltetia.inspektor.data.UrlRegexMatcher
import com.zaltetia.inspektor.ui.components.DefaultIconButton
import com.zaltetia.inspektor.ui.overriding.editoverride.getLabel

@Composable
fun OverrideRow(
    item: Override,
    onDeleteOverride: () -> Unit,
    onClick: () -> Unit,
    onEnableDisableOverride: () -> Unit,
) {
    Card(onClick = onClick, modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 4.dp)) {
        Row(Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text(item.name ?: "", style = MaterialTheme.typography.titleMedium)
                Text(
                    "${item.type.method.name} " + item.matchers.joinToString { matcher ->
                        when (matcher) {
                            is UrlMatcher -> matcher.url
                            is UrlRegexMatcher -> "regex ${matcher.url}"
                        }
                    },
                    style = MaterialTheme.typography.bodySmall,
                )
                Text(getLabel(item.action.type), style = MaterialTheme.typography.bodySmall)
            }
            // The new checked value is ignored; the callback decides the flip from the item's
            // current flag.
            Switch(checked = item.enabled, onCheckedChange = { onEnableDisableOverride() })
            DefaultIconButton(onClick = onDeleteOverride, tooltipText = "Delete", icon = Icons.Default.Delete)
        }
    }
}
