package com.zaltetia.inspektor.data

import kotlinx.serialization.Serializable

/**
 * A user's rule: requests of this type whose URL fits the matchers get the action. An id of 0
 * means not stored yet.
 */
@Serializable
data class Override(
    val id: Long,
    val name: String?,
    val type: HttpRequest,
    val matchers: List<Matcher>,
    val action: OverrideAction,
    val enabled: Boolean = true,
)
