/*
 * Holds one photo string and passes it to onOpenPhoto when invoked.
 */
package com.renrero.app.ui.screens

internal class OpenPhotoAction(private val onOpenPhoto: (String) -> Unit, private val photo: String) : () -> Unit {
    override fun invoke() = onOpenPhoto(photo)
}
