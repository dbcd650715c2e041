/*
 * Lets the user choose a date range in a dialog, and shows a range as a small button with two
 * local dates. The dialog takes the range as Instants and converts them to the picker's millis by
 * adding the system zone's UTC offset at each instant. On confirm it converts the picked millis
 * back by subtracting the offset at the picked value. The caller gets the new range through
 * onConfirm, which runs right after onDismissRequest. The button only formats and displays the
 * dates and forwards its click.
 */
package com.zaltetia.inspektor.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material3.BasicAlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.DateRangePicker
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDateRangePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties
import com.zaltetia.inspektor.utils.DateFormatters
import kotlin.time.DurationUnit
import kotlin.time.Instant
import kotlin.time.toDuration
import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlinx.datetime.offsetAt
import kotlinx.datetime.toLocalDateTime
import kotlinx.datetime.format
import kotlinx.datetime.format.DateTimeFormat

/**
 * Shows the given range in a date range picker. The dates are shifted by the
 * local UTC offset before being shown and shifted back when confirmed.
 */
@Composable
fun DateRangePickerDialog(
    startDate: Instant,
    endDate: Instant,
    modifier: Modifier = Modifier,
    onDismissRequest: () -> Unit = {},
    onConfirm: (Instant, Instant) -> Unit,
) {
    // Adding the offset puts the local wall-clock time into the picker's UTC millis. For example,
    // at UTC+2, 00:30 local on 6 May is 22:30 UTC on 5 May; plus 2h gives 00:30 UTC on 6 May, so
    // the picker highlights 6 May rather than 5 May.
    val startDateUtc = startDate + startDate.getUtcOffsetDuration()
    val endDateUtc = endDate + endDate.getUtcOffsetDuration()
    // Keeps the picker from opening with an end before its start. For example, start 10 May and
    // end 8 May opens as 10–10 May.
    val safeEndDateUtc = if (endDateUtc < startDateUtc) startDateUtc else endDateUtc

    // The initial millis are only read when the state is first created, so later changes to
    // startDate or endDate do not replace a selection already shown.
    val dateRangePickerState = rememberDateRangePickerState(
        initialSelectedStartDateMillis = startDateUtc.toEpochMilliseconds(),
        initialSelectedEndDateMillis = safeEndDateUtc.toEpochMilliseconds()
    )

    // Turning off the platform default width lets the picker use the window's width, and the
    // Column padding leaves the margin.
    BasicAlertDialog(
        onDismissRequest = onDismissRequest,
        modifier = modifier,
        properties = DialogProperties(usePlatformDefaultWidth = false),
    ) {
        Column(
            modifier = Modifier
                .padding(12.dp)
                .background(MaterialTheme.colorScheme.surface, RoundedCornerShape(20.dp))
        ) {
            // A weight with fill = false lets the picker shrink on short screens, so the button
            // row below stays visible; heightIn caps its height at 640dp.
            DateRangePicker(
                state = dateRangePickerState,
                modifier =  Modifier
                    .heightIn(max = 640.dp)
                    .weight(weight = 1f, fill = false)
            )
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(4.dp),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.Top,
            ) {
                OutlinedButton(
                    modifier = Modifier.align(Alignment.CenterVertically),
                    onClick = onDismissRequest
                ) {
                    Text("Cancel")
                }
                Spacer(Modifier.width(width = 8.dp))
                // Every captured value is a key, so the handler is rebuilt when the state, the
                // shifted range or a callback changes, and it never calls a stale callback.
                val onConfirmClick = remember(
                    dateRangePickerState,
                    startDateUtc,
                    safeEndDateUtc,
                    onDismissRequest,
                    onConfirm
                ) {
                    {
                        // The millis are null while nothing, or only the start, is picked. In that
                        // case the initial range is used, with the end moved up to a later start.
                        val selectedStartDateUtc = dateRangePickerState.selectedStartDateMillis?.let(Instant::fromEpochMilliseconds)
                            ?: startDateUtc

                        // For example, with an initial range of 1–5 May where the user picks only
                        // 7 May, the end becomes maxOf(7 May, 5 May) = 7 May.
                        val selectedEndDateUtc = dateRangePickerState.selectedEndDateMillis?.let(Instant::fromEpochMilliseconds)
                            ?: maxOf(selectedStartDateUtc, safeEndDateUtc)

                        // The offset is read at the picked instant. At UTC+2, 7 May 00:00 UTC
                        // minus 2h is 6 May 22:00 UTC, which is local midnight on 7 May.
                        val selectedStartDate = selectedStartDateUtc - selectedStartDateUtc.getUtcOffsetDuration()
                        val selectedEndDate = selectedEndDateUtc - selectedEndDateUtc.getUtcOffsetDuration()

                        // The dialog is closed before the new range is handed to the caller.
                        onDismissRequest()
                        onConfirm(selectedStartDate, selectedEndDate)
                    }
                }

                Button(
                    onClick = onConfirmClick
                ) {
                    Text("Confirm")
                }
            }
        }
    }
}

@Composable
fun DateRangeButton(
    startDate: Instant,
    endDate: Instant,
    onClick: () -> Unit,
    dateFormatter: DateTimeFormat<LocalDate> = DateFormatters.simpleLocalFormatter,
) {
    // Shows only the calendar date in the system zone and drops the time of day.
    val startDateFormatted = startDate.toLocalDateTime(TimeZone.currentSystemDefault()).date.format(dateFormatter)
    val endDateFormatted = endDate.toLocalDateTime(TimeZone.currentSystemDefault()).date.format(dateFormatter)
    val textStyle = MaterialTheme.typography.labelMedium
    TextButton(
        onClick = onClick,
        contentPadding = PaddingValues(horizontal = 10.dp, vertical = 4.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically,horizontalArrangement = Arrangement.Start) {
            Icon(imageVector = Icons.Default.DateRange, contentDescription = "Date Range")
            Spacer(Modifier.width(6.dp))
            Column {
                Text(startDateFormatted, style = textStyle)
                Text(endDateFormatted, style = textStyle)
            }
        }
    }
}

/**
 * Gives the system default zone's offset at this instant as a Duration, positive east of UTC. The
 * zone is read on each call, so daylight-saving changes are followed.
 */
private fun Instant.getUtcOffsetDuration() =
    TimeZone.currentSystemDefault().offsetAt(this).totalSeconds.toDuration(DurationUnit.SECONDS)
