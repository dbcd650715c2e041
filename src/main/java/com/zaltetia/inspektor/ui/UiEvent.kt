package com.zaltetia.inspektor.ui

/**
 * One-off messages a screen's view model sends to its UI.
 */
sealed interface UiEvent {
    /**
     * A short transient message, shown without interrupting the user.
     */
    data class ShowSnackBar(val message: String) : UiEvent

    data class ShowErrorDialog(val title: String, val message: String) : UiEvent
}
