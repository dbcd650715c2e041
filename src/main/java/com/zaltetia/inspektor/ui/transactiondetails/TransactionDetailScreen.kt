/*
 * Shows the full detail of one captured HTTP transaction. The outer composable builds a view model
 * for the given id from the shared data source instance and collects its transaction state. It
 * passes the current value to the inner composable, which only renders what it is given. The inner
 * one draws a top bar with method and path, a copy-as-cURL action that can report through a
 * snackbar, and an add-override action. Below the bar are three tabs for headers, request body and
 * response body. A null transaction stands for "not loaded yet".
 */
package com.zaltetia.inspektor.ui.transactiondetails

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.PrimaryTabRow
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRowDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.zaltetia.inspektor.data.HttpTransaction
import com.zaltetia.inspektor.data.InspektorDataSourceImpl
import com.zaltetia.inspektor.ui.components.DefaultIconButton
import com.zaltetia.inspektor.ui.transactiondetails.components.HeadersView
import com.zaltetia.inspektor.ui.transactiondetails.components.RequestBodyView
import com.zaltetia.inspektor.ui.transactiondetails.components.ResponseBodyView
import kotlinx.coroutines.launch

@Composable
internal fun TransactionDetailsScreen(
    transactionId: Long,
    onBack: () -> Unit,
    openAddOverrideScreen: () -> Unit,
) {
    // The initializer runs only when the owner's store holds no model of this class yet, so later
    // recompositions reuse the first instance.
    val model: TransactionDetailsViewModel = viewModel {
        TransactionDetailsViewModel(
            transactionId,
            InspektorDataSourceImpl.getInstance()
        )
    }

    // Each new emission from the model's state recomposes this call with the latest transaction,
    // which is null until loaded.
    TransactionDetailsScreen(
        transaction = model.transaction.collectAsState().value,
        onBack = onBack,
        openAddOverrideScreen = openAddOverrideScreen
    )
}

/**
 * Takes the transaction directly rather than a model, so it can render any given value. Null shows
 * a loading title and a spinner.
 */
@Composable
internal fun TransactionDetailsScreen(
    transaction: HttpTransaction?,
    onBack: () -> Unit,
    openAddOverrideScreen: () -> Unit,
) {
    // The copy action runs in this scope, which is cancelled when the screen leaves composition.
    val scope = rememberCoroutineScope()
    // Remembered so the snackbar queue survives recomposition. The same instance is given to both
    // the host and the copy action.
    val state = remember {
        SnackbarHostState()
    }
    val clipboardManager = LocalClipboardManager.current
    Scaffold(
        topBar = {
            CenterAlignedTopAppBar(title = {
                if (transaction == null) {
                    Text(text = "Loading...")
                } else {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // A null method or path falls back to empty text, so the row still lays
                        // out.
                        Text(text = transaction.method ?: "",
                            style = MaterialTheme.typography.titleMedium)
                        Spacer(modifier = Modifier.width(8.dp))
                        Text(text = transaction.path ?: "",
                            style = MaterialTheme.typography.titleMedium.copy(
                                fontSize = 16.sp,
                                fontFamily = FontFamily.Monospace,
                            ))
                    }
                }
            }, navigationIcon = {
                IconButton(onClick = onBack) {
                    BackIcon()
                }
            }, actions = {
                DefaultIconButton(onClick = {
                    scope.launch {
                        // Gets the clipboard, the transaction as it is at click time, and the
                        // snackbar state. The transaction may still be null if the click comes
                        // while loading.
                        copyAsCurl(clipboardManager, transaction, state)
                    }
                }, tooltipText = "Copy as cURL") {
                    CopyIcon()
                }

                DefaultIconButton(onClick = openAddOverrideScreen, tooltipText = "Add Override") {
                    AddOverrideIcon()
                }
            })
        },
        snackbarHost = {
            SnackbarHost(hostState = state)
        },
    ) { paddingValues ->
        if (transaction == null) {
            CircularProgressIndicator()
        } else {
            // Remembered inside the non-null branch, so if the transaction goes back to null the
            // index is discarded and restarts at 0.
            var selectedTabIndex by remember {
                mutableStateOf(0)
            }
            Column(modifier = Modifier.padding(paddingValues)) {
                // The indicator's position comes from tabIndicatorOffset with the remembered
                // index.
                PrimaryTabRow(
                    selectedTabIndex = 0,
                    indicator = {
                        TabRowDefaults.PrimaryIndicator(
                            modifier = Modifier.tabIndicatorOffset(selectedTabIndex),
                            color = MaterialTheme.colorScheme.primary
                        )
                    },
                ) {

                    Tab(selected = selectedTabIndex == 0, onClick = { selectedTabIndex = 0 }, text = {
                        HeadersTabLabel()
                    })

                    // Adds the payload size in parentheses when it is known. For example, a size
                    // of 512 gives "Request (512)", and null gives plain "Request".
                    Tab(selected = selectedTabIndex == 1, onClick = { selectedTabIndex = 1 }, text = {
                        Text(text = "Request${transaction.requestPayloadSize?.let { " ($it)" } ?: ""}")
                    })

                    // Same rule as the request tab, using the response payload size.
                    Tab(selected = selectedTabIndex == 2, onClick = { selectedTabIndex = 2 }, text = {
                        Text(text = "Response${transaction.responsePayloadSize?.let { " ($it)" } ?: ""}")
                    })
                }

                // Indices 0 to 2 follow the tab order above. Any other value would render no body
                // below the tabs.
                when (selectedTabIndex) {
                    0 -> HeadersView(
                        transaction = transaction,
                    )

                    1 -> RequestBodyView(
                        transaction = transaction,
                    )

                    2 -> ResponseBodyView(
                        transaction = transaction,
                    )

                }
            }
        }
    }

}
