package com.renrero.app.ui.screens

/**
 * Private to this file, so other files cannot reference these values.
 */
private enum class Scope { DAY, RANGE, ALL }
