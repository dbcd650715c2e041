package com.zaltetia.inspektor.ui.transactionlist

// Default per-item lookup that yields no value for any item.
object NullItemKey : (Any?) -> Any? {
    /**
     * Always returns null, whatever the item, including null.
     */
    override fun invoke(item: Any?): Any? = null
}
