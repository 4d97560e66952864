/*
 * Runs the app's start the way Android does and checks where it leads. The test resolves the
 * manifest's launcher entry, builds that activity and checks that it starts MainActivity. It then
 * taps four bottom-bar positions, expecting exactly one matching fragment to be visible each time,
 * and checks that the add button starts the import screen. It ends on the Mine tab, writes a PNG
 * of the window and prints every shown, non-blank text in view order. A local server is started in
 * a field and stopped after the test.
 */
package com.cydaza.ironbox

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.chaychan.library.BottomBarLayout
import com.cydaza.ironbox.application.App
import com.cydaza.ironbox.mvp.view.activity.ImportSelectActivity
import com.cydaza.ironbox.mvp.view.activity.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import unnamed.HomeFragment
import unnamed.PrivateTextFragment
import unnamed.ManageFragment
import unnamed.MineFragment
import java.io.File

/**
 * The app's start as Android runs it: the launcher intent of the manifest, App.onCreate, the
 * lock screen with no lock saved, then MainActivity and its bottom bar. It also serves as the
 * README's start command: it writes target/start.png of the Mine tab and prints its texts. The app
 * talks to the server stand-in (stubs/server) that each test starts on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStartTest : AppTest() {

    /** The app's server stand-in (stubs/server), on a free port of 127.0.0.1. */
    private val server = AppScreens()

    @After
    fun stopServer() = server.stop()

    @Test
    fun launcherOpensMainActivityWhoseTabsSwitch() {
        val app = RuntimeEnvironment.getApplication()
        // Shows that the Application object really is App, so App.onCreate ran.
        assertTrue(app is App)
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val info = app.packageManager.resolveActivity(launch, 0)!!.activityInfo
        @Suppress("UNCHECKED_CAST")
        val entry = Class.forName(info.targetActivity ?: info.name) as Class<Activity>
        val verify = MediaUi.build(entry, launch).setup().get()
        // With no lock saved, the first activity goes on to MainActivity, which the recorded
        // intent confirms.
        val next = shadowOf(verify).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)

        val main = MediaUi.build(MainActivity::class.java, next).setup().visible().get()
        val bar = main.findViewById<BottomBarLayout>(R.id.bbl_main)
        // Positions 0, 1, 3 and 4 are checked against fragments. Position 2 is left out of the
        // map.
        val tabs = mapOf(
            0 to HomeFragment::class.java, 1 to PrivateTextFragment::class.java,
            3 to ManageFragment::class.java, 4 to MineFragment::class.java
        )
        for ((position, type) in tabs) {
            bar.getChildAt(position).performClick()
            // Idling the main looper lets the tab's fragment transaction commit before visibility
            // is read.
            ShadowLooper.idleMainLooper()
            val shown = main.supportFragmentManager.fragments.filter { it.isVisibleNow() }
            // Comparing whole lists requires exactly one visible fragment, so the others must be
            // hidden.
            assertEquals(listOf(type), shown.map { it.javaClass })
        }

        // The add button starts an activity instead of switching tabs.
        main.findViewById<View>(R.id.bottom_tab_add).performClick()
        assertEquals(
            ImportSelectActivity::class.java.name,
            shadowOf(main).nextStartedActivity.component!!.className
        )

        bar.getChildAt(4).performClick()
        ShadowLooper.idleMainLooper()
        snapshot(main)
    }

    /**
     * A fragment counts as visible only if it is added, not hidden, and its view is VISIBLE.
     */
    private fun Fragment.isVisibleNow() = isAdded && !isHidden && view?.visibility == View.VISIBLE

    private fun snapshot(activity: Activity) {
        val root = activity.window.decorView
        // The bitmap has the decor view's laid-out size, which must be non-zero for createBitmap
        // to succeed.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // PNG is lossless, so the quality value has no effect. Writing fails if the target folder
        // does not exist.
        File("target/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen: ${activity.javaClass.simpleName} (target/start.png)")
        texts(root).forEach { println("  $it") }
    }

    /**
     * isShown is false when the view or any ancestor is not visible, so hidden subtrees add
     * nothing. Texts come depth-first in child order.
     */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
