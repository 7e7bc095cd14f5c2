/*
 * Robolectric tests that drive the quiz page only through its views. Each test launches
 * MainActivity and parses the two question asset files with Gson. It taps views found by resource
 * name and checks the resulting text, colours, visibility and the drawable resources. Every tap is
 * followed by idling the main looper, and after200ms releases the page's delayed step to the next
 * question, so the order of these calls matters.
 */
package com.zm.king

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.google.gson.Gson
import com.ys.peaswalk.MainActivity
import com.zm.king.bean.HwQuestionEntity
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import utils.ResUtils

/** Each job of the quiz page, run from the launcher activity. */
@RunWith(RobolectricTestRunner::class)
class HwHomeFragmentTest {

    /**
     * JUnit makes a new test instance per method, so each test gets a fresh activity; setup drives
     * it through resume so the fragment is attached.
     */
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val bkwd = questions("voicedata.json")
    private val qmwd = questions("voicedata_qm.json")

    /**
     * The fragment's own type token makes Gson build HwQuestionEntity objects rather than maps.
     */
    private fun questions(file: String): List<HwQuestionEntity> =
        Gson().fromJson(activity.assets.open(file).reader(), HwHomeFragment.QuestionListToken().type)

    private fun <T : View> view(name: String, root: View = activity.window.decorView): T =
        root.findViewById(ResUtils.getIdRes(activity, name))

    private fun text(name: String, root: View = activity.window.decorView) =
        view<TextView>(name, root).text.toString()

    private fun visibility(name: String) = view<View>(name).visibility

    /**
     * Idling runs only the messages already due; delayed ones wait for after200ms.
     */
    private fun tap(name: String) {
        view<View>(name).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Advances the paused looper's clock by 200 ms, running any message scheduled up to that
     * point.
     */
    private fun after200ms() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))

    /**
     * Drawables are compared by the resource id they were created from; the name is also used as
     * the failure message.
     */
    private fun assertDrawn(name: String, drawable: Drawable) =
        assertEquals(name, ResUtils.getBitmapRes(activity, name), shadowOf(drawable).createdFromResId)

    /**
     * For id 1 and option A "x", the title must be 第1关 and the option text must be "A    x", with
     * four spaces. Each option must be in the unselected style: white background, grey text, icon
     * gone.
     */
    private fun assertShows(question: HwQuestionEntity) {
        assertEquals("第${question.id}关", text("tvTitle"))
        assertEquals(question.question, text("tvQuestion"))
        val options = listOf(question.a, question.b, question.c, question.d)
        for ((i, x) in "ABCD".withIndex()) {
            assertEquals("$x    ${options[i]}", text("tvAnswer$x"))
            assertDrawn("shape_hw_radius44_white", view<View>("llAnswer$x").background)
            assertEquals(Color.parseColor("#ff999999"), view<TextView>("tvAnswer$x").currentTextColor)
            assertEquals(View.GONE, visibility("ivAnswer$x"))
        }
    }

    /**
     * A marked option has white text on the coloured background, with its icon visible.
     */
    private fun assertMarked(option: String, background: String, icon: String) {
        assertDrawn(background, view<View>("llAnswer$option").background)
        assertDrawn(icon, view<ImageView>("ivAnswer$option").drawable)
        assertEquals(View.VISIBLE, visibility("ivAnswer$option"))
        assertEquals(Color.WHITE, view<TextView>("tvAnswer$option").currentTextColor)
    }

    private fun assertTab(name: String, color: String, background: String) {
        assertEquals(Color.parseColor(color), view<TextView>(name).currentTextColor)
        assertDrawn(background, view<View>(name).background)
    }

    /**
     * If no fragment has the tag, the cast of null throws.
     */
    private fun dialog(tag: String) =
        activity.supportFragmentManager.findFragmentByTag(tag) as DialogFragment

    @Test
    fun startShowsFirstQuestion() {
        // Prints the six texts to the test log; only the assertions below decide the result.
        println(listOf("Title", "Question", "AnswerA", "AnswerB", "AnswerC", "AnswerD").joinToString("\n") { text("tv$it") })
        assertShows(bkwd[0])
        assertEquals(View.GONE, visibility("ivAllRight"))
    }

    @Test
    fun rightAnswerTurnsGreenThenShowsNextQuestion() {
        val right = bkwd[0].answer!!
        tap("llAnswer$right")
        // The mark appears at once, but the title keeps showing level 1 until the delay has
        // passed.
        assertMarked(right, "shape_hw_radius44_green", "hw_answer_right")
        assertEquals("第1关", text("tvTitle"))
        after200ms()
        assertShows(bkwd[1])
        tap("llAnswer${bkwd[1].answer}")
        // A second tap before the delay must not skip a question: after 200 ms the page is on
        // bkwd[2], only one step further.
        tap("llAnswer${bkwd[1].answer}")
        after200ms()
        assertShows(bkwd[2])
    }

    @Test
    fun wrongAnswerTurnsRedOpensTipsAndKeepsQuestion() {
        // The first letter that is not the answer, e.g. answer A gives B.
        val wrong = "ABCD".first { it.toString() != bkwd[0].answer }.toString()
        tap("llAnswer$wrong")
        after200ms()
        assertMarked(wrong, "shape_hw_radius44_red", "hw_answer_fault")
        assertTrue(dialog("HwTipsDialogFragment").dialog!!.isShowing)
        assertEquals("第1关", text("tvTitle"))
        dialog("HwTipsDialogFragment").dialog!!.cancel()
        tap("llAnswer${bkwd[0].answer}")
        // Tapping the right answer turns the earlier wrong option white again at once, before the
        // delay.
        assertDrawn("shape_hw_radius44_white", view<View>("llAnswer$wrong").background)
        after200ms()
        assertShows(bkwd[1])
    }

    @Test
    fun rightAnswersThroughLevel15ShowAllRightImage() {
        for (question in bkwd) {
            assertShows(question)
            tap("llAnswer${question.answer}")
            after200ms()
        }
        // Once every question is answered, the question block and the title hide and the all-right
        // image shows.
        assertEquals(View.GONE, visibility("llQuestion"))
        assertEquals(View.GONE, visibility("tvTitle"))
        assertEquals(View.VISIBLE, visibility("ivAllRight"))
        tap("tv_qmwd")
        assertShows(qmwd[0])
        assertEquals(View.VISIBLE, visibility("llQuestion"))
        assertEquals(View.VISIBLE, visibility("tvTitle"))
        assertEquals(View.GONE, visibility("ivAllRight"))
    }

    @Test
    fun tabsSwitchSetsAndRestartAtFirstQuestion() {
        tap("llAnswer${bkwd[0].answer}")
        after200ms()
        tap("llAnswer${bkwd[1].answer}")
        // Switching tabs while a move is still pending must still start the new set at its first
        // question.
        tap("tv_qmwd")
        after200ms()
        assertShows(qmwd[0])
        assertTab("tv_qmwd", "#F46360", "klwd_label_select")
        assertTab("tv_bkwd", "#CC7C7A", "klwd_label_un_select")
        tap("tv_bkwd")
        assertShows(bkwd[0])
        assertTab("tv_bkwd", "#F46360", "klwd_label_select")
        assertTab("tv_qmwd", "#CC7C7A", "klwd_label_un_select")
    }

    @Test
    fun lookShowsCurrentQuestionsAnswerAndDesc() {
        tap("tv_qmwd")
        tap("llAnswer${qmwd[0].answer}")
        after200ms()
        tap("tvLook")
        val root = dialog("hwTipsDescDialog").requireView()
        // One right answer in the second set moves the page to qmwd[1], so the dialog shows that
        // question's answer and desc.
        assertEquals("答案：${qmwd[1].answer}", text("tvAnswer", root))
        assertEquals(qmwd[1].desc, text("tvDesc", root))
    }
}
