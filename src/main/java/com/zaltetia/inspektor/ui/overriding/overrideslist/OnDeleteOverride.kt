/*
 * Delete and undo are callbacks, so this function needs no repository access; only the snackbar
 * runs in the given scope.
 */
package com.zaltetia.inspektor.ui.overriding.overrideslist

import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.SnackbarResult
import com.zaltetia.inspektor.data.Override
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Deletes at once, then offers an undo snackbar that restores the same override.
 */
fun onDeleteOverride(
    deleteOverride: (Override) -> Unit,
    scope: CoroutineScope,
    snackbarHostState: SnackbarHostState,
    undoDeleteOverride: (Override) -> Unit,
    item: Override,
) {
    // Runs before the snackbar so that the list updates immediately.
    deleteOverride(item)
    scope.launch {
        val result = snackbarHostState.showSnackbar("Deleted ${item.name ?: "override"}", actionLabel = "Undo")
        // Undo hands back the original item, id included.
        if (result == SnackbarResult.ActionPerformed) undoDeleteOverride(item)
    }
}
