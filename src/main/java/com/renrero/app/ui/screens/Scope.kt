package com.renrero.app.ui.screens

/**
 * What the delete-photos dialog removes: one day, a date range or every photo.
 */
internal enum class Scope { DAY, RANGE, ALL }
