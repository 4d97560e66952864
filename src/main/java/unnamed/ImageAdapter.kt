/*
 * Section list adapter for ImageFile entries: header entries show lastModifyTime, and other
 * entries load a thumbnail through Glide. Setting editMode clears every selection in
 * selectionHelper. convert then either binds a row to that helper with its check box visible, or
 * hides the box and restores normal click handling. updateDataList keeps a separate path index
 * over non-header items but never changes the adapter's data, so it has to be called alongside
 * whatever sets the list. ImageDiffCallback compares two such lists for DiffUtil.
 */
package unnamed

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cydaza.ironbox.R
import com.cydaza.ironbox.mvp.model.bean.ImageFile
import com.suke.widget.SmoothCheckBox
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import androidx.recyclerview.widget.DiffUtil
import com.bumptech.glide.Glide
import com.luwei.checkhelper.CheckHelper
import com.luwei.checkhelper.MultiCheckHelper

/**
 * 普通图片列表
 */
class ImageAdapter(headerResId: Int = R.layout.item_file_header, itemResId: Int = R.layout.item_file_normal, data: MutableList<ImageFile>) :
    BaseSectionQuickAdapter<ImageFile, BaseViewHolder>(headerResId, itemResId, data) {
    /**
     * Tracks the selected ImageFile entries; init registers ImageSelectListener for that type, and
     * that listener draws check and uncheck on the row's check box.
     */
    val selectionHelper: MultiCheckHelper = MultiCheckHelper()
    /**
     * The paths of all non-header items, in list order, as updateDataList last set them.
     */
    val imagePaths = ArrayList<String>()
    /**
     * Maps a path to its position among non-header items and is rebuilt from scratch by
     * updateDataList.
     */
    private val pathToIndex = LinkedHashMap<String, Int>()

    /**
     * Used only while updateDataList runs; afterwards it equals the number of non-header items.
     */
    private var nextIndex = 0

    var editMode = false
        set(value) {
            field = value
            // unCheckAll runs again on every assignment, even when the value does not change.
            selectionHelper.unCheckAll(this, ImageFile::class.java)
        }

    init {
        // 头部
        // headerResId is passed to the BaseSectionQuickAdapter constructor.
        addChildClickViewIds(R.id.btn_operate_section_gallery)
        selectionHelper.register(ImageFile::class.java, ImageSelectListener())
    }

    override fun convert(holder: BaseViewHolder, item: ImageFile) {
            if (editMode) {
                holder.getView<SmoothCheckBox>(R.id.scb_file_select).visibility = View.VISIBLE
                selectionHelper.bind(item, holder, holder.itemView)
            } else {
                holder.getView<SmoothCheckBox>(R.id.scb_file_select).visibility = View.GONE
                // Selecting gave this row's click to the selector: hand it back to the item listeners.
                bindViewClickListener(holder, holder.itemViewType)
            }
            // 设置数据
            val ivThumbnail = holder.getView<ImageView>(R.id.iv_thumbnail)
            Glide.with(context).load(item.file).into(ivThumbnail)

    }

    override fun convertHeader(helper: BaseViewHolder, item: ImageFile) {
        // 设置数据
        helper.setText(R.id.tv_title, item.lastModifyTime)
    }


    /**
     * Outside edit mode this is always empty, whatever the helper still holds; a null result from
     * the helper also becomes an empty list.
     */
    fun getSelectedItems(): List<ImageFile> {
        // 选中列表
        return if (editMode) {
            selectionHelper.getSelected(ImageFile::class.java)?.toList() ?: listOf()
        } else {
            listOf()
        }
    }

    class ImageSelectListener : CheckHelper.Checker<ImageFile, BaseViewHolder> {
        override fun check(item: ImageFile, vh: BaseViewHolder?) {
            val checkBox = vh?.getView<SmoothCheckBox>(R.id.scb_file_select)
            if (checkBox != null && !checkBox.isChecked) {
                checkBox.setChecked(true, false)
            }
            // 选中
            vh?.getView<SmoothCheckBox>(R.id.scb_file_select)?.setChecked(true, false)
        }

        /**
         * Flips the box only when it is currently checked, and does nothing when the holder is
         * null.
         */
        override fun unCheck(item: ImageFile, vh: BaseViewHolder?) {
            // 取消选中
            val checkBox = vh?.getView<SmoothCheckBox>(R.id.scb_file_select)
            if (checkBox != null && checkBox.isChecked) {
                checkBox.setChecked(false, false)
            }
        }
    }

    /**
     * Null for a path that is not among the items passed to the last updateDataList call.
     */
    fun getIndexOf(path: String): Int? = pathToIndex[path]

    class ImageDiffCallback(
        private val oldList: List<ImageFile>,
        private val newList: List<ImageFile>
    ) : DiffUtil.Callback() {
        override fun getOldListSize() = oldList.size

        override fun getNewListSize() = newList.size

        /**
         * A header never matches an item; headers match by lastModifyTime and items by path.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            if (oldList[oldItemPosition].isHeader != newList[newItemPosition].isHeader) {
                return false
            }
            return if (oldList[oldItemPosition].isHeader) {
                oldList[oldItemPosition].lastModifyTime == newList[newItemPosition].lastModifyTime
            } else {
                oldList[oldItemPosition].path == newList[newItemPosition].path
            }
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Only the runtime classes are compared, so two matched ImageFile entries always count
            // as unchanged, whatever their fields hold.
            return oldList[oldItemPosition]::class.java == newList[newItemPosition]::class.java
        }
    }


    /**
     * Headers are skipped, so the index counts items only. For example, [header, a, b, header, c]
     * gives a→0, b→1, c→2. A duplicate path appears twice in imagePaths but maps to its later
     * index.
     */
    fun updateDataList(newDataList: List<ImageFile>) {
        imagePaths.clear()
        pathToIndex.clear()
        nextIndex = 0
        newDataList.forEach { item ->
            if (!item.isHeader) {
                imagePaths.add(item.path)
                pathToIndex.put(item.path, nextIndex)
                nextIndex++
            }
        }
    }

}
