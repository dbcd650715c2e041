/*
 * Adapts a per-item key function into an index-based one; an index outside items throws.
 */
package com.zaltetia.inspektor.ui.overriding.overrideslist

class ItemKeyLookup(
    private val key: (Any?) -> Any?,
    private val items: List<Any>
) : (Int) -> Any? {

    override fun invoke(index: Int): Any? {
        val item = items[index]
        return key(item)
    }
}
