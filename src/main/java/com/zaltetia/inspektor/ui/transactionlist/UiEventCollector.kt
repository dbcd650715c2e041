/*
 * Routes emitted UI events to the screen: snackbar events show their message, and error-dialog
 * events are stored in shared state for a dialog to read.
 */
package com.zaltetia.inspektor.ui.transactionlist

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import com.zaltetia.inspektor.ui.UiEvent
import kotlinx.coroutines.flow.FlowCollector

class UiEventCollector(
    private val snackbarHostState: SnackbarHostState,
    private val alertDialogData: MutableState<UiEvent.ShowErrorDialog?>
) : FlowCollector<UiEvent> {
    override suspend fun emit(value: UiEvent) {
        when (value) {
            is UiEvent.ShowSnackBar -> {
                // showSnackbar suspends until the snackbar is dismissed, so later events wait
                // behind it.
                snackbarHostState.showSnackbar(message = value.message)
            }

            is UiEvent.ShowErrorDialog -> {
                alertDialogData.value = value
            }
        }
    }
}
