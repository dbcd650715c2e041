/*
 * Adapts a per-item content-type function into an index-based one by looking up each position in
 * items.
 */
package com.zaltetia.inspektor.ui.overriding.overrideslist

class ItemContentTypeLookup(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any>
) : (Int) -> Any? {

    override fun invoke(index: Int): Any? {
        val item = items[index]
        return contentType(item)
    }
}
