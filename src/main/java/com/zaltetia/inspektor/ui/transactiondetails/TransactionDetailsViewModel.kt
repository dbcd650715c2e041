package com.zaltetia.inspektor.ui.transactiondetails

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zaltetia.inspektor.data.HttpTransaction
import com.zaltetia.inspektor.data.InspektorDataSourceImpl
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn

/**
 * Follows one stored transaction; null until it is read, or while no row has the id.
 */
class TransactionDetailsViewModel(
    transactionId: Long,
    inspektorDataSource: InspektorDataSourceImpl,
) : ViewModel() {
    /**
     * Eagerly starts reading when the model is created and keeps following until it is cleared,
     * even with no collector.
     */
    val transaction: StateFlow<HttpTransaction?> = inspektorDataSource.getTransactionFlow(transactionId)
        .stateIn(viewModelScope, SharingStarted.Eagerly, null)
}
