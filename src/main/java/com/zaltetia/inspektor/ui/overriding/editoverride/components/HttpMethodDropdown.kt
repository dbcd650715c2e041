/*
 * Renders a dropdown of the supported HTTP methods, capped at 160dp wide, with each option
 * labelled with an "HTTP " prefix.
 */
package com.zaltetia.inspektor.ui.overriding.editoverride.components

import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.zaltetia.inspektor.data.HttpMethod
import com.zaltetia.inspektor.ui.components.SimpleDropdown

/**
 * The caller owns the selection and must pass the chosen method back as selectedMethod.
 */
@Composable
internal fun HttpMethodDropdown(
    selectedMethod: HttpMethod,
    onMethodSelected: (HttpMethod) -> Unit
) {
    SimpleDropdown(
        options = HttpMethod.currentlySupported,
        selected = selectedMethod,
        onSelected = onMethodSelected,
        labelForOption = { "HTTP ${it.name}" },
        modifier = Modifier.widthIn(max = 160.dp)
    )
}
