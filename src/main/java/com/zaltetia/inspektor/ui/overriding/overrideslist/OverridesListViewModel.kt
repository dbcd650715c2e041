/*
 * Passes the repository's override list to the list screen and turns its delete, undo and enable
 * actions into repository calls.
 */
package com.zaltetia.inspektor.ui.overriding.overrideslist

import androidx.lifecycle.ViewModel
import com.zaltetia.inspektor.data.Override
import com.zaltetia.inspektor.data.OverrideRepository
import kotlinx.coroutines.flow.StateFlow

class OverridesListViewModel(private val repository: OverrideRepository) : ViewModel() {
    val overrides: StateFlow<List<Override>> = repository.all

    fun deleteOverride(override: Override) = repository.delete(override)

    // Saving under the same id puts the override back where it was.
    fun undoDeleteOverride(override: Override) {
        repository.save(override)
    }

    fun toggleEnableDisableOverride(override: Override) {
        // Saves a copy with only enabled flipped, so the item passed in stays as it was.
        repository.save(override.copy(enabled = !override.enabled))
    }
}
