/*
 * Shows audio files grouped under date headers in a sectioned list, with an edit mode in which
 * file rows show a checkbox and take part in multi-selection. The editMode flag is shared state:
 * setEditMode changes it and clears the selection, convert reads it on each bind to decide whether
 * a row is bound to the selector or gets normal click handling back, and selectedItems consults
 * the selector only while it is set. SelectedListener mirrors selection changes onto row
 * checkboxes. DiffCallback lets DiffUtil compare two lists, matching headers by date and files by
 * path.
 */
package unnamed

import android.view.View
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cydaza.ironbox.R
import com.cydaza.ironbox.mvp.model.bean.AudioFileInfo
import com.suke.widget.SmoothCheckBox
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import androidx.recyclerview.widget.DiffUtil
import com.luwei.checkhelper.CheckHelper
import com.luwei.checkhelper.MultiCheckHelper

/**
 * 音频文件列表
 */
class AudioFileAdapter(
    layoutResId: Int = R.layout.item_file_list_choice,
    headerResId: Int = R.layout.item_file_list_choice_header,
    data: MutableList<AudioFileInfo> = ArrayList()
) : BaseSectionQuickAdapter<AudioFileInfo, BaseViewHolder>(headerResId, layoutResId, data) {
    /**
     * Multi-select state shared by convert, setEditMode and selectedItems; the listener registered
     * in init keeps row checkboxes in step with it.
     */
    val selector = MultiCheckHelper()

    /**
     * Read by convert on every bind, so a row reflects the mode that was current when it was last
     * bound.
     */
    private var editMode: Boolean = false

    val isEditMode: Boolean
        get() = editMode

    val nonHeaderCount: Int
        get() {
            // Counts file rows by subtracting headers from the total; for 2 headers and 5 files in
            // data, 7 minus 2 gives 5.
            var headerCount = 0
            for (item in data) {
                if (item.isHeader) {
                    headerCount++
                }
            }
            return data.size - headerCount
        }

    /**
     * 获得所有选中的项目。
     *
     * @return 选中项目列表
     */
    val selectedItems: List<AudioFileInfo>
        get() = if (editMode) {
            // Outside edit mode the result is empty whatever the selector holds; a null from the
            // selector also yields an empty list.
            selector.getSelected(AudioFileInfo::class.java)?.toList() ?: emptyList()
        } else {
            emptyList()
        }

    init {
        setNormalLayout(layoutResId)
        // Clicks on the section operate button are reported through the child-click listener
        // rather than as row clicks.
        this.addChildClickViewIds(R.id.btn_operate_section_audio)
        // SelectedListener receives check and uncheck events for AudioFileInfo items and updates
        // the checkbox of the bound row.
        selector.register(
            AudioFileInfo::class.java, SelectedListener())
    }

    override fun convert(helper: BaseViewHolder, item: AudioFileInfo) {
        if (editMode) {
            helper.getView<SmoothCheckBox>(R.id.item_audio_file_checkbox).setVisibility(View.VISIBLE)
            // Hands this item, its holder and its row view to the selector, which drives the row's
            // selection from then on.
            selector.bind(item, helper, helper.itemView)
        } else {
            helper.getView<SmoothCheckBox>(R.id.item_audio_file_checkbox).setVisibility(View.GONE)
            // Selecting gave this row's click to the selector: hand it back to the item listeners.
            bindViewClickListener(helper, helper.itemViewType)
        }

        helper.setText(R.id.item_audio_file_name, item.fileName)
        helper.setText(R.id.item_audio_file_duration, item.duration)
        helper.setText(R.id.item_audio_file_last_modified, item.lastModifiedTime)
        helper.setImageResource(R.id.audio_file_image,
            R.drawable.ic_launcher_audio_background
        )
    }

    override fun convertHeader(helper: BaseViewHolder, item: AudioFileInfo) {
        // Header rows show only the date; the other fields of a header item are not displayed.
        helper.setText(R.id.item_audio_file_header_text, item.date)
    }

    fun setEditMode(editMode: Boolean) {
        this.editMode = editMode
        // Selections are cleared on each mode change, so entering edit mode never starts with
        // items left over from before.
        selector.unCheckAll(this, AudioFileInfo::class.java)
    }

    private class SelectedListener : CheckHelper.Checker<AudioFileInfo, BaseViewHolder> {
        override fun check(item: AudioFileInfo?, helper: BaseViewHolder?) {
            val checkBox = helper?.getView<SmoothCheckBox>(R.id.item_audio_file_checkbox)
            if (checkBox?.isChecked == false) {
                checkBox.setChecked(true,  false)
            }
            helper?.let {
                val checkBox = it.getView<SmoothCheckBox>(R.id.item_audio_file_checkbox)
                checkBox?.setChecked(true,  true)
            }
        }

        override fun unCheck(item: AudioFileInfo?, helper: BaseViewHolder?) {
            val checkBox = helper?.getView<SmoothCheckBox>(R.id.item_audio_file_checkbox)
            // Only touches the checkbox when it is currently checked, and switches it off without
            // animation.
            if (checkBox?.isChecked  == true) {
                checkBox.setChecked(false,  false)
            }
        }
    }

    class DiffCallback constructor(
        private val oldList: List<AudioFileInfo>,
        private val newList: List<AudioFileInfo>
    ) : DiffUtil.Callback() {

        override fun getOldListSize(): Int {
            return oldList.size
        }

        override fun getNewListSize(): Int {
            return newList.size
        }

        /**
         * Items match when both are headers with the same date or both are files with the same
         * audioPath; a header never matches a file.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            if (oldList[oldItemPosition].isHeader != newList[newItemPosition].isHeader) {
                return false//例如：如果类型不同，则两个item一定是不一样的
            }
            return if (oldList[oldItemPosition].isHeader) {//多类型Item可以用下面方式组织代码
                oldList[oldItemPosition].date == newList[newItemPosition].date
            } else {
                oldList[oldItemPosition].audioPath == newList[newItemPosition].audioPath
            }
        }

        /**
         * Content equality rests on AudioFileInfo's equals; items of different runtime classes are
         * never treated as equal.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return if (oldList[oldItemPosition].javaClass != newList[newItemPosition].javaClass) {
                false
            } else {
                oldList[oldItemPosition] == newList[newItemPosition]
            }

        }
    }
}
