package com.renrero.app

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory
import com.renrero.app.data.engine.FormAnalyzer.Point
import java.time.Duration
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf

/**
 * Robolectric makes a new Application for each test, but AndroidViewModelFactory keeps the first
 * one in a static, which would hand each later CoachViewModel the first test's repository.
 */
fun freshViewModelFactory() = object : ExternalResource() {
    override fun before() = AndroidViewModelFactory::class.java.getDeclaredField("_instance").run {
        isAccessible = true
        set(null, null)
    }
}

/**
 * Waits for the app's IO threads and its delays on the main looper (whose clock Robolectric only
 * moves when told) until [condition] holds.
 */
fun ComposeTestRule.waitFor(timeoutMs: Long = 10_000, condition: () -> Boolean) = waitUntil(timeoutMs) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
    condition()
}

/** The view drawn as the screen shows it. */
fun View.drawn(): Bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).also { draw(Canvas(it)) }

fun ComposeTestRule.waitForText(text: String) = waitFor { onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }

/** Onboards with the form's defaults (every day free, 2 h) and waits for home. */
fun ComposeTestRule.onboard() {
    waitForText("Get the program")
    onNodeWithText("Get the program").performScrollTo().performClick()
    waitForText("Next 5")
}

/**
 * 33 landmarks of someone standing, seen from the side: shoulders over hips over ankles, the
 * knees pushed forward by [kneeDx] (0 is a straight leg; 0.1 bends it to about 120°, 0.21 to 80°).
 */
fun standing(kneeDx: Float): List<Point> = List(33) { Point(0.5f, 0.5f) }.toMutableList().apply {
    for (i in listOf(11, 12)) this[i] = Point(0.5f, 0.25f)
    for (i in listOf(13, 14)) this[i] = Point(0.5f, 0.4f)
    for (i in listOf(15, 16)) this[i] = Point(0.5f, 0.55f)
    for (i in listOf(25, 26)) this[i] = Point(0.5f + kneeDx, 0.675f)
    for (i in listOf(27, 28)) this[i] = Point(0.5f, 0.85f)
}

/** A push-up plank seen from the side; [hipDrop] lowers the hips below the body line. */
fun horizontal(hipDrop: Float = 0f): List<Point> = List(33) { Point(0.5f, 0.5f) }.toMutableList().apply {
    for (i in listOf(11, 12)) this[i] = Point(0.2f, 0.5f)
    for (i in listOf(13, 14)) this[i] = Point(0.2f, 0.6f)
    for (i in listOf(15, 16)) this[i] = Point(0.2f, 0.7f)
    for (i in listOf(23, 24)) this[i] = Point(0.5f, 0.5f + hipDrop)
    for (i in listOf(25, 26)) this[i] = Point(0.68f, 0.5f)
    for (i in listOf(27, 28)) this[i] = Point(0.85f, 0.5f)
}
