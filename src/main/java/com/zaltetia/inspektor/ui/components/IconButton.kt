/*
 * Wraps a Material 3 IconButton in SimpleTooltip with the given text. The ImageVector overload
 * delegates to the content overload and draws an Icon inside it.
 */
package com.zaltetia.inspektor.ui.components

import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector

@Composable
fun DefaultIconButton(
    onClick: () -> Unit,
    tooltipText: String,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit
) {
    SimpleTooltip(tooltipText) {
        IconButton(onClick = onClick, modifier = modifier, content = content)
    }
}

@Composable
fun DefaultIconButton(
    onClick: () -> Unit,
    tooltipText: String,
    modifier: Modifier = Modifier,
    icon: ImageVector
) {
    DefaultIconButton(onClick = onClick, tooltipText = tooltipText, modifier) {
        // The tooltip text doubles as the accessibility description, so the two always match.
        Icon(imageVector = icon, contentDescription = tooltipText)
    }
}
