package com.renrero.app.ui.screens

internal object LogListDefaultContentType : (Any?) -> Any? {
    /**
     * Returns null for every item, giving no explicit content type.
     */
    override fun invoke(item: Any?): Any? = null
}
