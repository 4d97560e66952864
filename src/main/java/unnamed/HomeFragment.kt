/*
 * Runs two independent load pipelines, one per grid. In initViews each HomeFolderPresenter is
 * attached to a FolderListView, which routes its results into one adapter and one MultiStateView.
 * Both grids reload together with the shared sortType each time the fragment becomes visible.
 * Picking an order from the toolbar menu stores a new sortType and reloads both. The presenters
 * are detached in onDestroyView. Folder taps start screens through the host activity.
 */
package unnamed

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.cydaza.ironbox.R
import com.cydaza.ironbox.mvp.interfaces.callback.IHandleStartActivityCallback
import com.cydaza.ironbox.mvp.model.bean.MediaFolderCoverInfo
import com.cydaza.ironbox.mvp.model.bean.MediaFolderSortType
import com.cydaza.ironbox.mvp.model.bean.MediaFolderType
import com.cydaza.ironbox.mvp.view.activity.AudioListActivity
import com.cydaza.ironbox.mvp.view.activity.CreateMediaFolderActivity
import com.cydaza.ironbox.mvp.view.activity.FolderManageActivity
import com.cydaza.ironbox.mvp.view.activity.GalleryActivity
import com.cydaza.ironbox.mvp.view.activity.VideoListActivity
import com.kennyc.view.MultiStateView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnSelectListener
import per.goweii.actionbarex.ActionBarEx

/**
 * Bottom tab 0: the hidden media folders. The upper grid holds the image folders, the lower one
 * the audio and video folders (with HomeFolderPresenter's extra tile, which the
 * MediaFolderCoverAdapter shows as "add a hidden folder"). Tapping a folder opens its list screen;
 * the toolbar menu manages folders or changes the order.
 */
class HomeFragment : BaseFragment() {

    /**
     * HomeFolderPresenter reports through a single getView(), so each grid gets its own presenter
     * and view.
     */
    private val imagePresenter = HomeFolderPresenter()
    private val audioVideoPresenter = HomeFolderPresenter()

    /**
     * Both adapters start empty; each successful load replaces its list through setList.
     */
    private val imageAdapter = MediaFolderCoverAdapter(mutableListOf())
    private val audioVideoAdapter = MediaFolderCoverAdapter(mutableListOf())

    // BasePresenter holds its view weakly, so the fragment keeps the two views itself.
    private val imageListView = FolderListView(imageAdapter) { msvImage }
    /**
     * The state views are read through lambdas because msvImage and msvAudioVideo are only set in
     * initViews, after these fields are built. While a state view is null, the state is left
     * unchanged.
     */
    private val audioVideoListView = FolderListView(audioVideoAdapter) { msvAudioVideo }

    private var msvImage: MultiStateView? = null
    private var msvAudioVideo: MultiStateView? = null

    /**
     * Shared by both grids and kept across reloads. It is dictionary order until a menu choice
     * changes it.
     */
    private var sortType: MediaFolderSortType = MediaFolderSortType.DICTIONARY_ORDER

    override fun getLayoutId(): Int = R.layout.fragment_home

    override fun initViews() {
        val view = requireView()
        val toolbar = view.findViewById<ActionBarEx>(R.id.tb_img_folder_list)
        toolbar.getView<TextView>(R.id.tv_title_left)?.text = "隐私空间"
        // The more-actions icon opens the sort menu anchored at itself. The menu's manage entry
        // opens a second menu at the same anchor.
        toolbar.getView<ImageView>(R.id.iv_more_action)?.setOnClickListener { showSortMenu(it) }

        msvImage = view.findViewById(R.id.msv_img_folder_list)
        msvAudioVideo = view.findViewById(R.id.msv_a_v_folder_list)

        view.findViewById<RecyclerView>(R.id.rv_img_folder_list).apply {
            layoutManager = GridLayoutManager(requireContext(), 3)
            adapter = imageAdapter
        }
        view.findViewById<RecyclerView>(R.id.rv_a_v_list).apply {
            layoutManager = GridLayoutManager(requireContext(), 3)
            adapter = audioVideoAdapter
        }
        imageAdapter.setOnItemClickListener { _, _, position ->
            openFolder(imageAdapter.getItem(position))
        }
        audioVideoAdapter.setOnItemClickListener { _, _, position ->
            openFolder(audioVideoAdapter.getItem(position))
        }

        // Results that arrive before attach or after detach are dropped by HomeFolderPresenter's
        // getView()?. calls.
        imagePresenter.attachView(imageListView)
        audioVideoPresenter.attachView(audioVideoListView)
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        // Folders change on other screens (import, move, manage), so every show reloads them.
        loadFolders()
    }

    override fun onDestroyView() {
        // The presenters are detached before super, so a load still running has no view to update
        // once the layout is destroyed.
        imagePresenter.detachView()
        audioVideoPresenter.detachView()
        super.onDestroyView()
    }

    private fun loadFolders() {
        // Skips loading while the fragment has no context.
        val context = context ?: return
        // The image grid asks for one media type, so the presenter adds no extra tile. Its default
        // list holds one drawable, and the plain folder icon is passed as the error drawable.
        imagePresenter.loadMediaFolders(
            listOf(MediaFolderType.IMAGE), context,
            intArrayOf(R.drawable.ic_default_image), R.drawable.ic_default_folder, sortType
        )
        // Passing exactly two types makes HomeFolderPresenter append its AUDIO tile with an empty
        // name and count -1. The default drawables follow the order of the types: audio, then
        // video.
        audioVideoPresenter.loadMediaFolders(
            listOf(MediaFolderType.AUDIO, MediaFolderType.VIDEO), context,
            intArrayOf(R.drawable.ic_default_audio, R.drawable.ic_default_video),
            R.drawable.ic_default_folder, sortType
        )
    }

    private fun openFolder(item: MediaFolderCoverInfo) {
        // The host activity must implement IHandleStartActivityCallback, or this cast throws.
        val host = _mActivity as IHandleStartActivityCallback
        // The tile with no name and a negative count is the "add a hidden folder" entry.
        if (item.fileCount < 0 && item.name == "") {
            // The tile's media type is passed under MediaFolderType's qualified class name; for
            // the presenter's extra tile that type is AUDIO.
            host.startActivityWithAnim(CreateMediaFolderActivity::class.java, Bundle().apply {
                putSerializable(MediaFolderType::class.qualifiedName, item.mediaFolderType)
            })
            return
        }
        // IMAGE passes the folder name under IMG_CHILD_DIR_NAME. AUDIO, VIDEO and AUDI0_VIDEO all
        // pass it under AUDIO_CHILD_DIR_NAME, and the last two open the video list.
        when (item.mediaFolderType) {
            MediaFolderType.IMAGE -> host.startActivityWithAnim(GalleryActivity::class.java,
                Bundle().apply { putString("IMG_CHILD_DIR_NAME", item.name) })
            MediaFolderType.AUDIO -> host.startActivityWithAnim(AudioListActivity::class.java,
                Bundle().apply { putString("AUDIO_CHILD_DIR_NAME", item.name) })
            MediaFolderType.VIDEO, MediaFolderType.AUDI0_VIDEO -> host.startActivityWithAnim(
                VideoListActivity::class.java,
                Bundle().apply { putString("AUDIO_CHILD_DIR_NAME", item.name) })
        }
    }

    private fun showSortMenu(anchor: View) {
        XPopup.Builder(requireContext())
            .hasShadowBg(false)
            .atView(anchor)
            .asAttachList(imagePresenter.sortLabels, imagePresenter.sortIconIds, object : OnSelectListener {
                override fun onSelect(position: Int, text: String?) {
                    // Positions follow imagePresenter.sortLabels: 0 opens the manage menu and 1 to
                    // 4 pick the four orders. Any other position does nothing.
                    when (position) {
                        0 -> showManageMenu(anchor)
                        1 -> resort(MediaFolderSortType.AUDIO_FIRST)
                        2 -> resort(MediaFolderSortType.VIDEO_FIRST)
                        3 -> resort(MediaFolderSortType.DICTIONARY_ORDER)
                        4 -> resort(MediaFolderSortType.COUNT_MORE_FIRST)
                    }
                }
            })
            .show()
    }

    private fun showManageMenu(anchor: View) {
        // types is indexed by the selected position, so its order must match the three labels. An
        // empty icon array is passed, so these entries show no icons.
        val types = arrayOf(MediaFolderType.IMAGE, MediaFolderType.AUDIO, MediaFolderType.VIDEO)
        XPopup.Builder(requireContext())
            .hasShadowBg(false)
            .atView(anchor)
            .asAttachList(arrayOf("管理图片文件夹", "管理音频文件夹", "管理视频文件夹"), intArrayOf(),
                object : OnSelectListener {
                    override fun onSelect(position: Int, text: String?) {
                        (_mActivity as IHandleStartActivityCallback).startActivityWithAnim(
                            FolderManageActivity::class.java, Bundle().apply {
                                // FolderManageActivity receives the chosen type under
                                // MediaFolderType's simple class name.
                                putSerializable(MediaFolderType::class.simpleName, types[position])
                            })
                    }
                })
            .show()
    }

    private fun resort(type: MediaFolderSortType) {
        // The order is stored before reloading, so both grids use it. Choosing position 1 sets
        // AUDIO_FIRST and reloads both grids.
        sortType = type
        loadFolders()
    }

    /**
     * One MediaFolderView per grid, so each presenter's result lands in its own adapter.
     */
    private inner class FolderListView(
        private val target: MediaFolderCoverAdapter,
        private val stateView: () -> MultiStateView?
    ) : MediaFolderView {
        override fun showMediaFolders(dataList: MutableList<MediaFolderCoverInfo>) {
            target.setList(dataList)
            // A successful audio-video load always includes the presenter's extra tile, so only
            // the image grid can reach EMPTY this way.
            stateView()?.viewState =
                if (dataList.isEmpty()) MultiStateView.ViewState.EMPTY else MultiStateView.ViewState.CONTENT
        }

        override fun showError(errorMsg: String) {
            // Only this grid switches to ERROR; the other grid keeps its state.
            stateView()?.viewState = MultiStateView.ViewState.ERROR
            ToastUtils.showShort(errorMsg)
        }

        override fun showMessage(msg: String) {
            ToastUtils.showShort(msg)
        }

        /**
         * This screen shows no success counts.
         */
        override fun showSuccessCount(count: Int) {}
    }
}
