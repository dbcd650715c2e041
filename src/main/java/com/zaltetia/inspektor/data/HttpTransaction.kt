/*
 * Models one recorded HTTP exchange as a row-shaped data class, paired with an Adapter that
 * carries the SQLDelight column adapters for its non-primitive fields. Instants are stored as Long
 * columns and header sets as String columns.
 */
package com.zaltetia.inspektor.data

import app.cash.sqldelight.ColumnAdapter
import kotlin.time.Instant

/**
 * Every field except id is nullable, so any column may be missing. Each header set holds
 * name-to-values entries, so one header name can carry several values.
 */
data class HttpTransaction(
  val id: Long,
  val method: String?,
  val requestDate: Instant?,
  val responseDate: Instant?,
  val tookMs: Long?,
  val protocol: String?,
  val url: String?,
  val host: String?,
  val path: String?,
  val scheme: String?,
  val responseTlsVersion: String?,
  val responseCipherSuite: String?,
  val requestPayloadSize: Long?,
  val requestContentType: String?,
  val requestHeaders: Set<Map.Entry<String, List<String>>>?,
  val requestHeadersSize: Long?,
  val requestBody: String?,
  val isRequestBodyEncoded: Boolean?,
  val responseCode: Long?,
  val responseMessage: String?,
  val error: String?,
  val responsePayloadSize: Long?,
  val responseContentType: String?,
  val responseHeaders: Set<Map.Entry<String, List<String>>>?,
  val responseHeadersSize: Long?,
  val responseBody: String?,
  val isResponseBodyEncoded: Boolean?,
  val originalRequestHeaders: Set<Map.Entry<String, List<String>>>?,
  val originalRequestBody: String?,
  val originalResponseCode: Long?,
  val originalResponseHeaders: Set<Map.Entry<String, List<String>>>?,
  val originalResponseBody: String?,
  ) {

  /**
   * Supplies one adapter for each field SQLDelight cannot store directly: the two Instant dates
   * and the four header sets. Other fields need none.
   */
  class Adapter(
    val requestDateAdapter: ColumnAdapter<Instant, Long>,
    val responseDateAdapter: ColumnAdapter<Instant, Long>,
    val requestHeadersAdapter: ColumnAdapter<Set<Map.Entry<String, List<String>>>, String>,
    val responseHeadersAdapter: ColumnAdapter<Set<Map.Entry<String, List<String>>>, String>,
    val originalRequestHeadersAdapter: ColumnAdapter<Set<Map.Entry<String, List<String>>>, String>,
    val originalResponseHeadersAdapter: ColumnAdapter<Set<Map.Entry<String, List<String>>>, String>,
    )
}
