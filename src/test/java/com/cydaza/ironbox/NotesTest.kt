/*
 * Drives the notes flow under Robolectric, from the add tab through the import picker to the text
 * editor. Each saved note then appears in the notes tab's adapter list. The tab's more-action menu
 * changes the order of that list, and a long press followed by the confirm dialog deletes a row.
 * Loads and saves finish asynchronously, so every check polls with waitFor until the list matches.
 * The edit is saved more than a second after the note was first written, so that its refreshed
 * time is later and sorts it as the newest note.
 */
package com.cydaza.ironbox

import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chaychan.library.BottomBarLayout
import com.cydaza.ironbox.MediaUi.click
import com.cydaza.ironbox.MediaUi.returnTo
import com.cydaza.ironbox.MediaUi.row
import com.cydaza.ironbox.MediaUi.waitFor
import com.cydaza.ironbox.mvp.model.bean.PrivateTextItem
import com.cydaza.ironbox.mvp.model.bean.PrivateTextType
import com.cydaza.ironbox.mvp.view.activity.ImportSelectActivity
import com.cydaza.ironbox.mvp.view.activity.MainActivity
import com.cydaza.ironbox.mvp.view.activity.TextEditActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.PrivateTextFragment

/** Private notes: write, edit, list, sort and delete. */
@RunWith(RobolectricTestRunner::class)
class NotesTest : AppTest() {



    @Test
    fun writeEditSortAndDeleteNotes() {
        // One main screen is used throughout, because the helpers read the intents it started
        // through shadowOf on this same instance.
        val main = MediaUi.build(MainActivity::class.java).setup().visible().get()
        writeNote(newNote(main), "bank", "card 1234", "卡片")
        writeNote(newNote(main), "", "milk", "生活") // an empty title gets the default title

        // Selecting child 1 of the bottom bar shows the tab whose list is rv_text_list.
        main.findViewById<BottomBarLayout>(R.id.bbl_main).getChildAt(1).performClick()
        val rv = main.findViewById<RecyclerView>(R.id.rv_text_list)
        @Suppress("UNCHECKED_CAST")
        val notes = (rv.adapter as BaseQuickAdapter<PrivateTextItem, *>).data
        waitFor { notes.size == 2 }
        // A set is used because the load order is not checked yet. The note saved with an empty
        // title comes back titled 无标题.
        assertEquals(setOf("bank" to PrivateTextType.CARD, "无标题" to PrivateTextType.LIFE),
            notes.map { it.title to it.type }.toSet())

        // a tap opens the note for editing; saving refreshes its time, so it becomes the newest
        Thread.sleep(1100)
        // The row index is looked up by title because no order has been chosen at this point. The
        // tap starts the editor with the note's id, which writeNote detects.
        row(rv, notes.indexOfFirst { it.title == "bank" }).performClick()
        // The null title and null label leave both as loaded, so only the body changes.
        writeNote(shadowOf(main).nextStartedActivity, null, "card 5678", null)

        // Newest first puts the just-edited note on top, and the oldest-first order below reverses
        // it.
        sortBy(main, "按时间倒序")
        waitFor { notes.map { it.title } == listOf("bank", "无标题") }
        assertEquals("card 5678", notes[0].content)
        sortBy(main, "按时间正序")
        waitFor { notes.map { it.title } == listOf("无标题", "bank") }
        // a newest-first load that delivers last (an earlier load's live query, after a write) keeps the chosen order
        var delivered = 0
        // Counts change notifications, so the test knows that a load was delivered even when the
        // order it checks stays the same.
        rv.adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() { delivered++ }
        })
        // Starts a newest-first load while oldest first is the chosen order. The assert below
        // expects the chosen order to survive that delivery.
        notesTab(main).presenter.loadTexts(true, null)
        waitFor { delivered > 0 }
        assertEquals(listOf("无标题", "bank"), notes.map { it.title })
        // Type-first order puts the CARD note ahead of the LIFE note.
        sortBy(main, "按类型优先")
        waitFor { notes.map { it.title } == listOf("bank", "无标题") }

        // Long-presses the first row, the bank note, and confirms the dialog to delete it.
        row(rv, 0).performLongClick()
        click(main, "确认")
        waitFor { notes.map { it.title } == listOf("无标题") }
    }

    /** "+" → the text row: the intent of a new note. */
    private fun newNote(main: MainActivity): Intent {
        // The add tab opens the import picker. The picker is built from the intent the main screen
        // started, so any extras on that intent carry across.
        main.findViewById<View>(R.id.bottom_tab_add).performClick()
        val import = MediaUi.build(ImportSelectActivity::class.java, shadowOf(main).nextStartedActivity)
            .setup().visible().get()
        import.findViewById<View>(R.id.rl_text_import).performClick()
        // Returns the editor's intent without starting it, so writeNote builds the activity
        // itself.
        return shadowOf(import).nextStartedActivity
    }

    /** Writes a new note or edits the note the intent names (ID_EDIT_PRIVATE_TEXT). */
    private fun writeNote(intent: Intent, title: String?, body: String, label: String?) {
        // Only the edit intent carries the note's id, and the steps below differ on whether it is
        // present.
        val editing = intent.hasExtra("ID_EDIT_PRIVATE_TEXT")
        val editCtl = MediaUi.build(TextEditActivity::class.java, intent).setup().visible()
        val edit = editCtl.get()
        val titleView = edit.findViewById<EditText>(R.id.et_title_edit_private_text)
        // When editing, waits for the stored note to fill the title before anything is typed.
        if (editing) waitFor { titleView.text.isNotEmpty() }
        // Taps the 编辑 control before any text is set.
        click(edit, "编辑")
        title?.let { titleView.setText(it) }
        edit.findViewById<EditText>(R.id.et_detail_edit_private_text).setText(body)
        // returnTo sends the editor away and brings it back. The sleep and idle let that round
        // trip finish before the label and save taps, so the test checks that the typed body
        // survives it.
        if (editing) { editCtl.returnTo(); Thread.sleep(500); MediaUi.idle() } // a look at another app keeps the typed text
        label?.let { click(edit, it) }
        click(edit, "保存")
        // A new note's editor finishes on save. An edited note's editor stays open and shows the
        // 保存成功 toast instead.
        if (!editing) waitFor { edit.isFinishing } else waitFor { MediaUi.lastToast() == "保存成功" }
    }

    /**
     * Returns the first PrivateTextFragment attached to the main screen. first throws if the notes
     * tab was never shown.
     */
    private fun notesTab(main: MainActivity) =
        main.supportFragmentManager.fragments.filterIsInstance<PrivateTextFragment>().first()

    /**
     * Opens the tab's more-action menu and taps the order by its label.
     */
    private fun sortBy(main: MainActivity, order: String) {
        notesTab(main).requireView().findViewById<View>(R.id.iv_more_action).performClick()
        click(main, order)
    }
}
