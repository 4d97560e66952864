package com.cydaza.ironbox

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.chaychan.library.BottomBarLayout
import com.cydaza.ironbox.mvp.view.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import stubserver.AppServer
import unnamed.AccountManager
import unnamed.AppUpdateManager
import unnamed.MineFragment
import unnamed.PreferenceStore
import unnamed.ServerApi
import unnamed.ServerConfig
import java.io.File
import java.time.Duration

/** The server stand-in, the app's start and screen helpers for the subscription, maintenance and help tests. */
class AppScreens {
    private val outbox: File = File.createTempFile("outbox", ".txt")
    val server: AppServer = AppServer(outbox).start()

    init {
        System.setProperty(ServerConfig.HOST_PROPERTY, server.host)
        ServerConfig.apply()
        // The update check is kept for the process (once a run): each test starts unchecked.
        for ((name, value) in listOf("checked" to false, "savedUpdate" to null, "forceUpdate" to false)) {
            AppUpdateManager::class.java.getDeclaredField(name).apply { isAccessible = true }.set(null, value)
        }
    }

    fun stop() {
        try {
            AccountManager.clearAccountInfo()
            server.shutdown()
        } finally {
            System.clearProperty(ServerConfig.HOST_PROPERTY)
            outbox.delete()
        }
    }

    /** Registers [name] on the server and saves it, so the app logs in at its start. */
    fun savedAccount(name: String, until: Long? = null) {
        ServerApi.register(name, "secret1", "您最喜爱的宠物名", "Rex").blockingFirst()
        until?.let { server.markSubscribed(name, it) }
        PreferenceStore.saveAccountNumber(name)
        PreferenceStore.saveAccountPassword("secret1")
    }

    /** Launcher → VerifyActivity → MainActivity, on the Mine tab (logged in when an account is saved). */
    fun startMain(): ActivityController<MainActivity> {
        val app = RuntimeEnvironment.getApplication()
        // utilcode keeps the Application of an earlier test in this JVM (its provider sets it on a device).
        com.blankj.utilcode.util.Utils.init(app)
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val info = app.packageManager.resolveActivity(launch, 0)!!.activityInfo
        @Suppress("UNCHECKED_CAST")
        val entry = Class.forName(info.targetActivity ?: info.name) as Class<out Activity>
        val verify = Robolectric.buildActivity(entry, launch).setup().get()
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(verify).nextStartedActivity)
            .setup().visible()
        main.get().findViewById<BottomBarLayout>(R.id.bbl_main).getChildAt(4).performClick()
        idle()
        if (PreferenceStore.accountPassword != "") waitFor { AccountManager.isLoggedIn() }
        idle()
        return main
    }

    fun mine(main: ActivityController<MainActivity>) =
        main.get().supportFragmentManager.fragments.filterIsInstance<MineFragment>().single()

    /** Taps Mine's row [id] and brings up the activity it starts. */
    fun <T : Activity> openFromMine(main: ActivityController<MainActivity>, id: Int, type: Class<T>): T {
        mine(main).requireView().findViewById<View>(id).performClick()
        return open(main.get(), type)
    }

    /** The activity [from] started comes to the front. */
    fun <T : Activity> open(from: Activity, type: Class<T>): T {
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup().visible().get().also { idle() }
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))

    fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
    }

    fun toast(): String? = ShadowToast.getLatestToast()?.let { t ->
        t.view?.let { texts(it).firstOrNull() } ?: ShadowToast.getTextOfLatestToast()
    }

    fun <T : View> find(view: View, type: Class<T>): T? = when {
        type.isInstance(view) -> type.cast(view)
        view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { find(view.getChildAt(it), type) }.firstOrNull()
        else -> null
    }

    fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}

fun FragmentActivity.topFragment() =
    supportFragmentManager.fragments.last { it.isAdded && !it.isHidden && it.view != null }

fun <T : View> FragmentActivity.top(id: Int): T = topFragment().requireView().findViewById(id)
