/*
 * Exercises the file cabinet end to end. It writes three files to external storage and hides one
 * through the import screen and two through the cabinet's add button, each by driving the file
 * picker with pick. The vault directory on disk and the adapter's data are checked side by side,
 * since a free user sees only two of the three. Later steps long-press the adapter's first row to
 * restore, rename and shred a file. Each step waits for a toast or an adapter change before
 * checking the disk, because the work finishes after the click returns.
 */
package com.cydaza.ironbox

import android.app.Activity
import android.content.Intent
import android.webkit.MimeTypeMap
import android.os.Environment
import android.view.View
import android.widget.EditText
import android.widget.ListView
import androidx.recyclerview.widget.RecyclerView
import com.cydaza.ironbox.MediaUi.click
import com.cydaza.ironbox.MediaUi.find
import com.cydaza.ironbox.MediaUi.row
import com.cydaza.ironbox.MediaUi.allTexts
import com.cydaza.ironbox.MediaUi.waitFor
import com.chaychan.library.BottomBarLayout
import com.cydaza.ironbox.mvp.view.activity.FileCabinetActivity
import com.cydaza.ironbox.mvp.view.activity.ImportSelectActivity
import com.cydaza.ironbox.mvp.view.activity.MainActivity
import org.robolectric.shadows.ShadowLooper
import me.rosuh.filepicker.FilePickerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.FileListAdapter
import unnamed.MediaFolders
import java.io.File

/** The private file cabinet as a free user sees it. */
@RunWith(RobolectricTestRunner::class)
class FileCabinetTest : AppTest() {



    @Test
    fun hideThreeFilesThenRestoreRenameAndShred() {
        val sdcard = Environment.getExternalStorageDirectory()
        val names = listOf("a.txt", "b.pdf", "c.zip")
        // Three extensions are used because each later maps to a MIME type when a file is opened.
        names.forEach { File(sdcard, it).writeText("secret $it") }
        val main = MediaUi.build(MainActivity::class.java).setup().visible().get()

        // "+" → the "other" import row hides one file
        main.findViewById<View>(R.id.bottom_tab_add).performClick()
        val import = MediaUi.build(ImportSelectActivity::class.java, shadowOf(main).nextStartedActivity)
            .setup().visible().get()
        import.findViewById<View>(R.id.rl_other_import).performClick()
        pick(import, listOf("c.zip"))
        // The picked file leaves the storage root for the "other" vault directory. The test polls
        // the disk because the move finishes later.
        waitFor { File(MediaFolders.getOtherDirPath(), "c.zip").isFile }

        // Mine → file cabinet; its add button hides two more
        main.findViewById<BottomBarLayout>(R.id.bbl_main).getChildAt(4).performClick()
        ShadowLooper.idleMainLooper()
        main.findViewById<View>(R.id.opv_file_list).performClick()
        val cabinet = MediaUi.build(FileCabinetActivity::class.java, shadowOf(main).nextStartedActivity)
            .setup().visible().get()
        cabinet.findViewById<View>(R.id.fab_select_multi_file).performClick()
        pick(cabinet, listOf("a.txt", "b.pdf"))

        // all three move into the vault; a free user sees two of them and the repeating notice
        val other = File(MediaFolders.getOtherDirPath())
        val rv = cabinet.findViewById<RecyclerView>(R.id.rv_multi_file_list)
        val adapter = rv.adapter as FileListAdapter
        // The adapter shows two rows while all three files are on disk: the free-user cap.
        waitFor { adapter.data.size == 2 }
        names.forEach { assertTrue(File(other, it).isFile && !File(sdcard, it).exists()) }
        assertTrue(allTexts(cabinet.window.decorView).contains("3个文件处于隐藏保护状态"))
        waitFor { MediaUi.lastToast()?.startsWith("普通用户限制显示两个隐藏保护文件") == true }

        // a tap opens the file in another app by its MIME type
        val types = mapOf("txt" to "text/plain", "pdf" to "application/pdf", "zip" to "application/zip")
        // Types are registered per extension in the shadow map. The tapped row's extension selects
        // its expected type from this table, so every extension used above must be listed.
        types.forEach { (ext, type) -> shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping(ext, type) }
        row(rv, 0).performClick()
        val view = shadowOf(cabinet).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        // substringAfter('.') takes the text after the first dot, so "b.pdf" gives "pdf".
        assertEquals(types[adapter.data[0].fileName.substringAfter('.')], view.type)
        // The file is shared as a content URI under this FileProvider authority, with a read
        // grant, rather than as a path.
        assertEquals("com.cydaza.ironbox.utilcode.fileprovider", view.data!!.authority)
        assertTrue(view.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)

        // restore puts the file back at the root of external storage, unless its name is taken there
        val restored = adapter.data[0].fileName
        // A same-named file is placed at the root first, so the first restore must leave it
        // untouched and keep the hidden copy.
        File(sdcard, restored).writeText("the user's own")
        row(rv, 0).performLongClick()
        click(cabinet, "还原")
        waitFor { MediaUi.lastToast()?.startsWith("成功还原文件") == true }
        assertEquals("the user's own", File(sdcard, restored).readText())
        assertTrue(File(other, restored).isFile)
        // With the clash removed, the second restore moves the file out of the vault and its row
        // disappears.
        File(sdcard, restored).delete()
        row(rv, 0).performLongClick()
        click(cabinet, "还原")
        waitFor { adapter.data.none { it.fileName == restored } }
        assertTrue(File(sdcard, restored).isFile && !File(other, restored).exists())

        // a name another hidden file holds is refused, and the file keeps its own
        val renamed = adapter.data[0].fileName
        row(rv, 0).performLongClick()
        click(cabinet, "重命名")
        // The name of the other listed file is refused, as the toast and the unchanged file
        // confirm.
        find(cabinet.window.decorView, EditText::class.java)!!.setText(adapter.data[1].fileName)
        click(cabinet, "确定")
        waitFor { MediaUi.lastToast() == "抱歉，重命名文件失败，请重试" }
        assertTrue(File(other, renamed).isFile)
        row(rv, 0).performLongClick()
        click(cabinet, "重命名")
        find(cabinet.window.decorView, EditText::class.java)!!.setText("renamed.txt")
        click(cabinet, "确定")
        waitFor { adapter.data.any { it.fileName == "renamed.txt" } }
        assertTrue(File(other, "renamed.txt").isFile && !File(other, renamed).exists())

        val shredded = adapter.data[0].fileName
        row(rv, 0).performLongClick()
        click(cabinet, "安全销毁")
        click(cabinet, "销毁")
        // Of the three files, one was restored and one shredded, leaving one row.
        waitFor { adapter.data.size == 1 }
        assertFalse(File(other, shredded).exists())
        // each reload keeps a single end-of-list footer
        assertEquals(1, allTexts(row(rv, 1)).count { it == "没有更多了" })
    }

    /** Ticks the named files in the picker the screen opened, confirms, and hands the result back. */
    private fun pick(screen: Activity, names: List<String>) {
        // The picker is built from the intent the screen started, so it gets the screen's picker
        // settings.
        val pickIntent = shadowOf(screen).nextStartedActivity
        val picker = MediaUi.build(FilePickerActivity::class.java, pickIntent).setup().get()
        val list = find(picker.window.decorView, ListView::class.java)!!
        for (i in 0 until list.adapter.count) {
            // Each row view is inflated from the adapter and clicked only if its texts contain one
            // of the names, so other files stay unticked.
            val item = list.adapter.getView(i, null, list)
            if (names.any { allTexts(item).contains(it) }) list.performItemClick(item, i, i.toLong())
        }
        // The confirm label carries the picked count over 9, so it must equal names.size exactly.
        click(picker, "确定(${names.size}/9)")
        // The picker runs as a separately built activity, so its result is handed to the screen by
        // hand. It comes back as RESULT_OK with null data, so the screen cannot be reading the
        // picked files from the result intent.
        shadowOf(screen).receiveResult(pickIntent, Activity.RESULT_OK, null)
    }
}
