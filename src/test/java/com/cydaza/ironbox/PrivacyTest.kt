/*
 * Checks each privacy switch on the settings screen by flipping it and asserting the flag stored
 * in PreferenceStore. It then opens a fresh screen or VerifyActivity to observe the effect: an
 * intruder photo after failed PINs, auto-exit after idle time, FLAG_SECURE windows, finishing on
 * back, and the icon aliases used for a disguise and for link launch. Activities are built through
 * MediaUi, and the main looper is idled after each tap so that posted work runs before the
 * asserts. The AppUtils shadow keeps exit and relaunch from stopping the test JVM. Camera and
 * storage permissions are granted before each test.
 */
package com.cydaza.ironbox

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cydaza.ironbox.mvp.model.bean.ImageFile
import com.cydaza.ironbox.mvp.model.bean.KeywordType
import com.cydaza.ironbox.mvp.view.activity.GalleryActivity
import com.cydaza.ironbox.mvp.view.activity.MainActivity
import com.cydaza.ironbox.mvp.view.activity.MoreSettingsActivity
import com.cydaza.ironbox.mvp.view.activity.PlaceHolderActivity
import com.cydaza.ironbox.mvp.view.activity.PrivateSettingContainerActivity
import com.cydaza.ironbox.mvp.view.activity.SubscriptionActivity
import com.cydaza.ironbox.mvp.view.activity.VerifyActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.util.ReflectionHelpers
import org.robolectric.shadows.ShadowLooper
import unnamed.MediaFolders
import unnamed.PreferenceStore
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * The privacy settings: intruder photo, auto-lock, screenshot block, hide from recents,
 * icon disguise and the launch by link.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PrivacyTest.ExitWithoutKillingTheJvm::class])
class PrivacyTest : AppTest() {

    /**
     * AppUtils.exitApp and relaunchApp end with System.exit, which would end the test run: exitApp
     * only finishes the activities, relaunchApp runs as it does without killing the process.
     */
    @Implements(AppUtils::class)
    class ExitWithoutKillingTheJvm {
        companion object {
            @JvmStatic
            @Implementation
            fun exitApp() = ActivityUtils.finishAllActivities()

            /**
             * Runs the real relaunchApp through Shadow.directlyOn but passes false whatever
             * isKillProcess the caller gave, so the process is not killed.
             */
            @JvmStatic
            @Implementation
            fun relaunchApp(isKillProcess: Boolean) = Shadow.directlyOn<Unit, AppUtils>(AppUtils::class.java,
                "relaunchApp", ReflectionHelpers.ClassParameter.from(Boolean::class.javaPrimitiveType, false))
        }
    }

    /**
     * Defined as a getter, so each use reads the application of the test that is running now.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun grant() {
        // Granted before every test so that the capture camera and the writes to the private
        // folder pass their permission checks.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    private fun settings(): Activity {
        // Each call builds a new settings screen that reads the stored flags again. Tests use a
        // second screen to see a flag's effect when a screen is created.
        val activity = MediaUi.build(PrivateSettingContainerActivity::class.java).setup().visible().get()
        // Runs posted work before the caller looks for rows.
        ShadowLooper.idleMainLooper()
        return activity
    }

    private fun flip(activity: Activity, row: Int) {
        // single() fails unless the row holds exactly one Switch, so a layout change fails here
        // rather than flipping the wrong toggle.
        MediaUi.findAll(activity.findViewById(row), Switch::class.java).single().performClick()
        ShadowLooper.idleMainLooper()
    }

    private fun clickText(activity: Activity, text: String) {
        // Clicks the first shown TextView with exactly this text. first throws if no view matches.
        MediaUi.findAll(activity.window.decorView, TextView::class.java).first { it.text == text && it.isShown }.performClick()
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun threeWrongPinsWithCaptureOnLeaveAPhotoThatTheRecordRowShows() {
        val settings = settings()
        // Turning intruder capture on must store the flag at once.
        flip(settings, R.id.opv_switch_invade_capture)
        assertTrue(PreferenceStore.isVerifyFailedCapture)

        // Stores the PIN 123456 with PIN as the lock type before the verify screen is built.
        PreferenceStore.saveKeywordPin("123456")
        PreferenceStore.saveKeywordTypeName(KeywordType.PIN.name)
        val verify = MediaUi.build(VerifyActivity::class.java).setup().visible().get()
        ShadowLooper.idleMainLooper()
        // Six taps on the 0 key, repeated three times, enter the wrong PIN 000000 three times (18
        // taps in all).
        repeat(3) { "000000".forEach { verify.findViewById<View>(R.id.number0).performClick() } }
        ShadowLooper.idleMainLooper()
        // Exactly one .jpg must be in the private folder after the third failure. listFiles()!!
        // fails the test if the folder does not exist.
        val photos = File(MediaFolders.getPrivateFolderPath()).listFiles()!!.filter { it.name.endsWith(".jpg") }
        assertEquals(1, photos.size)

        // The record row starts the gallery, and the gallery is built from that intent.
        settings.findViewById<View>(R.id.opv_record_invade_capture).performClick()
        val gallery = MediaUi.build(GalleryActivity::class.java, shadowOf(settings).nextStartedActivity)
            .setup().visible().get()
        val list = gallery.findViewById<RecyclerView>(R.id.rv_gallery)
        // Collects the names of the ImageFile entries in the adapter, skipping entries of other
        // types and entries without a file.
        fun shown() = (list.adapter as BaseQuickAdapter<*, *>).data.filterIsInstance<ImageFile>().mapNotNull { it.file?.name }
        // The gallery fills in later, so the test polls for up to 5000 ms, idling the main looper
        // every 50 ms so that results are delivered.
        val deadline = System.currentTimeMillis() + 5000
        while (shown().isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            ShadowLooper.idleMainLooper()
        }
        // The gallery must list exactly the photo found on disk.
        assertEquals(listOf(photos.single().name), shown())
    }

    @Test
    fun autoLockExitsAfterAMinuteWithoutATouch() {
        val settings = settings()
        // The row's text already names the one-minute limit before the switch is flipped.
        assertTrue("1分钟无操作自动退出" in MediaUi.screen(settings))
        flip(settings, R.id.opv_auto_lock)
        assertTrue(PreferenceStore.isAutoLockInMinutes)
        // A new screen picks up the auto-lock flag when it is created.
        val screen = settings()
        // After 50 s idle, a down-and-up touch restarts the countdown. Another 50 s is only 50 s
        // since the touch, so the screen stays open. A further 10 s reaches 60 s since the touch
        // and finishes the screen.
        ShadowLooper.idleMainLooper(50, TimeUnit.SECONDS)
        screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1f, 1f, 0))
        ShadowLooper.idleMainLooper(50, TimeUnit.SECONDS)
        assertFalse(screen.isFinishing)
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS)
        assertTrue(screen.isFinishing)
        // a touch that the system cancels starts the countdown again, as a release does
        val cancelled = settings()
        // There is no release here, only a cancel after the down. A full 60 s after the cancel
        // must still finish the screen.
        cancelled.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        cancelled.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 1f, 1f, 0))
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS)
        assertTrue(cancelled.isFinishing)
    }

    @Test
    fun denyScreenshotsMarksNewWindowsSecure() {
        val settings = settings()
        // Before the switch is flipped, the window has no FLAG_SECURE bit.
        assertEquals(0, settings.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE)
        flip(settings, R.id.opv_deny_screenshot)
        assertTrue(PreferenceStore.isDenyScreenshot)
        // A screen created after the flip must carry the FLAG_SECURE bit.
        val next = settings()
        assertEquals(WindowManager.LayoutParams.FLAG_SECURE, next.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE)
    }

    @Test
    fun hideFromRecentsRemovesTheTaskOnBack() {
        // Uses the same PIN setup as the capture test, done before any VerifyActivity is built.
        PreferenceStore.saveKeywordPin("123456")
        PreferenceStore.saveKeywordTypeName(KeywordType.PIN.name)
        // The activity is not made visible, because only its back-key handling is tested.
        val kept = MediaUi.build(VerifyActivity::class.java).setup().get()
        kept.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        // With hiding from recents off, back does not finish the verify screen.
        assertFalse(kept.isFinishing)

        flip(settings(), R.id.opv_fade_recent)
        assertTrue(PreferenceStore.isFadeFromRecentScreen)
        // This screen is built after the flip, so it reads the flag as on, and back finishes it.
        val removed = MediaUi.build(VerifyActivity::class.java).setup().get()
        removed.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertTrue(removed.isFinishing)
    }

    @Test
    fun aDisguiseIsForSubscribersAndEnablesItsAliasOnly() {
        val free = settings()
        // On a free account the disguise is refused: a toast appears, SubscriptionActivity starts,
        // and no alias class is stored.
        chooseTheCalculatorDisguise(free)
        assertEquals("您还不是订阅用户，无法使用此功能", MediaUi.lastToast())
        assertEquals(SubscriptionActivity::class.java.name, shadowOf(free).nextStartedActivity.component!!.className)
        assertEquals("", PreferenceStore.maskIconCls)

        // The second attempt runs through AppScreens with a saved account. stop in the finally
        // block ends it even if a step throws.
        val server = AppScreens()
        try {
            server.savedAccount("mask01", -2)
            // Opens the settings through the Mine tab's row and picks the disguise there.
            chooseTheCalculatorDisguise(server.openFromMine(server.startMain(), R.id.opv_private_mine,
                PrivateSettingContainerActivity::class.java))
        } finally {
            server.stop()
        }
        // Reads the package manager's enabled state for an activity alias whose name is prefixed
        // with the package name.
        fun state(alias: String) = app.packageManager.getComponentEnabledSetting(ComponentName(app, "${app.packageName}.$alias"))
        // Only the calculator alias is enabled and the default alias is off. The stored class is
        // the alias's full name.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, state("MaskCalculatorAlias"))
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, state("DefaultAlias"))
        assertEquals("${app.packageName}.MaskCalculatorAlias", PreferenceStore.maskIconCls)
    }

    private fun chooseTheCalculatorDisguise(settings: Activity) {
        settings.findViewById<View>(R.id.opv_icon_mask_setting).performClick()
        ShadowLooper.idleMainLooper()
        // Taps position 1 of the icon list, which the alias asserts tie to the calculator. The
        // right button confirms the choice.
        settings.findViewById<RecyclerView>(R.id.rv_mask_icon).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        settings.findViewById<View>(R.id.btn_operate_right).performClick()
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun launchByLinkHidesTheIconAndOnlyARealLaunchLinkOpensTheApp() {
        // Builds MoreSettingsActivity from the intent that the Mine tab's settings row starts.
        val more = MediaUi.build(MoreSettingsActivity::class.java, openFromMine(R.id.opv_setting_mine))
            .setup().visible().get()
        flip(more, R.id.opv_launch_by_url)
        // The flag is checked only after the notice's 已知晓 button has been tapped.
        clickText(more, "已知晓")
        assertTrue(PreferenceStore.isFadeIconLaunchUrl)
        fun state(alias: String) = app.packageManager.getComponentEnabledSetting(ComponentName(app, "${app.packageName}.$alias"))
        // Link launch replaces DefaultAlias with LauncherFadeIcon.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, state("LauncherFadeIcon"))
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, state("DefaultAlias"))

        // Each link must resolve to PlaceHolderActivity through the package manager before the
        // activity is built with that intent.
        fun link(url: String): Activity {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            val info = app.packageManager.resolveActivity(intent, 0)!!.activityInfo
            assertEquals(PlaceHolderActivity::class.java.name, info.name)
            return MediaUi.build(PlaceHolderActivity::class.java, intent).setup().get()
        }
        // A link without isRealLaunch=true finishes the placeholder at once and starts nothing.
        val other = link("http://ironbox-launch.example/")
        assertTrue(other.isFinishing)
        assertNull(shadowOf(app).nextStartedActivity)
        // With isRealLaunch=true, the placeholder starts MainActivity.
        link("http://ironbox-launch.example/?isRealLaunch=true")
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        // A VIEW intent with no data also finishes the placeholder at once.
        assertTrue(MediaUi.build(PlaceHolderActivity::class.java, Intent(Intent.ACTION_VIEW)).setup().get().isFinishing)
    }
}
