package com.zaltetia.inspektor.data

import kotlinx.serialization.Serializable

/**
 * What an override does to a matched request: the type says which of the fixed request and
 * response fields apply.
 */
@Serializable
data class OverrideAction(
    val type: Type,
    val requestHeaders: Map<String, List<String>> = emptyMap(),
    val requestBody: String? = null,
    val statusCode: Int? = null,
    val responseHeaders: Map<String, List<String>> = emptyMap(),
    val responseBody: String? = null,
) {
    /**
     * Stored by constant name in the overrides file, so renaming a constant stops saved overrides
     * from loading.
     */
    enum class Type { None, FixedRequest, FixedResponse, FixedRequestResponse }
}
