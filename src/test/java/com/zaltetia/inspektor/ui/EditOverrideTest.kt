/*
 * Drives the add-override flow through the full App on a temporary data folder, then reads the
 * overrides file back to check what Save wrote. A second test calls EditOverrideViewModel directly
 * and checks that a failing write comes out as an error event. The UI test stores a transaction
 * first so its row can be waited for before the add button is pressed. The URL field is expected
 * to be prefilled with the transaction's full URL, repeated query values included.
 */
package com.zaltetia.inspektor.ui

import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.zaltetia.inspektor.data.HttpMethod
import com.zaltetia.inspektor.data.InspektorDataSourceImpl
import com.zaltetia.inspektor.data.OverrideAction
import com.zaltetia.inspektor.data.OverrideRepository
import com.zaltetia.inspektor.data.UrlMatcher
import com.zaltetia.inspektor.store
import com.zaltetia.inspektor.transaction
import com.zaltetia.inspektor.ui.overriding.editoverride.EditOverrideViewModel
import com.zaltetia.inspektor.useTemporaryDataDir
import com.zaltetia.inspektor.waitForText
import java.nio.file.Files
import kotlin.time.Clock
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test

class EditOverrideTest {
    @get:Rule
    val rule = createComposeRule()

    @Test
    fun addOverrideFromATransactionPrefillsAndSavesThenGoesBack() {
        // The repository below reads the same overrides.json that the app writes into this data
        // folder.
        val file = useTemporaryDataDir().resolve("overrides.json")
        // The transaction gets a current request date, and waiting for its row confirms the list
        // loaded it.
        store(transaction(method = "POST", path = "/orders", responseCode = 201, requestDate = Clock.System.now()))

        rule.setContent { App() }
        rule.waitForText("POST /orders")
        rule.onNodeWithContentDescription("Add Override").performClick()
        rule.waitForText("HTTP POST")
        rule.onNode(hasText("URL") and hasText("https://api.example.com/orders?page=1&page=2")).assertExists()

        rule.onNodeWithText("Save").performClick()
        // Export HAR belongs to the transaction list, so its appearance shows that Save navigated
        // back.
        rule.waitForText("Export HAR")
        val saved = OverrideRepository(file).getAll().single()
        // The first override saved to an empty file is expected to get id 1.
        assertEquals(1L, saved.id)
        assertEquals(HttpMethod.POST, saved.type.method)
        assertEquals(listOf(UrlMatcher("https://api.example.com/orders?page=1&page=2")), saved.matchers)
        assertEquals(OverrideAction.Type.FixedRequestResponse, saved.action.type)
        assertEquals(201, saved.action.statusCode)
    }

    @Test
    fun aFailedSaveSendsAnError() = runBlocking {
        val dir = Files.createTempDirectory("save").toFile()
        // The model gets its own repository and database in a fresh temp folder, so the app's data
        // folder is not involved.
        val model = EditOverrideViewModel(0, null, OverrideRepository(dir.resolve("overrides.json")),
            InspektorDataSourceImpl(InspektorDataSourceImpl.openDatabase(dir)))
        // A folder where the overrides file should be makes the write fail.
        dir.resolve("overrides.json").mkdir()
        // The test expects save to report the failure through events rather than throw out of
        // runBlocking.
        model.save()
        // events.first suspends until the first event arrives, so the check waits for the save
        // result.
        assertTrue(model.events.first() is EditOverrideViewModel.Event.Error)
    }
}
