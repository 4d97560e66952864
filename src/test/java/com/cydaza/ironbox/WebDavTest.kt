/*
 * Robolectric tests cover WebDAV setup and the backup and restore of private notes and the
 * password book. They run a real WebDAV server as an rclone child process serving a temp
 * directory. The server is configured either through the cloud settings page or by writing
 * straight into PreferenceStore. Helpers open each started activity from its intent, tap option
 * bars and their input popups, pick menu rows and wait on toasts. startDav() sets davUrl, so a
 * test must call it before saveDavSetting() or before typing the URL. After each test, stop()
 * clears WebDavManager, ends the server, and deletes its directory and log.
 */
package com.cydaza.ironbox

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chaychan.library.BottomBarLayout
import com.cydaza.ironbox.MediaUi.click
import com.cydaza.ironbox.MediaUi.lastToast
import com.cydaza.ironbox.MediaUi.row
import com.cydaza.ironbox.MediaUi.waitFor
import com.cydaza.ironbox.mvp.model.bean.CodeInfo
import com.cydaza.ironbox.mvp.model.bean.PrivateTextItem
import com.cydaza.ironbox.mvp.model.bean.PrivateTextType
import com.cydaza.ironbox.mvp.view.activity.CloudManageActivity
import com.cydaza.ironbox.mvp.view.activity.CodeBookActivity
import com.cydaza.ironbox.mvp.view.activity.MainActivity
import com.cydaza.ironbox.mvp.view.activity.MoreSettingsActivity
import com.cydaza.ironbox.mvp.view.activity.SubscriptionActivity
import com.dmingo.optionbarview.OptionBarView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import io.reactivex.schedulers.Schedulers
import unnamed.CodeInfoRepository
import unnamed.PrivateTextFragment
import unnamed.PreferenceStore
import unnamed.PrivateTextStore
import unnamed.WebDavManager
import java.io.File
import java.net.ServerSocket
import java.net.Socket
import java.nio.file.Files
import java.util.concurrent.TimeUnit

/** WebDAV settings and check, notes and password book backups. */
@RunWith(RobolectricTestRunner::class)
class WebDavTest : AppTest() {

    private val app = AppScreens()
    /**
     * This is null until startDav(). stop() destroys the process and waits for it to exit before
     * the directory it serves is deleted.
     */
    private var dav: Process? = null
    /**
     * The directory is created when the test instance is built, so each test gets its own. The
     * server serves it, and the tests read the backup files straight from it.
     */
    private val davDir: File = Files.createTempDirectory("dav").toFile()
    private var davUrl = ""

    @After
    fun stop() {
        // The try/finally makes app.stop() and the file cleanup run even when clearing
        // WebDavManager or stopping the server throws.
        try {
            WebDavManager.clear()
            dav?.destroy()
            dav?.waitFor()
        } finally {
            app.stop()
            davDir.deleteRecursively()
            // The log is written beside the directory, at davDir's path plus .log, so
            // deleteRecursively does not reach it.
            File(davDir.path + ".log").delete()
        }
    }

    @Test
    fun checkAWrongAndARightSettingThenLoadItFromTheServer() {
        startDav()
        davUrl += "ironbox-webdav-backups/" // longer than the 36 characters the row shows
        // The folder must already exist on the server. A passing check then creates EctopicSpace
        // inside it, as asserted below.
        File(davDir, "ironbox-webdav-backups").mkdir()
        val main = loggedIn("dav01", subscribed = false)
        mineRow(main, R.id.opv_setting_mine)
        val settings = open(main, MoreSettingsActivity::class.java)
        settings.findViewById<View>(R.id.opv_cloud_manage).performClick()
        var cloud = open(settings, CloudManageActivity::class.java)
        // nothing saved locally nor on the server: every row shows "未配置"
        waitFor { bar(cloud, R.id.opv_webdav_url).rightText == "未配置" }

        bar(cloud, R.id.opv_webdav_choose).performClick()
        click(cloud, "其他类型")
        input(cloud, R.id.opv_webdav_url, davUrl)
        input(cloud, R.id.opv_webdav_userName, "u")
        input(cloud, R.id.opv_webdav_password, "wrong")
        bar(cloud, R.id.opv_webdav_verify).performClick()
        waitFor { bar(cloud, R.id.opv_webdav_verify).rightText == "验证失败" }
        // A failed check saves nothing, so the host preference still holds the placeholder.
        assertEquals("未配置", PreferenceStore.webdavServerHost)

        input(cloud, R.id.opv_webdav_password, "p")
        bar(cloud, R.id.opv_webdav_verify).performClick()
        waitFor { bar(cloud, R.id.opv_webdav_verify).rightText == "验证成功" }
        waitForToast("WebDav配置保存成功")
        // A passing check saves all four settings and creates the app's EctopicSpace folder under
        // the configured path.
        assertTrue(File(davDir, "ironbox-webdav-backups/EctopicSpace").isDirectory)
        assertEquals(listOf("其他类型", davUrl, "u", "p"), listOf(PreferenceStore.webdavType,
            PreferenceStore.webdavServerHost, PreferenceStore.webdavUsername, PreferenceStore.webdavPassword))

        // with nothing saved locally, the page shows the setting last saved on the server
        PreferenceStore.saveWebdavPassword("未配置")
        settings.findViewById<View>(R.id.opv_cloud_manage).performClick()
        // The page is reopened so that it loads its settings again.
        cloud = open(settings, CloudManageActivity::class.java)
        waitFor { bar(cloud, R.id.opv_webdav_url).rightText == davUrl }
        assertEquals("u", bar(cloud, R.id.opv_webdav_userName).rightText)
    }

    @Test
    fun backUpTwoNotesChangeThemAndRestoreTheBackup() {
        startDav()
        saveDavSetting()
        val store = PrivateTextStore()
        // Two notes with fixed timestamps are written to the store and awaited on the io scheduler
        // before the app starts, so the list can show both once it loads.
        store.insertItems(PrivateTextItem("bank", "2026-01-01 10:00:00", "card 1234", PrivateTextType.CARD),
            PrivateTextItem("shop", "2026-01-02 10:00:00", "milk", PrivateTextType.LIFE))!!.subscribeOn(Schedulers.io()).blockingAwait()
        val main = loggedIn("dav04", subscribed = true)
        // The second bottom-bar tab holds the notes list.
        main.findViewById<BottomBarLayout>(R.id.bbl_main).getChildAt(1).performClick()
        val rv = main.findViewById<RecyclerView>(R.id.rv_text_list)
        @Suppress("UNCHECKED_CAST")
        val notes = (rv.adapter as BaseQuickAdapter<PrivateTextItem, *>).data
        waitFor { notes.size == 2 }

        notesMenu(main, "备份至WebDav")
        waitForToast("已备份至WebDav")
        // One backup of both notes is a single JSON file under EctopicSpace/PrivateNote on the
        // server.
        assertEquals(1, File(davDir, "EctopicSpace/PrivateNote").list()!!.count { it.endsWith(".json") })

        // This copy of the rows as backed up is the reference for the restore. The store is then
        // changed behind the screen: the first note is edited and the second deleted.
        val saved = notes.toList()
        store.updateItem(saved[0].copy(content = "changed"))!!.subscribeOn(Schedulers.io()).blockingAwait()
        store.deleteItems(saved[1])!!.subscribeOn(Schedulers.io()).blockingAwait()
        // The newest-first sort makes the screen reload the notes, so the store changes become
        // visible.
        notesMenu(main, "按时间倒序")
        waitFor { notes.map { it.content } == listOf("changed") }

        notesMenu(main, "恢复备份")
        val list = main.window.decorView.findViewById<RecyclerView>(R.id.rv_restore_private_text)
        waitFor { (list.adapter as BaseQuickAdapter<*, *>).data.size == 1 }
        row(list, 0).performClick()
        click(main, "确认")
        waitForToast("备份恢复成功")
        notesMenu(main, "按时间倒序")
        // Comparing sets checks that the restored notes match the saved ones in any order.
        waitFor { notes.toSet() == saved.toSet() }
    }

    @Test
    fun backUpAndRestoreThePasswordBookOfASubscriber() {
        startDav()
        saveDavSetting()
        val repo = KoinJavaComponent.get(CodeInfoRepository::class.java)
        // Rows are saved through the Koin-provided repository before the screen opens. stored()
        // then reads them back as the reference for the restore.
        repo.saveCodeInfo(CodeInfo("", "mail", "me@example.com", "pw-mail", "", "", "")).blockingAwait()
        repo.saveCodeInfo(CodeInfo("", "bank", "6222", "pw-bank", "", "", "")).blockingAwait()
        val saved = stored()
        val book = codeBook(loggedIn("dav02", subscribed = true))
        val rv = book.findViewById<RecyclerView>(R.id.rv_code_book)
        waitFor { (rv.adapter as BaseQuickAdapter<*, *>).data.size == 2 } // the backup takes the rows loaded off the main thread

        bookMenu(book, "备份至WebDav")
        click(book, "确认")
        waitForToast("备份至WebDav成功")

        // The second entry is deleted and the first one's password is changed, so only the restore
        // can make stored() equal saved again.
        repo.deleteCodeInfos(listOf(saved[1])).blockingAwait()
        repo.saveCodeInfo(saved[0].copy(password = "changed")).blockingAwait()
        ShadowLooper.idleMainLooper(1600, TimeUnit.MILLISECONDS) // the menu ignores taps for 1.5 s after one
        bookMenu(book, "恢复备份")
        val list = book.findViewById<RecyclerView>(R.id.rv_restore_code)
        waitFor { (list.adapter as BaseQuickAdapter<*, *>).data.size == 1 }
        row(list, 0).performClick()
        click(book, "确认")
        waitForToast("备份恢复成功")
        // Comparing whole lists also checks the order and every field of each row.
        assertEquals(saved, stored())

        // a row without an app shows its link once one is saved
        row(rv, 0).performClick()
        click(book, "编辑")
        // The edit popup fills its fields asynchronously, so the test waits for the name before
        // typing the link.
        waitFor { book.window.decorView.findViewById<EditText>(R.id.et_name_code)?.text.toString() == "mail" }
        book.window.decorView.findViewById<EditText>(R.id.et_link_code).setText("http://127.0.0.1/mail")
        click(book, "确认")
        waitFor { row(rv, 0).findViewById<TextView>(R.id.cell_account_nickname).text.toString() == "http://127.0.0.1/mail" }
    }

    @Test
    fun aFreeAccountIsSentToTheSubscriptionScreen() {
        val main = loggedIn("dav03", subscribed = false)
        main.findViewById<BottomBarLayout>(R.id.bbl_main).getChildAt(1).performClick()
        // Both notes-menu rows refuse a free account with the same toast and start
        // SubscriptionActivity. nextStartedActivity removes each intent it returns, so each pass
        // checks the intent its own tap started.
        for (row in listOf("备份至WebDav", "恢复备份")) {
            notesMenu(main, row)
            assertEquals("您还不是订阅用户，无法使用此功能", lastToast())
            assertEquals(SubscriptionActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        }
        val book = codeBook(main)
        bookMenu(book, "备份至WebDav")
        assertEquals("您还不是订阅用户，无法使用此功能", lastToast())
        assertEquals(SubscriptionActivity::class.java.name, shadowOf(book).nextStartedActivity.component!!.className)
    }

    // ---- servers and screens ----

    private fun startDav() {
        // Port 0 makes the OS pick a free port. The socket is closed at once so that rclone can
        // bind that port.
        val port = ServerSocket(0).use { it.localPort }
        // rclone serves davDir over WebDAV on loopback with user u and password p, the credentials
        // the tests type or save. Its output and errors both go to the .log file.
        dav = ProcessBuilder("rclone", "serve", "webdav", davDir.path, "--addr", "127.0.0.1:$port",
            "--user", "u", "--pass", "p").redirectErrorStream(true).redirectOutput(File(davDir.path + ".log")).start()
        davUrl = "http://127.0.0.1:$port/"
        // The wait polls until a TCP connection succeeds, so the server is listening before any
        // step uses davUrl.
        waitFor { runCatching { Socket("127.0.0.1", port).close() }.isSuccess }
    }

    /** The setting WebDavSettingFragment saves after a check that went through. */
    private fun saveDavSetting() {
        PreferenceStore.saveWebdavType("其他类型")
        PreferenceStore.saveWebdavServerHost(davUrl)
        PreferenceStore.saveWebdavUsername("u")
        PreferenceStore.saveWebdavPassword("p")
    }

    /** The app starts with a saved account (subscribed only by this test's call) and logs it in. */
    private fun loggedIn(account: String, subscribed: Boolean): MainActivity {
        // A subscribed account passes -2L to savedAccount and a free one passes null. get() takes
        // the MainActivity from what startMain() returns.
        app.savedAccount(account, if (subscribed) -2L else null)
        return app.startMain().get()
    }

    private fun mineRow(main: MainActivity, id: Int) = main.findViewById<View>(id).performClick()

    private fun <T : Activity> open(from: Activity, type: Class<T>): T {
        // nextStartedActivity removes the intent the last tap started. The assertion checks that
        // it names the expected class before MediaUi.build creates, sets up and shows that
        // activity. The main looper is then idled so the work the activity posted runs.
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        return MediaUi.build(type, intent).setup().visible().get().also { ShadowLooper.idleMainLooper() }
    }

    private fun codeBook(main: MainActivity): CodeBookActivity {
        // The fourth bottom-bar tab holds the code book row. The looper is idled so that tab's
        // page is in place before the row is tapped.
        main.findViewById<BottomBarLayout>(R.id.bbl_main).getChildAt(3).performClick()
        ShadowLooper.idleMainLooper()
        main.findViewById<View>(R.id.opv_code_book).performClick()
        return open(main, CodeBookActivity::class.java)
    }

    private fun bar(activity: Activity, id: Int) = activity.findViewById<OptionBarView>(id)

    /** A row's input popup: type the value and confirm. */
    private fun input(activity: Activity, id: Int, value: String) {
        bar(activity, id).performClick()
        ShadowLooper.idleMainLooper()
        // Every row's popup is searched for the same et_input id through the window's decor view.
        activity.window.decorView.findViewById<EditText>(R.id.et_input).setText(value)
        click(activity, "确认")
        ShadowLooper.idleMainLooper()
    }

    private fun notesMenu(main: MainActivity, row: String) {
        // first throws NoSuchElementException when no PrivateTextFragment is attached to the
        // activity.
        val list = main.supportFragmentManager.fragments.first { it is PrivateTextFragment }
        list.requireView().findViewById<View>(R.id.iv_more_action).performClick()
        click(main, row)
    }

    private fun bookMenu(book: Activity, row: String) {
        book.findViewById<View>(R.id.actionbarex_right_iv).performClick()
        click(book, row)
    }

    private fun waitForToast(text: String) =
        try { waitFor { lastToast() == text } } catch (e: AssertionError) { throw AssertionError("toast: ${lastToast()}") }

    private fun stored(): List<CodeInfo> =
        KoinJavaComponent.get(CodeInfoRepository::class.java).getCodeInfoSnapshot().blockingGet()
}
