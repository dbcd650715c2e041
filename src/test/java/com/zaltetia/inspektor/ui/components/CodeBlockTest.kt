/*
 * Renders CodeBlock in a Compose test rule to check match counting, the case toggle, JSON pretty
 * printing and drawing in a short box, then calls search directly on plain lines. search returns
 * one SearchResult per match, holding the line index and the inclusive character range of the
 * match.
 */
package com.zaltetia.inspektor.ui.components

import androidx.compose.foundation.layout.height
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test

class CodeBlockTest {
    @get:Rule
    val rule = createComposeRule()

    @Test
    fun searchCountsMatchesAndJsonTogglePrettyPrints() {
        rule.setContent {
            CodeBlock(AnnotatedString("""{"name":"Ada","nickname":"A"}"""), format = Format.Json)
        }
        // Without case sensitivity, "NAME" matches inside both "name" and "nickname", giving two
        // matches.
        rule.onNode(hasSetTextAction()).performTextInput("NAME")
        rule.onNodeWithText("2 matches").assertExists()
        // With the Case option on, no text matches "NAME" exactly.
        rule.onNodeWithText("Case").performClick()
        rule.onNodeWithText("0 matches").assertExists()

        rule.onNodeWithText("Pretty JSON").performClick()
        // Pretty printing is expected to indent by four spaces and put a space after each colon.
        rule.onNodeWithText("{\n    \"name\": \"Ada\",\n    \"nickname\": \"A\"\n}").assertExists()
    }

    @Test
    fun aBlockLowerThanTheScrollbarThumbStillDraws() {
        // The fixed 100 dp height gives the block less room than its scrollbar thumb, and the text
        // must still render.
        rule.setContent { CodeBlock(AnnotatedString("GET /users"), Modifier.height(100.dp)) }
        rule.onNodeWithText("GET /users").assertExists()
    }

    @Test
    fun searchRules() {
        val lines = listOf("GET /users", "get /Users/1")
        // "users" starts at index 5 and ends at 9 in both lines, so the case-insensitive search
        // gives 5..9 on each.
        assertEquals(listOf(SearchResult(0, 5..9), SearchResult(1, 5..9)), search(lines, "users", emptySet()))
        assertEquals(listOf(SearchResult(1, 5..9)), search(lines, "Users", setOf(SearchOptions.CASE_SENSITIVE)))
        // The only digit is the final "1" of the second line, at index 11.
        assertEquals(listOf(SearchResult(1, 11..11)), search(lines, "\\d", setOf(SearchOptions.REGEX)))
        // Without REGEX the pattern is literal; an invalid regex or empty matches find nothing.
        assertEquals(emptyList<SearchResult>(), search(lines, "\\d", emptySet()))
        assertEquals(emptyList<SearchResult>(), search(lines, "(", setOf(SearchOptions.REGEX)))
        // "x*" only finds empty matches, and those are dropped, so the result is empty.
        assertEquals(emptyList<SearchResult>(), search(lines, "x*", setOf(SearchOptions.REGEX)))
    }
}
