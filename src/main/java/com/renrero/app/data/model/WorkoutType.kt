/*
 * Enumerates seven workout categories, from muscle groups to stretching and technique.
 */
package com.renrero.app.data.model

enum class WorkoutType { CHEST, ARMS, ABS, LEGS, GENERAL, STRETCHING, TECHNIQUE }
