/*
 * Covers the vault's folders on two screens: the home tab's grids and the folder manager opened
 * from the Manage tab. Each test keeps main's controller, so it can return to main after working
 * in a manager. Results are checked three ways: by toast, by the folder directory on disk, and by
 * the texts shown in lists. One test creates a folder of each media type. The other renames one
 * folder, recycles another, and checks the manager once its last folder is gone.
 */
package com.cydaza.ironbox

import android.view.View
import android.widget.EditText
import com.chaychan.library.BottomBarLayout
import com.cydaza.ironbox.MediaUi.lastToast
import com.cydaza.ironbox.MediaUi.next
import com.cydaza.ironbox.MediaUi.returnTo
import com.cydaza.ironbox.MediaUi.tap
import com.cydaza.ironbox.MediaUi.texts
import com.cydaza.ironbox.MediaUi.waitFor
import com.cydaza.ironbox.mvp.model.bean.MediaFolderType
import com.cydaza.ironbox.mvp.view.activity.CreateMediaFolderActivity
import com.cydaza.ironbox.mvp.view.activity.FolderManageActivity
import com.cydaza.ironbox.mvp.view.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import unnamed.MediaFolders
import java.io.File

/**
 * The vault's folders. Home tab grids, the Manage tab's folder managers, creating,
 * renaming and recycling folders.
 */
@RunWith(RobolectricTestRunner::class)
class FolderTest : AppTest() {

    /**
     * The controller is kept rather than just the activity, so returnTo can resume main after
     * other screens were opened on top.
     */
    private lateinit var mainCtl: ActivityController<MainActivity>
    private val main get() = mainCtl.get()

    @Before
    fun openMain() {
        mainCtl = MediaUi.openMain()
    }


    /**
     * Clicks the bottom bar child at position, then idles so the tab's content is in place before
     * it is read.
     */
    private fun tab(position: Int) {
        main.findViewById<BottomBarLayout>(R.id.bbl_main).getChildAt(position).performClick()
        MediaUi.idle()
    }

    private fun homeGrid(id: Int) = texts(main.findViewById<View>(id))

    /** Back on the main screen's home tab. */
    private fun home() {
        mainCtl.returnTo()
        tab(0)
    }

    /**
     * Switches to tab 3 and clicks the given row. next returns the controller of the activity main
     * started, typed as a folder manager.
     */
    private fun openManager(row: Int): ActivityController<FolderManageActivity> {
        tab(3)
        main.findViewById<View>(row).performClick()
        return next(main)
    }

    @Test
    fun foldersMadeInEachManagerShowOnHomeGridAndInTheManager() {
        val made = listOf(
            Triple(R.id.opv_image_folder_manage, MediaFolderType.IMAGE, "旅行"),
            Triple(R.id.opv_audio_folder_manage, MediaFolderType.AUDIO, "录音"),
            Triple(R.id.opv_video_folder_manage, MediaFolderType.VIDEO, "短片")
        )
        for ((row, type, name) in made) {
            val managerCtl = openManager(row)
            val manager = managerCtl.get()
            manager.findViewById<View>(R.id.iv_more_action2).performClick()
            tap(manager, "新建文件夹")
            val create = next<CreateMediaFolderActivity>(manager)
            val field = create.get().findViewById<EditText>(R.id.et_name_create_folder)
            val confirm = create.get().findViewById<View>(R.id.btn_confirm_create_folder)
            // Validation is tried once, on the image pass. An empty name and a leading dot are
            // both refused with a toast, the form stays open, and no directory is made.
            if (type == MediaFolderType.IMAGE) {
                confirm.performClick()
                assertEquals("文件夹名不可以为空哦", lastToast())
                field.setText(".私密")
                confirm.performClick()
                assertEquals("文件夹名不可以.为开头", lastToast())
                assertFalse(create.get().isFinishing)
                // The name is appended straight onto the type path, so that path must end with a
                // separator.
                assertFalse(File(MediaFolders.getTypeDirPath(type) + ".私密").exists())
            }
            field.setText(name)
            confirm.performClick()
            assertEquals("成功创建隐藏保护文件夹", lastToast())
            assertTrue(create.get().isFinishing)
            assertTrue(File(MediaFolders.getTypeDirPath(type) + name).isDirectory)

            // Returning to the manager lets it reload, and its list is polled for the new name.
            managerCtl.returnTo()
            waitFor("$name in the $type manager") { name in texts(manager.findViewById(R.id.rv_manage_folder)) }
        }

        home()
        // Image folders have their own grid, while audio and video folders share the second grid.
        waitFor("home grids", main) {
            homeGrid(R.id.rv_img_folder_list).contains("旅行") &&
                homeGrid(R.id.rv_a_v_list).containsAll(listOf("录音", "短片"))
        }
    }

    @Test
    fun managerRenamesAFolderAndSendsOneToTheRecycleBin() {
        // The folders are made directly, skipping the create screen. 乙 gets one file, so the info
        // count and the recycle have content to show and move.
        for (name in listOf("甲", "乙")) MediaFolders.createFolder(name, MediaFolderType.IMAGE)
        File(MediaFolders.getTypeDirPath(MediaFolderType.IMAGE) + "乙/a.png").writeBytes(ByteArray(8))
        val managerCtl = openManager(R.id.opv_image_folder_manage)
        val manager = managerCtl.get()
        val list = manager.findViewById<View>(R.id.rv_manage_folder)
        waitFor("both folders listed") { texts(list).containsAll(listOf("甲", "乙")) }

        // A tap selects the folder, and the header's count confirms one item is selected before
        // the rename.
        tap(manager, "甲")
        assertTrue("已选择了 1 项" in MediaUi.screen(manager))
        manager.findViewById<View>(R.id.iv_more_action2).performClick()
        tap(manager, "重命名")
        val popup = manager.window.decorView
        popup.findViewById<EditText>(R.id.etNewFolderName).setText("丙")
        popup.findViewById<View>(R.id.btnConfirm).performClick()
        // Polls until the new name shows and the old one is gone.
        waitFor("renamed") { texts(list).containsAll(listOf("丙", "乙")) && "甲" !in texts(list) }
        assertTrue(File(MediaFolders.getTypeDirPath(MediaFolderType.IMAGE) + "丙").isDirectory)

        tap(manager, "乙")
        manager.findViewById<View>(R.id.iv_more_action2).performClick()
        tap(manager, "文件夹信息")
        assertTrue("文件数量：1" in MediaUi.screen(manager))
        manager.window.decorView.findViewById<View>(R.id.btn_confirm_folder_info_pop).performClick()
        // action1 recycles the selection. The folder's contents move under the recycled-folders
        // directory and the folder leaves the type directory.
        manager.findViewById<View>(R.id.iv_more_action1).performClick()
        waitFor("recycled") { "乙" !in texts(list) }
        waitFor("toast") { lastToast() == "将1 个文件夹的内容移入了回收站" }
        assertTrue(File(MediaFolders.getRecycledFoldersDirPath() + "乙/a.png").isFile)
        assertFalse(File(MediaFolders.getTypeDirPath(MediaFolderType.IMAGE) + "乙").exists())

        home()
        waitFor("home grid without the recycled folder", main) {
            homeGrid(R.id.rv_img_folder_list).let { "丙" in it && "乙" !in it }
        }

        // back in the manager, a tap still counts, and with the last folder recycled no delete icon stays
        managerCtl.returnTo()
        // A tap after returning to the manager still counts as a selection.
        tap(manager, "丙")
        assertTrue("已选择了 1 项" in MediaUi.screen(manager))
        manager.findViewById<View>(R.id.iv_more_action1).performClick()
        waitFor("all recycled") { "丙" !in texts(list) }
        // With no folder left, the delete icon must be exactly INVISIBLE, not just absent from the
        // list.
        assertEquals(View.INVISIBLE, manager.findViewById<View>(R.id.iv_more_action1).visibility)
    }
}
