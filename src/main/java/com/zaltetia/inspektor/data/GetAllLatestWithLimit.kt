package com.zaltetia.inspektor.data

import kotlin.time.Instant

/**
 * One row of the transaction list; isOverriddenNum is 1 when an override changed the response.
 */
data class GetAllLatestWithLimit(
  val id: Long,
  val requestDate: Instant?,
  val tookMs: Long?,
  val protocol: String?,
  val method: String?,
  val host: String?,
  val path: String?,
  val scheme: String?,
  val responseCode: Long?,
  val requestPayloadSize: Long?,
  val responsePayloadSize: Long?,
  val error: String?,
  val isOverriddenNum: Long,
)
