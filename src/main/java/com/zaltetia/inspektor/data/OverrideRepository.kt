package com.zaltetia.inspektor.data

import java.io.File
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.serialization.json.Json

/**
 * Keeps the overrides as a JSON list in one file, sorted by id, and publishes every change.
 */
class OverrideRepository(private val file: File) {
    /**
     * Read once at construction; a malformed file throws here, on the first getInstance call.
     */
    private val overrides = MutableStateFlow(
        if (file.exists()) Json.decodeFromString<List<Override>>(file.readText()) else emptyList()
    )

    val all: StateFlow<List<Override>> = overrides

    fun getAll(): List<Override> = overrides.value

    /**
     * An id of 0 gets the next free id; any other id replaces or restores that override.
     */
    @Synchronized
    fun save(override: Override): Override {
        // Example: stored ids 1, 2 and 5 give a new override id 6; with none stored it gets 1.
        val stored = if (override.id != 0L) override
            else override.copy(id = (getAll().maxOfOrNull { it.id } ?: 0) + 1)
        // Removing the old copy first keeps ids unique; a restored id goes back into id order.
        write(getAll().filter { it.id != stored.id }.plus(stored).sortedBy { it.id })
        return stored
    }

    @Synchronized
    fun delete(override: Override) = write(getAll().filter { it.id != override.id })

    private fun write(list: List<Override>) {
        file.parentFile?.mkdirs()
        // The file is written before the flow is updated, so a failed write publishes nothing.
        file.writeText(Json.encodeToString(list))
        overrides.value = list
    }

    companion object {
        private val shared by lazy {
            OverrideRepository(File(InspektorDataSourceImpl.dataDir, "overrides.json"))
        }

        fun getInstance(): OverrideRepository = shared
    }
}
