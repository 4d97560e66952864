/*
 * Shows folder cover items as rows with a title, a cover loaded through Glide and a
 * SmoothCheckBox, and tracks which rows are picked. Two check helpers are built and registered in
 * init, each with a callback that animates the row's box. The checkHelper property picks one from
 * multiMode on every read, so convert, bind and the selection getters follow the current mode,
 * while picks held by the idle helper are kept.
 */
package unnamed

import com.cydaza.ironbox.R
import android.widget.ImageView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cydaza.ironbox.mvp.model.bean.MediaFolderCoverInfo
import com.suke.widget.SmoothCheckBox
import com.chad.library.adapter.base.BaseQuickAdapter
import com.bumptech.glide.Glide
import com.luwei.checkhelper.CheckHelper
import com.luwei.checkhelper.MultiCheckHelper
import com.luwei.checkhelper.SingleCheckHelper

/**
 * The hidden folders as a check list, single or multiple choice (FolderManageActivity).
 * multiMode starts true. The secondary constructor runs after init, so its mode replaces that
 * default.
 */
class MediaFolderCheckListAdapter(dataList: MutableList<MediaFolderCoverInfo>) :
    BaseQuickAdapter<MediaFolderCoverInfo, BaseViewHolder>(R.layout.item_multi_selection_list, dataList) {

    /**
     * Read by selectedName whatever the mode.
     */
    private val singleCheckHelper: SingleCheckHelper
    private val multiCheckHelper: MultiCheckHelper
    /**
     * Can be changed after construction; since checkHelper reads it each time, rows bound
     * afterwards use the other helper.
     */
    var multiMode: Boolean

    /**
     * When multiMode is true this picks multiCheckHelper, and otherwise singleCheckHelper.
     */
    val checkHelper: CheckHelper
        get() = if (multiMode) multiCheckHelper else singleCheckHelper

    /**
     * 选中的状态
     */
    val checkedItems: List<MediaFolderCoverInfo>
        get() = if (checkHelper == multiCheckHelper && multiCheckHelper.hasChecked()) multiCheckHelper.getSelected(MediaFolderCoverInfo::class.java).toList() else emptyList()

    /**
     * Counts the multi helper's picks even in single mode, so it can be non-zero while
     * checkedItems is empty.
     */
    val checkedCount: Int
        get() = multiCheckHelper.getSelected().size

    val selectedName: String
        get() {
            // Null when nothing is picked in the single helper, which gives an empty name.
            val folderCoverInfo = singleCheckHelper.checked as MediaFolderCoverInfo?
            return folderCoverInfo?.name ?: ""
        }

    /**
     * 选中的回调
     */
    class SingleCheckCallback : CheckHelper.Checker<MediaFolderCoverInfo, BaseViewHolder> {

        /**
         * Called by the helper when an item becomes checked; a null holder means nothing is drawn.
         */
        override fun check(item: MediaFolderCoverInfo?, holder: BaseViewHolder?) {
            var checkBox = holder?.getView<SmoothCheckBox>(R.id.checkbox)
            if (checkBox != null && !checkBox.isChecked()) checkBox.setChecked(true, true)
            checkBox = holder?.getView(R.id.checkbox)
            checkBox?.setChecked(true, true)
        }

        /**
         * Animates the box off only if it shows checked, so a clear box is left alone.
         */
        override fun unCheck(item: MediaFolderCoverInfo?, holder: BaseViewHolder?) {
            val checkBox = holder?.getView<SmoothCheckBox>(R.id.checkbox)
            if (checkBox != null && checkBox.isChecked()) checkBox.setChecked(false, true)
        }
    }

    class MultiCheckCallback : CheckHelper.Checker<MediaFolderCoverInfo, BaseViewHolder> {

        override fun check(item: MediaFolderCoverInfo?, holder: BaseViewHolder?) {
            var checkBox = holder?.getView<SmoothCheckBox>(R.id.checkbox)
            if (checkBox != null && !checkBox.isChecked()) checkBox.setChecked(true, true)
            checkBox = holder?.getView(R.id.checkbox)
            checkBox?.setChecked(true, true)
        }

        override fun unCheck(item: MediaFolderCoverInfo?, holder: BaseViewHolder?) {
            val checkBox = holder?.getView<SmoothCheckBox>(R.id.checkbox)
            if (checkBox != null && checkBox.isChecked()) checkBox.setChecked(false, true)
        }
    }

    /**
     * Runs before the secondary constructor body, so both helpers exist with their callbacks
     * before mode is set.
     */
    init {
        multiMode = true
        singleCheckHelper = SingleCheckHelper()
        multiCheckHelper = MultiCheckHelper()

        singleCheckHelper.register(MediaFolderCoverInfo::class.java, SingleCheckCallback())
        multiCheckHelper.register(MediaFolderCoverInfo::class.java, MultiCheckCallback())
    }

    constructor(dataList: MutableList<MediaFolderCoverInfo>, mode: Boolean) : this(dataList) {
        multiMode = mode
    }

    /**
     * The box is set from the helper's stored state without animation before bind, since a
     * recycled holder may still show the previous item's box; bind then hands the row's itemView
     * to the active helper.
     */
    override fun convert(holder: BaseViewHolder, item: MediaFolderCoverInfo) {
        val box = holder.getView<SmoothCheckBox>(R.id.checkbox)
        if (checkHelper.isChecked(item, holder)) {
            box.setChecked(true, false)
        } else {
            box.setChecked(false, false)
        }
        checkHelper.bind(item, holder, holder.itemView)
        holder.setText(R.id.tv_title, item.name)
        // The default folder icon shows while the cover loads.
        Glide.with(context).asBitmap().load(item.coverImg).placeholder(R.drawable.ic_default_folder).into(holder.getView<ImageView>(R.id.iv_icon))
    }
}
