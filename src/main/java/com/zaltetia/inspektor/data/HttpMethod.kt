package com.zaltetia.inspektor.data

import java.util.Locale
import kotlinx.serialization.Serializable

@Serializable
enum class HttpMethod {
    GET, POST, PUT, PATCH, DELETE, HEAD, OPTIONS;

    companion object {
        /**
         * Every entry counts as supported, in declaration order with GET first.
         */
        val currentlySupported = entries

        // Case-insensitive; a method outside this enum throws IllegalArgumentException.
        fun parse(method: String): HttpMethod = valueOf(method.uppercase(Locale.ROOT))
    }
}
