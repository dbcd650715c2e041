package com.zaltetia.inspektor.data

import kotlinx.serialization.Serializable

/**
 * The kind of request an override applies to.
 */
@Serializable
data class HttpRequest(val method: HttpMethod)
