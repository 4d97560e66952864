package com.cydaza.ironbox

import android.app.Activity
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.cydaza.ironbox.mvp.view.activity.MainActivity
import org.junit.Assert.assertEquals
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import stubserver.AppServer
import unnamed.AccountManager
import unnamed.MineFragment
import unnamed.PreferenceStore
import unnamed.ServerApi
import unnamed.ServerConfig
import java.io.File

/** The server stand-in, the app's start and screen helpers for the subscription, maintenance and help tests. */
class AppScreens {
    /** The server's mail, one line a mail. */
    val outbox: File = File.createTempFile("outbox", ".txt")
    val server: AppServer = AppServer(outbox).start()

    init {
        System.setProperty(ServerConfig.HOST_PROPERTY, server.host)
        ServerConfig.apply()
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
        val main = MediaUi.launchMain()
        // The login ends on the main thread, where Mine welcomes the account.
        if (PreferenceStore.accountPassword != "") MediaUi.waitFor { mine(main).tvTitleName.text.endsWith("欢迎回来") }
        MediaUi.settle()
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
        return MediaUi.build(type, intent).setup().visible().get().also { MediaUi.settle() }
    }

    fun toast(): String? = ShadowToast.getLatestToast()?.let { t ->
        t.view?.let { MediaUi.allTexts(it).firstOrNull() } ?: ShadowToast.getTextOfLatestToast()
    }
}

fun FragmentActivity.topFragment() =
    supportFragmentManager.fragments.last { it.isAdded && !it.isHidden && it.view != null }

fun <T : View> FragmentActivity.top(id: Int): T = topFragment().requireView().findViewById(id)
