/*
 * Shows the app logo from the generated drawable resource, sized 36 dp square by default.
 */
package com.zaltetia.inspektor.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.zaltetia.inspektor.inspektor.generated.resources.Res
import com.zaltetia.inspektor.inspektor.generated.resources.inspektor
import org.jetbrains.compose.resources.painterResource

@Composable
fun Logo(modifier: Modifier = Modifier.size(36.dp)) {
    // A caller's modifier replaces the default entirely, so it drops the 36 dp size unless it sets
    // a size itself.
    Image(painterResource(Res.drawable.inspektor), modifier = modifier, contentDescription = "Inspektor Logo")
}
