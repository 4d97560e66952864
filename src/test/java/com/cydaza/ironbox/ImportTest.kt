/*
 * Tests moving media into the vault and between folders. The picker library runs its own
 * activities. The test only checks which of them is started, then calls the library's static
 * result listener with the files, and the app continues to its folder choice. Files are created in
 * public external directories, moved by the app into per-type folder directories, and checked on
 * disk, by toast and on main's home grids. The picker's double-tap guard is reset before each
 * opening, since the tests start pickers in quick succession.
 */
package com.cydaza.ironbox

import android.graphics.Bitmap
import android.os.Environment
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import android.widget.EditText
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.lifecycle.ProcessCameraProvider
import com.chaychan.library.BottomBarLayout
import com.cydaza.ironbox.MediaUi.idle
import com.cydaza.ironbox.MediaUi.lastToast
import com.cydaza.ironbox.MediaUi.next
import com.cydaza.ironbox.MediaUi.returnTo
import com.cydaza.ironbox.MediaUi.tap
import com.cydaza.ironbox.MediaUi.texts
import com.cydaza.ironbox.MediaUi.waitFor
import com.cydaza.ironbox.mvp.model.bean.MediaFolderType
import com.cydaza.ironbox.mvp.view.activity.GalleryActivity
import com.cydaza.ironbox.mvp.view.activity.ImportSelectActivity
import com.cydaza.ironbox.mvp.view.activity.MainActivity
import com.luck.picture.lib.PictureSelectorActivity
import com.luck.picture.lib.PictureSelectorCameraEmptyActivity
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.tools.DoubleUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import unnamed.MediaFolders
import java.io.File

/**
 * Media into the vault. Main's "+" → ImportSelectActivity → MediaImportFragment → the
 * PictureSelector picker (its own activities; the test hands its result to the app's callback as
 * the library does) → MediaActionFragment's folder choice; and the move between folders.
 */
@RunWith(RobolectricTestRunner::class)
class ImportTest : AppTest() {

    private lateinit var mainCtl: ActivityController<MainActivity>
    private val main get() = mainCtl.get()

    @Before
    fun openMain() {
        // With checkActivities on, starting an activity that is not declared fails the test, and
        // this includes the picker's activities.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true) // started screens must be declared
        mainCtl = MediaUi.openMain()
    }



    private fun openImport(): ImportSelectActivity {
        main.findViewById<View>(R.id.bottom_tab_add).performClick()
        return next<ImportSelectActivity>(main).get()
    }

    /** Taps an import row and checks that it opens [picker]. */
    private fun openPicker(screen: ImportSelectActivity, row: Int, picker: Class<*>) {
        // the picker ignores a second start within 800 ms (a double tap); a user's taps are further apart
        DoubleUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0L)
        // Idling lets the start be recorded before nextStartedActivity is read.
        screen.findViewById<View>(row).performClick()
        idle()
        assertEquals(picker.name, shadowOf(screen).nextStartedActivity.component!!.className)
    }

    /** What the picker does when the user is done: it hands the picked files to the listener. */
    private fun pickerReturns(vararg files: File) {
        // The static listener holds whatever callback the app set when it opened the picker, so
        // this must follow openPicker. Each file becomes a LocalMedia whose path and realPath are
        // both the file's path.
        PictureSelectionConfig.listener.onResult(files.map {
            LocalMedia().apply { path = it.path; realPath = it.path }
        }.toMutableList())
        idle()
    }

    /**
     * Makes the directory first. PNG names get a real 8×8 encoded bitmap so they decode as images;
     * other names get the bytes 0 through 255 in order.
     */
    private fun newFile(dir: String, name: String): File =
        File(Environment.getExternalStoragePublicDirectory(dir), name).apply {
            parentFile!!.mkdirs()
            outputStream().use {
                if (name.endsWith(".png")) Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
                else it.write(ByteArray(256) { i -> i.toByte() })
            }
        }

    /** In the folder picker: the "add" tile, a name, confirm. */
    private fun intoNewFolder(screen: ImportSelectActivity, name: String) {
        // The folder picker appears only after the listener has run, so the test waits for its add
        // tile.
        waitFor("folder picker") { "添加隐藏保护文件夹" in MediaUi.screen(screen) }
        tap(screen, "添加隐藏保护文件夹")
        screen.window.decorView.findViewById<EditText>(R.id.et_input).setText(name)
        MediaUi.click(screen, "确认")
    }

    /**
     * Resumes main, switches to the home tab, and returns the texts of both grids joined, so
     * callers check names and counts in one list.
     */
    private fun homeGrids(): List<String> {
        mainCtl.returnTo()
        main.findViewById<BottomBarLayout>(R.id.bbl_main).getChildAt(0).performClick()
        idle()
        return texts(main.findViewById(R.id.rv_img_folder_list)) + texts(main.findViewById(R.id.rv_a_v_list))
    }

    /**
     * The name is appended straight onto the type path, so that path ends with a separator.
     */
    private fun folder(type: MediaFolderType, name: String) = File(MediaFolders.getTypeDirPath(type) + name)

    @Test
    fun twoImagesAndAnAudioGoIntoNewFoldersAndShowOnTheHomeGrid() {
        val images = listOf(newFile(Environment.DIRECTORY_PICTURES, "a.png"), newFile(Environment.DIRECTORY_PICTURES, "b.png"))
        val song = newFile(Environment.DIRECTORY_MUSIC, "song.mp3")
        val screen = openImport()

        openPicker(screen, R.id.rl_image_import, PictureSelectorActivity::class.java)
        pickerReturns(*images.toTypedArray())
        intoNewFolder(screen, "相册")
        // The listing is compared as a set, so order does not matter. list() is null until the
        // folder exists, which keeps the wait polling.
        waitFor("image import") { folder(MediaFolderType.IMAGE, "相册").list()?.toSet() == setOf("a.png", "b.png") }
        waitFor("toast") { lastToast() == "成功移入 2 个文件" }
        // The files were moved, not copied: the originals are gone.
        assertTrue(images.none { it.exists() })

        openPicker(screen, R.id.rl_audio_import, PictureSelectorActivity::class.java)
        pickerReturns(song)
        intoNewFolder(screen, "歌曲")
        waitFor("audio import") { File(folder(MediaFolderType.AUDIO, "歌曲"), "song.mp3").isFile }
        waitFor("toast") { lastToast() == "成功移入 1 个文件" }

        // Each folder shows its file count: 2 in the image folder and 1 in the audio folder.
        // homeGrids resumes main on every poll.
        waitFor("home grid") { homeGrids().containsAll(listOf("相册", "内有 2 个文件", "歌曲", "内有 1 个文件")) }
    }

    @Test
    fun aPhotoTakenFromTheImportScreenGoesIntoAFolder() {
        // The folder already exists, so the folder picker offers it directly and no new-folder
        // step is needed.
        MediaFolders.createFolder("相机", MediaFolderType.IMAGE)
        val screen = openImport()
        openPicker(screen, R.id.rl_take_photo_import, PictureSelectorCameraEmptyActivity::class.java)

        // the camera (a device: the CameraX stand-in) writes the photo the picker then returns
        val photo = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "IMG_1.jpg")
        val capture = ImageCapture.Builder().build()
        // The capture is bound to the screen's lifecycle with the back camera. The direct executor
        // runs the callback on this thread, and onError rethrows so a failed capture fails the
        // test.
        ProcessCameraProvider.getInstance(screen).get().bindToLifecycle(screen, CameraSelector.DEFAULT_BACK_CAMERA, capture)
        capture.takePicture(ImageCapture.OutputFileOptions.Builder(photo).build(), { it.run() },
            object : ImageCapture.OnImageSavedCallback {
                override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {}
                override fun onError(exception: ImageCaptureException) = throw exception
            })
        // The photo then goes through the same listener path as picked files.
        pickerReturns(photo)

        waitFor("folder picker") { "相机" in MediaUi.screen(screen) }
        tap(screen, "相机")
        waitFor("photo moved") { File(folder(MediaFolderType.IMAGE, "相机"), "IMG_1.jpg").isFile }
        waitFor("toast") { lastToast() == "成功移入 1 个文件" }
        assertFalse(photo.exists())
    }

    @Test
    fun aFreeUsersPicksAreCappedAtNine() {
        val screen = openImport()
        openPicker(screen, R.id.rl_image_import, PictureSelectorActivity::class.java)
        // Each opening shows the free-user notice for its media type and sets the picker's
        // selection limit to 9.
        assertEquals("普通用户单次可导入9张图片，升级订阅用户可以无限制导入", lastToast())
        assertEquals(9, PictureSelectionConfig.getInstance().maxSelectNum)
        openPicker(screen, R.id.rl_audio_import, PictureSelectorActivity::class.java)
        assertEquals("普通用户单次可导入9首音频，升级订阅用户可以无限制导入", lastToast())
        assertEquals(9, PictureSelectionConfig.getInstance().maxSelectNum)
        openPicker(screen, R.id.rl_video_import, PictureSelectorActivity::class.java)
        assertEquals("普通用户单次可导入9个视频，升级订阅用户可以无限制导入", lastToast())
        // video only: the library ignores maxVideoSelectNum (sets it to 0) and caps by maxSelectNum, 9 unless set
        assertEquals(9, PictureSelectionConfig.getInstance().maxSelectNum)
    }

    @Test
    fun anImageMovesFromOneFolderToAnother() {
        for (name in listOf("甲", "乙")) MediaFolders.createFolder(name, MediaFolderType.IMAGE)
        val from = File(folder(MediaFolderType.IMAGE, "甲"), "a.png")
        // 甲 gets a.png and d1.png, while 乙 already holds its own d1.png, so moving both files
        // clashes on that one name.
        newFile(Environment.DIRECTORY_PICTURES, "a.png").renameTo(from)
        val clash = File(folder(MediaFolderType.IMAGE, "甲"), "d1.png")
        newFile(Environment.DIRECTORY_PICTURES, "d1.png").renameTo(clash)
        val own = File(folder(MediaFolderType.IMAGE, "乙"), "d1.png").apply { writeText("乙's own") }

        waitFor("home grid") { "甲" in homeGrids() }
        tap(main, "甲")
        val gallery = next<GalleryActivity>(main).get()
        val grid = gallery.findViewById<RecyclerView>(R.id.rv_gallery)
        // Waits until the gallery shows both files, then selects all of them and starts the move.
        waitFor("gallery") { MediaListTest.photos(grid).size == 2 }
        MediaListTest.select(grid, MediaListTest.photos(grid))
        gallery.findViewById<View>(R.id.iv_move_gallery).performClick()

        waitFor("folder picker") { "乙" in MediaUi.screen(gallery) }
        tap(gallery, "乙")
        waitFor("moved") { File(folder(MediaFolderType.IMAGE, "乙"), "a.png").isFile }
        // Only a.png is counted as moved.
        waitFor("toast") { lastToast() == "成功移入 1 个文件" }
        assertFalse(from.exists())
        // the name d1.png is taken in 乙: that photo stays in 甲, and 乙's own stays as it is
        assertTrue(clash.isFile)
        assertEquals("乙's own", own.readText())
    }
}
