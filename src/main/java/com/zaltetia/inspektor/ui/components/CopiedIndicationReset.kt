/*
 * Sets the given state true, suspends 1500 milliseconds, then sets it false.
 */
package com.zaltetia.inspektor.ui.components

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

suspend fun resetCopiedIndication(showCopiedIndication: MutableState<Boolean>) {
  showCopiedIndication.value = true
  delay(1500)
  showCopiedIndication.value = false
}
