package com.renrero.app.ui

import android.Manifest
import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import com.renrero.app.MainActivity
import com.renrero.app.RenreRoApp
import com.renrero.app.data.model.FormIssue
import com.renrero.app.data.model.FormReport
import com.renrero.app.data.model.SessionStatus
import com.renrero.app.drawn
import com.renrero.app.freshViewModelFactory
import com.renrero.app.onboard
import com.renrero.app.waitFor
import com.renrero.app.waitForText
import java.time.LocalDate
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/** Each job driven through the real MainActivity, as a user would. */
@RunWith(RobolectricTestRunner::class)
class AppFlowTest {
    @get:Rule(order = 0)
    val fresh = freshViewModelFactory()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    private val repo get() = (rule.activity.application as RenreRoApp).repository
    private val today = LocalDate.now().toEpochDay()
    private fun todaySession() = repo.state.value.sessions.firstOrNull { it.epochDay == today }

    @Test
    fun onboardingSavesTheProfileAndShowsThePlanOnHome() {
        rule.waitForText("Get the program")
        rule.onNodeWithText("Name").performTextInput("Mia")
        rule.onboard()
        rule.onNodeWithText("Mia").assertExists()
        rule.onNodeWithText("Start").assertExists()
        assertEquals("Mia", repo.state.value.profile?.name)
        assertEquals(28, repo.state.value.sessions.size)
        // Five sessions started on earlier days and never finished don't hide today's.
        val overdue = (1..5).map { todaySession()!!.copy(id = "old$it", epochDay = today - it, status = SessionStatus.IN_PROGRESS) }
        repo._state.value = repo.state.value.let { it.copy(sessions = overdue + it.sessions) }
        rule.waitFor { rule.onAllNodesWithText("IN_PROGRESS").fetchSemanticsNodes().size >= 5 }
        rule.onNodeWithText("Start").assertExists()
        rule.onNodeWithText("Finish").assertDoesNotExist()
    }

    @Test
    fun aSessionOpensStartsFinishesAndLinksToTechnique() {
        rule.onboard()
        rule.onAllNodesWithText("Chest").onFirst().performClick()
        rule.onNodeWithText("INICIAR").performClick()
        rule.waitForText("CONCLUIR")
        assertEquals(SessionStatus.IN_PROGRESS, todaySession()?.status)
        rule.onNodeWithText("CONCLUIR").performClick()
        rule.waitFor { todaySession()?.status == SessionStatus.DONE }
        rule.onAllNodesWithText("Technique").onFirst().performScrollTo().performClick()
        rule.waitForText("Technique log")
    }

    /** Native graphics, as the start command runs: the day's red photo shows, opens and closes. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theDeleteDialogRemovesOneDaysPhotos() {
        rule.onboard()
        val red = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        val photos = listOf(today, today - 1).map { day ->
            repo.photos.newFile(day).apply { outputStream().use { red.compress(Bitmap.CompressFormat.JPEG, 90, it) } }
        }
        val fault = FormReport("Squat", 88, listOf(FormIssue(FormIssue.Severity.WARN, "Not enough depth", "knee", 170, "")), "")
        runBlocking { repo.recordTechnique("squat", fault, photos[0].path) }
        val yesterday = repo.state.value.techniqueLog.single().copy(id = "y", epochDay = today - 1, photoPath = photos[1].path)
        repo._state.value = repo.state.value.let { it.copy(techniqueLog = it.techniqueLog + yesterday) }

        rule.onAllNodesWithText("Chest").onFirst().performClick()
        rule.waitForText("Photos")
        // The thumbnail is the one clickable node without text; a tap opens the photo full screen.
        val thumbnail = rule.onNode(hasClickAction() and SemanticsMatcher.keyNotDefined(SemanticsProperties.Text))
        val centre = thumbnail.fetchSemanticsNode().boundsInWindow.center
        assertTrue(isRed(rule.activity.window.decorView, centre.x.toInt(), centre.y.toInt()))
        thumbnail.performClick()
        rule.onNode(isDialog()).assertExists()
        assertTrue(isRed(ShadowDialog.getLatestDialog().window!!.decorView))
        rule.onNode(isDialog()).performClick()
        rule.onNode(isDialog()).assertDoesNotExist()
        rule.onNodeWithText("Delete").performClick()
        rule.onNodeWithText("One day").assertExists()
        rule.onAllNodesWithText("Delete").onLast().performClick()
        rule.waitFor { repo.state.value.techniqueLog.size == 1 }
        assertEquals("y", repo.state.value.techniqueLog.single().id)
        assertEquals(listOf(false, true), photos.map { it.exists() })
    }

    /** Draws [view] as shown: is the pixel at [x], [y] the decoded photo's red? */
    private fun isRed(view: View, x: Int = view.width / 2, y: Int = view.height / 2): Boolean {
        val pixel = view.drawn().getPixel(x, y)
        return Color.red(pixel) > 230 && Color.green(pixel) < 30
    }

    @Test
    fun aProfileEditRegeneratesThePlan() {
        rule.onboard()
        rule.onNodeWithText("Profile").performClick()
        rule.waitForText("Free hours")
        // Below the gym and bars checkboxes, the day switches run Sunday first.
        val weekday = LocalDate.now().dayOfWeek.value
        rule.onAllNodes(isToggleable())[2 + weekday % 7].performScrollTo().performClick()
        rule.waitFor { todaySession() == null }
        assertTrue(repo.state.value.sessions.none { it.date.dayOfWeek.value == weekday })
        rule.onNodeWithText("Home").performClick()
        rule.waitForText("Rest")
    }

    @Test
    fun theScheduleOpensADay() {
        rule.onboard()
        rule.onNodeWithText("Schedule").performClick()
        rule.waitForText("Ches")
        rule.onAllNodesWithText("Ches").onFirst().performClick()
        rule.waitForText("Chest workout")
        rule.onNodeWithText("INICIAR").assertExists()
    }

    @Test
    fun theProgramsLinkOpensTheSquatCheck() {
        rule.onboard()
        rule.onNodeWithText("Programs").performClick()
        rule.onNodeWithText("Technique check").performClick()
        rule.waitForText("Technique log")
        rule.onNodeWithText("squat").assertIsSelected()
    }

    private fun openTechniqueFromHome() {
        rule.onboard()
        rule.onNodeWithText("Technique").performClick()
        rule.waitForText("Technique log")
    }

    @Test
    fun theTechniqueCheckAsksForTheCameraAndSaysWhenRefused() {
        shadowOf(rule.activity.application).denyPermissions(Manifest.permission.CAMERA)
        openTechniqueFromHome()
        rule.onNodeWithText("Camera permission is refused", substring = true).assertExists()
        assertEquals(Manifest.permission.CAMERA, shadowOf(rule.activity).lastRequestedPermission?.requestedPermissions?.single())
    }

    @Test
    fun theTechniqueCheckShowsTheCameraWhenAllowed() {
        shadowOf(rule.activity.application).grantPermissions(Manifest.permission.CAMERA)
        openTechniqueFromHome()
        rule.onNodeWithText("Camera permission is refused", substring = true).assertDoesNotExist()
        // The preview's attach bound the front camera, which Robolectric's device doesn't have.
        rule.waitFor { rule.onAllNodes(hasText("No available camera", substring = true)).fetchSemanticsNodes().isNotEmpty() }
    }
}
