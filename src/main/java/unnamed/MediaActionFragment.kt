package unnamed

import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.cydaza.ironbox.R
import com.cydaza.ironbox.mvp.model.bean.MediaFolderCoverInfo
import com.cydaza.ironbox.mvp.model.bean.MediaFolderSortType
import com.cydaza.ironbox.mvp.model.bean.MediaFolderType
import com.cydaza.ironbox.widgets.CenterInputPopup
import com.kennyc.view.MultiStateView
import com.lxj.xpopup.XPopup
import per.goweii.actionbarex.ActionBarEx

/**
 * The folder picker for import and move. Arguments: "MEDIA_FILES_REAL_PATH" (ArrayList<String>,
 * the files) and "MEDIA_FILE_TYPE" (MediaFolderType). It lists the hidden folders of that type
 * (with an "add a hidden folder" tile); picking a folder, or naming a new one, moves the files
 * into it through MediaActionPresenter. The host activity hears of the result through
 * MediaActionListener. Started with start() (import) it pops itself afterwards; as the root of
 * a list screen's overlay container the host hides it.
 */
class MediaActionFragment : BasePresenterFragment<MediaActionPresenter>(), MediaFolderView {

    /**
     * Implemented by the activities that show the picker.
     */
    interface MediaActionListener {
        /** The files are moved; count is how many. */
        fun onActionFinished(count: Int)

        /** Loading the folders or moving the files failed. */
        fun onActionFailed(errorMsg: String) {
            ToastUtils.showLong(errorMsg)
        }
    }

    private val adapter = MediaFolderCoverAdapter(mutableListOf())
    private var msvFolders: MultiStateView? = null

    override fun createPresenter(): MediaActionPresenter = MediaActionPresenter()

    override fun getLayoutId(): Int = R.layout.fragment_media_action

    private val listener: MediaActionListener?
        get() = _mActivity as? MediaActionListener

    override fun initViews() {
        val args = arguments
        val paths = args?.getStringArrayList("MEDIA_FILES_REAL_PATH") ?: arrayListOf()
        val type = args?.getSerializable("MEDIA_FILE_TYPE") as? MediaFolderType ?: MediaFolderType.IMAGE
        presenter?.paths = paths
        presenter?.selectedType = type

        val view = requireView()
        val toolbar = view.findViewById<ActionBarEx>(R.id.tb_selector_media_folder)
        toolbar.getView<TextView>(R.id.tv_title_left)?.text = "移入隐藏文件夹（${paths.size} 个文件）"
        toolbar.getView<ImageView>(R.id.ic_title_back)?.setOnClickListener { cancel() }

        msvFolders = view.findViewById(R.id.msv_selector_media_folder)
        view.findViewById<RecyclerView>(R.id.rv_selector_media_folder).apply {
            layoutManager = GridLayoutManager(requireContext(), 3)
            adapter = this@MediaActionFragment.adapter
        }
        adapter.setOnItemClickListener { _, _, position ->
            val item = adapter.getItem(position)
            if (item.fileCount < 0 && item.name == "") askFolderName() else moveInto(item.name)
        }
    }

    override fun onLazyInitView(savedInstanceState: android.os.Bundle?) {
        super.onLazyInitView(savedInstanceState)
        val p = presenter ?: return
        p.loadCoverInfo(listOf(p.selectedType), requireContext(), defaultResIds(p.selectedType),
            R.drawable.ic_default_folder, MediaFolderSortType.DICTIONARY_ORDER)
    }

    override fun onBackPressedSupport(): Boolean {
        cancel()
        return true
    }

    private fun defaultResIds(type: MediaFolderType): IntArray = when (type) {
        MediaFolderType.IMAGE -> intArrayOf(R.drawable.ic_default_image)
        MediaFolderType.AUDIO -> intArrayOf(R.drawable.ic_default_audio)
        MediaFolderType.VIDEO -> intArrayOf(R.drawable.ic_default_video)
        MediaFolderType.AUDI0_VIDEO -> intArrayOf(R.drawable.ic_default_audio, R.drawable.ic_default_video)
    }

    private fun moveInto(folderName: String) {
        val p = presenter ?: return
        p.moveFilesToFolder(p.paths, folderName, p.selectedType)
    }

    private fun askFolderName() {
        val popup = CenterInputPopup(requireContext(), "新建隐藏文件夹", "请输入文件夹名称")
        popup.setPopupStatusListener(object : CenterInputPopup.OnConfirmListener {
            override fun onConfirm(text: String) {
                moveInto(text.trim())
            }
        })
        XPopup.Builder(requireContext()).asCustom(popup).show()
    }

    /** Nothing moved: the host closes the picker as after a move of zero files. */
    private fun cancel() {
        listener?.onActionFinished(0)
        pop()
    }

    override fun showMediaFolders(dataList: MutableList<MediaFolderCoverInfo>) {
        // The first tile ("add a hidden folder": no name, count -1) asks for a new folder's name.
        val addTile = BitmapUtils.loadBitmap(requireContext(), R.drawable.ic_default_folder)
        dataList.add(0, MediaFolderCoverInfo(addTile, "", -1, presenter?.selectedType ?: MediaFolderType.IMAGE))
        adapter.setList(dataList)
        msvFolders?.viewState =
            if (dataList.isEmpty()) MultiStateView.ViewState.EMPTY else MultiStateView.ViewState.CONTENT
    }

    override fun showError(errorMsg: String) {
        msvFolders?.viewState = MultiStateView.ViewState.ERROR
        listener?.onActionFailed(errorMsg) ?: ToastUtils.showLong(errorMsg)
    }

    override fun showMessage(msg: String) {
        ToastUtils.showLong(msg)
    }

    override fun showSuccessCount(count: Int) {
        ToastUtils.showShort("成功移入 $count 个文件")
        listener?.onActionFinished(count)
        pop()
    }
}
