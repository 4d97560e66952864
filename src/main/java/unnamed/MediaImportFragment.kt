/*
 * Hosts the import menu, where each row opens a picker: the gallery or camera for audio, images
 * and video, the file picker for other types, or the text editor. Media picks collect each
 * LocalMedia's realPath and open MediaActionFragment with the paths and a MediaFolderType in its
 * arguments. File picks return through onActivityResult under request code 10401. There the nested
 * RxJava classes move the files on an io thread and report success and failure counts by toast.
 * Pick limits depend on AccountManager.isActivated(), with a cap of 9 and an explanatory toast
 * otherwise.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.RelativeLayout
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.cydaza.ironbox.R
import com.cydaza.ironbox.mvp.interfaces.callback.IHandleStartActivityCallback
import com.cydaza.ironbox.mvp.model.bean.MediaFolderType
import com.cydaza.ironbox.mvp.view.activity.TextEditActivity
import com.cydaza.ironbox.widgets.AppGlideEngine
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.ObservableEmitter
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import unnamed.lifeOnMain
import me.rosuh.filepicker.config.FilePickerManager
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.listener.OnResultCallbackListener
import me.rosuh.filepicker.filetype.AudioFileType
import me.rosuh.filepicker.filetype.CompressedFileType
import me.rosuh.filepicker.filetype.DataBaseFileType
import me.rosuh.filepicker.filetype.FontFileType
import me.rosuh.filepicker.filetype.PageLayoutFileType
import me.rosuh.filepicker.filetype.TextFileType
import me.rosuh.filepicker.filetype.WebFileType

class MediaImportFragment : BaseFragment() {

    override fun getLayoutId(): Int {
        return R.layout.fragment_media_import
    }

    /**
     * requireView() throws IllegalStateException when the fragment has no view yet, so this
     * binding must run after the view is created.
     */
    override fun initViews() {

        requireView().findViewById<RelativeLayout>(R.id.rl_audio_import).setOnClickListener {
            // The builder is held in a local and configured first, so the limit chosen below
            // applies before forResult launches the picker.
            val selector = PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofAudio())
                    .imageEngine(AppGlideEngine.createGlideEngine())
                    .isPageStrategy(true, true)
                    .isAndroidQTransform(false)

            if (AccountManager.isActivated()) {
                // Activated accounts get 999999, which is no practical cap. Others get 9 and a
                // toast that names the cap.
                selector.maxSelectNum(999999)
            } else {
                selector.maxSelectNum(9)
                ToastUtils.showLong("普通用户单次可导入9首音频，升级订阅用户可以无限制导入")
            }

            selector.forResult(object : OnResultCallbackListener<LocalMedia> {
                        override fun onResult(result: MutableList<LocalMedia>) {
                            // An empty result opens nothing. Otherwise each pick's realPath is
                            // copied in order, so three tracks give a three-entry list.
                            if (result.isNotEmpty()) {
                                val realPathList = ArrayList<String>()
                                for (media in result) {
                                    realPathList.add(media.realPath)
                                }

                                val bundle = Bundle()
                                // All four media branches use these same two keys and differ only
                                // in the MediaFolderType stored beside the paths.
                                bundle.putStringArrayList("MEDIA_FILES_REAL_PATH", realPathList)
                                bundle.putSerializable("MEDIA_FILE_TYPE", MediaFolderType.AUDIO)

                                // Opens MediaActionFragment through start, with the bundle as its
                                // arguments.
                                start(MediaActionFragment()
                                        .apply { arguments = bundle })
                            }
                        }

                        // Cancelling the picker leaves this screen unchanged.
                        override fun onCancel() {}
            })
        }

        // Matches the audio row, but the gallery also offers a camera entry and the result is
        // tagged IMAGE.
        requireView().findViewById<RelativeLayout>(R.id.rl_image_import).setOnClickListener {
            val selector = PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())
                    .isCamera(true)
                    .isAndroidQTransform(false)
                    .isPageStrategy(true, true)
                    .imageEngine(AppGlideEngine.createGlideEngine())
            if (AccountManager.isActivated()) {
                selector.maxSelectNum(999999)
            } else {
                selector.maxSelectNum(9)
                ToastUtils.showLong("普通用户单次可导入9张图片，升级订阅用户可以无限制导入")
            }
            selector.forResult(object : OnResultCallbackListener<LocalMedia> {
                        override fun onResult(result: MutableList<LocalMedia>) {
                            if (result.isNotEmpty()) {
                                val realPathList = ArrayList<String>()
                                for (media in result) {
                                    realPathList.add(media.realPath)
                                }

                                val bundle = Bundle()
                                bundle.putStringArrayList("MEDIA_FILES_REAL_PATH", realPathList)
                                bundle.putSerializable("MEDIA_FILE_TYPE", MediaFolderType.IMAGE)
                                start(MediaActionFragment()
                                        .apply { arguments = bundle })
                            }
                        }

                        override fun onCancel() {}
            })
        }

        requireView().findViewById<RelativeLayout>(R.id.rl_take_photo_import).setOnClickListener {
            // Camera capture sets no item limit and skips the account check. Its photo is tagged
            // IMAGE like gallery picks.
            PictureSelector.create(this)
                    .openCamera(PictureMimeType.ofImage())
                    .imageEngine(AppGlideEngine.createGlideEngine())
                    .isAndroidQTransform(false)
                    .forResult(object : OnResultCallbackListener<LocalMedia> {
                        override fun onResult(result: MutableList<LocalMedia>) {

                            if (result.isNotEmpty()) {
                                val realPathList = ArrayList<String>()
                                for (media in result) {
                                    realPathList.add(media.realPath)
                                }
                                val bundle = Bundle()
                                bundle.putStringArrayList("MEDIA_FILES_REAL_PATH", realPathList)
                                bundle.putSerializable("MEDIA_FILE_TYPE", MediaFolderType.IMAGE)
                                start(MediaActionFragment()
                                        .apply { arguments = bundle })
                            }

                        }

                        override fun onCancel() {
                        }

                    })
        }

        requireView().findViewById<RelativeLayout>(R.id.rl_video_import).setOnClickListener {

            // Video limits go through maxVideoSelectNum rather than maxSelectNum, with the same
            // split of 999999 or 9.
            val selector = PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofVideo())
                    .isAndroidQTransform(false)
                    .isPageStrategy(true, true)
                    .imageEngine(AppGlideEngine.createGlideEngine())
            if (AccountManager.isActivated()) {
                selector.maxVideoSelectNum(999999)
            } else {
                selector.maxVideoSelectNum(9)
                ToastUtils.showLong("普通用户单次可导入9个视频，升级订阅用户可以无限制导入")
            }
            selector.forResult(object : OnResultCallbackListener<LocalMedia> {
                        override fun onResult(result: MutableList<LocalMedia>) {

                            if (result.isNotEmpty()) {
                                val realPathList = ArrayList<String>()
                                for (media in result) {
                                    realPathList.add(media.realPath)
                                }
                                val bundle = Bundle()
                                bundle.putStringArrayList("MEDIA_FILES_REAL_PATH", realPathList)
                                bundle.putSerializable("MEDIA_FILE_TYPE", MediaFolderType.VIDEO)
                                start(MediaActionFragment()
                                        .apply { arguments = bundle })
                            }

                        }

                        override fun onCancel() {
                        }
            })

        }

        // The cast throws ClassCastException unless the host activity implements
        // IHandleStartActivityCallback. The editor opens with null as the second argument and the
        // given enter and exit animations.
        requireView().findViewById<RelativeLayout>(R.id.rl_text_import).setOnClickListener {
            (_mActivity as IHandleStartActivityCallback).startActivityWithAnim(TextEditActivity::class.java, null, R.anim.text_edit_enter, R.anim.text_edit_exit)
        }

        requireView().findViewById<RelativeLayout>(R.id.rl_other_import).setOnClickListener {
            val matissePlus = FilePickerManager.from(this)
            // Adds extra file types, among them ARW, CR2 and APK, before the filter, theme and
            // limit are applied.
            matissePlus.registerFileType(
                    arrayListOf(
                            ARW(),
                            CR2(),
                            APK(),
                            PageLayoutFileType(),
                            AudioFileType(),
                            CompressedFileType(),
                            DataBaseFileType(),
                            FontFileType(),
                            TextFileType(),
                            WebFileType()
                    ), false)
            matissePlus.filter(ListFilters.getFilter())
            matissePlus.setTheme(R.style.Matisse_Dracula)

            if (AccountManager.isActivated()) {
                // Here the activated limit is Int.MAX_VALUE rather than the 999999 used by the
                // media pickers.
                matissePlus.maxSelectable(Int.MAX_VALUE)
            } else {
                matissePlus.maxSelectable(9)
                ToastUtils.showLong("普通用户单次可导入9个文件，升级订阅用户可以无限制导入")
            }
            // The picked files come back through onActivityResult, so this code must stay equal to
            // the one checked there.
            matissePlus.forResult(10401)
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only request 10401 with RESULT_OK is handled. Other codes and cancelled picks fall
        // through with no effect.
        when (requestCode) {
            10401 -> {
                if (resultCode == Activity.RESULT_OK) {

                    // The paths are read from FilePickerManager rather than from the Intent, which
                    // goes unused.
                    val selectedFiles = FilePickerManager.obtainData()

                    // The wait notice appears only for more than 9 files: 10 files show it, 9 do
                    // not.
                    if (selectedFiles.size > 9) {
                        ToastUtils.showShort("正在对文件进行隐藏保护，请稍等")
                    }

                    // Hide the picked files on an io thread, then report the counts
                    val hideFiles = Observable.create(HideFilesOnSubscribe(selectedFiles))
                            .subscribeOn(Schedulers.io())

                    // lifeOnMain ties the subscription to this fragment. The result consumer
                    // receives the picked list so it can derive the failure count from it.
                    hideFiles.lifeOnMain(this)
                            .subscribe(HideResultConsumer(selectedFiles), HideErrorConsumer)
                }
            }
        }
    }

    /**
     * Classes nested in a companion are not inner, so these hold no reference to the fragment,
     * only what they are given.
     */
    companion object {
        /**
         * On each subscription, runs MediaFolders.moveFilesToOther on the list and emits its Int
         * result as the single item. Because of subscribeOn(io), this runs on an io thread.
         */
        @Suppress("UNCHECKED_CAST")
        class HideFilesOnSubscribe(
                private val list: MutableList<String>
        ): ObservableOnSubscribe<Int?> {
            override fun subscribe(emitter: ObservableEmitter<Int?>) {
                // Logs the running thread's name, which shows whether the move left the main
                // thread.
                LogUtils.d(Thread.currentThread().name)
                val result = MediaFolders.moveFilesToOther(list)
                emitter.onNext(result)
            }
        }

        /**
         * Takes the emitted Int as the success count and derives failures from the list size. For
         * example, 12 picked files and a result of 10 show 10 successes and 2 failures.
         */
        class HideResultConsumer(private val list: MutableList<String>) : Consumer<Int?> {
            override fun accept(integer: Int?) {
                val successNum = integer.toString()
                val failNum = (list.size - integer!!).toString()
                ToastUtils.showShort("文件隐藏保护成功数量 $successNum , 失败数量 $failNum")
            }
        }

        /**
         * Shows the throwable's message, or a fixed retry notice when the throwable or its message
         * is null.
         */
        object HideErrorConsumer:Consumer<Throwable?> {
            override fun accept(e: Throwable?) {
                ToastUtils.showLong(e?.message?:"抱歉，文件隐藏失败，请重试")
            }
        }
    }
}
