/*
 * The nested serializable classes mirror the HAR JSON layout, from log down to each entry's
 * request, response, content and timings.
 */
package com.zaltetia.inspektor.har

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The HAR 1.2 document written by [toHarLogString]; defaults fill the keys the format requires.
 */
@Serializable
data class Har(val log: Log) {
    @Serializable
    data class Log(val version: String = "1.2", val creator: Creator, val entries: List<Entry>)

    @Serializable
    data class Creator(val name: String, val version: String = "1.0")

    /**
     * One request and its response; per the HAR format, time is in milliseconds.
     */
    @Serializable
    data class Entry(
        val startedDateTime: String,
        val time: Long,
        val request: Request,
        val response: Response,
        val cache: Cache,
        val timings: Timings,
    )

    @Serializable
    data class Request(
        val method: String?,
        val url: String?,
        val httpVersion: String?,
        val cookies: List<Header> = emptyList(),
        val headers: List<Header>,
        val queryString: List<QueryParameter>,
        val bodySize: Long?,
        val headersSize: Long?,
    )

    @Serializable
    data class Response(
        val status: Long?,
        val statusText: String?,
        val httpVersion: String?,
        val cookies: List<Header> = emptyList(),
        val headers: List<Header>,
        val content: Content,
        val redirectURL: String = "",
        val bodySize: Long?,
        val headersSize: Long?,
    )

    @Serializable
    data class Header(val name: String, val value: String)

    @Serializable
    data class QueryParameter(val name: String, val value: String)

    /**
     * The body field is serialized under the HAR key text.
     */
    @Serializable
    data class Content(val size: Long?, val mimeType: String?, @SerialName("text") val data: String?)

    /**
     * Has no properties, so it serializes as an empty JSON object.
     */
    @Serializable
    class Cache

    /**
     * Only wait has no default, so each entry's timing must be supplied there; send and receive
     * default to zero.
     */
    @Serializable
    data class Timings(val send: Long = 0, val wait: Long, val receive: Long = 0)
}
