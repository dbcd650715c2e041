/*
 * Converts captured HTTP transactions into HAR log JSON. Each transaction becomes an Entry through
 * toHarEntry. toHarLogString then wraps the entries in a Log with a named Creator and encodes it
 * with the shared json instance. Transactions without a request date produce no entry, so they
 * drop out of the log.
 */
package com.zaltetia.inspektor.har

import com.zaltetia.inspektor.data.HttpTransaction
import com.zaltetia.inspektor.har.Har.Cache
import com.zaltetia.inspektor.har.Har.Content
import com.zaltetia.inspektor.har.Har.Creator
import com.zaltetia.inspektor.har.Har.Entry
import com.zaltetia.inspektor.har.Har.Header
import com.zaltetia.inspektor.har.Har.Log
import com.zaltetia.inspektor.har.Har.QueryParameter
import com.zaltetia.inspektor.har.Har.Request
import com.zaltetia.inspektor.har.Har.Response
import com.zaltetia.inspektor.har.Har.Timings
import io.ktor.http.Url
import kotlinx.serialization.json.Json

/**
 * encodeDefaults keeps properties that hold their default values in the output. This covers, for
 * example, those of the argument-less Cache() built below, which would otherwise be left out.
 */
val json = Json {
    encodeDefaults = true
}

/**
 * Returns null when requestDate is missing, which lets toHarLogString skip the transaction. Each
 * header name with several values expands into one Header per value, so a key with values [a, b]
 * yields two Headers.
 */
fun HttpTransaction.toHarEntry(): Entry? {
    val requestDate = requestDate ?: return null
    // A missing tookMs becomes -1 for the entry time but 0 for timings.wait, so the two fallbacks
    // differ.
    return Entry(
        requestDate.toString(),
        time = tookMs ?: -1,
        request = Request(
            method = method,
            url = url,
            httpVersion = protocol,
            headers = requestHeaders?.flatMap { (key, value) -> value.map { Header(key, it) } }
                ?: emptyList(),
            queryString = url?.let {
                // Query parameters are re-parsed from the url string. A key repeated as ?k=1&k=2
                // gives two QueryParameter entries, and a null url gives an empty list.
                Url(it).parameters.entries().flatMap { (key, value) ->
                    value.map { QueryParameter(key, it) }
                }
            } ?: emptyList(),
            bodySize = requestPayloadSize,
            headersSize = requestHeadersSize
        ),
        response = Response(
            status = responseCode,
            statusText = responseMessage,
            httpVersion = protocol,
            headers = responseHeaders?.flatMap { (key, value) -> value.map { Header(key, it) } }
                ?: emptyList(),
            content = Content(
                size = responsePayloadSize,
                mimeType = responseContentType,
                data = responseBody
            ),
            bodySize = responsePayloadSize,
            headersSize = responseHeadersSize
        ),
        cache = Cache(),
        timings = Timings(
            wait = tookMs ?: 0
        )
    )
}

/**
 * mapNotNull keeps input order while dropping transactions for which toHarEntry returned null.
 */
fun List<HttpTransaction>.toHarLogString(creatorName: String): String {
    return Har(
        log = Log(
            creator = Creator(name = creatorName),
            entries = mapNotNull { it.toHarEntry() }
        )
    ).let { json.encodeToString(it) }
}
