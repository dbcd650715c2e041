/*
 * Renders one transaction row for a list index, wiring row clicks and override requests to
 * callbacks that receive that transaction's id.
 */
package com.zaltetia.inspektor.ui.transactionlist

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.zaltetia.inspektor.data.GetAllLatestWithLimit
import com.zaltetia.inspektor.ui.transactionlist.components.TransactionItem

class TransactionListItemContent(
    private val items: List<GetAllLatestWithLimit>,
    private val onClickTransaction: (Long) -> Unit,
    private val onAddOverride: (Long) -> Unit
) {
    @Composable
    fun invoke(itemScope: LazyItemScope, index: Int) {
        // The index must lie within items; an out-of-range index throws instead of rendering
        // nothing.
        val transaction = items[index]
        // Both lambdas capture this row's id, so each row reports its own transaction regardless
        // of index.
        TransactionItem(
            transaction = transaction,
            onClick = { onClickTransaction(transaction.id) },
            onAddOverride = { onAddOverride(transaction.id) },
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp)
        )
    }
}
