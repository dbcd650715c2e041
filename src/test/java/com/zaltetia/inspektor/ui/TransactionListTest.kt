/*
 * Covers the transaction list: loading stored transactions newest first, filtering by status code
 * and exporting HAR, then the view model's export errors and the date range picker alone. The
 * first test stores two transactions five minutes apart and expects the newer one on top. The
 * second builds the view model over a fresh temp folder, exports once with no rows and once more
 * after inserting a row. The third checks that the picker confirms a one-day range when only a
 * start day is picked.
 */
package com.zaltetia.inspektor.ui

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.zaltetia.inspektor.baseDate
import com.zaltetia.inspektor.data.InspektorDataSourceImpl
import com.zaltetia.inspektor.store
import com.zaltetia.inspektor.transaction
import com.zaltetia.inspektor.ui.components.DateRangePickerDialog
import com.zaltetia.inspektor.useTemporaryDataDir
import com.zaltetia.inspektor.ui.transactionlist.TransactionListViewModel
import com.zaltetia.inspektor.waitForText
import java.nio.file.Files
import kotlin.time.Clock
import kotlin.time.Duration.Companion.days
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Instant
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test

class TransactionListTest {
    @get:Rule
    val rule = createComposeRule()

    @Test
    fun startListsTheDataFolderNewestFirstFiltersAndExports() {
        val dataDir = useTemporaryDataDir()
        store(transaction(path = "/older", responseCode = 200, requestDate = Clock.System.now() - 5.minutes))
        store(transaction(path = "/newer", responseCode = 404, requestDate = Clock.System.now()))

        rule.setContent { App() }
        rule.waitForText("GET /older")
        // Unmerged nodes are read so each row title is found on its own, and their order on screen
        // gives the sort order.
        assertEquals(listOf("GET /newer", "GET /older"),
            rule.onAllNodesWithText("GET /", substring = true, useUnmergedTree = true).fetchSemanticsNodes()
                .map { it.config[SemanticsProperties.Text].single().text })

        // Typing "4" must keep the 404 row and hide the 200 one.
        rule.onNode(hasSetTextAction() and hasText("Status code")).performTextInput("4")
        // The filter applies asynchronously, so the test polls for up to ten seconds until the
        // older row is gone.
        rule.waitUntil(10_000) { rule.onAllNodesWithText("GET /older").fetchSemanticsNodes().isEmpty() }
        rule.onNodeWithText("GET /newer").assertExists()

        rule.onNodeWithText("Export HAR").performClick()
        // The export counts both transactions although the list shows one, so the status filter is
        // expected not to narrow the export.
        rule.waitForText("Exported 2 transactions to", substring = true)
        // Exactly one .har file is expected in the data folder afterwards.
        val har = dataDir.listFiles { file -> file.name.endsWith(".har") }!!.single().readText()
        assertTrue("/older" in har && "/newer" in har)
    }

    @Test
    fun exportReportsAnEmptyRangeAndAFailedWrite() = runBlocking {
        val dir = Files.createTempDirectory("export").toFile()
        val dataSource = InspektorDataSourceImpl(InspektorDataSourceImpl.openDatabase(dir))
        val model = TransactionListViewModel(dataSource, dir.resolve("inspektor.db"))
        model.exportHar()
        // With an empty database the export gives a snackbar message instead of writing a file.
        assertEquals(UiEvent.ShowSnackBar("No transactions in the selected range"), model.events.first())

        // A second connection to the same folder inserts a dated row, so the model's data source
        // sees one transaction on the next export.
        InspektorDataSourceImpl.openDatabase(dir).httpTransactionQueries.insert(transaction(requestDate = Clock.System.now()))
        model.exportHar()
        // This export is expected to fail its write and report it as an error dialog titled
        // "Export failed" rather than a snackbar.
        assertEquals("Export failed", (model.events.first() as UiEvent.ShowErrorDialog).title)
    }

    @Test
    fun pickingOnlyAStartAfterTheRangeConfirmsThatDay() {
        var range: Pair<Instant, Instant>? = null
        // The dialog opens on a one-day range starting at baseDate, and the callback records
        // whatever start and end it confirms.
        rule.setContent { DateRangePickerDialog(baseDate, baseDate + 1.days) { start, end -> range = start to end } }
        // The clicked day lies after the preset range, so picking it is expected to start a new
        // selection with it as the start.
        rule.onNodeWithText("March 20, 2026", substring = true).performClick()
        rule.onNodeWithText("Confirm").performClick()
        val (start, end) = range!!
        // With no end picked, Confirm is expected to return the same instant for both ends, on the
        // clicked day in the system time zone.
        assertEquals(start, end)
        assertEquals(20, start.toLocalDateTime(TimeZone.currentSystemDefault()).day)
    }
}
