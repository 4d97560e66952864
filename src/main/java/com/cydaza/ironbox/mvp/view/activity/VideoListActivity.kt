package com.cydaza.ironbox.mvp.view.activity

import android.Manifest
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ToastUtils
import com.kennyc.view.MultiStateView
import com.michaldrabik.tapbarmenulib.TapBarMenu
import com.cydaza.ironbox.R
import com.cydaza.ironbox.application.App
import com.cydaza.ironbox.mvp.base.BaseMVPActivity
import com.cydaza.ironbox.mvp.model.bean.MediaFolderType
import com.cydaza.ironbox.mvp.model.bean.VideoCoverInfo
import com.cydaza.ironbox.widgets.GenericRecyclerViewItemDecoration
import com.suke.widget.SmoothCheckBox
import com.permissionx.guolindev.PermissionX
import per.goweii.actionbarex.ActionBarEx
import unnamed.Callback
import unnamed.MediaActionFragment
import unnamed.MediaFolders
import unnamed.RestoreVideoCoverPresenter
import unnamed.VideoCoverAdapter
import unnamed.VideoCoverView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnConfirmListener
import androidx.recyclerview.widget.DiffUtil

/**
 * Lists the videos of one hidden folder. A tap plays a video and a long press starts selection
 * mode, where the tap bar menu acts on the chosen items.
 */
class VideoListActivity : BaseMVPActivity<RestoreVideoCoverPresenter>(), VideoCoverView,
    MediaActionFragment.MediaActionListener {

    private lateinit var tvTitle: TextView
    private lateinit var ivReturn: ImageView
    private val adapter = VideoCoverAdapter(ArrayList())

    override fun shouldForcePortrait(): Boolean {
        return false
    }

    override fun initViews() {
        ivReturn = findViewById<ActionBarEx>(R.id.tb_video_list).getView(R.id.ic_title_back)
        // While items are being selected, the back icon cancels the selection instead of leaving
        // the screen.
        ivReturn.setOnClickListener {
            if (adapter.isSelectionMode()) {
                setSelectionMode(false)
            } else {
                exitActivityWithAnim()
            }
        }
        tvTitle = findViewById<ActionBarEx>(R.id.tb_video_list).getView(R.id.tv_title_left)
        findViewById<TapBarMenu>(R.id.tapBarMenu_video_list).setOnClickListener {
            findViewById<TapBarMenu>(R.id.tapBarMenu_video_list).toggle()
        }
        // Tooltips are only available from API 26 on
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            findViewById<ImageView>(R.id.iv_delete_video_list).tooltipText = "移入回收站"
            findViewById<ImageView>(R.id.iv_move_video_list).tooltipText = "移动"
            findViewById<ImageView>(R.id.iv_unlock_video_list).tooltipText = "解密"
        }
        // Delete and move close the menu as soon as they are tapped. Unlock closes it only after
        // its dialog is confirmed.
        findViewById<ImageView>(R.id.iv_delete_video_list).setOnClickListener {
            deleteSelected()
            findViewById<TapBarMenu>(R.id.tapBarMenu_video_list).toggle()
        }
        findViewById<ImageView>(R.id.iv_move_video_list).setOnClickListener {
            moveSelected()
            findViewById<TapBarMenu>(R.id.tapBarMenu_video_list).toggle()
        }
        findViewById<ImageView>(R.id.iv_unlock_video_list).setOnClickListener {
            onUnlockConfirmRequested()
        }
        findViewById<RecyclerView>(R.id.rv_video_list).layoutManager =
            LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_video_list).adapter = adapter
        val footerView = layoutInflater.inflate(
            R.layout.layout_empty_view_horizontal, findViewById<RecyclerView>(R.id.rv_video_list), false
        )
        adapter.addFooterView(footerView, 0)
        // Adding the decoration only when none is attached stops the spacing from stacking if the
        // views are set up again.
        if (findViewById<RecyclerView>(R.id.rv_video_list).itemDecorationCount == 0) {
            findViewById<RecyclerView>(R.id.rv_video_list).addItemDecoration(
                GenericRecyclerViewItemDecoration(
                    ConvertUtils.dp2px(0F),
                    ConvertUtils.dp2px(5F),
                    ConvertUtils.dp2px(5F),
                    ConvertUtils.dp2px(5F),
                    ConvertUtils.dp2px(5F),
                    ConvertUtils.dp2px(60F)
                )
            )
        }
        // Taps only play a video outside selection mode.
        adapter.setOnItemClickListener { adapter, itemView, position ->
            if (!this.adapter.isSelectionMode()) {
                startPlayer(this.adapter.getItem(position).videoPath,
                    this.adapter.getItem(position).fileName)
            }
        }
        // The pressed item becomes the first selection. Its checkbox is ticked directly so it
        // shows checked at once.
        adapter.setOnItemLongClickListener { adapter, itemView, position ->
            if (!this.adapter.isSelectionMode()) {
                setSelectionMode(true)
                this.adapter.selector.add(this.adapter.getItem(position))
                itemView.findViewById<SmoothCheckBox>(R.id.scb_video).setChecked(true, false)
            }
            // Returning true marks the long press as handled.
            true
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.acy_video_list
    }

    override fun createPresenter(): RestoreVideoCoverPresenter = RestoreVideoCoverPresenter()

    /**
     * Reloads every time the screen becomes visible, so the list reflects changes made elsewhere.
     * A missing folder-name extra gives an empty dirName and an empty title.
     */
    override fun onStart() {
        super.onStart()
        val params = intent.extras
        val dirName = params?.getString("AUDIO_CHILD_DIR_NAME")?:""
        // Must run before reloadVideos, which reads dirName back from the presenter.
        presenter.dirName = dirName
        reloadVideos()
        tvTitle.text = dirName
    }

    override fun onPause() {
        super.onPause()
        // Selections of video items are dropped whenever the screen is paused.
        adapter.selector.unCheckAll(VideoCoverInfo::class.java)
    }

    override fun onBackPressedSupport() {
        // Back leaves selection mode first, and only a second back leaves the screen.
        if (adapter.isSelectionMode()) {
            setSelectionMode(false)
        } else {
            super.onBackPressedSupport()
        }
    }

    override fun showLoadError(errorMsg: String) {
        ToastUtils.showLong(errorMsg)
        findViewById<MultiStateView>(R.id.msv_video_list).viewState = MultiStateView.ViewState.ERROR
    }

    /**
     * An empty result only switches to the empty state and leaves the adapter's data as it was.
     */
    override fun showVideos(dataList: MutableList<VideoCoverInfo>) {
        if (dataList.isNotEmpty()) {
            findViewById<MultiStateView>(R.id.msv_video_list).viewState = MultiStateView.ViewState.CONTENT
            if (adapter.itemCount == 0) {
                adapter.setList(dataList)
            } else {
                // Compares the current data with the new list so only changed rows are updated.
                val diffResult = DiffUtil.calculateDiff(
                    VideoCoverAdapter.VideoCoverDiffCallback(adapter.data, dataList))
                adapter.setDiffNewData(diffResult, dataList)
            }
        } else {
            findViewById<MultiStateView>(R.id.msv_video_list).viewState = MultiStateView.ViewState.EMPTY
        }
    }

    override fun showErrorToast(errorMsg: String) {
        ToastUtils.showLong(errorMsg)
    }

    override fun showWarning(errorMsg: String) {
        ToastUtils.showLong(errorMsg)
    }

    override fun onRestoreDone(count: Int) {
        ToastUtils.showLong("成功还原了 $count 个视频文件，位置在" + MediaFolders.getExternalRootPath())
        setSelectionMode(false)
        // Reloads because handled files no longer belong in this list.
        reloadVideos()
    }

    override fun onRecycleDone(count: Int) {
        ToastUtils.showLong("将 $count 个视频移入了回收站")
        setSelectionMode(false)
        reloadVideos()
    }

    override fun onActionFailed(errorMsg: String) {
        super<MediaActionFragment.MediaActionListener>.onActionFailed(errorMsg)
    }

    override fun onActionFinished(count: Int) {
        hideFolderPicker(count)
    }

    /**
     * Like the other actions, it asks for storage permission when it is missing and runs again
     * once the permission is granted.
     */
    private fun unlockSelected() {
        if (PermissionX.isGranted(
                App.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
        ) {
            val selectedItems = adapter.selectedItems
            presenter.restoreCovers(selectedItems)
        } else {
            requestPermissions(mutableListOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), object : Callback {
                override fun onSuccess() {
                    unlockSelected()
                }
            })
        }
    }

    private fun deleteSelected() {
        if (PermissionX.isGranted(
                App.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
        ) {
            val selectedItems = adapter.selectedItems
            presenter.recycleCovers(selectedItems, MediaFolderType.VIDEO)
        } else {
            requestPermissions(mutableListOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), object : Callback {
                override fun onSuccess() {
                    deleteSelected()
                }
            })
        }
    }

    private fun showFolderPicker(realPaths: ArrayList<String>) {
        // With no paths there is nothing to move, so no picker opens.
        if (realPaths.isEmpty()) {
            return
        }
        val params = Bundle()
        params.putStringArrayList("MEDIA_FILES_REAL_PATH", realPaths)
        params.putSerializable("MEDIA_FILE_TYPE", MediaFolderType.VIDEO)
        val mediaFragment = MediaActionFragment()
        mediaFragment.arguments = params
        // The container starts almost transparent and fades to fully opaque over 500. Posting
        // starts the fade after the view has become visible.
        findViewById<FrameLayout>(R.id.fl_content_video_list).alpha = 0.1F
        findViewById<FrameLayout>(R.id.fl_content_video_list).visibility = View.VISIBLE
        findViewById<FrameLayout>(R.id.fl_content_video_list).post {
            animateAlpha(findViewById<FrameLayout>(R.id.fl_content_video_list), 0.1F, 1F, 500)
        }
        loadRootFragment(R.id.fl_content_video_list, mediaFragment)
    }

    private fun startPlayer(videoPath: String, fileName: String) {
        val params = Bundle()
        params.putString("LOCAL_VIDEO_PATH", videoPath)
        params.putString("LOCAL_VIDEO_NAME", fileName)
        startActivityWithAnim(VideoPlayActivity::class.java, params)
    }

    private fun reloadVideos() {
        if (PermissionX.isGranted(
                App.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            presenter.loadCoversFromDir(presenter.dirName)
        } else {
            requestPermissions(mutableListOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), object : Callback {
                override fun onSuccess() {
                    reloadVideos()
                }
            })
        }
    }

    private fun moveSelected() {
        if (PermissionX.isGranted(
                App.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
        ) {
            val selectedItems = adapter.selectedItems
            // The picker works on file paths rather than cover items.
            val realPaths = presenter.collectVideoPaths(selectedItems)
            showFolderPicker(realPaths)
        } else {
            requestPermissions(mutableListOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), object : Callback {
                override fun onSuccess() {
                    moveSelected()
                }
            })
        }
    }

    /**
     * Hides the picker and leaves selection mode. It reloads because moved files may have left
     * this folder.
     */
    private fun hideFolderPicker(count: Int) {
        findViewById<FrameLayout>(R.id.fl_content_video_list).visibility = View.GONE
        setSelectionMode(false)
        reloadVideos()
    }

    private fun setSelectionMode(selectionMode: Boolean) {
        if (selectionMode) {
            adapter.setSelectionMode(true)
            adapter.notifyDataSetChanged()
            ivReturn.setImageResource(R.mipmap.ic_cancel)
            tvTitle.text = "返回视频列表"
            findViewById<TapBarMenu>(R.id.tapBarMenu_video_list).visibility = View.VISIBLE
            // Entering selection mode shows the menu and opens it straight away.
            findViewById<TapBarMenu>(R.id.tapBarMenu_video_list).toggle()
        } else {
            // Leaving selection mode restores the folder name as the title.
            tvTitle.text = presenter.dirName
            adapter.setSelectionMode(false)
            ivReturn.setImageResource(R.mipmap.ic_back)
            // The menu is collapsed before it is hidden so it is not left open.
            if (findViewById<TapBarMenu>(R.id.tapBarMenu_video_list).isOpened) {
                findViewById<TapBarMenu>(R.id.tapBarMenu_video_list).close()
            }
            findViewById<TapBarMenu>(R.id.tapBarMenu_video_list).visibility = View.GONE
        }
    }

    private fun onUnlockConfirmRequested() {
        // With nothing selected no dialog appears and the menu stays open.
        if (adapter.selectedItems.isEmpty()) {
            return
        }
        XPopup.Builder(this)
            .asConfirm(
                null, "即将解除选中的视频文件的隐藏保护状态，是否继续",
                "取消", "确认", object : OnConfirmListener {
                    override fun onConfirm() {
                        unlockSelected()
                        findViewById<TapBarMenu>(R.id.tapBarMenu_video_list).toggle()
                    }
                }, null, false, 0
            ).show()
    }
}
