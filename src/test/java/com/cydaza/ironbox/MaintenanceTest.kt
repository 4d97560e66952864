/*
 * Checks the update check and MoreSettings' rows through an AppScreens instance, whose server is
 * told which update answer to give before the main screen starts. Checks and file work finish off
 * the main thread, so results are awaited with MediaUi.waitFor on a toast, dialog or file. Each
 * test stops its AppScreens afterwards, and the class runs with PrivacyTest's
 * ExitWithoutKillingTheJvm shadow installed.
 */
package com.cydaza.ironbox

import android.content.Intent
import android.os.Environment
import org.robolectric.RuntimeEnvironment
import com.cydaza.ironbox.mvp.view.activity.MoreSettingsActivity
import com.cydaza.ironbox.mvp.view.activity.SubscriptionActivity
import com.dmingo.optionbarview.OptionBarView
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okio.Buffer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowAlertDialog
import unnamed.MediaFolders
import java.io.File
import java.net.InetAddress
import java.util.zip.ZipFile
import android.app.AlertDialog

/** Maintenance: the update check at start and on Mine, and MoreSettings' rows. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PrivacyTest.ExitWithoutKillingTheJvm::class])
class MaintenanceTest : AppTest() {

    /**
     * JUnit 4 builds a new instance for each test, so each test gets its own AppScreens and
     * server.
     */
    private val app = AppScreens()
    /**
     * This is a getter because Robolectric gives each test a new application.
     */
    private val context get() = RuntimeEnvironment.getApplication()

    @After
    fun stop() = app.stop()

    @Test
    fun aNewerVersionIsOfferedDownloadedAndHandedToTheInstaller() {
        // Port 0 lets the system pick a free port on loopback. The finally block shuts the server
        // down even when an assertion fails.
        val apk = MockWebServer().apply { start(InetAddress.getByName("127.0.0.1"), 0) }
        try {
            // The bytes are 0, 1, 2, … and wrap through toByte, so index 256 is 0 again. Only the
            // length, 4096, is checked later.
            apk.enqueue(MockResponse().setBody(Buffer().write(ByteArray(4096) { it.toByte() })))
            // Version code 2 is newer than the code 1 that the same-version test treats as
            // current, so the dialog is offered.
            app.server.setAppUpdate(2, "2.0", "ironbox-2.0", apk.url("/ironbox-2.0.apk").toString(), "修复问题", false)
            app.startMain()
            // The check answers off the main thread, so the dialog is polled for rather than
            // expected at once.
            MediaUi.waitFor { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
            val dialog: AlertDialog = ShadowAlertDialog.getLatestAlertDialog()
            assertTrue(Shadow.extract<ShadowAlertDialog>(dialog).message.toString().startsWith("修复问题"))
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            MediaUi.waitFor { app.toast() == "更新安装包下载完成" }
            // The download is saved in the external cache under the update's name plus ".apk". Its
            // length must equal the served body.
            val file = File(context.externalCacheDir, "ironbox-2.0.apk")
            assertEquals(4096L, file.length())
            // After the download, the install intent is the next activity started on the
            // application context.
            val install = shadowOf(context).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, install.action)
            assertEquals("application/vnd.android.package-archive", install.type)
        } finally {
            apk.shutdown()
        }
    }

    @Test
    fun theSameVersionIsNotOffered() {
        app.server.setAppUpdate(1, "1.0", "ironbox-1.0", "", "", false)
        val main = app.startMain()
        val row = app.mine(main).requireView().findViewById<OptionBarView>(R.id.opv_check_version)
        // The first tap may ask the server itself; once the answer is kept the row says so.
        MediaUi.waitFor { row.performClick(); app.toast() == "当前已经是最新版本了~" }
        // For the same version no dialog is shown at all, only the toast.
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
    }

    @Test
    fun aFailedCheckIsToldAndCrashesNothing() {
        // Shutting the server down before the app starts makes every update request fail.
        app.server.shutdown()
        // Uncaught exceptions on this thread are collected, so the empty-list assertion proves the
        // failed check threw nothing.
        MediaUi.catchingCrashes { crashes ->
            val row = app.mine(app.startMain()).requireView().findViewById<OptionBarView>(R.id.opv_check_version)
            MediaUi.waitFor { row.performClick(); app.toast() == "检查更新失败，您的网络不太顺畅" }
            assertEquals(emptyList<Throwable>(), crashes)
        }
    }

    @Test
    fun exportIsForSubscribersOnly() {
        // The account is saved without a second argument, which this test treats as not
        // subscribed.
        app.savedAccount("keep01")
        val free = app.openFromMine(app.startMain(), R.id.opv_setting_mine, MoreSettingsActivity::class.java)
        free.findViewById<OptionBarView>(R.id.opv_decrypt_all_file).performClick()
        assertEquals("该功能需先开通订阅，才可继续使用", app.toast())
        app.open(free, SubscriptionActivity::class.java)
    }

    @Test
    fun exportZipsTheVaultForASubscribedAccount() {
        // The second argument -2 is what this test relies on for a subscribed account.
        app.savedAccount("keep02", -2)
        val settings = app.openFromMine(app.startMain(), R.id.opv_setting_mine, MoreSettingsActivity::class.java)
        // The file is placed in the vault root before the export starts, so it should be in the
        // archive.
        File(MediaFolders.getRootDirPath(), "photo.jpg").writeText("jpeg")
        settings.findViewById<OptionBarView>(R.id.opv_decrypt_all_file).performClick()
        MediaUi.click(settings, "导出")
        MediaUi.waitFor { app.toast()?.startsWith("一键导出成功") == true }
        // single fails if no file, or more than one, in external storage starts with the export
        // prefix.
        val zip = Environment.getExternalStorageDirectory().listFiles()!!.single { it.name.startsWith("yikongjian") }
        ZipFile(zip).use { z -> assertTrue(z.entries().toList().any { it.name.endsWith("photo.jpg") }) }
    }

    @Test
    fun destroyAllEmptiesTheVaultAndCleanCacheEmptiesTheCache() {
        val photo = File(MediaFolders.getImageDirPath(), "a.jpg").apply { parentFile!!.mkdirs(); writeText("jpeg") }
        // At 2048 bytes the cache is large enough that the row's size is shown in KB.
        val cached = File(context.cacheDir, "thumb.bin").apply { writeBytes(ByteArray(2048)) }
        val settings = app.openFromMine(app.startMain(), R.id.opv_setting_mine, MoreSettingsActivity::class.java)
        val cache = settings.findViewById<OptionBarView>(R.id.opv_clean_cache)
        assertTrue(cache.rightText.toString().endsWith("KB"))
        cache.performClick()
        assertEquals("清理完成", cache.rightText)
        assertFalse(cached.exists())

        settings.findViewById<OptionBarView>(R.id.opv_clear_all_file).performClick()
        MediaUi.click(settings, "销毁")
        MediaUi.waitFor { app.toast() == "已销毁所有导入文件" }
        assertFalse(photo.exists())
        // After destroying, the app starts the activity alias named after the package.
        assertEquals("${context.packageName}.DefaultAlias", shadowOf(context).nextStartedActivity.component!!.className)
    }
}
