package com.renrero.app.data.model

/**
 * Stored by name in the saved state, so renaming a constant loses it on load.
 */
enum class Gender { MALE, FEMALE }
