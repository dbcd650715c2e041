/*
 * Key function that ignores its item and always returns null.
 */
package com.zaltetia.inspektor.ui.overriding.overrideslist

object NullItemKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
