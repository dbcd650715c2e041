/*
 * Each field is Compose state, so the screen recomposes on every edit. init loads the form once in
 * viewModelScope and always clears loading afterwards. save builds an Override from the current
 * fields and hands it to the repository. The outcomes of both reach the UI as Events through one
 * buffered channel.
 */
package com.zaltetia.inspektor.ui.overriding.editoverride

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zaltetia.inspektor.data.HttpMethod
import com.zaltetia.inspektor.data.HttpRequest
import com.zaltetia.inspektor.data.InspektorDataSourceImpl
import com.zaltetia.inspektor.data.Matcher
import com.zaltetia.inspektor.data.Override
import com.zaltetia.inspektor.data.OverrideAction
import com.zaltetia.inspektor.data.OverrideRepository
import com.zaltetia.inspektor.data.UrlMatcher
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

/**
 * Holds the form of one override: new (id 0, optionally from a transaction) or stored.
 */
class EditOverrideViewModel(
    val overrideId: Long,
    val sourceTransactionId: Long?,
    val repository: OverrideRepository,
    val inspektorDataSource: InspektorDataSourceImpl,
) : ViewModel() {
    var loading by mutableStateOf(true)
    var name by mutableStateOf("")
    var type by mutableStateOf(HttpRequest(HttpMethod.GET))
    /**
     * Starts with one empty UrlMatcher so that the form has a matcher to edit from the start.
     */
    var matchers by mutableStateOf<List<Matcher>>(listOf(UrlMatcher("")))
    var action by mutableStateOf(OverrideAction(OverrideAction.Type.None))

    /**
     * Buffered, so send does not wait for a collector until the buffer fills; receiveAsFlow hands
     * each event to only one collector.
     */
    private val eventChannel = Channel<Event>(Channel.BUFFERED)
    val events: Flow<Event> = eventChannel.receiveAsFlow()

    init {
        viewModelScope.launch {
            try {
                loadEditOverride()
            } catch (e: Exception) {
                // Falls back to toString for exceptions without a message, so the error text is
                // never null.
                eventChannel.send(Event.Error(e.message ?: e.toString()))
            } finally {
                loading = false
            }
        }
    }

    // Editing keeps the stored enabled flag; a new override starts enabled.
    fun save() {
        viewModelScope.launch {
            try {
                // A new override (id 0), or one deleted in the meantime, finds no match and
                // defaults to enabled.
                val enabled = repository.getAll().firstOrNull { it.id == overrideId }?.enabled ?: true
                repository.save(Override(overrideId, name, type, matchers, action, enabled))
                eventChannel.send(Event.OverrideSaved)
            } catch (e: Exception) {
                eventChannel.send(Event.Error(e.message ?: e.toString()))
            }
        }
    }

    sealed interface Event {
        data object OverrideSaved : Event

        data class Error(val message: String) : Event
    }
}

/**
 * The when is exhaustive, so a new Type value fails to compile until it gets a label.
 */
fun getLabel(type: OverrideAction.Type): String = when (type) {
    OverrideAction.Type.None -> "None"
    OverrideAction.Type.FixedRequest -> "Fixed Request"
    OverrideAction.Type.FixedResponse -> "Fixed Response"
    OverrideAction.Type.FixedRequestResponse -> "Fixed Request & Response"
}
