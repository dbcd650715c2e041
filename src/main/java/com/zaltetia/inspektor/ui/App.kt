/*
 * Navigation keeps a stack of Destination entries in remembered state. open pushes a screen,
 * onBack clears the top entry's view models and pops it, and the top entry is the one drawn. Each
 * entry is its own ViewModelStoreOwner and is provided as LocalViewModelStoreOwner, so viewModel
 * calls inside a screen are scoped to that stack entry.
 */
package com.zaltetia.inspektor.ui

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import com.zaltetia.inspektor.ui.overriding.editoverride.EditOverrideScreen
import com.zaltetia.inspektor.ui.overriding.overrideslist.OverridesListScreen
import com.zaltetia.inspektor.ui.transactiondetails.TransactionDetailsScreen
import com.zaltetia.inspektor.ui.transactionlist.TransactionListScreen

private sealed interface Screen {
    data object TransactionList : Screen
    data class TransactionDetails(val transactionId: Long) : Screen
    data object OverridesList : Screen

    // overrideId 0 is a new override, prefilled from sourceTransactionId when one is given.
    data class EditOverride(val overrideId: Long, val sourceTransactionId: Long?) : Screen
}

// Each opened screen keeps its own view models until it is left with back.
private class Destination(val screen: Screen) : ViewModelStoreOwner {
    override val viewModelStore = ViewModelStore()
}

/**
 * Switches between the screens, starting with the transaction list.
 */
@Composable
fun App() {
    var stack by remember { mutableStateOf(listOf(Destination(Screen.TransactionList))) }
    // Always pushes a new Destination, so opening the same screen twice gives two entries with
    // separate view models.
    val open = { screen: Screen -> stack = stack + Destination(screen) }
    // Clears the store before popping so that the view models' onCleared runs; the remaining
    // entries keep their own view models.
    val onBack = {
        stack.last().viewModelStore.clear()
        stack = stack.dropLast(1)
    }
    val current = stack.last()
    MaterialTheme {
        CompositionLocalProvider(LocalViewModelStoreOwner provides current) {
            // Destination uses identity equality, so a newly pushed entry always recomposes from
            // scratch and remembered state is not carried over between entries, even for equal
            // Screen values.
            key(current) {
                when (val screen = current.screen) {
                    // The list screen gets no onBack because it is the first entry on the stack.
                    Screen.TransactionList -> TransactionListScreen(
                        onClickTransaction = { open(Screen.TransactionDetails(it)) },
                        openAddOverrideScreen = { open(Screen.EditOverride(0, it)) },
                        openOverridesScreen = { open(Screen.OverridesList) },
                    )
                    is Screen.TransactionDetails -> TransactionDetailsScreen(
                        screen.transactionId,
                        onBack = onBack,
                        openAddOverrideScreen = { open(Screen.EditOverride(0, screen.transactionId)) },
                    )
                    // Here the callback's argument is an override id, so editing starts with no
                    // source transaction.
                    Screen.OverridesList -> OverridesListScreen(
                        onBack = onBack,
                        openAddOverrideScreen = { open(Screen.EditOverride(it, null)) },
                    )
                    is Screen.EditOverride -> EditOverrideScreen(screen.overrideId, screen.sourceTransactionId, onBack)
                }
            }
        }
    }
}
