/*
 * Names two search flags, for case-sensitive and regular-expression matching.
 */
package com.zaltetia.inspektor.ui.components

enum class SearchOptions { CASE_SENSITIVE, REGEX }
