/*
 * Holds the list's filters as MutableStateFlows and derives the shown list from them. Any change
 * to the dates or query text starts a new database query and drops the previous one. exportHar
 * reads the current date range and writes a HAR file on the IO dispatcher. It reports the outcome
 * as events through a buffered channel that the screen reads.
 */
package com.zaltetia.inspektor.ui.transactionlist

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zaltetia.inspektor.data.GetAllLatestWithLimit
import com.zaltetia.inspektor.data.InspektorDataSourceImpl
import com.zaltetia.inspektor.har.toHarLogString
import com.zaltetia.inspektor.ui.UiEvent
import java.io.File
import kotlin.time.Clock
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Instant
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.TimeZone
import kotlinx.datetime.atStartOfDayIn
import kotlinx.datetime.minus
import kotlinx.datetime.plus
import kotlinx.datetime.toLocalDateTime
import kotlinx.datetime.todayIn

/**
 * The list over a date range (the last seven days at first) and the code and path filters.
 */
@OptIn(ExperimentalCoroutinesApi::class)
class TransactionListViewModel(
    private val inspektorDataSource: InspektorDataSourceImpl,
    private val exportDir: File,
) : ViewModel() {
    private val zone = TimeZone.currentSystemDefault()
    /**
     * Starts at local midnight six days back, so the first range, with today included, spans seven
     * calendar days.
     */
    val startDate = MutableStateFlow(Clock.System.todayIn(zone).minus(6, DateTimeUnit.DAY).atStartOfDayIn(zone))
    val endDate = MutableStateFlow(endOfDay(Clock.System.now()))
    val codeQuery = MutableStateFlow("")
    val pathQuery = MutableStateFlow("")

    // The query takes LIKE patterns: a code prefix and a path part.
    val transactions: StateFlow<List<GetAllLatestWithLimit>> =
        combine(startDate, endDate, codeQuery, pathQuery) { start, end, code, path ->
            inspektorDataSource.getTransactions(start, end, "$code%", "%$path%")
        }.flatMapLatest { it }.stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    /**
     * The buffer lets send return without waiting for the screen, suspending only when it is full;
     * receiveAsFlow gives each event to one collector.
     */
    private val eventChannel = Channel<UiEvent>(Channel.BUFFERED)
    val events: Flow<UiEvent> = eventChannel.receiveAsFlow()

    // The picker gives the first instants of the chosen days; the range runs to the end day's close.
    fun setDateRange(start: Instant, end: Instant) {
        startDate.value = start
        endDate.value = endOfDay(end)
    }

    /**
     * Writes the transactions in the date range to a new .har file in the export folder.
     */
    fun exportHar() {
        viewModelScope.launch {
            try {
                // Called without the code and path patterns that the list uses.
                val transactions = inspektorDataSource.getTransactions(startDate.value, endDate.value)
                if (transactions.isEmpty()) {
                    eventChannel.send(UiEvent.ShowSnackBar("No transactions in the selected range"))
                    return@launch
                }
                // The millisecond timestamp in the name keeps repeated exports from writing into
                // one file.
                val file = File(exportDir, "inspektor-${System.currentTimeMillis()}.har")
                withContext(Dispatchers.IO) { file.writeText(transactions.toHarLogString("Inspektor")) }
                eventChannel.send(UiEvent.ShowSnackBar("Exported ${transactions.size} transactions to ${file.path}"))
            } catch (e: Exception) {
                // Any failure in reading or writing becomes an error dialog; with no message, the
                // exception's own text is shown.
                eventChannel.send(UiEvent.ShowErrorDialog("Export failed", e.message ?: e.toString()))
            }
        }
    }

    /**
     * Takes the next local midnight and steps back one millisecond, e.g. any time on 5 March gives
     * 23:59:59.999 that day.
     */
    private fun endOfDay(instant: Instant) =
        instant.toLocalDateTime(zone).date.plus(1, DateTimeUnit.DAY).atStartOfDayIn(zone) - 1.milliseconds
}
