/*
 * Turns one-off edit-override view model events into UI actions: a saved override navigates back,
 * and an error shows a snackbar.
 */
package com.zaltetia.inspektor.ui.overriding.editoverride

import androidx.compose.material3.SnackbarHostState
import kotlinx.coroutines.flow.FlowCollector

class EditOverrideEventCollector(
    private val onBack: () -> Unit,
    private val snackbarHostState: SnackbarHostState
) : FlowCollector<EditOverrideViewModel.Event> {
    /**
     * Error events call showSnackbar, which suspends until the snackbar is dismissed, so later
     * events wait until then.
     */
    override suspend fun emit(value: EditOverrideViewModel.Event) {
        when (value) {
            EditOverrideViewModel.Event.OverrideSaved -> onBack()
            is EditOverrideViewModel.Event.Error -> snackbarHostState.showSnackbar("Error: ${value.message}")
        }
    }
}
