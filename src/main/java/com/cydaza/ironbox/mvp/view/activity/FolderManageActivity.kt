/*
 * Manages media folders as a checklist: the user selects folders, moves them to the recycle bin,
 * renames or inspects the first selected one, or starts CreateMediaFolderActivity to add a folder.
 * onStart reads the folder type from the intent and asks the presenter for folder covers. Results
 * come back through the FolderManageView callbacks, and each reload goes through
 * onFolderCoversLoaded, which resets the selection and replaces the adapter's list. The adapter's
 * check helper is the shared selection state behind the title count, the menu and the delete
 * action. titleCount and ivDelete are lateinit and set in initViews, so initViews must run before
 * onStart or any presenter callback.
 */
package com.cydaza.ironbox.mvp.view.activity

import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ToastUtils
import com.lxj.xpopup.core.BasePopupView
import com.cydaza.ironbox.R
import com.cydaza.ironbox.mvp.base.BaseMVPActivity
import com.cydaza.ironbox.mvp.model.bean.MediaFolderCoverInfo
import com.cydaza.ironbox.mvp.model.bean.MediaFolderSortType
import com.cydaza.ironbox.mvp.model.bean.MediaFolderType
import com.cydaza.ironbox.widgets.DividerDecoration
import com.cydaza.ironbox.widgets.FolderInfoPopUp
import com.cydaza.ironbox.widgets.GenericRecyclerViewItemDecoration
import com.cydaza.ironbox.widgets.InputBottomPopUp

import per.goweii.actionbarex.ActionBarEx

import unnamed.ResultCallback
import unnamed.MediaFolderCheckListAdapter
import unnamed.MediaFolderPresenter
import unnamed.FolderManageView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnSelectListener
import com.luwei.checkhelper.CheckHelper
import com.luwei.checkhelper.MultiCheckHelper

class FolderManageActivity : BaseMVPActivity<MediaFolderPresenter>(), FolderManageView {

    private lateinit var titleCount: TextView
    private lateinit var ivMenu: ImageView
    private lateinit var ivDelete: ImageView

    /**
     * One adapter instance is shared by the RecyclerView, the menu, the delete action and the
     * check listener. It starts with an empty list that is filled in onFolderCoversLoaded.
     */
    private val adapter = MediaFolderCheckListAdapter(ArrayList(),true)

    /**
     * Holds the popup created by showLoading so dismissLoading can close it later. It stays null
     * until the first recycle request.
     */
    private var loadingPopup: BasePopupView? = null

    override fun getLayoutId(): Int = R.layout.activity_manage_folder

    /**
     * 创建新的文件夹, 需要跳转至 CreateMediaFolderActivity.kt
     */
    private fun showCreateFolderDialog() {
        // With two or more media types, the user picks a type from a bottom list that offers only
        // audio and video. Otherwise the first type is used directly. For example, [IMAGE] opens
        // creation for IMAGE with no dialog.
        if (presenter?.getMediaTypeList()?.size!! >= 2) {
            XPopup.Builder(this)
                .asBottomList("请选择创建隐藏保护文件夹的类型",
                    arrayOf("音频 - AUDIO","视频 - VIDEO"), object :
                        OnSelectListener {
                        override fun onSelect(position: Int, menuItem: String?) {
                            // Position 0 maps to AUDIO and 1 to VIDEO. Any other position falls
                            // back to AUDIO.
                            val type = when (position) {
                                0 -> MediaFolderType.AUDIO
                                1 -> MediaFolderType.VIDEO
                                else -> MediaFolderType.AUDIO
                            }
                            startCreateActivity(type)
                        }
                    })
                .show()
        } else {
            startCreateActivity(presenter?.getMediaTypeList()!![0])
        }
    }

    /**
     *更多包含的功能 -- 新建 -- 重命名 --
     */
    private fun showMoreMenu(ivMenu: View, checkedCount: Int, totalCount: Int) {
        // The presenter builds the item labels from the current counts, and the callback
        // dispatches on position. The positions must therefore match the order buildMenuItems
        // returns.
        XPopup.Builder(this)
            .hasShadowBg(false)
            .offsetY(-20)
            .atView(ivMenu)
            .asAttachList(
                presenter?.buildMenuItems(checkedCount, totalCount),
                intArrayOf(),object : OnSelectListener {
                    override fun onSelect(position: Int, menuItem: String?) {
                        when (position) {
                            0 -> { // 新建
                                showCreateFolderDialog()
                            }
                            1 -> {
                                // Position 1 is a toggle whose label decides the action. Any label
                                // other than these two does nothing.
                                when (menuItem) {
                                    "全不选" -> {
                                        clearSelection()
                                    }
                                    "全选" -> {
                                        selectAll()
                                    }
                                }
                            }
                            2 -> { //重命名
                                showRenameDialog()
                            }
                            3 -> { // 信息
                                showFolderInfo()
                            }
                        }
                    }
                }, R.layout.menu_item, R.layout.bg_quickaction_item_top
            ).show()
    }

    override fun initViews() {
        findViewById<ActionBarEx>(R.id.tb_manage_folder)!!.apply {
            // The delete icon starts invisible and is shown only when onFolderCoversLoaded
            // receives a non-empty list.
            ivDelete = getView<ImageView>(R.id.iv_more_action1).apply {
                visibility = View.INVISIBLE
                setImageResource(R.drawable.ic_icons8_delete)
                setOnClickListener {
                    // 移入回收站
                    moveToRecycleBin()
                }
                // tooltipText exists only from API 26, so older devices get no tooltip.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    tooltipText = "移入回收站"
                }
            }
            getView<ImageView>(R.id.iv_actionbarex_left).apply {
                setOnClickListener {
                    exitActivityWithAnim()
                }
            }
            ivMenu = getView(R.id.iv_more_action2)

            ivMenu.apply {
                setOnClickListener {
                    // The counts are read at click time, so the menu reflects the selection as it
                    // is when opened.
                    val checkedCount: Int = adapter.checkedCount
                    val totalCount: Int = adapter.data.size
                    showMoreMenu(it, checkedCount, totalCount)
                }
            }

            titleCount = getView(R.id.tv_title_left)
        }

        findViewById<RecyclerView>(R.id.rv_manage_folder)!!.apply {
            layoutManager = LinearLayoutManager(this@FolderManageActivity)
            adapter = this@FolderManageActivity.adapter
            // Every check change rewrites the title with the adapter's current count. The listener
            // is removed again in onDestroy.
            this@FolderManageActivity.adapter.checkHelper.addOnCheckListener(MediaFolderCoverInfo::class.java,
                object : CheckHelper.OnCheckListener<MediaFolderCoverInfo,RecyclerView.ViewHolder> {
                    override fun onCheck(t: MediaFolderCoverInfo, vh: RecyclerView.ViewHolder?, isChecked: Boolean) {
                        val checkedCount = this@FolderManageActivity.adapter.checkedCount
                        titleCount.text = "已选择了 $checkedCount 项"
                    }
                })
            // This guard keeps the two decorations from being added twice if the same RecyclerView
            // is set up again.
            if (itemDecorationCount == 0) {
                addItemDecoration(
                    DividerDecoration(
                        this@FolderManageActivity,
                        ConvertUtils.dp2px(85F),0F))
                addItemDecoration(
                    GenericRecyclerViewItemDecoration(
                        ConvertUtils.dp2px(0F),
                        ConvertUtils.dp2px(0F),
                        ConvertUtils.dp2px(0F),
                        ConvertUtils.dp2px(0F),
                        ConvertUtils.dp2px(0F),
                        ConvertUtils.dp2px(30F)))
            }
        }
    }

    /**
     * 代表移入回收站
     */
    private fun moveToRecycleBin() {
        val checkedItems = adapter.checkedItems
        // With nothing selected, no loading popup appears and the presenter is not called.
        if (checkedItems.isEmpty()) return
        showLoading()
        // Only the first media type from the presenter's list is passed along with the selected
        // folders.
        presenter!!.recycleFolders(checkedItems, presenter?.getMediaTypeList()!![0])
    }

    /**
     * 取消全部选中
     */
    private fun clearSelection() {
        // The title is reset to 0 directly rather than by reading the count after unchecking.
        adapter.checkHelper.unCheckAll(adapter, MediaFolderCoverInfo::class.java)
        titleCount.text = "已选择了 0 项"
    }

    /**
     * 选中全部文件夹
     */
    private fun selectAll() {
        (adapter.checkHelper as MultiCheckHelper).checkAll(adapter.data, adapter)
        // The count is read after checkAll, so the title shows the number the helper actually
        // checked.
        val checkedCount = adapter.checkedCount
        titleCount.text = "已选择了 $checkedCount 项"
    }

    /**
     * onStart runs each time the activity becomes visible, for example when returning from
     * CreateMediaFolderActivity. Each time, the title resets and the folder list reloads.
     */
    override fun onStart() {
        super.onStart()
        titleCount.text = "已选择了 0 项"
        // Without intent extras, neither the list nor the type title is loaded.
        intent.extras?.apply {
            // The extra is looked up under the simple class name of MediaFolderType.
            val mediaFolderType =
                getSerializable(MediaFolderType::class.simpleName) as MediaFolderType
            // The type from the intent first updates the presenter's media types, and the returned
            // list drives this load.
            presenter!!.loadFolderCovers(
                presenter?.updateMediaTypes(mediaFolderType)!!,
                this@FolderManageActivity,
                presenter?.getMediaFolderResIds()!!,
                R.drawable.ic_icons8_default_image,
                MediaFolderSortType.DICTIONARY_ORDER)

            val typeTitle = findViewById<TextView>(R.id.tv_manage_type_folder)
            // The label follows the type. For example, AUDI0_VIDEO shows the combined audio-video
            // label, and unlisted types show the unknown label.
            typeTitle!!.text = when(mediaFolderType) {
                MediaFolderType.IMAGE -> "图片 - IMAGE"
                MediaFolderType.AUDIO -> "音频 - AUDIO"
                MediaFolderType.VIDEO -> "视频 - VIDEO"
                MediaFolderType.AUDI0_VIDEO -> "音视频 - AUDIO_VIDEO"
                else -> "未定义 - UNKNOWN"
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removing the listener stops check callbacks from writing to this activity's title after
        // it is destroyed.
        adapter.checkHelper.removeOnCheckListener(MediaFolderCoverInfo::class.java)
    }

    override fun onLoadError(errorMsg: String) {
        ToastUtils.showLong(errorMsg)
    }

    override fun onFolderCoversLoaded(dataList: List<MediaFolderCoverInfo>) {
        // The selection is cleared before the new list is set, so checked items from the previous
        // list are never counted. An empty result clears the rows and hides the delete icon.
        clearSelection()
        if (dataList.isNotEmpty()){
            ivDelete.visibility = View.VISIBLE
            adapter.setList(dataList)
        } else {
            // With the last folder gone (renamed away or recycled), its row and the delete icon go too.
            ivDelete.visibility = View.INVISIBLE
            adapter.setList(dataList)
        }
    }

    override fun onCreateError(errorMsg: String) {
        ToastUtils.showLong(errorMsg)
    }

    override fun onRenameError(errorMsg: String) {
        ToastUtils.showLong(errorMsg)
    }

    /**
     * Folder count changes need no handling here, because the list is refreshed through the other
     * callbacks.
     */
    override fun onFolderCountChanged(count: Int) {}

    override fun onMoveError(errorMsg: String) {
        ToastUtils.showLong(errorMsg)
    }

    /**
     * Any folder change, such as a rename, triggers a full reload with the presenter's current
     * types.
     */
    override fun onFoldersChanged() {
        loadFolders()
    }

    override fun onMovedToRecycleBin(count: Int) {
        // The loading popup is dismissed before reloading, and the reload resets the selection
        // through onFolderCoversLoaded.
        dismissLoading()
        loadFolders()
        ToastUtils.showLong("将$count 个文件夹的内容移入" + "了回收站")
    }

    override fun createPresenter(): MediaFolderPresenter {
        return MediaFolderPresenter()
    }

    private fun startCreateActivity(mediaFolderType: MediaFolderType) {
        val bundle = Bundle().apply {
            // The type is stored under the qualified class name of MediaFolderType.
            putSerializable(MediaFolderType::class.qualifiedName, mediaFolderType)
        }
        startActivityWithAnim(CreateMediaFolderActivity::class.java, bundle)
    }


    private fun showFolderInfo() {
        // Only the first checked item is shown, whatever the number of selected folders.
        val mediaFolderCoverInfo: MediaFolderCoverInfo =
            adapter.checkedItems[0]
        XPopup.Builder(this)
            .asCustom(FolderInfoPopUp(this@FolderManageActivity, mediaFolderCoverInfo))
            .show()
    }

    private fun renameFolder(fromName: String, toName: String, type: MediaFolderType) {
        // A rename is sent only when the name changed and is not empty. For example, "Music" to
        // "Music" or "Music" to "" makes no presenter call.
        if ((fromName != toName) && (toName != "")) {
            presenter!!.renameFolder(fromName, toName, type)
        }
    }



    private fun showRenameDialog() {
        val mediaFolderCoverInfo: MediaFolderCoverInfo =
            adapter.checkedItems[0]
        val fromName: String = mediaFolderCoverInfo.name
        val mediaFolderType: MediaFolderType = mediaFolderCoverInfo.mediaFolderType
        XPopup.Builder(this@FolderManageActivity)
            .asCustom(InputBottomPopUp(this@FolderManageActivity,
                fromName,"重命名","请输入它的新名称",
                object : ResultCallback<String,String> {
                    // A cancelled or failed input leaves the folder unchanged.
                    override fun onFailed(data: String) {
                    }

                    override fun onSuccess(newFolderName: String) {
                        // fromName and the type were captured when the dialog opened, so a later
                        // change in selection does not affect this rename.
                        renameFolder(fromName, newFolderName, mediaFolderType)
                    }
                })
        ).show()
    }

    private fun showLoading() {
        loadingPopup = XPopup.Builder(this)
            .asLoading("正在处理中")
            .show()
    }

    /**
     * Reloads with the presenter's current media types, the default image for folders without a
     * cover, and dictionary order.
     */
    private fun loadFolders() {
        presenter!!.loadFolderCovers(
            presenter?.getMediaTypeList()!!,
            this@FolderManageActivity,
            presenter?.getMediaFolderResIds()!!,
            R.drawable.ic_icons8_default_image,
            MediaFolderSortType.DICTIONARY_ORDER)
    }


    private fun dismissLoading() {
        loadingPopup?.let {
            // The popup is closed only if it is still showing, and then after a 1000 ms delay.
            if (it.isShow) it.delayDismiss(1000)
        }
    }


}
