/*
 * Adds a fixed Spacer sized along the scope's axis: width inside a Row, height inside a Column,
 * and both inside a lazy list item.
 */
package com.zaltetia.inspektor.ui.components

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

@Composable
fun RowScope.Gap(width: Dp, modifier: Modifier = Modifier) {
    // The caller's modifier is applied before the width.
    Spacer(modifier.width(width))
}

/** @see RowScope.Gap */
@Composable
fun ColumnScope.Gap(height: Dp, modifier: Modifier = Modifier) {
    Spacer(modifier.height(height))
}

/** @see RowScope.Gap */
@Composable
fun LazyItemScope.Gap(padding: Dp, modifier: Modifier = Modifier) {
    // The spacer is square, so the same gap works in vertical and horizontal lazy lists.
    Spacer(modifier.size(padding))
}
