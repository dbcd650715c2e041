/*
 * Holds one search match as a line index and an integer range.
 */
package com.zaltetia.inspektor.ui.components

data class SearchResult(val lineIndex: Int, val range: IntRange)
