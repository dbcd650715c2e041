/*
 * Builds the main list screen: a top bar with the date range, HAR export and overrides buttons,
 * then status code and path filter fields over a lazy list of transactions. All list state lives
 * in TransactionListViewModel. The screen collects its flows, writes filter text straight into its
 * MutableStateFlows and forwards date and export actions to it. Events from the model go to a
 * collector that either shows a snackbar or fills alertDialogData, and that value drives the error
 * dialog at the end. The date picker shows while showDatePicker is true.
 */
package com.zaltetia.inspektor.ui.transactionlist

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.zaltetia.inspektor.data.GetAllLatestWithLimit
import com.zaltetia.inspektor.data.InspektorDataSourceImpl
import com.zaltetia.inspektor.ui.UiEvent
import com.zaltetia.inspektor.ui.components.DateRangeButton
import com.zaltetia.inspektor.ui.components.DateRangePickerDialog
import com.zaltetia.inspektor.ui.components.Logo

@Composable
fun TransactionListScreen(
    onClickTransaction: (Long) -> Unit,
    openAddOverrideScreen: (Long) -> Unit,
    openOverridesScreen: () -> Unit,
) {
    // viewModel creates the model once per owner, so the factory does not rerun on recomposition
    // and the filters survive it.
    val model = viewModel {
        TransactionListViewModel(InspektorDataSourceImpl.getInstance(), InspektorDataSourceImpl.dataDir)
    }
    // Read through .value rather than by delegation; either way each new list recomposes the
    // screen.
    val items = model.transactions.collectAsState().value
    val startDate by model.startDate.collectAsState()
    val endDate by model.endDate.collectAsState()
    val codeQuery by model.codeQuery.collectAsState()
    val pathQuery by model.pathQuery.collectAsState()
    // remember keeps the snackbar host and the dialog state across recompositions, but not after
    // the screen leaves the composition.
    val snackbarHostState = remember { SnackbarHostState() }
    val alertDialogData = remember { mutableStateOf<UiEvent.ShowErrorDialog?>(null) }
    var showDatePicker by remember { mutableStateOf(false) }
    // Keyed on the model, so collecting starts once and is cancelled only when the model changes
    // or the screen leaves.
    LaunchedEffect(model) { model.events.collect(UiEventCollector(snackbarHostState, alertDialogData)) }

    Scaffold(
        topBar = {
            TopAppBar(
                navigationIcon = { Logo(Modifier.padding(horizontal = 8.dp).size(36.dp)) },
                title = { Text("Inspektor") },
                actions = {
                    DateRangeButton(startDate, endDate, onClick = { showDatePicker = true })
                    TextButton(onClick = model::exportHar) { Text("Export HAR") }
                    TextButton(onClick = openOverridesScreen) { Text("Overrides") }
                },
            )
        },
        snackbarHost = { SnackbarHost(snackbarHostState) },
    ) { paddingValues ->
        Column(Modifier.padding(paddingValues).fillMaxSize()) {
            Row(Modifier.padding(8.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Each keystroke sets the flow directly, which makes the model start a new query.
                OutlinedTextField(codeQuery, { model.codeQuery.value = it }, label = { Text("Status code") },
                    singleLine = true)
                OutlinedTextField(pathQuery, { model.pathQuery.value = it }, Modifier.weight(1f),
                    label = { Text("Path") }, singleLine = true)
            }
            val itemContent = TransactionListItemContent(items, onClickTransaction, openAddOverrideScreen)
            val itemKey = ItemKeyFunction({ (it as GetAllLatestWithLimit).id }, items)
            LazyColumn {
                // Lazy list keys must be non-null and unique in the list; the !! turns a null key
                // into an exception.
                items(
                    count = items.size,
                    key = { itemKey(it)!! },
                    contentType = ItemContentTypeFunction(NullItemKey, items),
                    itemContent = { itemContent.invoke(this, it) },
                )
            }
        }
    }

    if (showDatePicker) {
        DateRangePickerDialog(startDate, endDate, onDismissRequest = { showDatePicker = false },
            onConfirm = model::setDateRange)
    }
    // The dialog shows while an error is held, and both OK and dismiss clear it, which removes the
    // dialog.
    alertDialogData.value?.let {
        AlertDialog(
            onDismissRequest = { alertDialogData.value = null },
            confirmButton = { TextButton(onClick = { alertDialogData.value = null }) { Text("OK") } },
            title = { Text(it.title) },
            text = { Text(it.message) },
        )
    }
}
