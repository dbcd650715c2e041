/*
 * Sets the view model's name, type, matchers and action from one of two sources, chosen by whether
 * overrideId is nonzero.
 */
package com.zaltetia.inspektor.ui.overriding.editoverride

import com.zaltetia.inspektor.data.HttpMethod
import com.zaltetia.inspektor.data.HttpRequest
import com.zaltetia.inspektor.data.OverrideAction
import com.zaltetia.inspektor.data.UrlMatcher

// Prefills the form from an existing override, or else from a captured transaction.
internal suspend fun EditOverrideViewModel.loadEditOverride() {
    loading = true

    // A nonzero overrideId reads the stored overrides; if none has that id, every field keeps its
    // current value.
    if (overrideId != 0L) {
        repository.getAll().firstOrNull { overrideId == it.id }?.let { override ->
            name = override.name ?: ""
            // The stored type must be an HttpRequest, or this cast throws.
            type = override.type as HttpRequest
            matchers = override.matchers
            action = override.action
        }
    } else {
        // Returns early, leaving all fields unchanged, when there is no source transaction id or
        // the lookup yields null.
        val tx = sourceTransactionId?.let { inspektorDataSource.getTransaction(it) } ?: return
        name = tx.url ?: ""
        // A missing method falls back to GET before parsing.
        type = HttpRequest(HttpMethod.parse(tx.method ?: "GET"))
        matchers = listOf(UrlMatcher(tx.url ?: ""))
        // Null header lists become empty maps, so the action always carries non-null header maps.
        action = OverrideAction(
            OverrideAction.Type.FixedRequestResponse,
            tx.requestHeaders?.map { it.key to it.value }?.toMap() ?: emptyMap(),
            tx.requestBody,
            tx.responseCode?.toInt(),
            tx.responseHeaders?.map { it.key to it.value }?.toMap() ?: emptyMap(),
            tx.responseBody
        )
    }
}
