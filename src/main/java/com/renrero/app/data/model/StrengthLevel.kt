/*
 * Declares three strength levels, ordered from beginner to advanced.
 */
package com.renrero.app.data.model

enum class StrengthLevel { BEGINNER, INTERMEDIATE, ADVANCED }
