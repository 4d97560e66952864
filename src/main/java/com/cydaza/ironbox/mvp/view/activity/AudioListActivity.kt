/*
 * Shows the audio files of one folder, named by the "AUDIO_CHILD_DIR_NAME" intent extra, and acts
 * on a selection of them through AudioFolderPresenter. On each onStart the folder name goes into
 * presenter.currentDirName and a storage permission check runs; when permission is held,
 * reloadList asks the presenter to load, and the presenter answers through showAudioFiles or
 * showLoadError. A long press enters selection mode, which opens the tap bar menu for recycling,
 * moving or restoring the selected items. Recycle and restore results come back through
 * onRecycleDone and onRestoreDone, moves through the MediaActionFragment picker's
 * onActionFinished. Each of these leaves selection mode and reloads, so the adapter's edit mode
 * and the presenter's folder name are the state shared by all paths.
 */
package com.cydaza.ironbox.mvp.view.activity

import android.Manifest
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.kennyc.view.MultiStateView
import com.michaldrabik.tapbarmenulib.TapBarMenu
import com.cydaza.ironbox.R
import com.cydaza.ironbox.application.App
import com.cydaza.ironbox.mvp.base.BaseMVPActivity
import com.cydaza.ironbox.mvp.model.bean.AudioFileInfo
import com.cydaza.ironbox.mvp.model.bean.MediaFolderType
import com.cydaza.ironbox.widgets.GenericRecyclerViewItemDecoration
import com.suke.widget.SmoothCheckBox
import com.permissionx.guolindev.PermissionX

import per.goweii.actionbarex.ActionBarEx

import unnamed.AudioFileAdapter
import unnamed.AudioFolderPresenter
import unnamed.AudioListView
import unnamed.Callback
import unnamed.MediaActionFragment
import unnamed.MediaFolders
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnConfirmListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnItemLongClickListener
import androidx.recyclerview.widget.DiffUtil

/**
 * Acts as the presenter's AudioListView and as the listener that the folder picker fragment
 * reports to when a move ends.
 */
class AudioListActivity : BaseMVPActivity<AudioFolderPresenter>(), AudioListView, MediaActionFragment.MediaActionListener {

    //返回图标
    private lateinit var ivReturn: ImageView

    //标题
    private lateinit var tvTitle: TextView

    //适配器
    private var adapter: AudioFileAdapter = AudioFileAdapter(R.layout.item_audio_list_file, R.layout.item_audio_list_header)

    override fun getLayoutId(): Int {
        return R.layout.activity_audio_list
    }

    override fun createPresenter(): AudioFolderPresenter {
        return AudioFolderPresenter()
    }

    /**
     * The picker reports how many files it moved.
     */
    override fun onActionFinished(count: Int) {
        // The count is passed on, and onPickerDismissed hides the picker container, leaves
        // selection mode and reloads the list.
        onPickerDismissed(count)
    }

    override fun onActionFailed(errorMsg: String) {
        // The qualified super call runs the MediaActionListener interface's own default
        // onActionFailed.
        super<MediaActionFragment.MediaActionListener>.onActionFailed(errorMsg)
    }

    override fun onStart() {
        super.onStart()
        //获取子目录文件名
        val bundle = intent.extras
        // A missing extras bundle or key gives an empty string, so the title is blank and the
        // presenter is asked to load with an empty folder name.
        val dirName = bundle?.getString("AUDIO_CHILD_DIR_NAME") ?: ""
        // This must be set before the permission check, because reloadList and
        // setSelectionMode(false) both read the name from the presenter.
        presenter.currentDirName = dirName
        //请求权限并加载逻辑
        checkStoragePermission()
        // The title is set even while a permission request is still pending, since the load runs
        // later from the callback.
        tvTitle.text = dirName
    }


    override fun onPause() {
        super.onPause()
        //清除选中的项
        adapter.selector.unCheckAll(AudioFileInfo::class.java)
    }

    /**
     * 检查读写权限后加载数据
     */
    private fun checkStoragePermission() {
        // 运行时权限处理，读写权限
        if (PermissionX.isGranted(App.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // With permission already granted the list loads at once; otherwise it loads only from
            // onSuccess, and a refusal just runs the callback's default onFailed.
            reloadList()
        } else {
            requestPermissions(mutableListOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), object : Callback {
                override fun onSuccess() {
                    reloadList()
                }

                override fun onFailed() {
                    super.onFailed()
                }
            })
        }
    }

    override fun initViews() {
        // 返回按钮行为
        val actionBar = findViewById<ActionBarEx>(R.id.tb_audio_list)
        ivReturn = actionBar.getView(R.id.ic_title_back)
        // In selection mode the back icon only leaves that mode, the same rule that
        // onBackPressedSupport applies to the device back key.
        ivReturn.setOnClickListener {
            if (adapter.isEditMode) {
                setSelectionMode(false)
            } else {
                exitActivityWithAnim()
            }
        }
        //标题
        tvTitle = actionBar.getView(R.id.tv_title_left)
        //点击空布局添加媒体文件
        val emptyLayout = findViewById<MultiStateView>(R.id.msv_audio_list).getView(MultiStateView.ViewState.EMPTY)
        val hintView = emptyLayout?.findViewById<Button>(R.id.btn_multistateview_empty)
        // The empty state layout may lack the hint button, so the click listener is attached only
        // when the button is found.
        if (hintView != null) {
            hintView.setOnClickListener(AddAudioHintClickListener)
        }

        //底部的菜单
        val tapBarMenu = findViewById<TapBarMenu>(R.id.tapBarMenu_audio_list)
        tapBarMenu.setOnClickListener {
            tapBarMenu.toggle()
        }

        //设置删除等图片文字提示
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // View.tooltipText needs API 26 (Android O), which is why these hints are set behind
            // the version check.
            val delete = findViewById<ImageView>(R.id.iv_delete_audio_list)
            delete.tooltipText = "移入回收站"
            val move = findViewById<ImageView>(R.id.iv_move_audio_list)
            move.tooltipText = "移动"

            val unlock = findViewById<ImageView>(R.id.iv_unlock_audio_list)
            unlock.tooltipText = "解密"
        }

        //删除后移动到回收站
        findViewById<ImageView>(R.id.iv_delete_audio_list).setOnClickListener {
            // After the action the menu is toggled so that it closes again.
            deleteSelectedAudio()
            tapBarMenu.toggle()
        }

        //移动，先选择目标文件夹
        findViewById<ImageView>(R.id.iv_move_audio_list).setOnClickListener {
            requestMoveTarget()
            tapBarMenu.toggle()
        }
        //解密文件
        findViewById<ImageView>(R.id.iv_unlock_audio_list).setOnClickListener {
            // The menu is not toggled here; confirmUnlock toggles it only once the user confirms.
            confirmUnlock()
        }

        //RV布局
        findViewById<RecyclerView>(R.id.rv_audio_list).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_audio_list).adapter = adapter
        //不存在则添加分割线
        if (findViewById<RecyclerView>(R.id.rv_audio_list).itemDecorationCount == 0) {
            // The divider is added only when the RecyclerView has no decoration yet, so a repeated
            // setup does not stack the spacing.
            findViewById<RecyclerView>(R.id.rv_audio_list).addItemDecoration(
                GenericRecyclerViewItemDecoration(
                    ConvertUtils.dp2px(0f),
                    ConvertUtils.dp2px(5f),
                    ConvertUtils.dp2px(0f),
                    ConvertUtils.dp2px(0f),
                    ConvertUtils.dp2px(0f),
                    ConvertUtils.dp2px(80f)
                )
            )
        }

        //添加点击事件并实现对应行为
        adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                //跳转至播放
                if (!this@AudioListActivity.adapter.isEditMode && !this@AudioListActivity.adapter.getItem(position).isHeader) {
                    // A tap plays a file only outside selection mode and never on a header row.
                    openPlayer(this@AudioListActivity.adapter.getItem(position))
                }
            }
        })

        adapter.setOnItemLongClickListener(object : OnItemLongClickListener {
            override fun onItemLongClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ): Boolean {
                // A long press on a file row outside selection mode switches the mode on, adds the
                // row's item to the selector and ticks that row's checkbox in place.
                if (!this@AudioListActivity.adapter.isEditMode && !this@AudioListActivity.adapter.getItem(position).isHeader) {
                    //设置多选模式
                    setSelectionMode(true)
                    //选中该位置
                    this@AudioListActivity.adapter.selector.add(this@AudioListActivity.adapter.getItem(position))
                    //同时勾选
                    view.findViewById<SmoothCheckBox>(R.id.item_audio_file_checkbox).setChecked(true, false)
                }
                // Returning true consumes every long press, including those ignored above, so no
                // click follows it.
                return true
            }
        })

        //添加BaseQuickAdapter的头部内容布局
        val headerView = layoutInflater.inflate(R.layout.rv_audio_file_adapter_footer_layout, findViewById<RecyclerView>(R.id.rv_audio_list), false)
        // This header holds the file count text that showAudioFiles writes after each load.
        adapter.addHeaderView(headerView)
    }

    override fun showMessage(errorMsg: String) {
        ToastUtils.showLong(errorMsg)
    }

    override fun showRecycleError(errorMsg: String) {
        ToastUtils.showLong(errorMsg)
    }

    override fun showAudioFiles(dataList: MutableList<AudioFileInfo>) {
        // An empty result only switches to the EMPTY state and leaves the adapter data untouched.
        if (dataList.isNotEmpty()) {
            //显示内容
            findViewById<MultiStateView>(R.id.msv_audio_list).viewState = MultiStateView.ViewState.CONTENT
            //刷新数据
            if (adapter.getItemCount() == 0) {
                // The first load sets the list directly; later loads diff the old data against the
                // new so only changed rows update, e.g. going from 3 to 4 files yields one
                // insertion.
                adapter.setList(dataList)
            } else {
                val calculator = DiffUtil.calculateDiff(
                    AudioFileAdapter.DiffCallback(
                        adapter.data,
                        dataList
                    )
                )
                adapter.setDiffNewData(calculator, dataList)
            }
            //更新TV显示
            if (adapter.hasHeaderLayout()) {
                val headerLayout = adapter.headerLayout
                if (headerLayout != null) {
                    val fileCountView = headerLayout.findViewById<TextView>(R.id.tv_adapter_audio_file_footer_text)
                    // The header shows adapter.nonHeaderCount, so header rows are left out of the
                    // count.
                    fileCountView?.text = adapter.nonHeaderCount.toString()
                }
            }
            //添加内容展示底部留白
            val footerView = layoutInflater.inflate(R.layout.rv_image_folder_list_adapter_footer_layout, findViewById<RecyclerView>(R.id.rv_audio_list), false)
            // Setting the footer at index 0 on every load replaces the previous footer instead of
            // adding another.
            adapter.setFooterView(footerView, 0)
        } else {
            //显示空提示
            findViewById<MultiStateView>(R.id.msv_audio_list).viewState = MultiStateView.ViewState.EMPTY
        }
    }


    override fun showLoadError(errorMsg: String) {
        ToastUtils.showLong(errorMsg)
        // The error state is shown in addition to the toast.
        findViewById<MultiStateView>(R.id.msv_audio_list).viewState = MultiStateView.ViewState.ERROR
    }

    /**
     * 监听设备物理返回键，如果是多选模式下则退出多选模式
     */
    override fun onBackPressedSupport() {
        // Back first leaves selection mode; only outside that mode does the normal back handling
        // run.
        if (adapter.isEditMode) {
            setSelectionMode(false)
        } else {
            super.onBackPressedSupport()
        }
    }

    override fun onRecycleDone(count: Int) {
        // After the presenter reports the count, selection mode ends and the list reloads to drop
        // the recycled files.
        ToastUtils.showLong("将 $count 首音频移入了回收站")
        setSelectionMode(false)
        reloadList()
    }

    override fun onRestoreDone(count: Int) {
        // The toast names the external root path, where the restored files end up.
        ToastUtils.showLong("成功还原了 $count 个音频文件，位置在${MediaFolders.getExternalRootPath()}")
        setSelectionMode(false)
        reloadList()
    }

    /**
     * 将选中的音频移入回收站
     */
    private fun deleteSelectedAudio() {
        //获取选中的项
        val selectedAudio = adapter.selectedItems
        //请求移入回收站
        presenter.moveFiles(selectedAudio, MediaFolderType.AUDIO)
    }

    /**
     * 解除选中音频的隐藏保护状态
     */
    private fun restoreSelectedAudio() {
        //获取选中的项
        val selectedAudio = adapter.selectedItems
        //请求还原
        presenter.restore(selectedAudio)
    }



    /**
     * 申请移动目标文件夹
     */
    private fun requestMoveTarget() {
        //获取选中的项
        val selectedAudio = adapter.selectedItems
        //获取路径
        val paths = presenter.extractPaths(selectedAudio)
        // An empty selection gives an empty path list, and the dialog then returns without showing
        // anything.
        showMoveFolderDialog(paths)
    }

    /**
     * 展示文件夹选择Dialog
     */
    private fun showMoveFolderDialog(paths: ArrayList<String>) {
        //不存在文件则直接返回
        if (paths.isEmpty()) return
        //设置参数
        val bundle = Bundle()
        // The picker fragment receives the real file paths and the AUDIO media type through its
        // arguments.
        bundle.putStringArrayList("MEDIA_FILES_REAL_PATH", paths)
        bundle.putSerializable("MEDIA_FILE_TYPE", MediaFolderType.AUDIO)
        val picker = MediaActionFragment()
        picker.arguments = bundle
        //先显示再做渐显动画
        val container = findViewById<FrameLayout>(R.id.fl_content_audio_list)
        // The container is shown at 0.1 alpha first, and the posted animation brings it to full
        // opacity over 500 once the view has been laid out.
        container.alpha = 0.1f
        container.visibility = View.VISIBLE
        findViewById<FrameLayout>(R.id.fl_content_audio_list).post {
            animateAlpha(container, 0.1f, 1f, 500)
        }
        // The picker reports back through onActionFinished, which hides the container and
        // reloads.
        loadRootFragment(R.id.fl_behind_audio_list, picker)
    }

    /**
     * 文件夹选择结束后的处理
     */
    private fun onPickerDismissed(count: Int) {
        //隐藏选择界面
        val container = findViewById<FrameLayout>(R.id.fl_content_audio_list)
        // GONE hides the picker and also frees its layout space.
        container.visibility = View.GONE
        //取消选中状态
        setSelectionMode(false)
        //刷新列表
        reloadList()
    }

    private fun reloadList() {
        // The presenter's stored folder name is used, so every reload targets the folder opened in
        // onStart.
        presenter.loadAudioFiles(presenter.currentDirName)
    }
    private fun openPlayer(audio: AudioFileInfo) {
        // Header rows carry no playable file, so they are never handed to the player.
        if (!audio.isHeader) {
            val bundle = Bundle()
            bundle.putParcelable("AUDIO_FILE_INFO", audio)
            startActivityWithAnim(AudioPlayActivity::class.java, bundle, R.anim.stay, R.anim.slide_out_right)
        }
    }

    /**
     * 切换多选模式
     */
    private fun setSelectionMode(isSelect: Boolean) {
        if (isSelect) {
            adapter.setEditMode(true)
            // A full rebind is needed so every visible row redraws for edit mode, not just the
            // pressed one.
            adapter.notifyDataSetChanged()
            //显示菜单项
            ivReturn.setImageResource(R.drawable.ic_actionbar_left_back_icon)
            tvTitle.text = "返回音频列表"
            val tapBarMenu = findViewById<TapBarMenu>(R.id.tapBarMenu_audio_list)
            tapBarMenu.visibility = View.VISIBLE
            // Toggling opens the menu that was just made visible.
            tapBarMenu.toggle()
        } else {
            //恢复标题
            tvTitle.text = presenter.currentDirName
            adapter.setEditMode(false)
            ivReturn.setImageResource(R.drawable.ic_actionbar_default_back_icon)
            val tapBarMenu = findViewById<TapBarMenu>(R.id.tapBarMenu_audio_list)
            // The menu is closed only if it is open, and INVISIBLE keeps its layout space while
            // hiding it.
            if (tapBarMenu.isOpened) {
                tapBarMenu.close()
            }
            tapBarMenu.visibility = View.INVISIBLE
        }
    }

    private fun confirmUnlock() {
        // The dialog appears only when at least one item is selected; otherwise the tap does
        // nothing.
        if (adapter.selectedItems.isNotEmpty()) {
            XPopup.Builder(this).asConfirm(null, "即将解除选中的音频文件的隐藏保护状态，是否继续", "取消", "确认", object : OnConfirmListener {
                override fun onConfirm() {
                    restoreSelectedAudio()
                    // Restoring runs only on confirmation, and the menu toggles closed at that
                    // point.
                    findViewById<TapBarMenu>(R.id.tapBarMenu_audio_list).toggle()
                }
            }, null, false, 0).show()
        }
    }

    /**
     * 点击空布局添加媒体文件
     */
    object AddAudioHintClickListener : View.OnClickListener {
        /**
         * Shared as a single object by all instances, it only shows a short toast asking the user
         * to add audio.
         */
        override fun onClick(v: View?) {
            ToastUtils.showShort("请添加音频")
        }
    }

}
