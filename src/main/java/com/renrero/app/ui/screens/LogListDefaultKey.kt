package com.renrero.app.ui.screens

internal object LogListDefaultKey : (Any?) -> Any? {
    /**
     * Returns null for every item, giving no explicit key or type.
     */
    override fun invoke(item: Any?): Any? = null
}
