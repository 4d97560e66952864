package com.cydaza.ironbox

import android.app.Activity
import android.os.Looper
import java.time.Duration
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.Utils
import com.cydaza.ironbox.mvp.model.source.local.LocalRoomDataBase
import com.cydaza.ironbox.mvp.model.source.local.PrivateText.PrivateTextDatabase
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import unnamed.AccountManager
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** Screen helpers for the file cabinet, notes and password book tests: find, tap and wait. */
object VaultUi {

    /**
     * Statics outlive a test's application: points utilcode at this one, signs out (a free user)
     * and drops the notes and password-book databases that an earlier test opened in its storage.
     */
    fun freshApp() {
        Utils.init(RuntimeEnvironment.getApplication())
        AccountManager.clearAccountInfo()
        PrivateTextDatabase.INSTANCE?.close()
        PrivateTextDatabase.INSTANCE = null
        LocalRoomDataBase.INSTANCE?.close()
        LocalRoomDataBase.INSTANCE = null
    }

    /** Taps the visible view showing exactly [text] (the topmost one, so popups come first). */
    fun click(activity: Activity, text: String) {
        ShadowLooper.idleMainLooper()
        val root = activity.window.decorView
        (findText(root, text) ?: error("no \"$text\" in ${texts(root)}")).performClick()
        ShadowLooper.idleMainLooper()
    }

    /** Lays the list out and returns the row view at [position]. */
    fun row(rv: RecyclerView, position: Int): View {
        ShadowLooper.idleMainLooper()
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 1920)
        return rv.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** Runs the main looper until [condition] holds (background work posts back to it). */
    fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
    }

    /** The text of the latest toast (ToastUtils shows it in a custom view). */
    fun lastToast(): String? = MediaUi.lastToast()

    fun <T : View> find(view: View, type: Class<T>): T? = when {
        type.isInstance(view) -> type.cast(view)
        view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { find(view.getChildAt(it), type) }.firstOrNull()
        else -> null
    }

    fun texts(view: View): List<String> = when {
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun findText(view: View, text: String): View? = when {
        view is TextView && view.text.toString() == text && view.isShown -> clickable(view)
        view is ViewGroup -> (view.childCount - 1 downTo 0).asSequence().mapNotNull { findText(view.getChildAt(it), text) }.firstOrNull()
        else -> null
    }

    private fun clickable(view: View): View =
        if (view.hasOnClickListeners() || view.parent !is View) view else clickable(view.parent as View)
}
