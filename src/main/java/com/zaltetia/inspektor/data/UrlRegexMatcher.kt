package com.zaltetia.inspektor.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * [Matcher] that checks the URL against a regular expression
 */
@Serializable
@SerialName("urlRegex")
data class UrlRegexMatcher(
    val url: String
) : Matcher {

}
