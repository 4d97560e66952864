/*
 * Opens each hidden-folder list (gallery, audio, video) directly with the folder extra. It checks
 * what the list holds through its BaseQuickAdapter's data rather than through the screen. Folders
 * are filled by hide in the per-type directory of MediaFolders. Loading and un-hiding finish off
 * the main thread, so the tests poll with waitFor. The un-hide path is always: long-press the
 * first item, tap the others, tap the unlock icon, confirm, then check the files moved to the
 * external root.
 */
package com.cydaza.ironbox

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import android.widget.VideoView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cydaza.ironbox.mvp.model.bean.AudioFileInfo
import com.cydaza.ironbox.mvp.model.bean.ImageFile
import com.cydaza.ironbox.mvp.model.bean.MediaFolderType
import com.cydaza.ironbox.mvp.model.bean.VideoCoverInfo
import com.cydaza.ironbox.mvp.view.activity.AudioListActivity
import com.cydaza.ironbox.mvp.view.activity.AudioPlayActivity
import com.cydaza.ironbox.mvp.view.activity.GalleryActivity
import com.cydaza.ironbox.mvp.view.activity.VideoListActivity
import com.cydaza.ironbox.mvp.view.activity.VideoPlayActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import unnamed.MediaFolders
import java.io.File

/**
 * The three lists of a hidden folder, opened with the extras the home tab's folder grid puts:
 * they show the folder's files, a tap opens the viewer or player, and the unlock icon un-hides
 * the selected files to public storage.
 */
@RunWith(RobolectricTestRunner::class)
class MediaListTest : AppTest() {

    /**
     * JUnit 4 runs AppTest's freshApp before this, so permission is granted on the fresh
     * application.
     */
    @Before
    fun grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    @Test
    fun galleryShowsPhotosOpensViewerAndUnhides() {
        val files = hide(MediaFolderType.IMAGE, "trip", "a.jpg", "b.jpg", "c.jpg", "d.jpg")
        // The public copy of d.jpg exists before the list opens, to meet the name clash during
        // un-hiding.
        val taken = File(MediaFolders.getExternalRootPath() + "d.jpg").apply { writeText("the user's own") }
        val gallery = open(GalleryActivity::class.java, "IMG_CHILD_DIR_NAME", "trip")
        val rv = gallery.findViewById<RecyclerView>(R.id.rv_gallery)
        // The adapter fills in the background, so the count is polled until all four photos are
        // loaded.
        waitFor { photos(rv).size == 4 }
        assertEquals(setOf("a.jpg", "b.jpg", "c.jpg", "d.jpg"), photos(rv).map { it.file!!.name }.toSet())

        val b = photos(rv).first { it.file!!.name == "b.jpg" }
        itemView(rv, b).performClick()
        val viewer = ShadowDialog.getLatestDialog()
        assertTrue(viewer.isShowing)
        // The viewer counts from 1, so the adapter index is shifted by one to get the expected "n
        // / 4".
        val index = photos(rv).indexOf(b) + 1
        assertTrue(MediaUi.allTexts(viewer.window!!.decorView).contains("$index / 4"))
        viewer.dismiss()

        // d.jpg's name is taken in public storage: that file stays hidden, the user's stays as it is
        select(rv, photos(rv).filter { it.file!!.name != "c.jpg" })
        gallery.findViewById<ImageView>(R.id.iv_unlock_gallery).performClick()
        MediaUi.click(gallery, "确认")
        waitFor { photos(rv).size == 2 }
        assertUnhidden(files, "a.jpg", "b.jpg")
        assertTrue(files.getValue("d.jpg").isFile)
        assertEquals("the user's own", taken.readText())
    }

    @Test
    fun audioListShowsDurationsPlaysAndUnhides() {
        val files = hide(MediaFolderType.AUDIO, "songs", "a.mp3", "b.mp3", "c.mp3")
        files.values.forEach {
            // 200000 ms is 200 s, that is 3 min 20 s, shown as "03:20".
            ShadowMediaMetadataRetriever.addMetadata(it.path, MediaMetadataRetriever.METADATA_KEY_DURATION, "200000")
            // The player shadow needs media info for this path, or preparing and playing it fails.
            // Here the duration is 200000 and the preparation delay 0.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(it.path), ShadowMediaPlayer.MediaInfo(200000, 0))
        }
        val list = open(AudioListActivity::class.java, "AUDIO_CHILD_DIR_NAME", "songs")
        val rv = list.findViewById<RecyclerView>(R.id.rv_audio_list)
        waitFor { songs(rv).size == 3 }
        val b = songs(rv).first { it.fileName == "b.mp3" }
        val row = itemView(rv, b)
        assertEquals("b.mp3", row.findViewById<TextView>(R.id.item_audio_file_name).text.toString())
        assertEquals("03:20", row.findViewById<TextView>(R.id.item_audio_file_duration).text.toString())

        row.performClick()
        val started = shadowOf(list).nextStartedActivity
        assertEquals(AudioPlayActivity::class.java.name, started.component!!.className)
        val players = ArrayList<ShadowMediaPlayer>()
        // The listener is registered before the play screen is built, so the player it creates is
        // captured.
        ShadowMediaPlayer.setCreateListener { _, shadow -> players.add(shadow) }
        val playCtl = MediaUi.build(AudioPlayActivity::class.java, started).setup().visible()
        val play = playCtl.get()
        ShadowLooper.idleMainLooper()
        assertEquals("b.mp3", play.findViewById<TextView>(R.id.tv_name_audio_play).text.toString())
        assertEquals("03:20", play.findViewById<TextView>(R.id.tv_end_progress).text.toString())
        // single fails if the screen created no player or more than one before this point.
        val player = players.single()
        assertEquals(DataSource.toDataSource(files.getValue("b.mp3").path), player.dataSource)
        assertTrue(player.isReallyPlaying)
        play.findViewById<View>(R.id.iv_state_audio_play).performClick()
        assertFalse(player.isReallyPlaying)
        playCtl.pause().stop().restart().resume() // back on the screen, the paused track stays paused
        ShadowLooper.idleMainLooper()
        // players.last() is the newest player, so the check also holds if resuming created a new
        // one.
        assertFalse(players.last().isReallyPlaying)
        val bar = play.findViewById<SeekBar>(R.id.sb_progress_audio_play)
        // With 200 s of audio, progress 50 gives 01:40 (100 s), which means the bar runs from 0 to
        // 100 over the whole duration.
        bar.progress = 50
        assertEquals("01:40", play.findViewById<TextView>(R.id.tv_current_progress).text.toString())
        play.findViewById<View>(R.id.iv_state_audio_play).performClick()
        assertTrue(player.isReallyPlaying)

        select(rv, songs(rv).filter { it.fileName != "c.mp3" })
        list.findViewById<ImageView>(R.id.iv_unlock_audio_list).performClick()
        MediaUi.click(list, "确认")
        // Only c.mp3, left unselected, remains.
        waitFor { songs(rv).size == 1 }
        assertUnhidden(files, "a.mp3", "b.mp3")
    }

    @Test
    fun videoListShowsDurationsPlaysAndUnhides() {
        val files = hide(MediaFolderType.VIDEO, "clips", "a.mp4", "b.mp4", "c.mp4")
        files.values.forEach {
            // 65000 ms is 65 s, shown as "01:05".
            ShadowMediaMetadataRetriever.addMetadata(it.path, MediaMetadataRetriever.METADATA_KEY_DURATION, "65000")
            // c.mp4 has no frame to decode
            if (it.name != "c.mp4") ShadowMediaMetadataRetriever.addFrame(it.path, 1L, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888))
        }
        // an empty file, which the platform cannot open, is left out
        val empty = File(files.getValue("a.mp4").parentFile, "d.mp3").apply { createNewFile() }
        // Reading the empty file throws, yet the list below still counts three videos.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(empty.path), IllegalArgumentException())
        val list = open(VideoListActivity::class.java, "AUDIO_CHILD_DIR_NAME", "clips")
        val rv = list.findViewById<RecyclerView>(R.id.rv_video_list)
        waitFor { videos(rv).size == 3 }
        val b = videos(rv).first { it.fileName == "b.mp4" }
        // The duration is checked on the adapter item's length field as well as the row.
        assertEquals("01:05", b.length)
        val row = itemView(rv, b)
        assertTrue(MediaUi.allTexts(row).contains("b.mp4"))

        row.performClick()
        val started = shadowOf(list).nextStartedActivity
        assertEquals(VideoPlayActivity::class.java.name, started.component!!.className)
        val play = MediaUi.build(VideoPlayActivity::class.java, started).setup().get()
        val video = shadowOf(play.findViewById<VideoView>(R.id.vv_video))
        // The player is handed the hidden file's own path; it is played where it lies.
        assertEquals(files.getValue("b.mp4").path, video.videoPath)
        assertTrue(MediaUi.allTexts(play.window.decorView).contains("b.mp4"))

        select(rv, videos(rv).filter { it.fileName != "c.mp4" })
        list.findViewById<ImageView>(R.id.iv_unlock_video_list).performClick()
        MediaUi.click(list, "确认")
        waitFor { videos(rv).size == 1 }
        assertUnhidden(files, "a.mp4", "b.mp4")
    }

    /**
     * Each name must be gone from the hidden folder and present under the external root under the
     * same name.
     */
    private fun assertUnhidden(files: Map<String, File>, vararg names: String) {
        for (name in names) {
            assertFalse(files.getValue(name).exists())
            assertTrue(File(MediaFolders.getExternalRootPath() + name).isFile)
        }
        // The expected count in the toast is 2, so callers pass exactly two names.
        waitFor { toast().contains("成功还原了 2 ") }
    }

    companion object {
        /** Makes small placeholder files in the hidden folder [folder] of [type]. */
        fun hide(type: MediaFolderType, folder: String, vararg names: String): Map<String, File> {
            // The folder name is appended to the type's directory path as a string, so that path
            // must end with a separator.
            val dir = File(MediaFolders.getTypeDirPath(type) + folder).apply { mkdirs() }
            // Each file holds 100 zero bytes. The map is keyed by file name, which callers use to
            // find the hidden path.
            return names.associateWith { name ->
                File(dir, name).apply { writeBytes(ByteArray(100)) }
            }
        }

        fun <T : Activity> open(type: Class<T>, key: String, folder: String): T {
            val intent = Intent(RuntimeEnvironment.getApplication(), type).putExtra(key, folder)
            return MediaUi.build(type, intent).setup().visible().get()
        }

        /** Runs the main looper until [done] holds; work on the IO threads goes on meanwhile. */
        fun waitFor(done: () -> Boolean) {
            // The deadline is 30 s of wall-clock time. The 10 ms sleep between looper runs gives
            // the IO threads time to progress.
            val end = System.currentTimeMillis() + 30_000
            while (true) {
                ShadowLooper.idleMainLooper()
                if (done()) return
                // Once the deadline passes, the assertion fails the test with "timed out".
                assertTrue("timed out", System.currentTimeMillis() < end)
                Thread.sleep(10)
            }
        }

        private fun adapter(rv: RecyclerView) = rv.adapter as BaseQuickAdapter<*, *>

        /**
         * Header entries are left out, so the counts are only files.
         */
        fun photos(rv: RecyclerView) = adapter(rv).data.filterIsInstance<ImageFile>().filter { !it.isHeader }
        fun songs(rv: RecyclerView) = adapter(rv).data.filterIsInstance<AudioFileInfo>().filter { !it.isHeader }
        fun videos(rv: RecyclerView) = adapter(rv).data.filterIsInstance<VideoCoverInfo>()

        /** The item view that shows [item], laid out first. */
        fun itemView(rv: RecyclerView, item: Any): View {
            ShadowLooper.idleMainLooper()
            val a = adapter(rv)
            // Adapter positions count header layouts before the data. With one header, the item at
            // data index 2 sits at position 3.
            val position = a.data.indexOf(item) + a.headerLayoutCount
            rv.scrollToPosition(position)
            // The list is measured and laid out at 1080x1920 after scrolling, so a view holder
            // exists for that position. The !! below throws if it still does not.
            rv.measure(
                View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY)
            )
            rv.layout(0, 0, 1080, 1920)
            return rv.findViewHolderForAdapterPosition(position)!!.itemView
        }

        /** Long-presses the first item, which starts selection mode, then taps the others. */
        fun select(rv: RecyclerView, items: List<Any>) {
            // items[0] throws on an empty list, so at least one item must be passed.
            itemView(rv, items[0]).performLongClick()
            items.drop(1).forEach { itemView(rv, it).performClick() }
        }

        /** The latest toast's text: the app's toasts (ToastUtils) show it in their own view. */
        fun toast(): String = MediaUi.lastToast() ?: ""
    }
}
