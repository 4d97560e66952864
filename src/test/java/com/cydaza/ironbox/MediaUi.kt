package com.cydaza.ironbox

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import java.lang.ref.WeakReference
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** Screen helpers of the vault folder tests (FolderTest, ImportTest). */
object MediaUi {

    /** Runs the main looper, with a frame's time so that layout passes run too. */
    fun idle() = ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)

    /** Runs the main looper until [done] holds; the vault's Rx work runs on io threads. */
    fun waitFor(what: String, on: Activity? = null, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            idle()
            if (done()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out: $what " + (on?.let { dump(it.window.decorView, "") } ?: ""))
            Thread.sleep(20)
        }
    }

    /** The shown texts under [view] (popups are layers in the activity's decor view). */
    fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    fun screen(activity: Activity) = texts(activity.window.decorView)

    /** The shown view whose text is [text]; a click on it is a tap. */
    fun find(root: View, text: String): View? = when {
        !root.isShown -> null
        root is TextView && root.text.toString() == text -> root
        root is ViewGroup -> (0 until root.childCount).asSequence().mapNotNull { find(root.getChildAt(it), text) }.firstOrNull()
        else -> null
    }

    /** Taps the shown row or menu item whose text is [text] (its nearest clickable parent). */
    fun tap(activity: Activity, text: String) {
        idle()
        var v: View? = find(activity.window.decorView, text) ?: throw AssertionError("no '$text' in ${screen(activity)}\n" + dump(activity.window.decorView, ""))
        while (v != null && !v.isClickable) v = v.parent as? View
        v!!.performClick()
        idle()
    }

    fun dump(v: View, indent: String): String = indent + v.javaClass.simpleName + " " + v.visibility + " " + v.width + "x" + v.height + " " + ((v as? TextView)?.text ?: "") + "\n" +
        ((v as? ViewGroup)?.let { g -> (0 until g.childCount).joinToString("") { dump(g.getChildAt(it), "$indent  ") } } ?: "")

    private val latestToastField = ToastUtils::class.java.getDeclaredField("sWeakToast").apply { isAccessible = true }

    /** ToastUtils keeps the latest toast in a static field, which outlives a test. */
    fun forgetToasts() = latestToastField.set(null, null)

    /**
     * The text of the app's latest toast. ToastUtils shows it as a system toast or, with the app in
     * the foreground, as a view in the activity's window; either way it keeps the last one.
     */
    fun lastToast(): String? {
        idle()
        val last = latestToastField.get(null) as WeakReference<*>? ?: return null
        val toast = last.get() ?: return null
        val view = Class.forName("com.blankj.utilcode.util.ToastUtils\$AbsToast").getDeclaredField("mToastView")
            .apply { isAccessible = true }.get(toast) as View?
        return view?.findViewById<TextView>(android.R.id.message)?.text?.toString()
    }

    /** The user leaves the activity for another screen and comes back to it. */
    fun <A : Activity> ActivityController<A>.returnTo(): ActivityController<A> = pause().stop().restart().resume()

    /** The activity that [from] started last, created and shown. */
    inline fun <reified A : Activity> next(from: Activity): ActivityController<A> {
        val intent: Intent = shadowOf(from).nextStartedActivity ?: throw AssertionError("nothing started")
        assertTrue(intent.component!!.className, intent.component!!.className == A::class.java.name)
        return Robolectric.buildActivity(A::class.java, intent).setup().visible()
    }
}
