/*
 * Scores exercise form from a list of 33 pose landmarks in normalized image coordinates. analyze
 * rejects lists that are too short, classifies the body's posture from the shoulder, hip and ankle
 * points, and refuses a form key whose expected posture does not match. Otherwise it dispatches to
 * a per-exercise check. Each check gates on the visibility helpers, measures joint angles with
 * angle, turns them into FormIssue entries and an amplitude hint, and scoreOf subtracts a fixed
 * penalty per issue severity. The object holds no mutable state, so its methods can be called in
 * any order.
 */
package com.renrero.app.data.engine

import com.renrero.app.data.model.FormIssue
import com.renrero.app.data.model.FormReport
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.math.sqrt

/**
 * FormAnalyzer — deterministic joint-angle heuristics
 * worked out from the pose points (33 normalized landmarks).
 */
object FormAnalyzer {

    /**
     * One landmark. x and y are expected in 0..1, as inView assumes, and visibility and presence
     * default to 1 so points built without them pass those checks.
     */
    data class Point(
        val x: Float,
        val y: Float,
        val visibility: Float = 1.0f,
        val presence: Float = 1.0f,
    )

    /**
     * A point counts as in view only inside a 0.04 margin on every side, so x = 0.97 fails because
     * the upper bound is 0.96.
     */
    fun inView(p: Point): Boolean {
        val m = 0.04f; return p.x in m..(1f - m) && p.y in m..(1f - m)
    }
    /**
     * All three tests must pass: visibility at least minVis, presence at least the fixed 0.50, and
     * in view.
     */
    fun usable(p: Point, minVis: Float = 0.55f): Boolean =
        p.visibility >= minVis && p.presence >= 0.50f && inView(p)
    fun distance(a: Point, b: Point): Float {
        val dx = a.x - b.x; val dy = a.y - b.y; return sqrt(dx * dx + dy * dy)
    }
    /**
     * Both ends must be usable and the segment at least minLen long, so a near-zero segment, whose
     * direction is mostly noise, never feeds angle().
     */
    fun pairOk(a: Point, b: Point, minLen: Float = 0.07f): Boolean =
        usable(a) && usable(b) && distance(a, b) >= minLen

    /**
     * One full arm is enough: shoulder–elbow at least 0.07 and elbow–wrist at least 0.05. The size
     * check keeps every index access in range.
     */
    fun armsVisible(p: List<Point>): Boolean {
        if (p.size < 33) return false
        val l = pairOk(p[11], p[13]) && pairOk(p[13], p[15], 0.05f)
        val r = pairOk(p[12], p[14]) && pairOk(p[14], p[16], 0.05f)
        return l || r
    }
    /**
     * Either side's shoulder–hip segment passing pairOk is enough.
     */
    fun torsoVisible(p: List<Point>): Boolean {
        if (p.size < 33) return false
        return pairOk(p[11], p[23]) || pairOk(p[12], p[24])
    }
    fun legsVisible(p: List<Point>): Boolean {
        if (p.size < 33) return false
        val left = usable(p[23]) && usable(p[25]) && usable(p[27]) &&
                distance(p[23], p[25]) >= 0.08f && distance(p[25], p[27]) >= 0.07f
        val right = usable(p[24]) && usable(p[26]) && usable(p[28]) &&
                distance(p[24], p[26]) >= 0.08f && distance(p[26], p[28]) >= 0.07f
        if (!left && !right) return false
        // These lengths take the larger side without checking usability, so a rejected leg's
        // points can still set them.
        val torsoRef = max(distance(p[11], p[23]), distance(p[12], p[24]))
        val hipToAnkle = max(distance(p[23], p[27]), distance(p[24], p[28]))
        // Legs that look short next to the torso are refused, e.g. torsoRef 0.30 and hipToAnkle
        // 0.12, below 0.135.
        if (torsoRef > 0.14f && hipToAnkle < 0.45f * torsoRef) return false
        val bottomOfImage = max(p[27].y, p[28].y)
        // An ankle near the bottom edge with hip-to-ankle under 0.12 is refused too; max covers
        // both ankles, usable or not.
        if (bottomOfImage > 0.93f && hipToAnkle < 0.12f) return false
        return true
    }

    enum class Posture { STANDING, HORIZONTAL, UNKNOWN }

    /**
     * Tries the fuller shoulder–hip–ankle shape first when legsVisible holds, then falls back to
     * the torso alone, and UNKNOWN when neither decides.
     */
    fun posture(pts: List<Point>): Posture {
        if (pts.size < 33) return Posture.UNKNOWN
        // avgY and avgX average the two sides when both are usable; otherwise they use the usable
        // one, or the second point if neither is.
        val shoulderY = avgY(pts[11], pts[12]); val hipY = avgY(pts[23], pts[24])
        val shoulderX = avgX(pts[11], pts[12]); val hipX = avgX(pts[23], pts[24])
        val torsoDY = abs(hipY - shoulderY); val torsoDX = abs(hipX - shoulderX)
        val legsVis = legsVisible(pts)
        if (legsVis) {
            val ankleY = avgY(pts[27], pts[28]); val ankleX = avgX(pts[27], pts[28])
            val spanY = max(shoulderY, max(hipY, ankleY)) - min(shoulderY, min(hipY, ankleY))
            val spanX = max(shoulderX, max(hipX, ankleX)) - min(shoulderX, min(hipX, ankleX))
            // Example: shoulderY 0.2, hipY 0.5, ankleY 0.9 gives spanY 0.7, hips 0.3 below the
            // shoulders and ankles below the hips, so STANDING.
            if (spanY > 0.32f && hipY > shoulderY + 0.08f && ankleY > hipY) return Posture.STANDING
            // Example: a vertical span of 0.15 is under 0.22, so HORIZONTAL. A case matching
            // neither test falls through to the torso checks.
            if (spanY < 0.22f || spanX > 1.15f * spanY) return Posture.HORIZONTAL
        }
        if (!torsoVisible(pts)) return Posture.UNKNOWN
        if (torsoDY > 0.12f && hipY > shoulderY + 0.06f) return Posture.STANDING
        // Example: torsoDY 0.05 and torsoDX 0.3 exceed 1.1 × 0.05, so HORIZONTAL.
        if (torsoDX > 1.1f * torsoDY) return Posture.HORIZONTAL
        return Posture.UNKNOWN
    }

    /** The form keys that [analyze] scores, each with its own check. */
    val formKeys = listOf("squat", "pushup", "lunge", "plank", "curl", "press", "hinge")

    /**
     * Keys outside the known set are accepted for either known posture.
     */
    fun matchesExercise(formKey: String, posture: Posture): Boolean = when (formKey) {
        "squat", "lunge", "curl",
        "press", "hinge" -> posture == Posture.STANDING
        "pushup", "plank" -> posture == Posture.HORIZONTAL
        else -> posture != Posture.UNKNOWN
    }

    /**
     * Rejected poses get score 0 and false as the last argument. Exercise checks omit that
     * argument; an unmatched key gets 70 and true.
     */
    fun analyze(formKey: String, pts: List<Point>): FormReport {
        if (pts.size < 33) return FormReport("unknown", 0, emptyList(), "", false)
        if (!matchesExercise(formKey, posture(pts)))
            return FormReport(formKey, 0, emptyList(), "", false)
        return when (formKey) {
            "squat"  -> squat(pts)
            "pushup" -> pushup(pts)
            "lunge"  -> lunge(pts)
            "plank"  -> plank(pts)
            "curl"   -> curl(pts)
            "press"  -> press(pts)
            "hinge"  -> hinge(pts)
            else -> FormReport(formKey, 70, emptyList(), "", true)
        }
    }

    /**
     * Takes the direction from b to each end with atan2 and subtracts them. Example: b (1,0), a
     * (0,0), c (1,1) gives 90° − 180° = −90°, reported as 90.
     */
    fun angle(a: Point, b: Point, c: Point): Int {
        val ang = Math.toDegrees(
            atan2((c.y - b.y).toDouble(), (c.x - b.x).toDouble()) -
                    atan2((a.y - b.y).toDouble(), (a.x - b.x).toDouble())
        )
        // Folds the difference into 0..180, so 270 becomes 90.
        var x = abs(ang); if (x > 180) x = 360 - x; return x.roundToInt()
    }

    // MARK: - Squat

    private fun squat(p: List<Point>): FormReport {
        val issues = mutableListOf<FormIssue>()
        var amp = ""

        if (legsVisible(p)) {
            val l = usable(p[23]) && usable(p[25]) && usable(p[27])
            val r = usable(p[24]) && usable(p[26]) && usable(p[28])
            val kneeAvg: Int? = when {
                // Integer division truncates: 95 and 100 average to 97.
                l && r -> (angle(p[23], p[25], p[27]) + angle(p[24], p[26], p[28])) / 2
                l -> angle(p[23], p[25], p[27])
                r -> angle(p[24], p[26], p[28])
                else -> null
            }
            if (kneeAvg != null) {
                // Bands: above 150 and 100–150 warn, under 60 is bad, and 60–99 counts as in
                // range.
                when {
                    kneeAvg > 150 -> issues.add(FormIssue(FormIssue.Severity.WARN, "Not enough depth", "knee", kneeAvg, "70–100°"))
                    kneeAvg in 100..150 -> issues.add(FormIssue(FormIssue.Severity.WARN, "Add a little more amplitude", "knee", kneeAvg, "70–100°"))
                    kneeAvg < 60 -> issues.add(FormIssue(FormIssue.Severity.BAD, "Too deep", "knee", kneeAvg, "70–100°"))
                    else -> issues.add(FormIssue(FormIssue.Severity.OK, "Depth is in range", "knee", kneeAvg, "70–100°"))
                }
                // The hint uses its own cut-offs, so a 120° knee warns but still reads "Amplitude
                // OK".
                amp = when {
                    kneeAvg > 130 -> "Need more amplitude"
                    kneeAvg < 65 -> "Amplitude too large"
                    else -> "Amplitude OK"
                }
            }
        }

        // Only the left shoulder, hip and knee are measured for torso fold.
        if (torsoVisible(p) && pairOk(p[11], p[23]) && usable(p[25]) && legsVisible(p)) {
            val ang = angle(p[11], p[23], p[25])
            if (ang < 50) issues.add(FormIssue(FormIssue.Severity.BAD, "Torso folding", "hip", ang, ">55°"))
        }

        // One WARN scores 88; one BAD scores 72.
        val score = scoreOf(issues)
        return FormReport("Squat", score, issues, amp)
    }

    // MARK: - Push-up

    private fun pushup(p: List<Point>): FormReport {
        val issues = mutableListOf<FormIssue>()
        var amp = ""

        if (armsVisible(p)) {
            val l = usable(p[11]) && usable(p[13]) && usable(p[15])
            val r = usable(p[12]) && usable(p[14]) && usable(p[16])
            val elbow: Int? = when {
                l && r -> (angle(p[11], p[13], p[15]) + angle(p[12], p[14], p[16])) / 2
                l -> angle(p[11], p[13], p[15])
                r -> angle(p[12], p[14], p[16])
                else -> null
            }
            if (elbow != null) {
                when {
                    // Order matters: 170° is reported as the top of the rep before the 120 test,
                    // 121–160 warns, under 55 is bad and 55–120 is fine.
                    elbow > 160 -> issues.add(FormIssue(FormIssue.Severity.OK, "Top of the rep", "elbow", elbow, "70–100°"))
                    elbow > 120 -> issues.add(FormIssue(FormIssue.Severity.WARN, "Not enough amplitude", "elbow", elbow, "70–100°"))
                    elbow < 55 -> issues.add(FormIssue(FormIssue.Severity.BAD, "Too much collapse", "elbow", elbow, "70–100°"))
                    else -> issues.add(FormIssue(FormIssue.Severity.OK, "Elbow range looks good", "elbow", elbow, "70–100°"))
                }
                amp = when { elbow in 70..110 -> "Amplitude OK"; else -> "Adjust push-up depth" }
            }
        }

        if (legsVisible(p) && torsoVisible(p)) {
            // Each point is the left-side one when usable, otherwise the right-side one.
            val shoulder = if (usable(p[11])) p[11] else p[12]
            val hip = if (usable(p[23])) p[23] else p[24]
            val ankle = if (usable(p[27])) p[27] else p[28]
            val bodyAngle = angle(shoulder, hip, ankle)
            if (bodyAngle < 160) issues.add(FormIssue(FormIssue.Severity.BAD, "Hips sagging or piking", "hip", bodyAngle, "170–180°"))
            else issues.add(FormIssue(FormIssue.Severity.OK, "Body line is solid", "hip", bodyAngle, "170–180°"))
        }

        val score = scoreOf(issues)
        return FormReport("Push-up", score, issues, amp)
    }

    // MARK: - Lunge

    private fun lunge(p: List<Point>): FormReport {
        val issues = mutableListOf<FormIssue>()
        var amp = ""

        if (legsVisible(p)) {
            val angles = mutableListOf<Int>()
            if (usable(p[23]) && usable(p[25]) && usable(p[27])) angles.add(angle(p[23], p[25], p[27]))
            if (usable(p[24]) && usable(p[26]) && usable(p[28])) angles.add(angle(p[24], p[26], p[28]))
            if (angles.isNotEmpty()) {
                // The more bent knee is taken as the front knee.
                val front = angles.min()
                when {
                    front > 130 -> issues.add(FormIssue(FormIssue.Severity.WARN, "Front knee not bent enough", "knee", front, "80–100°"))
                    front < 70 -> issues.add(FormIssue(FormIssue.Severity.WARN, "Front knee too closed", "knee", front, "80–100°"))
                    else -> issues.add(FormIssue(FormIssue.Severity.OK, "Front knee angle is good", "knee", front, "80–100°"))
                }
                amp = when { front in 80..105 -> "Amplitude OK"; else -> "Adjust lunge depth" }
            }
        }

        val score = scoreOf(issues)
        return FormReport("Lunge", score, issues, amp)
    }

    // MARK: - Plank

    private fun plank(p: List<Point>): FormReport {
        val issues = mutableListOf<FormIssue>()
        if (legsVisible(p) && torsoVisible(p)) {
            val shoulder = if (usable(p[11])) p[11] else p[12]
            val hip = if (usable(p[23])) p[23] else p[24]
            val ankle = if (usable(p[27])) p[27] else p[28]
            // angle() folds to 0..180, so a hip above the shoulder–ankle line (image y grows
            // downward) is read as the reflex angle, past 180.
            val raised = ((ankle.x - shoulder.x) * (hip.y - shoulder.y) - (ankle.y - shoulder.y) * (hip.x - shoulder.x)) * (ankle.x - shoulder.x) < 0
            val ang = angle(shoulder, hip, ankle).let { if (raised) 360 - it else it }
            when {
                ang < 160 -> issues.add(FormIssue(FormIssue.Severity.BAD, "Hips too low", "hip", ang, "170–180°"))
                ang > 188 -> issues.add(FormIssue(FormIssue.Severity.WARN, "Hips piked", "hip", ang, "170–180°"))
                else -> issues.add(FormIssue(FormIssue.Severity.OK, "Strong plank line", "hip", ang, "170–180°"))
            }
        }
        val score = scoreOf(issues)
        return FormReport("Plank", score, issues, "")
    }

    // MARK: - Bicep Curl

    private fun curl(p: List<Point>): FormReport {
        val issues = mutableListOf<FormIssue>()
        // Unlike the other checks, unseen arms return a full 100 with no issues.
        if (!armsVisible(p)) return FormReport("Curl", 100, emptyList(), "")
        val l = usable(p[11]) && usable(p[13]) && usable(p[15])
        val r = usable(p[12]) && usable(p[14]) && usable(p[16])
        // The else branch returns early, so elbow is always assigned past this point.
        val elbow: Int = when {
            l && r -> (angle(p[11], p[13], p[15]) + angle(p[12], p[14], p[16])) / 2
            l -> angle(p[11], p[13], p[15])
            r -> angle(p[12], p[14], p[16])
            else -> return FormReport("Curl", 100, emptyList(), "")
        }
        when {
            // Above 160 is the bottom of the rep, 91–160 warns, and 90 or less counts as a good
            // peak.
            elbow > 160 -> issues.add(FormIssue(FormIssue.Severity.OK, "Bottom", "elbow", elbow, "40–70°"))
            elbow > 90 -> issues.add(FormIssue(FormIssue.Severity.WARN, "More amplitude", "elbow", elbow, "40–70°"))
            else -> issues.add(FormIssue(FormIssue.Severity.OK, "Good peak contraction", "elbow", elbow, "40–70°"))
        }
        val amp = if (elbow < 80) "Amplitude OK" else "Curl higher"
        val score = scoreOf(issues)
        return FormReport("Curl", score, issues, amp)
    }

    // MARK: - Overhead Press

    private fun press(p: List<Point>): FormReport {
        val issues = mutableListOf<FormIssue>()
        if (!armsVisible(p)) return FormReport("Overhead press", 100, emptyList(), "")
        val l = usable(p[11]) && usable(p[13]) && usable(p[15])
        val r = usable(p[12]) && usable(p[14]) && usable(p[16])
        val elbow: Int = when {
            l && r -> (angle(p[11], p[13], p[15]) + angle(p[12], p[14], p[16])) / 2
            l -> angle(p[11], p[13], p[15])
            r -> angle(p[12], p[14], p[16])
            else -> return FormReport("Overhead press", 100, emptyList(), "")
        }
        // Any average elbow under 140 warns.
        if (elbow < 140) issues.add(FormIssue(FormIssue.Severity.WARN, "Press to a full lockout", "elbow", elbow, "~170°"))
        else issues.add(FormIssue(FormIssue.Severity.OK, "Lockout looks complete", "elbow", elbow, "~170°"))
        val score = scoreOf(issues)
        return FormReport("Overhead press", score, issues, "")
    }

    // MARK: - Hip Hinge

    private fun hinge(p: List<Point>): FormReport {
        val issues = mutableListOf<FormIssue>()
        var amp = ""
        // Only the left shoulder, hip and knee are measured.
        if (torsoVisible(p) && usable(p[11]) && usable(p[23]) && usable(p[25]) && legsVisible(p)) {
            val hipAngle = angle(p[11], p[23], p[25])
            when {
                // Above 160 warns, under 55 is bad, and 55–160 is accepted, while the hint only
                // approves 70–110.
                hipAngle > 160 -> issues.add(FormIssue(FormIssue.Severity.WARN, "Hinge more", "hip", hipAngle, "70–110°"))
                hipAngle < 55 -> issues.add(FormIssue(FormIssue.Severity.BAD, "Too much rounding", "hip", hipAngle, "70–110°"))
                else -> issues.add(FormIssue(FormIssue.Severity.OK, "Hip hinge range is good", "hip", hipAngle, "70–110°"))
            }
            amp = when { hipAngle in 70..110 -> "Amplitude OK"; else -> "Adjust hinge depth" }
        }
        val score = scoreOf(issues)
        return FormReport("Hip hinge", score, issues, amp)
    }

    // MARK: - Helpers

    private fun scoreOf(issues: List<FormIssue>): Int {
        // Each BAD costs 28 and each WARN 12, so a BAD plus a WARN scores 60; four BADs would
        // reach −12, which the clamp lifts to 0.
        var s = 100
        for (i in issues) s -= when (i.severity) {
            FormIssue.Severity.BAD -> 28
            FormIssue.Severity.WARN -> 12
            FormIssue.Severity.OK -> 0
        }
        return s.coerceIn(0, 100)
    }

    private fun avgY(a: Point, b: Point): Float = when {
        usable(a) && usable(b) -> (a.y + b.y) / 2f
        usable(a) -> a.y; else -> b.y
    }
    private fun avgX(a: Point, b: Point): Float = when {
        usable(a) && usable(b) -> (a.x + b.x) / 2f
        usable(a) -> a.x; else -> b.x
    }
}
