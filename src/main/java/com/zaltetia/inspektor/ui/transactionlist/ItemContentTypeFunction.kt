/*
 * Turns a per-item content-type lambda into a lookup by list index.
 */
package com.zaltetia.inspektor.ui.transactionlist

class ItemContentTypeFunction(
    val contentType: (item: Any?) -> Any?,
    val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
