/*
 * Recycle bin screen that lists recycled files through FileRecycleAdapter and hands loading,
 * deleting and restoring to RecycleBinPresenter. onStart checks the storage permission and asks
 * the presenter to load. The list arrives through showRecycleFiles, which switches the
 * MultiStateView, the delete icon and the adapter contents. The delete icon and the action-bar
 * menu act on the adapter's checked rows or all rows, with deletes going through a confirm dialog.
 * onActionFinished starts a fresh load, and long-pressing a row previews it by file type.
 */
package com.cydaza.ironbox.mvp.view.activity

import android.Manifest
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SnackbarUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.kennyc.view.MultiStateView
import com.cydaza.ironbox.R
import com.cydaza.ironbox.application.App
import com.cydaza.ironbox.mvp.base.BaseMVPActivity
import com.cydaza.ironbox.mvp.model.bean.MediaFolderType
import com.cydaza.ironbox.mvp.model.bean.RecycleFileInfo
import com.cydaza.ironbox.widgets.DividerDecoration
import com.cydaza.ironbox.widgets.FolderInfoPopUp
import com.cydaza.ironbox.widgets.GenericRecyclerViewItemDecoration
import com.permissionx.guolindev.PermissionX
import net.mikaelzero.mojito.Mojito
import per.goweii.actionbarex.ActionBarEx
import unnamed.MediaFileTypes
import unnamed.Callback
import unnamed.FileRecycleAdapter
import unnamed.MediaActionFragment.MediaActionListener
import unnamed.PreferenceStore
import unnamed.RecycleBinPresenter
import unnamed.RecycleBinView
import unnamed.MediaFolders
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnConfirmListener
import com.lxj.xpopup.interfaces.OnSelectListener
import com.chad.library.adapter.base.BaseQuickAdapter

class RecycleBinActivity : BaseMVPActivity<RecycleBinPresenter>(), RecycleBinView,
    MediaActionListener {

    /**
     * One adapter for the activity's lifetime; the menu, delete and select actions all read its
     * data and checked state, so it must mirror the last shown list.
     */
    private val adapter = FileRecycleAdapter(mutableListOf())

    /**
     * Assigned in initViews; showRecycleFiles toggles it, so a list must not be shown before
     * initViews has run.
     */
    private lateinit var ivDelete: ImageView

    override fun getLayoutId(): Int {
        return R.layout.activity_recycle_bin
    }

    override fun createPresenter(): RecycleBinPresenter {
        return RecycleBinPresenter()
    }

    override fun initViews() {
        // ActionBarEx
        findViewById<ActionBarEx>(R.id.tb_recycle_bin).run {
            getView<ImageView>(R.id.aActionBar_iv1)
                .apply { setImageResource(R.drawable.ic_action_bar_back) }
                .setOnClickListener { exitActivityWithAnim() }
            getView<TextView>(R.id.aActionBar_tv2).run {
                text = "回收站"
                setTextColor(Color.BLACK)
            }
            getView<ImageView>(R.id.aActionBar_iv4).run {
                // Stays hidden until showRecycleFiles receives a non-empty list.
                visibility = View.INVISIBLE
                setImageResource(R.drawable.ic_action_bar_delete_24px)
                // The 1500 ms debounce drops repeat taps, so rapid clicks open one confirm dialog,
                // not several; false limits the delete to checked rows.
                ClickUtils.applySingleDebouncing(this, 1500L) {
                    handleDeleteRequest(false)
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) tooltipText = "删除"
                ivDelete = this
            }
            getView<ImageView>(R.id.aActionBar_iv5).run {
                setImageResource(R.drawable.ic_action_bar_menu_36px)
                ClickUtils.applySingleDebouncing(this, 1500L) {
                    // Counts are read at tap time, so the menu reflects the current selection.
                    showSelectionMenu(it, adapter.checkedCount, adapter.data.size)
                }
            }
        }

        // RecyclerView
        findViewById<RecyclerView>(R.id.rv_recycle_bin).run {
            layoutManager = LinearLayoutManager(this@RecycleBinActivity)
            adapter = this@RecycleBinActivity.adapter.apply {
                setOnItemLongClickListener { _, view, position ->
                    val fileInfo = getItem(position)
                    previewItem(fileInfo, view)
                    // Returning true consumes the long press.
                    true
                }
                animationEnable = true
                setAnimationWithDefault(BaseQuickAdapter.AnimationType.SlideInRight)
            }
            // The count check keeps the decorations from being stacked twice if this setup runs
            // again on the same RecyclerView.
            if (itemDecorationCount == 0) {
                addItemDecoration(DividerDecoration(this@RecycleBinActivity))
                addItemDecoration(
                    GenericRecyclerViewItemDecoration(0, 0, 0, 0, 0, ConvertUtils.dp2px(30F))
                )
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Loading here rather than in onCreate refreshes the list each time the screen becomes
        // visible again, for example after returning from a player activity.
        requestPermissionAndLoad()
    }

    override fun onDestroy() {
        super.onDestroy()
        adapter.setOnItemClickListener(null)
        adapter.setOnItemLongClickListener(null)
        findViewById<RecyclerView>(R.id.rv_recycle_bin)?.adapter = null
    }

    override fun showError(errorMsg: String) {
        ToastUtils.showLong(errorMsg)
    }

    /**
     * An empty result switches to EMPTY and clears the adapter; otherwise the first list is set
     * directly and later lists are diffed. For example, if the adapter shows 3 files and the new
     * list has 2, DiffUtil yields one removal and only that row animates out.
     */
    override fun showRecycleFiles(fileList: MutableList<RecycleFileInfo>) {
        // 无任何回收文件时EMPTY
        if (fileList.size == 0) {
            findViewById<MultiStateView>(R.id.msv_recycle_bin).viewState = MultiStateView.ViewState.EMPTY
            adapter.setList(null) // no stale rows for the menu, the delete icon or the next diff
            ivDelete.visibility = View.INVISIBLE
        } else {
            showLongPressTip() // 首次长按文件提示
            findViewById<MultiStateView>(R.id.msv_recycle_bin).viewState = MultiStateView.ViewState.CONTENT
            ivDelete.visibility = View.VISIBLE
            if (adapter.data.isEmpty()) adapter.setNewData(fileList) // if到这个分支代表第一次进入界面，或者全删完后触发逻辑上再次进入界面
            else {
                // Both lists are copied, so the diff compares fixed snapshots.
                val results = DiffUtil.calculateDiff(
                    FileRecycleAdapter.FileDiffCallback(
                        adapter.data.toMutableList(), fileList.toMutableList()
                    )
                )
                adapter.setDiffNewData(results, fileList)
            }
        }
    }

    override fun onActionFailed(errorMsg: String) {
        super.onActionFailed(errorMsg)
        // After a failed action the frame is hidden, as resetAndLoad also does after a finished
        // one.
        findViewById<FrameLayout>(R.id.fl_content_recycle_bin).visibility = View.GONE
    }

    override fun onRestoreSuccess() {
        ToastUtils.showShort("还原成功")
    }

    /**
     * count is the recycle total count.
     */
    override fun onActionFinished(count: Int) {
        // resetAndLoad hides the action frame and asks the presenter to load again.
        resetAndLoad(count)
    }

    fun showWarningMessage(errorMsg: String) {
        ToastUtils.showLong(errorMsg)
    }

    private fun showLongPressTip() {
        // The flag is cleared before the snackbar shows, so the tip appears once even if its
        // action is never tapped; the indefinite duration keeps it up until dismissed.
        if (PreferenceStore.isShowRecycleBinPageTip) {
            PreferenceStore.saveShowRecycleBinPageTip(false)
            SnackbarUtils.with(findViewById(R.id.rv_recycle_bin))
                .setAction("已知晓", DismissTipClickListener)
                .setDuration(BaseTransientBottomBar.LENGTH_INDEFINITE)
                .setMessage("Tips:长按列表文件可以进行预览~")
                .showSuccess(false)
        }
    }

    private fun previewItem(fileInfo: RecycleFileInfo, view: View) {
        val filePath = fileInfo.recycleFilePath
        // Folders open an info popup; files are routed by the type inferred from their name, and
        // unknown types are ignored.
        if (FileUtils.isDir(filePath)) showFolderInfo(fileInfo)
        else {
            when (MediaFileTypes.typeOf(fileInfo.fileName)) {
                MediaFolderType.AUDIO -> {
                    val bundle = Bundle()
                    // The presenter builds the audio info, which is passed as a Parcelable under
                    // AUDIO_FILE_INFO.
                    val audioFileInfo = presenter.buildAudioFileInfo(fileInfo)
                    LogUtils.d(audioFileInfo)
                    bundle.putParcelable("AUDIO_FILE_INFO", audioFileInfo)
                    startActivityWithAnim(
                        AudioPlayActivity::class.java,
                        bundle, R.anim.push_up_in, R.anim.tip_exit_activity
                    )
                }

                MediaFolderType.VIDEO ->
                    Bundle().apply {
                        putString("LOCAL_VIDEO_PATH", filePath)
                        putString("LOCAL_VIDEO_NAME", fileInfo.fileName)
                    }.run { startActivityWithAnim(VideoPlayActivity::class.java, this) }

                // The row's thumbnail view is given to Mojito as the view the image viewer opens
                // from.
                MediaFolderType.IMAGE -> Mojito.with(this).urls(filePath)
                    .views(view.findViewById(R.id.iv_file_recycle_overview))
                    .start()

                else -> return
            }
        }
    }

    private fun showFolderInfo(fileInfo: RecycleFileInfo) {
        val folderPath = fileInfo.recycleFilePath
        // Checked again here; if the path is no longer a directory, no popup is shown.
        if (FileUtils.isDir(folderPath)) {
            // contentsNumber counts the entries listed directly under the folder, not recursively;
            // for example, two files and one subfolder give 3.
            val files = FileUtils.listFilesInDir(folderPath)
            val popup = FolderInfoPopUp(
                context = this,
                contentsNumber = files.size,
                folderSize = FileUtils.getSize(folderPath),
                lastModifiedTime = TimeUtils.millis2String(fileInfo.recycleTime),
                folderName = fileInfo.fileName
            )
            XPopup.Builder(this).asCustom(popup).show()
        }
    }

    private fun requestPermissionAndLoad() {
        // With the permission already granted, the load starts at once; otherwise it starts only
        // from the request callback's onSuccess.
        if (PermissionX.isGranted(App.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE))
            presenter.loadRecycleFiles()
        else requestPermissions(
            mutableListOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
            object : Callback {
                override fun onSuccess() = presenter.loadRecycleFiles()
                // super.onFailed runs the default body declared in Callback.
                override fun onFailed() = super.onFailed()
            }
        )
    }

    private fun handleDeleteRequest(isDeleteAll: Boolean) {
        if (isDeleteAll) showDeleteConfirm(true)
        else {
            // With nothing checked, a toast replaces the confirm dialog.
            if (adapter.checkedCount > 0) showDeleteConfirm(false)
            else if (adapter.checkedCount == 0) ToastUtils.showShort("尚未选中待删除的文件")
        }
    }

    private fun showDeleteConfirm(isDeleteAll: Boolean) {
        // An empty list shows no dialog, so delete-all on an empty bin does nothing.
        if (adapter.data.size > 0) {
            XPopup.Builder(this)
                .asConfirm(
                    null, "删除所选文件后将无法恢复，是否继续", getString(R.string.tip_cancel_button),
                    getString(R.string.tip_confirm_button), object : OnConfirmListener {
                        override fun onConfirm() {
                            // The captured flag chooses whole-list or checked-only deletion, and
                            // the checked files are read at confirm time.
                            if (isDeleteAll) deleteAllFiles()
                            else deleteSelectedFiles()
                        }
                    }, null, false, 0
                ).show()
        }
    }

    private fun deleteAllFiles() {
        // Passes a copy, so the presenter's list is separate from the one the adapter shows.
        presenter.deleteRecycleFiles(adapter.data.toMutableList())
    }

    private fun deleteSelectedFiles() {
        presenter.deleteRecycleFiles(adapter.checkedFiles)
    }

    private fun selectAll() {
        adapter.multiCheckHelper.checkAll(adapter.data, adapter)
    }

    private fun deselectAll() {
        adapter.multiCheckHelper.unCheckAll(adapter, RecycleFileInfo::class.java)
    }

    private fun restoreSelectedFiles() = presenter.restoreRecycleFiles(adapter.checkedFiles)

    private fun showSelectionMenu(view: View, checkedCount: Int, totalCount: Int) {
        // The presenter supplies the labels for the current counts; the handler below depends on
        // their order.
        val menuItems = presenter?.getMenuItems(checkedCount, totalCount)
        XPopup.Builder(this).apply {
            hasShadowBg(false)
            offsetY(-20)
            atView(view)
        }.asAttachList(
            menuItems, intArrayOf(),
            object : OnSelectListener {
                override fun onSelect(position: Int, content: String) {
                    // Positions are fixed: 0 shows folder info, 1 toggles selection, 2 deletes all
                    // and 3 restores the checked files. Position 1 is matched by its text, so its
                    // label must be exactly 全选 or 全不选 for anything to happen.
                    when (position) {
                        0 -> showRecycleBinInfo()
                        1 -> {
                            when (content) {
                                "全选" -> selectAll()
                                "全不选" -> deselectAll()
                                else -> {}
                            }
                        }

                        2 -> handleDeleteRequest(true)
                        3 -> restoreSelectedFiles()
                        else -> return
                    }
                }
            },
            R.layout.item_comment_box_pop_up, R.layout.item_action_box_pop_up
        ).show()
    }

    private fun showRecycleBinInfo() {
        // The file count comes from the adapter rows, while size and last-modified time are read
        // from the recycle bin folder on disk.
        val recycleBinPath = MediaFolders.getRecycleBinPath()
        XPopup.Builder(this).asCustom(
            FolderInfoPopUp(
                context = this,
                contentsNumber = adapter.data.size,
                folderSize = FileUtils.getSize(recycleBinPath),
                lastModifiedTime = TimeUtils.millis2String(FileUtils.getFileLastModified(recycleBinPath)),
                folderName = "回收站"
            )
        ).show()
    }

    private fun resetAndLoad(currentRecycleTotalCount: Int) {
        findViewById<FrameLayout>(R.id.fl_content_recycle_bin).visibility = View.GONE
        presenter.loadRecycleFiles()
    }
}
