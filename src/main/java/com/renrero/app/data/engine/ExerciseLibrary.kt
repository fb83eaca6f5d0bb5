/*
 * Builds a day's workout from a fixed, immutable catalogue of exercise templates, shaped by the
 * user's profile. The flow inside `pick` runs in order. First it filters the catalogue through
 * `allowed`, the workout type, level flags and BMI. Then it sorts the survivors by gear rank and
 * female bias, and takes the hard-coded `preferredIds` for the day. After that it tops up from the
 * sorted pool until a minute budget is nearly met and appends three stretches. Last, each chosen
 * template becomes a `PlannedExercise` using the single `Volume` from `volumeFor`.
 */
package com.renrero.app.data.engine

import com.renrero.app.data.model.Gender
import com.renrero.app.data.model.PlannedExercise
import com.renrero.app.data.model.StrengthLevel
import com.renrero.app.data.model.UserProfile
import com.renrero.app.data.model.WorkoutType

/**
 * The exercise catalogue and the picker that builds a workout from it,
 * filtered for the person's gear, level and body weight.
 */
object ExerciseLibrary {

    /**
     * Catalogue entries pass every argument by position, so the four booleans arrive in the order
     * beginnerOnly, advancedOnly, femaleBias, jointFriendly. No entry overrides `minutes`, so
     * every item counts 6 minutes toward the time budget in `pick`.
     */
    data class Template(
        val id: String,
        val name: String,
        val type: WorkoutType,
        val equipment: String,
        val gear: Gear,
        val cues: List<String>,
        val formKey: String? = null,
        val beginnerOnly: Boolean = false,
        val advancedOnly: Boolean = false,
        val femaleBias: Boolean = false,
        /** Safe and well tolerated by people carrying extra weight. */
        val jointFriendly: Boolean = false,
        val minutes: Int = 6,
    )

    /**
     * One prescription shared by every non-stretch item in a workout. `reps` is display text such
     * as "8-12", and `holdSec` becomes the "Ns hold" text for stretches.
     */
    data class Volume(val sets: Int, val reps: String, val rest: Int, val holdSec: Int)

    // ─── the catalogue ────────────────────────────────────────────────────

    private val catalog = listOf(
        // CHEST
        Template("wall-push", "Wall push-up", WorkoutType.CHEST, "Wall", Gear.BODY, listOf("Hands at chest height", "Body in one line"), "pushup", true, false, false, true),
        Template("incline-push", "Incline push-up", WorkoutType.CHEST, "Box", Gear.BODY, listOf("Hands on a raised surface", "Chest to the edge"), "pushup", false, false, false, true),
        Template("knee-push", "Knee push-up", WorkoutType.CHEST, "Floor", Gear.BODY, listOf("Knees down", "Full range at the elbows"), "pushup", true, false, false, false),
        Template("pushup", "Push-up", WorkoutType.CHEST, "Floor", Gear.BODY, listOf("Wrists under shoulders", "Chest close to the floor"), "pushup", false, false, false, false),
        Template("diamond-push", "Diamond push-up", WorkoutType.CHEST, "Floor", Gear.BODY, listOf("Hands under the sternum", "Elbows close"), "pushup", false, false, false, false),
        Template("deficit-push", "Deficit push-up", WorkoutType.CHEST, "Floor", Gear.BODY, listOf("Extra range at the bottom"), "pushup", false, true, false, false),
        Template("bar-dip", "Parallel-bar dip", WorkoutType.CHEST, "Parallel bars", Gear.BARS, listOf("Shoulders down", "Lean slightly forward"), "pushup", false, false, false, false),
        Template("bench-press", "Barbell bench press", WorkoutType.CHEST, "Barbell", Gear.GYM, listOf("Feet planted", "Bar to mid-chest"), null, false, false, false, false),
        Template("incline-db", "Incline dumbbell press", WorkoutType.CHEST, "Dumbbells", Gear.GYM, listOf("30–45° bench", "Wrists stacked"), null, false, false, false, false),
        Template("chest-press", "Chest press machine", WorkoutType.CHEST, "Machine", Gear.GYM, listOf("Handles at mid-chest", "Do not lock harshly"), null, false, false, false, true),
        Template("pec-deck", "Pec deck", WorkoutType.CHEST, "Machine", Gear.GYM, listOf("Soft elbows", "Squeeze at the middle"), null, false, false, false, false),
        Template("cable-cross", "Cable crossover", WorkoutType.CHEST, "Cables", Gear.GYM, listOf("Slight forward lean", "Hands meet in front"), null, false, false, false, false),
        Template("floor-press", "Dumbbell floor press", WorkoutType.CHEST, "Dumbbells", Gear.GYM, listOf("Upper arms rest on the floor"), null, false, false, false, false),
        Template("fly", "Dumbbell fly", WorkoutType.CHEST, "Dumbbells", Gear.GYM, listOf("Slight elbow bend"), null, false, false, false, false),
        // ARMS
        Template("pike-push", "Pike push-up", WorkoutType.ARMS, "Floor", Gear.BODY, listOf("Hips high", "Head between the hands"), "press", false, false, false, false),
        Template("bench-dip", "Chair dip", WorkoutType.ARMS, "Chair", Gear.BODY, listOf("Shoulders down", "Hips close to the chair"), null, false, false, false, false),
        Template("chin-up", "Chin-up", WorkoutType.ARMS, "Horizontal bar", Gear.BARS, listOf("Palms toward you", "Chest to the bar"), "curl", false, false, false, false),
        Template("bar-dip-arms", "Straight dip", WorkoutType.ARMS, "Parallel bars", Gear.BARS, listOf("Torso upright", "Lock out without shrugging"), null, false, false, false, false),
        Template("curl", "Biceps curl", WorkoutType.ARMS, "Dumbbells", Gear.GYM, listOf("Elbows pinned", "No torso swing"), "curl", false, false, false, false),
        Template("hammer", "Hammer curl", WorkoutType.ARMS, "Dumbbells", Gear.GYM, listOf("Neutral grip"), null, false, false, false, false),
        Template("oh-ext", "Overhead triceps extension", WorkoutType.ARMS, "Dumbbell", Gear.GYM, listOf("Elbows by the ears"), null, false, false, false, false),
        Template("kickback", "Triceps kickback", WorkoutType.ARMS, "Dumbbells", Gear.GYM, listOf("Upper arm stays still"), null, false, false, false, false),
        Template("lateral", "Lateral raise", WorkoutType.ARMS, "Dumbbells", Gear.GYM, listOf("Lead with elbows", "Stop at shoulder height"), null, false, false, false, false),
        Template("ohp", "Overhead press", WorkoutType.ARMS, "Dumbbells or bar", Gear.GYM, listOf("Ribs down", "Press up"), "press", false, false, false, false),
        Template("pushdown", "Cable pushdown", WorkoutType.ARMS, "Cable", Gear.GYM, listOf("Elbows glued to the ribs"), null, false, false, false, false),
        Template("preacher", "Preacher curl", WorkoutType.ARMS, "Machine or bar", Gear.GYM, listOf("Upper arms on the pad"), null, false, false, false, false),
        // ABS
        Template("plank", "Front plank", WorkoutType.ABS, "Floor", Gear.BODY, listOf("Squeeze glutes"), "plank", false, false, false, false),
        Template("dead-bug", "Dead bug", WorkoutType.ABS, "Floor", Gear.BODY, listOf("Low back on the floor"), null, false, false, false, true),
        Template("crunch", "Crunch", WorkoutType.ABS, "Floor", Gear.BODY, listOf("Exhale as you curl"), null, false, false, false, false),
        Template("rev-crunch", "Reverse crunch", WorkoutType.ABS, "Floor", Gear.BODY, listOf("Curl the pelvis"), null, false, false, false, false),
        Template("leg-raise", "Lying leg raise", WorkoutType.ABS, "Floor", Gear.BODY, listOf("Lumbar spine down"), null, false, false, false, false),
        Template("bird-dog", "Bird dog", WorkoutType.ABS, "Floor", Gear.BODY, listOf("Square hips"), null, false, false, false, true),
        Template("side-plank", "Side plank", WorkoutType.ABS, "Floor", Gear.BODY, listOf("Stack shoulders and hips"), null, false, false, false, false),
        Template("hang-knee", "Hanging knee raise", WorkoutType.ABS, "Horizontal bar", Gear.BARS, listOf("Hollow the ribs", "No swing"), null, false, false, false, false),
        Template("hang-leg", "Hanging leg raise", WorkoutType.ABS, "Horizontal bar", Gear.BARS, listOf("Straight legs", "Control the lower"), null, false, true, false, false),
        Template("par-knee", "Parallel-bar knee raise", WorkoutType.ABS, "Parallel bars", Gear.BARS, listOf("Lock the elbows", "Knees up"), null, false, false, false, false),
        Template("cable-crunch", "Cable crunch", WorkoutType.ABS, "Cable", Gear.GYM, listOf("Round the ribs, not the neck"), null, false, false, false, false),
        Template("ab-machine", "Ab crunch machine", WorkoutType.ABS, "Machine", Gear.GYM, listOf("Exhale on the crunch"), null, false, false, false, true),
        // LEGS
        Template("sit-to-stand", "Sit-to-stand", WorkoutType.LEGS, "Chair", Gear.BODY, listOf("Sit back, stand without hands"), "squat", true, false, false, true),
        Template("squat", "Bodyweight squat", WorkoutType.LEGS, "None", Gear.BODY, listOf("Sit between the heels", "Knees over mid-foot"), "squat", false, false, false, false),
        Template("lunge", "Reverse lunge", WorkoutType.LEGS, "None", Gear.BODY, listOf("Front shin vertical"), "lunge", false, false, false, false),
        Template("bridge", "Glute bridge", WorkoutType.LEGS, "Floor", Gear.BODY, listOf("Squeeze at the top"), null, false, false, true, true),
        Template("clamshell", "Clamshell", WorkoutType.LEGS, "Floor", Gear.BODY, listOf("Do not roll the pelvis"), null, false, false, true, true),
        Template("calf", "Standing calf raise", WorkoutType.LEGS, "None", Gear.BODY, listOf("Pause at the top"), null, false, false, false, false),
        Template("goblet", "Goblet squat", WorkoutType.LEGS, "Dumbbell", Gear.GYM, listOf("Elbows inside the knees"), "squat", false, false, false, false),
        Template("bar-squat", "Barbell back squat", WorkoutType.LEGS, "Barbell", Gear.GYM, listOf("Brace", "Hips and knees together"), "squat", false, false, false, false),
        Template("leg-press", "Leg press", WorkoutType.LEGS, "Machine", Gear.GYM, listOf("Do not lock the knees hard"), null, false, false, false, true),
        Template("leg-ext", "Leg extension", WorkoutType.LEGS, "Machine", Gear.GYM, listOf("Control the lower"), null, false, false, false, false),
        Template("leg-curl", "Lying leg curl", WorkoutType.LEGS, "Machine", Gear.GYM, listOf("Hips glued to the pad"), null, false, false, false, false),
        Template("rdl", "Romanian deadlift", WorkoutType.LEGS, "Barbell or dumbbells", Gear.GYM, listOf("Soft knees", "Hips back"), "hinge", false, false, false, false),
        Template("hip-thrust", "Hip thrust", WorkoutType.LEGS, "Bench", Gear.GYM, listOf("Chin tucked", "Full hip extension"), null, false, false, true, false),
        Template("step-up", "Step-up", WorkoutType.LEGS, "Box", Gear.GYM, listOf("Drive through the whole foot"), null, false, false, false, false),
        Template("hack", "Hack squat", WorkoutType.LEGS, "Machine", Gear.GYM, listOf("Back flat on the pad"), null, false, false, false, false),
        // BACK / POSTERIOR CHAIN (GENERAL)
        Template("superman", "Superman", WorkoutType.GENERAL, "Floor", Gear.BODY, listOf("Long arms and legs"), null, false, false, false, false),
        Template("inv-row", "Inverted row", WorkoutType.GENERAL, "Horizontal bar", Gear.BARS, listOf("Body in one line", "Pull chest to the bar"), null, false, false, false, false),
        Template("pull-up", "Pull-up", WorkoutType.GENERAL, "Horizontal bar", Gear.BARS, listOf("Scapulae down", "Chest toward the bar"), null, false, false, false, false),
        Template("lat-pd", "Lat pulldown", WorkoutType.GENERAL, "Machine", Gear.GYM, listOf("Pull elbows to the hips"), null, false, false, false, false),
        Template("seat-row", "Seated row", WorkoutType.GENERAL, "Machine", Gear.GYM, listOf("Do not shrug"), null, false, false, false, false),
        Template("bb-row", "Barbell row", WorkoutType.GENERAL, "Barbell", Gear.GYM, listOf("Hinge", "Bar to the hip"), null, false, false, false, false),
        Template("deadlift", "Deadlift", WorkoutType.GENERAL, "Barbell", Gear.GYM, listOf("Lats on", "Bar close to the legs"), "hinge", false, false, false, false),
        Template("row", "Dumbbell row", WorkoutType.GENERAL, "Dumbbells", Gear.GYM, listOf("Pull elbow to the hip"), null, false, false, false, false),
        Template("farmer", "Farmer hold", WorkoutType.GENERAL, "Dumbbells", Gear.GYM, listOf("Tall posture"), null, false, false, false, false),
        // STRETCHING
        Template("ham-stretch", "Standing hamstring stretch", WorkoutType.STRETCHING, "None", Gear.BODY, listOf("Hinge, long spine"), null, false, false, false, false),
        Template("hip-flexor", "Kneeling hip-flexor stretch", WorkoutType.STRETCHING, "None", Gear.BODY, listOf("Tuck the pelvis"), null, false, false, false, false),
        Template("quad-stretch", "Standing quad stretch", WorkoutType.STRETCHING, "None", Gear.BODY, listOf("Knees together"), null, false, false, false, false),
        Template("chest-stretch", "Doorway chest stretch", WorkoutType.STRETCHING, "Doorway", Gear.BODY, listOf("Elbow at 90°"), null, false, false, false, false),
        Template("tspine", "Open-book thoracic rotation", WorkoutType.STRETCHING, "Floor", Gear.BODY, listOf("Knees stacked"), null, false, false, false, false),
        Template("calf-stretch", "Wall calf stretch", WorkoutType.STRETCHING, "Wall", Gear.BODY, listOf("Heel down"), null, false, false, false, false),
        Template("figure4", "Figure-4 glute stretch", WorkoutType.STRETCHING, "Floor", Gear.BODY, listOf("Pelvis square"), null, false, false, true, false),
        Template("child", "Child's pose", WorkoutType.STRETCHING, "Floor", Gear.BODY, listOf("Hips to heels"), null, false, false, false, false),
    )

    // ─── filtering ────────────────────────────────────────────────────────

    fun allowed(template: Template, profile: UserProfile): Boolean = when (template.gear) {
        // Bodyweight items need no equipment, so they pass every profile.
        Gear.BODY -> true
        // Gym-only items are kept only when the profile reports gym access.
        Gear.GYM -> profile.gym
        // A bar item passes with either flag, so a gym user also gets chin-ups, dips and hanging
        // raises.
        Gear.BARS -> profile.bars || profile.gym   // a full gym includes the bars
    }

    /** Volume keyed to level, with gentler defaults for women, older people and higher weight. */
    fun volumeFor(profile: UserProfile): Volume {
        // The level sets the starting point; every later adjustment is made relative to this base.
        val base = when (profile.strength) {
            StrengthLevel.BEGINNER -> Volume(sets = 2, reps = "12-15", rest = 60, holdSec = 20)
            StrengthLevel.INTERMEDIATE -> Volume(sets = 3, reps = "8-12", rest = 75, holdSec = 25)
            StrengthLevel.ADVANCED -> Volume(sets = 4, reps = "6-10", rest = 90, holdSec = 30)
        }
        // Age 50 and BMI 30 are inclusive cut-offs.
        val older = profile.age >= 50
        val heavy = profile.bmi >= 30f
        // Older users drop one set but never below 2. A beginner stays at 2 (2 − 1 would be 1), an
        // intermediate goes from 3 to 2, and an advanced user goes from 4 to 3.
        val sets = (base.sets - if (older) 1 else 0).coerceAtLeast(2)
        // The 15 extra is added once even when both conditions hold, e.g. advanced 90 becomes 105,
        // not 120.
        val rest = base.rest + if (older || heavy) 15 else 0
        // Women get a slightly higher rep range unless they are advanced.
        val reps = when {
            // A female beginner keeps "12-15" and a female intermediate gets "10-12" instead of
            // "8-12". Advanced women fall to the else branch and get "6-10".
            profile.gender == Gender.FEMALE && profile.strength != StrengthLevel.ADVANCED ->
                if (profile.strength == StrengthLevel.BEGINNER) base.reps else "10-12"
            else -> base.reps
        }
        // Older users hold stretches for 30 regardless of level; otherwise the hold is 20, 25 or
        // 30 by level.
        return Volume(sets, reps, rest, if (older) 30 else base.holdSec)
    }

    // ─── the tailor ───────────────────────────────────────────────────────

    fun pick(type: WorkoutType, profile: UserProfile, targetMin: Int): List<PlannedExercise> {
        // Computed once, so every strength item in the workout gets the same sets, reps and rest.
        val vol = volumeFor(profile)

        // Each `when` branch is checked in order and the first match rejects the template, so the
        // equipment test runs before any type or level test.
        var pool = catalog.filter { t ->
            when {
                !allowed(t, profile) -> false
                // A specific type keeps only its own templates; GENERAL skips this check and is
                // narrowed by the next branch instead.
                t.type != type && type != WorkoutType.GENERAL -> false
                // The GENERAL list omits STRETCHING, so a general session never draws stretches
                // into the main pool.
                type == WorkoutType.GENERAL && t.type !in listOf(
                    WorkoutType.CHEST, WorkoutType.LEGS, WorkoutType.ARMS,
                    WorkoutType.ABS, WorkoutType.GENERAL,
                ) -> false
                // Beginner-only items, such as wall push-ups and sit-to-stand, vanish for
                // intermediate and advanced users, even if they appear in `preferredIds`.
                t.beginnerOnly && profile.strength != StrengthLevel.BEGINNER -> false
                t.advancedOnly && profile.strength != StrengthLevel.ADVANCED -> false
                // This removes advanced-only items for BMI 30 and above unless they are
                // joint-friendly. Neither advanced-only entry in the catalogue is joint-friendly,
                // so both drop out.
                profile.bmi >= 30f && !t.jointFriendly && t.advancedOnly -> false
                else -> true
            }
        }

        // Prefer the best gear the person has, then bodyweight, and within that
        // put items marked for women first when the person is a woman.
        val gearRank = compareBy<Template> {
            // Lower rank sorts first. With a gym, gym items rank 0, bodyweight 1 and bar items 2.
            when {
                profile.gym && it.gear == Gear.GYM -> 0
                // Bar items are promoted only when there is no gym, matching the `bars` flag
                // computed in `preferredIds`.
                !profile.gym && profile.bars && it.gear == Gear.BARS -> 0
                // Bodyweight sits at rank 1 for everyone, so with no equipment all surviving items
                // tie at 1.
                it.gear == Gear.BODY -> 1
                else -> 2
            }
        }.thenBy { if (profile.gender == Gender.FEMALE && it.femaleBias) 0 else 1 }
        // Kotlin's `sortedWith` is stable, so ties keep catalogue order, e.g. "wall-push" stays
        // ahead of "pushup" within rank 1.
        pool = pool.sortedWith(gearRank)

        // Fill the time budget: preferred items first, then the rest of the pool.
        val chosen = mutableListOf<Template>()
        // This counts only template minutes; the stretches appended later are never added to it.
        var minutes = 0
        // Preferred items go in first with no time check, so a gym chest day starts with five
        // items (30 minutes) whatever the target.
        val preferredIds = preferredIds(type, profile)
        // An id missing from the filtered pool is skipped silently. For example, "sit-to-stand" is
        // dropped for a non-beginner because it is beginner-only.
        for (id in preferredIds) {
            pool.firstOrNull { it.id == id }?.let {
                // The duplicate check keeps an id that appears twice in a preferred list from
                // being added twice.
                if (chosen.none { c -> c.id == it.id }) { chosen += it; minutes += it.minutes }
            }
        }
        // This walks the sorted pool, so top-ups come from the best-ranked gear first.
        for (t in pool) {
            // The loop stops once the total reaches eight minutes under target. For a 30-minute
            // target and no preferred matches, items are added at 0, 6, 12 and 18, and the check
            // at 24 ≥ 22 stops it with four items. A target of 8 or less stops it at once.
            if (minutes >= targetMin - 8) break
            // Items already placed from the preferred list are not repeated.
            if (chosen.any { it.id == t.id }) continue
            // For higher weight, only joint-friendly items after the first three.
            if (profile.bmi >= 30f && !t.jointFriendly && chosen.size >= 3) continue
            // The BMI rule above counts preferred items in `chosen.size`, so it can block top-ups
            // from the very first loop pass.
            chosen += t; minutes += t.minutes
        }

        // Always finish with a little mobility.
        if (type != WorkoutType.STRETCHING) {
            // These are the first three stretching entries in catalogue order, taken from the full
            // catalogue, not the filtered pool. They cannot duplicate a chosen item, because the
            // pool holds stretches only for STRETCHING days, which skip this step.
            chosen += catalog.filter { it.type == WorkoutType.STRETCHING }.take(3)
        }

        // Each template is turned into a `PlannedExercise` with its prescription chosen by kind.
        return chosen.map { t ->
            val isStretch = t.type == WorkoutType.STRETCHING
            // Stretches get 2 sets, a hold text and 15 rest, and ignore the level-based volume.
            PlannedExercise(
                t.id,
                t.name,
                t.type,
                if (isStretch) 2 else vol.sets,
                if (isStretch) "${vol.holdSec}s hold" else if (t.formKey == "plank") "${vol.sets * 5 + 20}s" else vol.reps,
                if (isStretch) 15 else vol.rest,
                t.cues,
                t.equipment,
                t.formKey,
                "",
            )
        }
    }

    /** A sensible order for the day, most substantial work first. */
    private fun preferredIds(type: WorkoutType, p: UserProfile): List<String> {
        // This uses the same gear logic as the sort in `pick`: gym wins, and bars count only
        // without a gym.
        val gym = p.gym
        // When both flags are set, `bars` is false here, so gym users get the gym lists rather
        // than the bar lists.
        val bars = p.bars && !p.gym
        // STRETCHING and any other unlisted type return an empty list, so their sessions come
        // entirely from the sorted pool.
        return when (type) {
            WorkoutType.CHEST -> when {
                // "pushup" is bodyweight, so it always passes `allowed` and rounds out the gym
                // list.
                gym -> listOf("bench-press", "chest-press", "incline-db", "fly", "pushup")
                // "incline-push" is joint-friendly and not beginner-only, so it survives every
                // filter.
                bars -> listOf("bar-dip", "pushup", "incline-push")
                else -> listOf("pushup", "incline-push", "wall-push", "diamond-push")
            }
            // In the equipment-free list, "sit-to-stand" applies only to beginners; other levels
            // lose it in the pool filter.
            WorkoutType.LEGS -> when {
                // Only gym users get "calf" as their fifth pick. In the bars and no-equipment
                // lists, "calf" is the fourth and fifth pick, so preferred items fill 24–30
                // minutes before any top-up.
                gym -> listOf("bar-squat", "leg-press", "rdl", "leg-curl", "calf")
                bars -> listOf("squat", "lunge", "bridge", "calf")
                else -> listOf("squat", "sit-to-stand", "lunge", "bridge", "calf")
            }
            // Arms days offer dips or curls by gear, with pike push-ups as the fallback.
            WorkoutType.ARMS -> when {
                // "lateral" is a gym item, so this list yields four picks, or 24 minutes, for gym
                // users.
                gym -> listOf("ohp", "curl", "pushdown", "lateral")
                // Both "chin-up" and "bar-dip-arms" need bars, which any user reaching this branch
                // has.
                bars -> listOf("chin-up", "bar-dip-arms", "pike-push")
                else -> listOf("pike-push", "bench-dip", "diamond-push")
            }
            // Every ABS list includes "plank", so each abs day gets its timed hold prescription.
            WorkoutType.ABS -> when {
                // "hang-knee" is a bar item but passes `allowed` for gym users, since a gym counts
                // as having bars.
                gym -> listOf("cable-crunch", "hang-knee", "plank")
                bars -> listOf("hang-knee", "par-knee", "plank")
                else -> listOf("plank", "dead-bug", "crunch", "leg-raise")
            }
            // GENERAL lists mix types such as CHEST and LEGS; the GENERAL filter in `pick` keeps
            // these types, so the ids resolve.
            WorkoutType.GENERAL -> when {
                // "bench-press" is a CHEST item; it resolves here because GENERAL admits chest
                // templates.
                gym -> listOf("deadlift", "lat-pd", "seat-row", "bench-press", "plank")
                // "bar-dip" is both a CHEST and a bar item, kept for bar users under GENERAL.
                bars -> listOf("pull-up", "inv-row", "bar-dip", "squat", "plank")
                else -> listOf("squat", "pushup", "lunge", "plank", "bridge")
            }
            else -> emptyList()
        }
    }
}
