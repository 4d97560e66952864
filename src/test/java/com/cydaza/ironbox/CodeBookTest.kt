/*
 * Drives the password book end to end under Robolectric. It first registers a package with a
 * launcher activity, so the add form's app picker has an app to offer. It then opens the book from
 * main's manage tab, adds three entries and works on them through the entry popup. Every check
 * reads two sources: the adapter's data list, for what is shown, and the Koin repository snapshot,
 * for what is stored. This lets the test prove that the shown list is capped while storage keeps
 * every entry.
 */
package com.cydaza.ironbox

import android.app.Activity
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cydaza.ironbox.MediaUi.click
import com.cydaza.ironbox.MediaUi.row
import com.cydaza.ironbox.MediaUi.waitFor
import com.cydaza.ironbox.mvp.model.bean.CodeInfo
import com.chaychan.library.BottomBarLayout
import com.cydaza.ironbox.mvp.view.activity.CodeBookActivity
import com.cydaza.ironbox.mvp.view.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import unnamed.AddCodeFragment
import unnamed.CodeInfoRepository

/** The password book as a free user sees it. */
@RunWith(RobolectricTestRunner::class)
class CodeBookTest : AppTest() {



    @Test
    fun addReadCopyEditAndDeleteEntries() {
        // The label "Bank" is what addEntry waits for and taps in the app picker, so it must match
        // the pickApp passed below.
        val app = ApplicationInfo().apply { packageName = "com.example.bank"; name = "Bank"; nonLocalizedLabel = "Bank" }
        val packages = shadowOf(RuntimeEnvironment.getApplication().packageManager)
        packages.installPackage(PackageInfo().apply { packageName = app.packageName; applicationInfo = app })
        val launcher = ComponentName(app.packageName, "com.example.bank.Main")
        // The activity gets a MAIN/LAUNCHER filter, which makes the package launchable; the
        // open-app step later expects exactly this component.
        packages.addActivityIfNotPresent(launcher)
        packages.addIntentFilterForActivity(launcher,
            IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })

        // the manage tab's password-book row
        val main = MediaUi.build(MainActivity::class.java).setup().visible().get()
        // Child 3 of the bottom bar is the manage tab. Idling lets the tab switch finish before
        // its row is clicked.
        main.findViewById<BottomBarLayout>(R.id.bbl_main).getChildAt(3).performClick()
        ShadowLooper.idleMainLooper()
        main.findViewById<View>(R.id.opv_code_book).performClick()
        // The book is built from the intent main actually started, so it gets whatever extras the
        // real navigation passes.
        val book = MediaUi.build(CodeBookActivity::class.java, shadowOf(main).nextStartedActivity)
            .setup().visible().get()
        val rv = book.findViewById<RecyclerView>(R.id.rv_code_book)
        @Suppress("UNCHECKED_CAST")
        val shown = (rv.adapter as BaseQuickAdapter<CodeInfo, *>).data
        addEntry(book, "mail", "me@example.com", "pw-mail", pickApp = null)
        // Only the second entry gets an app and a link, so the popup checks below use row index 1.
        addEntry(book, "bank", "6222", "pw-bank", pickApp = "Bank", link = "http://127.0.0.1/bank")
        addEntry(book, "forum", "me", "pw-forum", pickApp = null)

        // a free user sees the first two of the three entries
        waitFor { shown.size == 2 }
        val all = stored()
        assertEquals(listOf("mail", "bank", "forum"), all.map { it.title })
        assertEquals("com.example.bank", all[1].packageName)
        // Picking an app stores the app's package name and a non-empty icon string on the entry.
        assertTrue(all[1].iconBase64.isNotEmpty())

        // the popup shows the entry and copies its password
        row(rv, 1).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals("bank", book.window.decorView.findViewById<TextView>(R.id.tv_title_code).text.toString())
        val passwordRow = book.window.decorView.findViewById<ViewGroup>(R.id.opv_password_code)
        // Child 2 of the password row is its trailing part; clicking it puts the password on the
        // system clipboard.
        passwordRow.getChildAt(2).performClick() // the row's right part: copy
        val clipboard = book.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("pw-bank", clipboard.primaryClip!!.getItemAt(0).text.toString())

        // it also launches the entry's app and opens its link
        click(book, "打开应用")
        // This start is recorded on the application's shadow rather than the activity's, so the
        // intent is read from there.
        assertEquals(launcher, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.component)
        click(book, "打开链接")
        assertEquals("http://127.0.0.1/bank", shadowOf(book).nextStartedActivity.dataString)

        // edit from the popup
        click(book, "编辑")
        // The editor fills its fields later, so the wait polls until the stored password shows
        // before the field is overwritten.
        waitFor { editor(book)?.view?.findViewById<EditText>(R.id.et_password_code)?.text.toString() == "pw-bank" }
        editor(book)!!.requireView().findViewById<EditText>(R.id.et_password_code).setText("pw-bank-2")
        click(book, "确认")
        // Both storage and the shown list must carry the new password; waiting on only one could
        // pass before the other refreshes.
        waitFor { stored()[1].password == "pw-bank-2" && shown.getOrNull(1)?.password == "pw-bank-2" }

        // delete from the popup, after the confirmation
        row(rv, 0).performClick()
        click(book, "删除")
        click(book, "确认")
        waitFor { stored().map { it.title } == listOf("bank", "forum") }
        waitFor { shown.map { it.title } == listOf("bank", "forum") }

        // once every entry is deleted, none is left in the list (nor for a backup)
        for (left in listOf(1, 0)) {
            row(rv, 0).performClick()
            click(book, "删除")
            click(book, "确认")
            waitFor { stored().size == left && shown.size == left }
        }
    }

    /**
     * Opens the form with the add button, optionally picks an app by its label, fills the four
     * fields and confirms. It returns only once the form fragment is gone, so consecutive calls
     * never overlap.
     */
    private fun addEntry(book: Activity, title: String, account: String, password: String, pickApp: String?, link: String = "") {
        book.findViewById<View>(R.id.afb_add_code).performClick()
        waitFor { editor(book)?.view != null }
        val form = editor(book)!!.requireView()
        if (pickApp != null) {
            form.findViewById<View>(R.id.et_application_code).performClick()
            // The app list loads asynchronously, and a tap made before the label appears would
            // find nothing.
            waitFor { MediaUi.allTexts(book.window.decorView).contains(pickApp) }
            click(book, pickApp)
            click(book, "确认")
            // Waiting for the label in the field ensures the picker has closed before the other
            // fields are typed.
            waitFor { form.findViewById<EditText>(R.id.et_application_code).text.toString() == pickApp }
        }
        form.findViewById<EditText>(R.id.et_name_code).setText(title)
        form.findViewById<EditText>(R.id.et_account_code).setText(account)
        form.findViewById<EditText>(R.id.et_password_code).setText(password)
        form.findViewById<EditText>(R.id.et_link_code).setText(link)
        click(book, "确认")
        waitFor { editor(book) == null }
    }

    /**
     * Returns the first added AddCodeFragment anywhere in the book's fragment tree, or null;
     * callers treat null as "form closed".
     */
    private fun editor(book: Activity): Fragment? = fragments((book as FragmentActivity).supportFragmentManager)
        .firstOrNull { it is AddCodeFragment && it.isAdded }

    /**
     * Depth-first: each fragment comes before those in its child manager, so forms nested inside
     * other fragments are found too.
     */
    private fun fragments(manager: FragmentManager): List<Fragment> =
        manager.fragments.flatMap { listOf(it) + fragments(it.childFragmentManager) }

    /**
     * Blocks on the repository's current snapshot from Koin, giving what is stored independent of
     * any screen.
     */
    private fun stored(): List<CodeInfo> =
        KoinJavaComponent.get(CodeInfoRepository::class.java).getCodeInfoSnapshot().blockingGet()
}
