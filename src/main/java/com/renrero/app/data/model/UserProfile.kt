/*
 * Serializable athlete profile with defaults for every field; derives BMI and resolves an epoch
 * day to its weekday slot to decide whether training fits.
 */
package com.renrero.app.data.model

import java.time.LocalDate
import kotlinx.serialization.Serializable
import kotlin.math.pow

@Serializable
data class UserProfile(
    val name: String = "Athlete",
    val heightCm: Int = 175,
    val weightKg: Float = 75f,
    val age: Int = 28,
    val gender: Gender = Gender.MALE,
    val strength: StrengthLevel = StrengthLevel.BEGINNER,
    val gym: Boolean = false,
    val bars: Boolean = false,
    val days: List<DaySlot> = DaySlot.defaults()
) {
    val bmi: Float
        get() {
            val m = heightCm / 100f
            // Zero or negative height yields 0 instead of dividing by zero; e.g. 175 cm and 75 kg
            // gives 75 / 3.0625 ≈ 24.5.
            return if (m <= 0f) 0f else weightKg / m.pow(2)
        }

    /**
     * If days holds duplicate weekdays, the first match wins.
     */
    fun slot(dayOfWeek: Int): DaySlot? = days.firstOrNull { it.dayOfWeek == dayOfWeek }

    fun slotFor(epochDay: Long): DaySlot? {
        val dow = LocalDate.ofEpochDay(epochDay).dayOfWeek.value // 1..7
        return slot(dow)
    }

    fun canTrain(epochDay: Long): Boolean {
        val s = slotFor(epochDay) ?: return false
        return s.enabled && s.durationMin >= 25
    }
}
