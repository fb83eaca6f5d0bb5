/*
 * Maps a list index to its item, then to that item's content type.
 */
package com.renrero.app.ui.screens

internal class LogListContentTypeFunction(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
