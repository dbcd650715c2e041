/*
 * Writes one regex override straight into the overrides file, opens the Overrides tab in App and
 * checks that delete, undo and the enable switch each change the file. The repository is read
 * again after each step, so every assertion checks what was persisted and not just what is shown.
 */
package com.zaltetia.inspektor.ui

import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.zaltetia.inspektor.data.HttpMethod
import com.zaltetia.inspektor.data.HttpRequest
import com.zaltetia.inspektor.data.Override
import com.zaltetia.inspektor.data.OverrideAction
import com.zaltetia.inspektor.data.OverrideRepository
import com.zaltetia.inspektor.data.UrlRegexMatcher
import com.zaltetia.inspektor.useTemporaryDataDir
import com.zaltetia.inspektor.waitForText
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test

class OverridesListTest {
    @get:Rule
    val rule = createComposeRule()

    @Test
    fun deleteThenUndoRestoresAndTheSwitchPersists() {
        val file = useTemporaryDataDir().resolve("overrides.json")
        // The returned override is compared later, so undo must restore it with equal fields.
        val stored = OverrideRepository(file).save(Override(0, "Users down", HttpRequest(HttpMethod.GET),
            listOf(UrlRegexMatcher(".*/users")), OverrideAction(OverrideAction.Type.FixedResponse, statusCode = 503)))

        rule.setContent { App() }
        rule.onNodeWithText("Overrides").performClick()
        // The row text joins the method, the word "regex" and the pattern.
        rule.onNodeWithText("GET regex .*/users").assertExists()

        rule.onNodeWithContentDescription("Delete").performClick()
        rule.onNodeWithText("No overrides yet").assertExists()
        // Delete is expected to remove the override from the file at once, before undo is offered.
        assertEquals(emptyList<Override>(), OverrideRepository(file).getAll())
        rule.onNodeWithText("Undo").performClick()
        rule.waitForText("Users down")
        assertEquals(listOf(stored), OverrideRepository(file).getAll())

        // The enable switch is the only toggleable node on screen; turning it off must save
        // enabled = false and change nothing else.
        rule.onNode(isToggleable()).performClick()
        // Lets the app settle before the file is read.
        rule.waitForIdle()
        assertEquals(listOf(stored.copy(enabled = false)), OverrideRepository(file).getAll())
    }
}
