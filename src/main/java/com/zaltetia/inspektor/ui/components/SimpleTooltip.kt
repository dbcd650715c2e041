package com.zaltetia.inspektor.ui.components

import androidx.compose.material3.PlainTooltip
import androidx.compose.material3.Text
import androidx.compose.material3.TooltipAnchorPosition
import androidx.compose.material3.TooltipBox
import androidx.compose.material3.TooltipDefaults
import androidx.compose.material3.rememberTooltipState
import androidx.compose.runtime.Composable

/**
 * Shows text in a plain tooltip above the content while it is hovered or long-pressed.
 */
@Composable
fun SimpleTooltip(text: String, content: @Composable () -> Unit) {
    // Anchored above the content. The state is remembered per call site, so each tooltip shows and
    // hides on its own.
    TooltipBox(
        positionProvider = TooltipDefaults.rememberTooltipPositionProvider(TooltipAnchorPosition.Above),
        tooltip = { PlainTooltip { Text(text) } },
        state = rememberTooltipState(),
        content = content,
    )
}
