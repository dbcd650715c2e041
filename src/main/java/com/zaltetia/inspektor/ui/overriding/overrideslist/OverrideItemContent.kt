/*
 * Renders one row of the overrides list for a given index and wires the row's delete, click and
 * enable toggle callbacks to the stored handlers. Delete goes through onDeleteOverride along with
 * the coroutine scope, snackbar host state and undo handler. A click passes the override's id to
 * openAddOverrideScreen.
 */
package com.zaltetia.inspektor.ui.overriding.overrideslist

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import com.zaltetia.inspektor.data.Override
import com.zaltetia.inspektor.ui.overriding.overrideslist.components.OverrideRow
import kotlinx.coroutines.CoroutineScope

class OverrideItemContent(
    private val items: List<Override>,
    private val deleteOverride: (Override) -> Unit,
    private val scope: CoroutineScope,
    private val undoDeleteOverride: (Override) -> Unit,
    private val openAddOverrideScreen: (Long) -> Unit,
    private val toggleEnableDisableOverride: (Override) -> Unit,
    private val snackbarHostState: SnackbarHostState
) :
    @Composable
    ((LazyItemScope, Int) -> Unit) {
    @Composable
    override fun invoke(itemScope: LazyItemScope, index: Int) {
        // The index must lie within items. Each lambda captures this item, so every callback acts
        // on this row's own override.
        items[index].also { item ->
            OverrideRow(
                item = item,
                onDeleteOverride = {
                    onDeleteOverride(
                        deleteOverride,
                        scope,
                        snackbarHostState,
                        undoDeleteOverride,
                        item
                    )
                },
                onClick = {
                    openAddOverrideScreen(item.id)
                },
                onEnableDisableOverride = {
                    toggleEnableDisableOverride(item)
                }
            )
        }
    }
}
