/*
 * Covers the help screens through AppScreens, which starts main, opens screens from the Mine tab,
 * reads toasts and has a server side that posts feedback replies. stop runs after each test. The
 * feedback test saves an account first, because posting needs a login; the about test shows the
 * refusal by posting without one. Web pages are checked by the URL last loaded in the top
 * fragment's web view.
 */
package com.cydaza.ironbox

import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.chaychan.library.BottomBarLayout
import com.cydaza.ironbox.mvp.view.activity.AboutAppActivity
import com.cydaza.ironbox.mvp.view.activity.FeedbackActivity
import com.cydaza.ironbox.mvp.view.activity.InstructionContainerActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.WebPageFragment

/** Help: feedback and its replies, the about page, the instructions. */
@RunWith(RobolectricTestRunner::class)
class HelpTest : AppTest() {

    /**
     * JUnit creates a new test instance per test, so each test gets its own AppScreens, released
     * by stop.
     */
    private val app = AppScreens()

    @After
    fun stop() = app.stop()

    @Test
    fun feedbackIsPostedAndReadBackWithTheReply() {
        app.savedAccount("help01")
        val feedback = openFeedback()
        val text = feedback.top<EditText>(R.id.et_content_feedback)
        val post = feedback.top<View>(R.id.btn_post_feedback)
        // An empty text and a 101-character text are both refused with the same toast; a short
        // text is accepted.
        post.performClick()
        assertEquals("请输入规定字数", app.toast())
        text.setText("长".repeat(101))
        post.performClick()
        assertEquals("请输入规定字数", app.toast())
        text.setText("希望支持更多格式")
        post.performClick()
        MediaUi.waitFor { app.toast() == "提交反馈成功" }
        // A successful post clears the field.
        assertEquals("", text.text.toString())

        // The reply is added for this account before the second tab opens, so that tab's list
        // loads with it.
        app.server.replyToFeedback("help01", "下个版本支持")
        feedback.findViewById<BottomBarLayout>(R.id.bbl_feedback).getChildAt(1).performClick()
        val list = feedback.top<RecyclerView>(R.id.rv_feedback_situation)
        // The list loads asynchronously. Exactly one item means only this post came back.
        MediaUi.waitFor { (list.adapter?.itemCount ?: 0) == 1 }
        val row = MediaUi.row(list, 0)
        assertEquals("希望支持更多格式", row.findViewById<TextView>(R.id.tv_feedback_content).text.toString())
        assertTrue(row.findViewById<TextView>(R.id.tv_feedback_situation).text.contains("下个版本支持"))
    }

    @Test
    fun aboutShowsTheVersionAndALegalPageAndFeedbackNeedsLogin() {
        val about = app.openFromMine(app.startMain(), R.id.opv_about_mine, AboutAppActivity::class.java)
        assertEquals("Version 1.0", about.top<TextView>(R.id.tv_version_about_app).text.toString())
        about.top<View>(R.id.opv_feedback).performClick()
        val feedback = app.open(about, FeedbackActivity::class.java)
        feedback.top<EditText>(R.id.et_content_feedback).setText("你好")
        feedback.top<View>(R.id.btn_post_feedback).performClick()
        // No account was saved in this test, so the post is refused.
        assertEquals("提交反馈未成功,请先登录", app.toast())

        about.top<View>(R.id.opv_private_statement).performClick()
        // settle lets the fragment load its page before the URL is read.
        MediaUi.settle()
        assertEquals("https://ironbox.example/privacy-statement", loadedUrl(about))
    }

    @Test
    fun anInstructionOpensItsPage() {
        val help = app.openFromMine(app.startMain(), R.id.opv_instructions, InstructionContainerActivity::class.java)
        val list = help.top<RecyclerView>(R.id.rv_list_instruction)
        MediaUi.row(list, 0).performClick()
        MediaUi.settle()
        assertEquals("https://ironbox.example/help/keyword.html", loadedUrl(help))
    }

    private fun openFeedback(): FeedbackActivity {
        val about = app.openFromMine(app.startMain(), R.id.opv_about_mine, AboutAppActivity::class.java)
        about.top<View>(R.id.opv_feedback).performClick()
        return app.open(about, FeedbackActivity::class.java)
    }

    /**
     * Asserts the top fragment is a WebPageFragment, finds the web view inside it, and returns the
     * URL the shadow last saw loaded, which is null if there was none.
     */
    private fun loadedUrl(activity: FragmentActivity): String? {
        val page = activity.topFragment()
        assertTrue(page is WebPageFragment)
        return shadowOf(MediaUi.find(page.requireView(), WebView::class.java)).lastLoadedUrl
    }
}
