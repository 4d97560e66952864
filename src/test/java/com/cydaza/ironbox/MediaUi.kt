package com.cydaza.ironbox

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chaychan.library.BottomBarLayout
import com.cydaza.ironbox.mvp.view.activity.MainActivity
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.Utils
import com.cydaza.ironbox.mvp.model.source.local.LocalRoomDataBase
import com.cydaza.ironbox.mvp.model.source.local.PrivateText.PrivateTextDatabase
import java.lang.ref.WeakReference
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import unnamed.AccountManager
import unnamed.AppUpdateManager
import java.time.Duration
import java.util.concurrent.TimeUnit

/**
 * Every test starts on a fresh app and closes what it opened: the activities it built are
 * destroyed (their timers and subscriptions end with them) and the app's DI is stopped.
 */
abstract class AppTest {
    @Before
    fun freshApp() = MediaUi.freshApp()

    @After
    fun closeApp() = MediaUi.closeApp()
}

/** The tests' shared screen helpers: wait, find, tap, read texts and toasts, reset statics. */
object MediaUi {

    private val opened = ArrayList<ActivityController<*>>()

    /**
     * Statics outlive a test's application: points utilcode at this one and its settings files,
     * signs out (a free user), forgets the latest toast and the update check, and drops the notes
     * and password-book databases that an earlier test opened in its storage.
     */
    fun freshApp() {
        Utils.init(RuntimeEnvironment.getApplication())
        (SPUtils::class.java.getDeclaredField("SP_UTILS_MAP").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        AccountManager.clearAccountInfo()
        forgetToasts()
        for ((name, value) in listOf("checked" to false, "savedUpdate" to null, "forceUpdate" to false)) {
            AppUpdateManager::class.java.getDeclaredField(name).apply { isAccessible = true }.set(null, value)
        }
        PrivateTextDatabase.INSTANCE?.close()
        PrivateTextDatabase.INSTANCE = null
        LocalRoomDataBase.INSTANCE?.close()
        LocalRoomDataBase.INSTANCE = null
    }

    /** The activity [type] as the system starts it; [closeApp] destroys it at the test's end. */
    fun <A : Activity> build(type: Class<A>, intent: Intent? = null): ActivityController<A> =
        Robolectric.buildActivity(type, intent).also { opened += it }

    /** Destroys every activity the test built, newest first, then stops the app's DI. */
    fun closeApp() {
        try {
            opened.asReversed().forEach { it.close() }
        } finally {
            opened.clear()
            stopKoin()
        }
    }

    /** The main screen, with storage granted, as the folder and import tests start from it. */
    fun openMain(): ActivityController<MainActivity> {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE
        )
        return build(MainActivity::class.java).setup().visible()
    }

    /** Launcher → VerifyActivity → MainActivity, on the Mine tab. */
    fun launchMain(): ActivityController<MainActivity> {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val info = app.packageManager.resolveActivity(launch, 0)!!.activityInfo
        @Suppress("UNCHECKED_CAST")
        val entry = Class.forName(info.targetActivity ?: info.name) as Class<Activity>
        val verify = build(entry, launch).setup().get()
        val main = build(MainActivity::class.java, shadowOf(verify).nextStartedActivity)
            .setup().visible()
        main.get().findViewById<BottomBarLayout>(R.id.bbl_main).getChildAt(4).performClick()
        settle()
        return main
    }

    /** Runs [block] with this thread's uncaught exceptions collected in the list that it is handed. */
    fun catchingCrashes(block: (crashes: List<Throwable>) -> Unit) {
        val thread = Thread.currentThread()
        val handler = thread.uncaughtExceptionHandler
        val crashes = mutableListOf<Throwable>()
        thread.setUncaughtExceptionHandler { _, e -> crashes += e }
        try {
            block(crashes)
        } finally {
            thread.uncaughtExceptionHandler = handler
        }
    }

    /** Runs the main looper for 400 ms of its clock (a server reply or a popup settles). */
    fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))

    /** Runs the main looper (and lets the server and io threads work) until [done] holds. */
    fun waitFor(done: () -> Boolean) = waitFor("condition", null, done)

    /** Taps the visible view showing exactly [text] (the topmost one, so popups come first). */
    fun click(activity: Activity, text: String) {
        ShadowLooper.idleMainLooper()
        val root = activity.window.decorView
        (findText(root, text) ?: error("no \"$text\" in ${allTexts(root)}")).performClick()
        ShadowLooper.idleMainLooper()
    }

    private fun findText(view: View, text: String): View? = when {
        view is TextView && view.text.toString() == text && view.isShown -> clickable(view)
        view is ViewGroup -> (view.childCount - 1 downTo 0).asSequence().mapNotNull { findText(view.getChildAt(it), text) }.firstOrNull()
        else -> null
    }

    private fun clickable(view: View): View =
        if (view.hasOnClickListeners() || view.parent !is View) view else clickable(view.parent as View)

    /** Lays the list out and returns the row view at [position]. */
    fun row(rv: RecyclerView, position: Int): View {
        ShadowLooper.idleMainLooper()
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 1920)
        return rv.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** The first view of [type] under [view]. */
    fun <T : View> find(view: View, type: Class<T>): T? = when {
        type.isInstance(view) -> type.cast(view)
        view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { find(view.getChildAt(it), type) }.firstOrNull()
        else -> null
    }

    /** Every view of [type] under [root]. */
    fun <T : View> findAll(root: View, type: Class<T>): List<T> = when {
        type.isInstance(root) -> listOf(type.cast(root)!!)
        root is ViewGroup -> (0 until root.childCount).flatMap { findAll(root.getChildAt(it), type) }
        else -> emptyList()
    }

    /** Every text under [view], shown or not. */
    fun allTexts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { allTexts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Runs the main looper, with a frame's time so that layout passes run too. */
    fun idle() = ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)

    /** Runs the main looper until [done] holds; the vault's Rx work runs on io threads. */
    fun waitFor(what: String, on: Activity? = null, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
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
     * the foreground, as a view in the activity's window; either way it keeps the last one, but only
     * weakly: a system toast's wrapper may be collected, and then the shown system toast tells it.
     */
    fun lastToast(): String? {
        idle()
        val toast = (latestToastField.get(null) as WeakReference<*>?)?.get()
            ?: return ShadowToast.getLatestToast()?.view?.findViewById<TextView>(android.R.id.message)?.text?.toString()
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
        return build(A::class.java, intent).setup().visible()
    }
}
