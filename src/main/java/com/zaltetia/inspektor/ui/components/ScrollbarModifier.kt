package com.zaltetia.inspektor.ui.components

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * A modifier that adds a simple vertical scrollbar to the right edge of the component.
 *
 * @param state The `ScrollState` to observe for scroll position and viewport size.
 * @param thumbBreadth The thickness of the scrollbar thumb.
 * @param thumbMinLength The minimum size of the scrollbar thumb.
 * @param color The color of the scrollbar thumb.
 */
@Composable
fun Modifier.verticalScrollbar(
    state: ScrollState,
    thumbBreadth: Dp = 6.dp,
    thumbMinLength: Dp = 30.dp,
    color: Color = Color.LightGray, // A neutral color for the thumb
): Modifier {
    // The remembered lambda is rebuilt only when the state, sizes or color change, not on every
    // recomposition.
    return this.then(
        Modifier.drawWithContent(
            remember<ContentDrawScope.() -> Unit>(state, thumbMinLength, thumbBreadth, color) {
                {
                    // Content is drawn first so the thumb paints on top of it.
                    drawContent()

                    // Total content is maxValue plus viewport; e.g. viewport 400, max 1200 gives
                    // length 400*400/1600 = 100 px, clamped to at least the min length.
                    val (thumbHeight, thumbYOffset) = calculateScrollbarLengthAndOffset(
                        viewportSize = state.viewportSize.toFloat(),
                        totalContentSize = state.maxValue.toFloat() + state.viewportSize,
                        scrollValue = state.value.toFloat(),
                        maxScrollValue = state.maxValue,
                        scrollbarMinLength = thumbMinLength
                    )

                    // The thumb stays drawn but fully transparent while idle, so it only shows
                    // during an active scroll.
                    val alpha = if (state.isScrollInProgress) 1.0f else 0.0f

                    // Draw the scrollbar thumb
                    drawRoundRect(
                        color = color,
                        topLeft = Offset(size.width - thumbBreadth.toPx(), thumbYOffset),
                        size = Size(thumbBreadth.toPx(), thumbHeight),
                        cornerRadius = CornerRadius(thumbBreadth.toPx() / 2, thumbBreadth.toPx() / 2),
                        alpha = alpha
                    )
                }
            }
        )
    )
}

/**
 * A modifier that adds a simple horizontal scrollbar to the bottom edge of the component.
 *
 * @param state The `ScrollState` to observe for scroll position and viewport size.
 * @param scrollbarBreadth The thickness of the scrollbar thumb.
 * @param scrollbarMinLength The minimum size of the scrollbar thumb.
 * @param color The color of the scrollbar thumb.
 */
@Composable
fun Modifier.horizontalScrollbar(
    state: ScrollState,
    scrollbarBreadth: Dp = 6.dp,
    scrollbarMinLength: Dp = 30.dp,
    color: Color = Color.LightGray, // A neutral color for the thumb
): Modifier {
    return this.then(
        Modifier.drawWithContent(
            remember<ContentDrawScope.() -> Unit>(state, scrollbarMinLength, scrollbarBreadth, color) {
                {
                    drawContent()

                    // Same calculation as the vertical bar, with the viewport width taking the
                    // place of its height.
                    val (scrollbarWidth, scrollbarXOffset) = calculateScrollbarLengthAndOffset(
                        viewportSize = state.viewportSize.toFloat(),
                        totalContentSize = state.maxValue.toFloat() + state.viewportSize,
                        scrollValue = state.value.toFloat(),
                        maxScrollValue = state.maxValue,
                        scrollbarMinLength = scrollbarMinLength
                    )

                    // As with the vertical bar, the thumb is invisible unless a scroll is in
                    // progress.
                    val alpha = if (state.isScrollInProgress) 1.0f else 0.0f

                    // Draw the scrollbar thumb
                    drawRoundRect(
                        color = color,
                        topLeft = Offset(scrollbarXOffset, size.height - scrollbarBreadth.toPx()),
                        size = Size(scrollbarWidth, scrollbarBreadth.toPx()),
                        cornerRadius = CornerRadius(scrollbarBreadth.toPx() / 2, scrollbarBreadth.toPx() / 2),
                        alpha = alpha
                    )
                }
            }
        )
    )
}

/**
 * Helper function to calculate scrollbar size and offset.
 */
private fun ContentDrawScope.calculateScrollbarLengthAndOffset(
    viewportSize: Float,
    totalContentSize: Float,
    scrollValue: Float,
    maxScrollValue: Int,
    scrollbarMinLength: Dp
): Pair<Float, Float> {
    // Calculate scrollbar length based on the ratio of viewport to total content size
    val scrollbarLength = (viewportSize * (viewportSize / totalContentSize))
        .coerceIn(minOf(scrollbarMinLength.toPx(), viewportSize)..viewportSize)

    // Calculate the usable scrolling area
    val availableScrollRange = viewportSize - scrollbarLength

    // Calculate offset based on the current scroll value and its maximum
    val scrollbarOffset = (scrollValue / maxScrollValue) * availableScrollRange

    // Offset runs from 0 at the top or start to viewport minus length at the end; e.g. scroll 600
    // of 1200 with range 300 gives 150.
    return Pair(scrollbarLength, scrollbarOffset)
}
