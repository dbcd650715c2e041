/*
 * Holds no state except whether the menu is open; the caller owns the selection and receives picks
 * through onSelected.
 */
package com.zaltetia.inspektor.ui.components

import androidx.compose.foundation.layout.Box
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier

/**
 * A button showing the selected option's label that opens a menu of all options.
 */
@Composable
fun <T> SimpleDropdown(
    options: List<T>,
    selected: T,
    onSelected: (T) -> Unit,
    labelForOption: (T) -> String,
    modifier: Modifier = Modifier,
) {
    var expanded by remember { mutableStateOf(false) }
    Box(modifier) {
        // selected need not be one of the options; its label is shown either way.
        OutlinedButton(onClick = { expanded = true }) {
            Text(labelForOption(selected))
            Icon(Icons.Default.ArrowDropDown, contentDescription = null)
        }
        // A dismiss closes the menu without calling onSelected.
        DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
            // Each click closes the menu and then reports the option; choosing the current option
            // still calls onSelected.
            options.forEach { option ->
                DropdownMenuItem(text = { Text(labelForOption(option)) }, onClick = {
                    expanded = false
                    onSelected(option)
                })
            }
        }
    }
}
