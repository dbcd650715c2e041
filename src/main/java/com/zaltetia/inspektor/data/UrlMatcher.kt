package com.zaltetia.inspektor.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * [Matcher] that checks for exact URl match
 */
@Serializable
@SerialName("url")
data class UrlMatcher(
    val url: String
) : Matcher {
}
