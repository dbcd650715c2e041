/*
 * Collects the override list through the view model and shows it in a LazyColumn keyed by override
 * id. Delete, undo and enable toggles go through view-model method references. These are bundled
 * into OverrideItemContent together with the snackbar host and a scope for the undo prompt.
 */
package com.zaltetia.inspektor.ui.overriding.overrideslist

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.zaltetia.inspektor.data.Override
import com.zaltetia.inspektor.data.OverrideRepository
import com.zaltetia.inspektor.ui.transactiondetails.BackIcon

/**
 * openAddOverrideScreen takes the id to edit, or 0 for a new override.
 */
@Composable
fun OverridesListScreen(onBack: () -> Unit, openAddOverrideScreen: (Long) -> Unit) {
    val model = viewModel { OverridesListViewModel(OverrideRepository.getInstance()) }
    // The StateFlow is collected as state, so each new list value recomposes the screen.
    val items = model.overrides.collectAsState().value
    val snackbarHostState = remember { SnackbarHostState() }
    // This scope is tied to the composition and is passed on for showing the undo snackbar.
    val scope = rememberCoroutineScope()

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Overrides") },
                navigationIcon = { IconButton(onClick = onBack) { BackIcon() } },
            )
        },
        floatingActionButton = {
            ExtendedFloatingActionButton(
                onClick = { openAddOverrideScreen(0) },
                icon = { Icon(Icons.Default.Add, contentDescription = null) },
                text = { Text("Add Override") },
            )
        },
        snackbarHost = { SnackbarHost(snackbarHostState) },
    ) { paddingValues ->
        if (items.isEmpty()) {
            // The LazyColumn below still composes, just with no rows.
            Text("No overrides yet", Modifier.padding(paddingValues).padding(16.dp))
        }
        // Keys come from override ids, which the repository keeps unique, as LazyColumn requires.
        val itemKey = ItemKeyLookup({ (it as Override).id }, items)
        val itemContent = OverrideItemContent(
            items,
            model::deleteOverride,
            scope,
            model::undoDeleteOverride,
            openAddOverrideScreen,
            model::toggleEnableDisableOverride,
            snackbarHostState,
        )
        LazyColumn(Modifier.padding(paddingValues)) {
            // Each row's content comes from itemContent, which is invoked with the lazy item scope
            // and the index.
            items(
                count = items.size,
                key = { itemKey(it)!! },
                contentType = ItemContentTypeLookup(NullItemKey, items),
                itemContent = { itemContent.invoke(this, it) },
            )
        }
    }
}
