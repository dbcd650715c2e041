/*
 * Renders the editing card for an override's action: a header row with a type dropdown, an
 * optional error message, and then either a prompt when no type is chosen or editors for the fixed
 * request and/or fixed response. The section keeps no state of its own. Type changes go out
 * through updateOverrideActionType, and every field edit goes out through updateOverrideAction as
 * a whole new OverrideAction copy. The caller therefore owns the action and must pass the updated
 * value back in for the edits to show.
 */
package com.zaltetia.inspektor.ui.overriding.editoverride.components

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme.colorScheme
import androidx.compose.material3.MaterialTheme.typography
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment.Companion.CenterHorizontally
import androidx.compose.ui.Alignment.Companion.CenterVertically
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.zaltetia.inspektor.data.OverrideAction
import com.zaltetia.inspektor.data.OverrideAction.Type.FixedRequest
import com.zaltetia.inspektor.data.OverrideAction.Type.FixedRequestResponse
import com.zaltetia.inspektor.data.OverrideAction.Type.FixedResponse
import com.zaltetia.inspektor.data.OverrideAction.Type.None
import com.zaltetia.inspektor.ui.components.Gap
import com.zaltetia.inspektor.ui.components.SimpleDropdown
import com.zaltetia.inspektor.ui.overriding.editoverride.getLabel

@Composable
fun OverrideActionSection(
    action: OverrideAction,
    updateOverrideActionType: (OverrideAction.Type) -> Unit,
    updateOverrideAction: (OverrideAction) -> Unit,
    error: String? = null,
    modifier: Modifier = Modifier,
) {
    // Clip comes before background so the fill gets rounded corners, and padding comes after it so
    // the inset lies inside the coloured area. animateContentSize animates the height change when
    // switching type adds or removes editor blocks.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(colorScheme.surfaceContainerHighest)
            .padding(8.dp)
            .animateContentSize(),
        horizontalAlignment = CenterHorizontally,
    ) {
        Row(
            Modifier.fillMaxWidth(),
            verticalAlignment = CenterVertically
        ) {
            Text(
                "Action",
                style = typography.headlineSmall,
            )
            // The weighted spacer takes up all leftover width, so the dropdown sits against the
            // end of the row.
            Spacer(Modifier.weight(1f))
            OverrideActionDropdown(action.type, updateOverrideActionType)
        }

        HorizontalDivider(
            Modifier.padding(horizontal = 0.dp, vertical = 8.dp),
        )

        // The error line is shown only when a non-null message is passed; otherwise nothing takes
        // its place.
        if (error != null) {
            Text(
                error,
                color = colorScheme.error,
                style = typography.bodyMedium,
            )
        }

        Gap(8.dp)

        if (action.type == None) {
            Text(
                "Select an action to perform after matching the request.",
                style = typography.titleMedium,
                textAlign = TextAlign.Center
            )
            Text(
                "You can choose to override Request or Response.",
                textAlign = TextAlign.Center
            )
        } else {
            // The two checks are independent rather than else-branches. FixedRequestResponse
            // passes both and shows both editors, FixedRequest shows only this block, and
            // FixedResponse shows only the second.
            if (action.type == FixedRequestResponse || action.type == FixedRequest) {
                Text(
                    "Request", style = typography.titleSmall,
                )

                Gap(8.dp)

                // Requests carry no status, so statusCode is null here. The onChange below copies
                // only headers and body, so a status coming back from this editor is dropped.
                val requestResponse = StatusRequestResponse(
                    body = action.requestBody,
                    headers = action.requestHeaders,
                    statusCode = null
                )

                StatusRequestResponseEdit(
                    requestResponse, false,
                    onChange = {
                        with(it) {
                            // The copy starts from the action captured in this composition and
                            // replaces only the request headers and body. The response fields and
                            // the type are kept as they were.
                            updateOverrideAction(
                                action.copy(
                                    requestHeaders = headers,
                                    requestBody = body,
                                )
                            )
                        }
                    },
                )
            }
            if (action.type == FixedRequestResponse || action.type == FixedResponse) {
                // The 16dp gap separates the response block from the request block when both are
                // shown. With FixedResponse alone it adds extra space after the divider.
                Gap(16.dp)

                Text(
                    "Response",
                    style = typography.titleSmall,
                )

                Gap(8.dp)

                val requestResponse = StatusRequestResponse(
                    statusCode = action.statusCode, body = action.responseBody,
                    headers = action.responseHeaders
                )

                StatusRequestResponseEdit(
                    requestResponse, true,
                    onChange = {
                        with(it) {
                            // Status code, response headers and response body are replaced
                            // together from the edited value, and the request fields are left
                            // untouched.
                            updateOverrideAction(
                                action.copy(
                                    statusCode = statusCode,
                                    responseHeaders = headers,
                                    responseBody = body,
                                )
                            )
                        }
                    },
                )
            }
        }
    }
}

/**
 * Offers every OverrideAction.Type entry, None included, labelled through getLabel, in a dropdown
 * capped at 160dp wide. Selection is forwarded unchanged to the caller.
 */
@Composable
fun OverrideActionDropdown(
    actionType: OverrideAction.Type,
    onActionSelected: (OverrideAction.Type) -> Unit
) {
    SimpleDropdown(
        options = OverrideAction.Type.entries,
        selected = actionType,
        onSelected = onActionSelected,
        labelForOption = { getLabel(it) },
        Modifier.widthIn(max = 160.dp)
    )
}
