/*
 * Shows the images of one hidden directory in a four-column grid and lets the user preview them or
 * select several for bulk actions. onStart reads the directory name from the intent, stores it in
 * the presenter and loads the images once storage permission is granted. The presenter answers
 * through the ImageGalleryView callbacks. A long press turns on the adapter's edit mode, which the
 * click handlers, the back button and the TapBarMenu actions all check. The menu can restore,
 * recycle or move the selection. When any of those actions completes, the callback leaves edit
 * mode and reloads presenter.currentDir.
 */
package com.cydaza.ironbox.mvp.view.activity

import android.Manifest
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ToastUtils
import com.kennyc.view.MultiStateView
import com.michaldrabik.tapbarmenulib.TapBarMenu
import com.cydaza.ironbox.R
import com.cydaza.ironbox.application.App
import com.cydaza.ironbox.mvp.base.BaseMVPActivity
import com.cydaza.ironbox.mvp.model.bean.ImageFile
import com.cydaza.ironbox.mvp.model.bean.MediaFolderType
import com.cydaza.ironbox.widgets.GenericRecyclerViewItemDecoration
import com.suke.widget.SmoothCheckBox
import com.permissionx.guolindev.PermissionX
import net.mikaelzero.mojito.Mojito
import per.goweii.actionbarex.ActionBarEx
import unnamed.ImageGalleryView
import unnamed.ImageAdapter
import unnamed.ImageRecoverPresenter
import unnamed.MediaActionFragment
import unnamed.MediaFolders
import unnamed.Callback
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnConfirmListener
import net.mikaelzero.mojito.loader.InstanceLoader
import net.mikaelzero.mojito.interfaces.IProgress
import net.mikaelzero.mojito.impl.DefaultPercentProgress
import net.mikaelzero.mojito.impl.SimpleMojitoViewCallback

/**
 * Implements MediaActionListener so the move overlay fragment reports its result through
 * onActionFinished or onActionFailed.
 */
class GalleryActivity : BaseMVPActivity<ImageRecoverPresenter>(), ImageGalleryView, MediaActionFragment.MediaActionListener {
    private lateinit var tvTitle: TextView
    private lateinit var ivReturn: ImageView
    /**
     * Created with an empty list. Its editMode flag and selectionHelper are the shared state that
     * every click, menu and back handler reads.
     */
    private val adapter = ImageAdapter(data = ArrayList())

    override fun getLayoutId(): Int = R.layout.gallery_activity

    override fun initViews() {
        tvTitle = findViewById<ActionBarEx>(R.id.tb_gallery).getView<TextView>(R.id.tv_title_left)
        ivReturn = findViewById<ActionBarEx>(R.id.tb_gallery).getView<ImageView>(R.id.ic_title_back)
        // Mirrors onBackPressedSupport: in edit mode the icon only leaves edit mode, otherwise it
        // closes the activity.
        ivReturn.setOnClickListener {
            if (adapter.editMode) {
                switchEditMode(false)
            } else {
                exitActivityWithAnim()
            }
        }
        findViewById<TapBarMenu>(R.id.tapBarMenu_gallery).apply {
            setOnClickListener { toggle() }
        }
        // tooltipText is only available from API 26, so older devices get no tooltips.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            findViewById<ImageView>(R.id.iv_delete_gallery).tooltipText = "移入回收站"
            findViewById<ImageView>(R.id.iv_move_gallery).tooltipText = "移动"
            findViewById<ImageView>(R.id.iv_unlock_gallery).tooltipText = "还原"
        }
        findViewById<ImageView>(R.id.iv_delete_gallery).setOnClickListener {
            moveToRecycleBin()
            findViewById<TapBarMenu>(R.id.tapBarMenu_gallery).toggle()
        }
        findViewById<ImageView>(R.id.iv_move_gallery).setOnClickListener {
            moveSelectedImages()
            findViewById<TapBarMenu>(R.id.tapBarMenu_gallery).toggle()
        }
        // The menu is not toggled here; confirmUnlock toggles it only after the user confirms, so
        // cancelling leaves the menu open.
        findViewById<ImageView>(R.id.iv_unlock_gallery).setOnClickListener {
            confirmUnlock()
        }
        findViewById<RecyclerView>(R.id.rv_gallery).apply {
            layoutManager = GridLayoutManager(this@GalleryActivity,4)
            adapter = this@GalleryActivity.adapter
            // Adds the 2dp horizontal spacing only when no decoration exists, so the spacing is
            // never stacked.
            if(itemDecorationCount==0){
                val horizontal = ConvertUtils.dp2px(2f)
                val vertical = ConvertUtils.dp2px(0f)
                addItemDecoration(GenericRecyclerViewItemDecoration(horizontal, vertical))
            }
        }


        // Preview opens only in browse mode and never for header rows. The viewer receives every
        // image path, and its start index is the clicked item's path looked up in that list,
        // falling back to 0 when the lookup returns null.
        adapter.setOnItemClickListener { _, _, position ->
            if (!adapter.editMode&&!adapter.getItem(position).isHeader) {
                Mojito.with(this)
                    .urls(adapter.imagePaths)
                    .position(adapter.getIndexOf(adapter.getItem(position).path) ?: 0)
                    .views(findViewById<RecyclerView>(R.id.rv_gallery), R.id.iv_thumbnail)
                    .autoLoadTarget(false)
                    .setProgressLoader(object : InstanceLoader<IProgress> {
                        // Gives each viewer page its own percentage progress indicator while the
                        // image loads.
                        override fun providerInstance(): IProgress {
                            return DefaultPercentProgress()
                        }
                    })
                    .setOnMojitoListener(object : SimpleMojitoViewCallback() {
                        // Long press and tap inside the viewer are deliberately no-ops.
                        override fun onLongClick(activity: FragmentActivity?, view: View, x: Float, y: Float, position: Int) {

                        }

                        override fun onClick(view: View, x: Float, y: Float, position: Int) {}
                    })
                    .start()

            }
        }
        // Inflated with the RecyclerView as parent only for layout params, not attached.
        // showImages swaps this footer for the image footer once data arrives.
        val emptyView = layoutInflater.inflate(R.layout.empty_view_image, findViewById(R.id.rv_gallery), false)
        adapter.addFooterView(emptyView)

        // Enters edit mode and seeds the selection with the pressed item, checking its box without
        // animation. The listener always returns true, so the press is consumed and no click fires
        // after it, headers included.
        adapter.setOnItemLongClickListener { _, view, position ->
            if (!adapter.editMode&&!adapter.getItem(position).isHeader) {
                switchEditMode(true)
                adapter.selectionHelper.add(adapter.getItem(position))
                view.findViewById<SmoothCheckBox>(R.id.scb_file_select).setChecked(true, false)
            }
            true
        }

    }

    /**
     * Runs on every start, so returning to the screen reloads the list. A missing extra becomes an
     * empty directory name. currentDir is set before loading because the completion callbacks
     * reload from it.
     */
    override fun onStart() {
        super.onStart()
        val dirName = intent.extras?.getString("IMG_CHILD_DIR_NAME") ?: ""
        presenter.currentDir = dirName
        loadImagesWithPermission(dirName)
        tvTitle.text = dirName
    }
    override fun createPresenter(): ImageRecoverPresenter {
        return ImageRecoverPresenter()
    }

    /**
     * Reached only from the unlock confirmation. The presenter reports back through onRestoreDone.
     */
    private fun restoreSelectedImages() {
        val selected = adapter.getSelectedItems()
        presenter.restoreImages(selected)

    }

    /**
     * The outcome arrives in onRecycleDone, which leaves edit mode and reloads.
     */
    private fun moveToRecycleBin() {
        val selected = adapter.getSelectedItems()
        presenter.moveImages(selected, MediaFolderType.IMAGE)
    }


    /**
     * An empty selection shows nothing. Otherwise the overlay becomes visible at 10% opacity and
     * fades to full over 500 ms after the next layout pass. The loaded fragment closes it via
     * onActionFinished or onActionFailed.
     */
    private fun showMediaActionFragment(paths: ArrayList<String>) {
        if (paths.isEmpty()) return
        val args = Bundle().apply {
            putStringArrayList("MEDIA_FILES_REAL_PATH", paths)
            putSerializable("MEDIA_FILE_TYPE", MediaFolderType.IMAGE)
        }
        val mediaAction = MediaActionFragment().apply { arguments = args }
        findViewById<FrameLayout>(R.id.fl_content_gallery).alpha = 0.1f
        findViewById<FrameLayout>(R.id.fl_content_gallery).isVisible = true
        findViewById<FrameLayout>(R.id.fl_content_gallery).post {
            animateAlpha(findViewById<FrameLayout>(R.id.fl_content_gallery), 0.1f, 1.0f, 500L)
        }
        loadRootFragment(R.id.fl_content_gallery, mediaAction)

    }

    /**
     * An empty result only switches to the EMPTY state and leaves the adapter's rows untouched.
     * Otherwise the first fill uses setList and later loads apply a DiffUtil diff between the old
     * and new lists, so only changed cells rebind. Either way, footer slot 0 is then replaced.
     */
    override fun showImages(dataList: List<ImageFile>) {
        adapter.updateDataList(dataList)
        if (dataList.isEmpty()) {
            findViewById<MultiStateView>(R.id.msv_gallery).viewState = MultiStateView.ViewState.EMPTY
        } else {
            findViewById<MultiStateView>(R.id.msv_gallery).viewState = MultiStateView.ViewState.CONTENT
            if (adapter.itemCount == 0) {
                adapter.setList(dataList)
            } else {
                val result = DiffUtil.calculateDiff(ImageAdapter.ImageDiffCallback(adapter.data, dataList))
                adapter.setDiffNewData(result, dataList.toMutableList())
            }
            val footerView = layoutInflater.inflate(R.layout.footer_view_image, findViewById(R.id.rv_gallery), false)
            adapter.setFooterView(footerView, 0)
        }
    }

    /**
     * If permission is missing, it requests it and on success calls itself again, which re-checks
     * before loading. Only the success path is handled here.
     */
    private fun loadImagesWithPermission(dirName: String) {
        if (PermissionX.isGranted(App.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            presenter.loadImages(dirName)
        } else {
            requestPermissions(listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), object : Callback {
                override fun onSuccess() {
                    loadImagesWithPermission(dirName)
                }
            })

        }
    }

    /**
     * The presenter turns the selected items into paths. An empty result makes
     * showMediaActionFragment return without opening anything.
     */
    private fun moveSelectedImages() {
        val selected = adapter.getSelectedItems()
        val paths = presenter.getImagePaths(selected)
        showMediaActionFragment(paths)
    }

    override fun showToast(errorMsg: String) {
        ToastUtils.showLong(errorMsg)
    }

    /**
     * The reload refreshes the grid for the directory stored in onStart.
     */
    override fun onRestoreDone(count: Int) {
        ToastUtils.showLong("成功还原了 ${count} 张图片，位置在${MediaFolders.getExternalRootPath()}")
        switchEditMode(false)
        loadImagesWithPermission(presenter.currentDir)
    }

    /**
     * Runs the base handling first, then hides the overlay that showMediaActionFragment opened.
     */
    override fun onActionFailed(errorMsg: String) {
        super.onActionFailed(errorMsg)
        findViewById<FrameLayout>(R.id.fl_content_gallery).isVisible = false
    }

    override fun showLoadError(errorMsg: String) {
        ToastUtils.showLong(errorMsg)
        findViewById<MultiStateView>(R.id.msv_gallery).viewState = MultiStateView.ViewState.ERROR
    }

    override fun showMessage(errorMsg: String) {
        ToastUtils.showLong(errorMsg)
    }

    override fun onRecycleDone(count: Int) {
        ToastUtils.showLong("将 ${count} 张图片移入了回收站")
        switchEditMode(false)
        loadImagesWithPermission(presenter.currentDir)
    }

    /**
     * Hides the move overlay, leaves edit mode and reloads so the grid reflects moved files.
     */
    override fun onActionFinished(count: Int) {
        findViewById<FrameLayout>(R.id.fl_content_gallery).isVisible = false
        switchEditMode(false)
        loadImagesWithPermission(presenter.currentDir)
    }

    /**
     * Entering edit mode needs notifyDataSetChanged so every visible cell rebinds with its
     * checkbox. It then swaps the icon and title and shows and opens the menu. Leaving edit mode
     * restores the directory title and closes the menu before hiding it; isInvisible keeps the
     * menu's space in the layout.
     */
    private fun switchEditMode(mode: Boolean) {
        if (mode) {
            adapter.editMode = true
            adapter.notifyDataSetChanged()
            ivReturn.setImageResource(R.drawable.ic_back2explore)
            tvTitle.text = "返回浏览模式"
            findViewById<TapBarMenu>(R.id.tapBarMenu_gallery).isVisible = true
            findViewById<TapBarMenu>(R.id.tapBarMenu_gallery).toggle()

        } else {
            tvTitle.text = presenter.currentDir
            adapter.editMode = false  //退出编辑模式后单击预览
            ivReturn.setImageResource(R.drawable.ic_back2list)
            findViewById<TapBarMenu>(R.id.tapBarMenu_gallery).apply {
                if (isOpened) close()
            }
            findViewById<TapBarMenu>(R.id.tapBarMenu_gallery).isInvisible = true
        }
    }

    /**
     * Nothing happens without a selection. Cancel does nothing, and only the confirm button
     * restores.
     */
    private fun confirmUnlock() {
        val selected = adapter.getSelectedItems()
        if(selected.isEmpty()) return
        XPopup.Builder(this).asConfirm(
            null,
            "即将解除选中的图片文件的隐藏保护状态，是否继续",
            "取消",
            "确认",
            object : OnConfirmListener {
                override fun onConfirm() {
                    restoreSelectedImages()
                    findViewById<TapBarMenu>(R.id.tapBarMenu_gallery).toggle()
                }
            },
            null,
            false,
            0
        ).show()
    }

    /**
     * The back key follows the same rule as the title bar icon.
     */
    override fun onBackPressedSupport() {
        if (adapter.editMode) {
            switchEditMode(false)
        } else {
            super.onBackPressedSupport()
        }
    }


}
