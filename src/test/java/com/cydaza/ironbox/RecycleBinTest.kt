/*
 * Exercises the recycle bin against files on the test's storage. The media lists' delete icons
 * move selected files into recycle folders kept per type. RecycleBinActivity shows one
 * RecycleFileInfo row per file or folder, and its bar menu and delete icon restore entries or
 * delete them for good. Before each test, the bin's database singleton is closed and its class
 * initializer is run again, so the database follows the new storage. The rebuild test runs the
 * initializer again after placing files, to check that rows come back from the folders. Lists load
 * asynchronously, so checks poll with waitFor.
 */
package com.cydaza.ironbox

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.FileUtils
import com.chaychan.library.BottomBarLayout
import com.cydaza.ironbox.MediaListTest.Companion.hide
import com.cydaza.ironbox.MediaListTest.Companion.itemView
import com.cydaza.ironbox.MediaListTest.Companion.open
import com.cydaza.ironbox.MediaListTest.Companion.photos
import com.cydaza.ironbox.MediaListTest.Companion.select
import com.cydaza.ironbox.MediaListTest.Companion.songs
import com.cydaza.ironbox.MediaListTest.Companion.toast
import com.cydaza.ironbox.MediaListTest.Companion.videos
import com.cydaza.ironbox.MediaListTest.Companion.waitFor
import com.cydaza.ironbox.mvp.model.bean.MediaFolderType
import com.cydaza.ironbox.mvp.model.bean.RecycleFileInfo
import com.cydaza.ironbox.mvp.model.source.local.recyclebin.RecycleBinDatabase
import com.cydaza.ironbox.mvp.view.activity.AudioListActivity
import com.cydaza.ironbox.mvp.view.activity.AudioPlayActivity
import com.cydaza.ironbox.mvp.view.activity.GalleryActivity
import com.cydaza.ironbox.mvp.view.activity.MainActivity
import com.cydaza.ironbox.mvp.view.activity.RecycleBinActivity
import com.cydaza.ironbox.mvp.view.activity.VideoListActivity
import com.cydaza.ironbox.mvp.view.activity.VideoPlayActivity
import com.kennyc.view.MultiStateView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowToast
import unnamed.MediaFolders
import java.io.File
import java.time.Duration

/**
 * The recycle bin: the lists' delete icon moves files into it, the Mine tab's row opens it, and
 * its menu and delete icon restore files or delete them for good.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.cydaza.ironbox.mvp.model.source.local.recyclebin"])
class RecycleBinTest : AppTest() {

    @Before
    fun freshStorage() {
        // The database is reset before anything is opened, so a database from an earlier test is
        // never reused.
        startApp()
        // Write permission is needed for the moves into and out of the bin folders.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    /**
     * The recycle bin's database as a start of the app finds it on this test's storage. The database
     * that an earlier test opened lives in that test's storage: it is closed, and RecycleBinDatabase
     * loads again, which computes its file's path and whether to rebuild from the bin folder (an
     * instrumented class, see @Config, keeps its static initializer as __staticInitializer__).
     */
    private fun startApp() {
        // Closes the old database before the reference is dropped. A null INSTANCE skips the
        // close.
        RecycleBinDatabase.INSTANCE?.close()
        RecycleBinDatabase.INSTANCE = null
        // Runs again the static initializer that Robolectric keeps for the instrumented class.
        // getDeclaredMethod throws if the class was not instrumented.
        RecycleBinDatabase::class.java.getDeclaredMethod("__staticInitializer__").apply { isAccessible = true }.invoke(null)
    }

    @Test
    fun deletedPhotosShowInTheBinAndRestoreOrDeleteForGood() {
        // hide returns the original files by name, and these are checked later for restore and
        // deletion.
        val files = hide(MediaFolderType.IMAGE, "trip", "a.jpg", "b.jpg", "c.jpg")
        val gallery = open(GalleryActivity::class.java, "IMG_CHILD_DIR_NAME", "trip")
        val grid = gallery.findViewById<RecyclerView>(R.id.rv_gallery)
        waitFor { photos(grid).size == 3 }
        // Selects a.jpg and b.jpg and leaves c.jpg.
        select(grid, photos(grid).filter { it.file!!.name != "c.jpg" })
        gallery.findViewById<ImageView>(R.id.iv_delete_gallery).performClick()
        waitFor { photos(grid).size == 1 }
        // The toast reports the 2 moved images.
        waitFor { toast() == "将 2 张图片移入了回收站" }

        val bin = openFromMine()
        val rv = bin.findViewById<RecyclerView>(R.id.rv_recycle_bin)
        // The bin has one record for each deleted photo.
        waitFor { records(rv).size == 2 }
        for (name in listOf("a.jpg", "b.jpg")) {
            val row = MediaUi.allTexts(rowOf(rv, name))
            // Each row shows the size of the copy in the image recycle folder, as FileUtils
            // formats it. The file no longer exists at its original path.
            assertTrue(row.contains(FileUtils.getSize(MediaFolders.getTypeRecycleDirPath(MediaFolderType.IMAGE) + name)))
            assertFalse(files.getValue(name).exists())
        }

        // A long press on a photo row shows a dialog, which is dismissed here so that the next tap
        // reaches the list.
        rowOf(rv, "a.jpg").performLongClick()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        ShadowDialog.getLatestDialog().dismiss()
        // A tap selects the row, and the menu's 还原 entry restores the selection.
        rowOf(rv, "a.jpg").performClick()
        menu(bin, "还原")
        waitFor { records(rv).size == 1 }
        // The restore puts a.jpg back at its original path.
        assertTrue(files.getValue("a.jpg").isFile)
        waitFor { toast() == "还原成功" }

        rowOf(rv, "b.jpg").performClick()
        // Deleting the selected b.jpg for good needs the 确认 dialog. Afterwards neither the
        // recycled copy nor the original exists, and the now-empty bin hides the delete icon.
        deleteIcon(bin).performClick()
        MediaUi.click(bin, "确认")
        waitFor { bin.findViewById<MultiStateView>(R.id.msv_recycle_bin).viewState == MultiStateView.ViewState.EMPTY }
        assertFalse(File(MediaFolders.getTypeRecycleDirPath(MediaFolderType.IMAGE) + "b.jpg").exists())
        assertFalse(files.getValue("b.jpg").exists())
        assertEquals(View.INVISIBLE, deleteIcon(bin).visibility)
    }

    @Test
    fun deletedAudioAndVideoPreviewThenEmptyTheBin() {
        val songs = hide(MediaFolderType.AUDIO, "songs", "s.mp3", "t.mp3")
        val clips = hide(MediaFolderType.VIDEO, "clips", "v.mp4", "w.mp4")
        val recycled = MediaFolders.getTypeRecycleDirPath(MediaFolderType.AUDIO) + "s.mp3"
        // Registers a duration and a frame for each original and for the path of s.mp3 in the
        // recycle folder, so metadata reads in the lists and in the bin return values. The
        // duration 65000 is in milliseconds.
        for (path in songs.values.map { it.path } + clips.values.map { it.path } + recycled) {
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "65000")
            ShadowMediaMetadataRetriever.addFrame(path, 1L, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888))
        }
        val audio = open(AudioListActivity::class.java, "AUDIO_CHILD_DIR_NAME", "songs")
        val audioRv = audio.findViewById<RecyclerView>(R.id.rv_audio_list)
        waitFor { songs(audioRv).size == 2 }
        select(audioRv, songs(audioRv).filter { it.fileName == "s.mp3" })
        audio.findViewById<ImageView>(R.id.iv_delete_audio_list).performClick()
        waitFor { songs(audioRv).size == 1 }
        val video = open(VideoListActivity::class.java, "AUDIO_CHILD_DIR_NAME", "clips")
        val videoRv = video.findViewById<RecyclerView>(R.id.rv_video_list)
        waitFor { videos(videoRv).size == 2 }
        select(videoRv, videos(videoRv).filter { it.fileName == "v.mp4" })
        video.findViewById<ImageView>(R.id.iv_delete_video_list).performClick()
        waitFor { videos(videoRv).size == 1 }

        // Built directly, not through the Mine tab.
        val bin = MediaUi.build(RecycleBinActivity::class.java).setup().visible().get()
        val rv = bin.findViewById<RecyclerView>(R.id.rv_recycle_bin)
        waitFor { records(rv).size == 2 }
        // Clears earlier toasts, so the toast read next can only come from this tap.
        ShadowToast.reset()
        // With nothing selected, the delete icon shows only a toast and opens no confirm dialog.
        deleteIcon(bin).performClick()
        assertEquals("尚未选中待删除的文件", toast())
        assertFalse("确认" in MediaUi.screen(bin))

        // In the bin, a long press on audio or video starts the matching player.
        rowOf(rv, "s.mp3").performLongClick()
        val player = shadowOf(bin).nextStartedActivity
        assertEquals(AudioPlayActivity::class.java.name, player.component!!.className)
        rowOf(rv, "v.mp4").performLongClick()
        val clip = shadowOf(bin).nextStartedActivity
        assertEquals(VideoPlayActivity::class.java.name, clip.component!!.className)
        // The video player receives the path inside the video recycle folder, not the original
        // path.
        assertEquals(MediaFolders.getTypeRecycleDirPath(MediaFolderType.VIDEO) + "v.mp4", clip.getStringExtra("LOCAL_VIDEO_PATH"))

        // 清空所有 with 确认 empties the bin and puts it in the EMPTY state. t.mp3 and w.mp4 were never
        // deleted and stay in place.
        menu(bin, "清空所有")
        MediaUi.click(bin, "确认")
        waitFor { bin.findViewById<MultiStateView>(R.id.msv_recycle_bin).viewState == MultiStateView.ViewState.EMPTY }
        assertTrue(MediaFolders.getAllFileInRecycleBin().isEmpty())
        assertTrue(songs.getValue("t.mp3").exists() && clips.getValue("w.mp4").exists())
    }

    @Test
    fun aNewDatabaseRebuildsItsRowsFromTheBinFolder() {
        // Files are placed before startApp, so the new database finds one image in the image
        // recycle folder and an album folder holding one file in the recycled-folders folder,
        // which gives two rows.
        val left = File(MediaFolders.getTypeRecycleDirPath(MediaFolderType.IMAGE) + "old.png")
        left.parentFile!!.mkdirs()
        left.writeBytes(ByteArray(64))
        val folder = File(MediaFolders.getRecycledFoldersDirPath() + "album").apply { mkdirs() }
        File(folder, "x.jpg").writeBytes(ByteArray(10))
        // Reruns the reset after the files exist, so the database is built again from the folders.
        startApp()
        val bin = MediaUi.build(RecycleBinActivity::class.java).setup().visible().get()
        val rv = bin.findViewById<RecyclerView>(R.id.rv_recycle_bin)
        waitFor { records(rv).size == 2 }
        // A long press on the folder row shows its name and the 文件数量：1 line for its one file.
        rowOf(rv, "album").performLongClick()
        ShadowLooper.idleMainLooper()
        assertTrue(MediaUi.allTexts(bin.window.decorView).containsAll(listOf("album", "文件数量：1")))
        // The bin's details entry counts both rows, 2.
        menu(bin, "回收站详情")
        assertTrue(MediaUi.allTexts(bin.window.decorView).containsAll(listOf("回收站", "文件数量：2")))
        rowOf(rv, "old.png").performClick()
        // The rebuilt image row is restored into the default image restore folder.
        menu(bin, "还原")
        waitFor { records(rv).size == 1 }
        assertTrue(File(MediaFolders.getDefaultRestoreDirPath(MediaFolderType.IMAGE) + "old.png").isFile)
        menu(bin, "清空所有")
        MediaUi.click(bin, "确认")
        // Emptying the bin also removes the album folder from disk.
        waitFor { records(rv).isEmpty() }
        assertEquals(MultiStateView.ViewState.EMPTY, bin.findViewById<MultiStateView>(R.id.msv_recycle_bin).viewState)
        assertFalse(folder.exists())
    }

    private fun openFromMine(): RecycleBinActivity {
        val app = RuntimeEnvironment.getApplication()
        val main = MediaUi.build(MainActivity::class.java, Intent(app, MainActivity::class.java))
            .setup().visible().get()
        // Child 4 of the bottom bar shows the tab that holds opv_recycle_bin_mine.
        main.findViewById<BottomBarLayout>(R.id.bbl_main).getChildAt(4).performClick()
        ShadowLooper.idleMainLooper()
        main.findViewById<View>(R.id.opv_recycle_bin_mine).performClick()
        val started = shadowOf(main).nextStartedActivity
        // Fails if the row starts anything else. The bin is then built from that same intent.
        assertEquals(RecycleBinActivity::class.java.name, started.component!!.className)
        return MediaUi.build(RecycleBinActivity::class.java, started).setup().visible().get()
    }

    /**
     * The adapter's data, keeping only RecycleFileInfo entries.
     */
    private fun records(rv: RecyclerView) =
        (rv.adapter as com.chad.library.adapter.base.BaseQuickAdapter<*, *>).data.filterIsInstance<RecycleFileInfo>()

    /**
     * first throws when no record has that file name.
     */
    private fun rowOf(rv: RecyclerView, name: String) = itemView(rv, records(rv).first { it.fileName == name })

    /**
     * The bar's icon that these tests use as the delete icon.
     */
    private fun deleteIcon(bin: Activity) = bin.findViewById<View>(R.id.aActionBar_iv4)

    /** Opens the bar's menu and taps its entry [entry]; the menu icon ignores taps 1.5 s apart. */
    private fun menu(bin: Activity, entry: String) {
        // Moves the clock on 2 s first, so this tap is not within 1.5 s of an earlier one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        bin.findViewById<View>(R.id.aActionBar_iv5).performClick()
        val root = bin.window.decorView
        // The window is measured and laid out at a fixed 1080 by 1920 before the search, so the
        // views the tap added have been laid out.
        root.measure(
            View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY)
        )
        root.layout(0, 0, 1080, 1920)
        // The matching TextView may have no click listener itself. The loop climbs to the nearest
        // ancestor that has one, and !! fails the test if there is none.
        var item: View? = find(root) { it is TextView && it.text.toString() == entry }
        while (item != null && !item.hasOnClickListeners()) item = item.parent as? View
        item!!.performClick()
        ShadowLooper.idleMainLooper()
    }

    /**
     * Depth-first search in child order that returns the first matching view, or null if none
     * matches.
     */
    private fun find(view: View, match: (View) -> Boolean): View? = when {
        match(view) -> view
        view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { find(view.getChildAt(it), match) }.firstOrNull()
        else -> null
    }
}
