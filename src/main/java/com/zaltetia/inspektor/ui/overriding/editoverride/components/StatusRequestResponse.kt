/*
 * Groups multi-valued headers with an optional body and status code.
 */
package com.zaltetia.inspektor.ui.overriding.editoverride.components

internal data class StatusRequestResponse(
    val headers: Map<String, List<String>>,
    val body: String?,
    val statusCode: Int?
)
