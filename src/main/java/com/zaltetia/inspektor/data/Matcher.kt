package com.zaltetia.inspektor.data

import kotlinx.serialization.Serializable

/**
 * Decides which requests an [Override] applies to; stored polymorphically under each subclass's
 * SerialName.
 */
@Serializable
sealed interface Matcher
