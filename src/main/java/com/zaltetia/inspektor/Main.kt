/*
 * Starts the desktop app: one window titled Inspektor shows App, and closing the window exits the
 * application.
 */
package com.zaltetia.inspektor

import androidx.compose.ui.window.Window
import androidx.compose.ui.window.application
import com.zaltetia.inspektor.ui.App

fun main() = application {
    Window(onCloseRequest = ::exitApplication, title = "Inspektor") {
        App()
    }
}
