/*
 * Gets its EditOverrideViewModel from the current destination's store and forwards the model's
 * events to a collector that receives onBack and the snackbar host. A spinner shows until loading
 * ends. After that, the form reads every field from the model and writes edits straight back into
 * the model's state properties. Save calls model.save, which stores the whole form at once.
 */
package com.zaltetia.inspektor.ui.overriding.editoverride

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.zaltetia.inspektor.data.HttpRequest
import com.zaltetia.inspektor.data.InspektorDataSourceImpl
import com.zaltetia.inspektor.data.OverrideRepository
import com.zaltetia.inspektor.data.UrlMatcher
import com.zaltetia.inspektor.data.UrlRegexMatcher
import com.zaltetia.inspektor.ui.overriding.editoverride.components.HttpMethodDropdown
import com.zaltetia.inspektor.ui.overriding.editoverride.components.OverrideActionSection
import com.zaltetia.inspektor.ui.transactiondetails.BackIcon

/**
 * Edits override overrideId, or a new one (0), prefilled from sourceTransactionId when given.
 */
@Composable
fun EditOverrideScreen(overrideId: Long, sourceTransactionId: Long?, onBack: () -> Unit) {
    // The factory runs only when the store has no model yet, so the ids from the first composition
    // are the ones used.
    val model = viewModel {
        EditOverrideViewModel(overrideId, sourceTransactionId, OverrideRepository.getInstance(),
            InspektorDataSourceImpl.getInstance())
    }
    val snackbarHostState = remember { SnackbarHostState() }
    // Keyed on the model, so collection starts once and is cancelled when the screen leaves
    // composition.
    LaunchedEffect(model) { model.events.collect(EditOverrideEventCollector(onBack, snackbarHostState)) }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(if (overrideId == 0L) "New Override" else "Edit Override") },
                navigationIcon = { IconButton(onClick = onBack) { BackIcon() } },
                actions = { Button(onClick = model::save, Modifier.padding(end = 8.dp)) { Text("Save") } },
            )
        },
        snackbarHost = { SnackbarHost(snackbarHostState) },
    ) { paddingValues ->
        if (model.loading) {
            CircularProgressIndicator(Modifier.padding(paddingValues))
            // Returning here keeps the form from showing default values before loading finishes.
            return@Scaffold
        }
        Column(
            Modifier.padding(paddingValues).verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            OutlinedTextField(model.name, { model.name = it }, Modifier.fillMaxWidth(), label = { Text("Name") })
            // The form edits one URL matcher, exact or regular expression.
            val matcher = model.matchers.firstOrNull()
            // Any matcher that is neither URL type is treated as a non-regex matcher with an empty
            // URL.
            val isRegex = matcher is UrlRegexMatcher
            val url = (matcher as? UrlRegexMatcher)?.url ?: (matcher as? UrlMatcher)?.url ?: ""
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // The method is stored in a new HttpRequest because HttpRequest is immutable.
                HttpMethodDropdown(model.type.method) { model.type = HttpRequest(it) }
                OutlinedTextField(url, {
                    // Replaces the whole list with one matcher of the current kind, so any further
                    // matchers are dropped on the first URL edit.
                    model.matchers = listOf(if (isRegex) UrlRegexMatcher(it) else UrlMatcher(it))
                }, Modifier.weight(1f), label = { Text("URL") }, singleLine = true)
                FilterChip(isRegex, {
                    // Switches the kind but keeps the text: UrlMatcher(x) becomes
                    // UrlRegexMatcher(x), and back again.
                    model.matchers = listOf(if (isRegex) UrlMatcher(url) else UrlRegexMatcher(url))
                }, label = { Text("Regex") })
            }
            // Changing only the type keeps the entered headers, bodies and status, so switching
            // back restores them.
            OverrideActionSection(
                model.action,
                updateOverrideActionType = { model.action = model.action.copy(type = it) },
                updateOverrideAction = { model.action = it },
            )
        }
    }
}
