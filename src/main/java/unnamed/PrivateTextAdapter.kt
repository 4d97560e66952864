/*
 * Binds PrivateTextItem records to rows of the item_private_text layout. Each row shows the item's
 * title, its time and an icon chosen by the item's type. A nested DiffUtil callback lets DiffUtil
 * compare an old list with a new one, matching entries by Id and time.
 */
package unnamed

import com.cydaza.ironbox.R
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cydaza.ironbox.mvp.model.bean.PrivateTextItem
import com.cydaza.ironbox.mvp.model.bean.PrivateTextType
import com.chad.library.adapter.base.BaseQuickAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.core.content.ContextCompat

internal class PrivateTextAdapter(dataList: MutableList<PrivateTextItem>) : BaseQuickAdapter<PrivateTextItem, BaseViewHolder>(R.layout.item_private_text, dataList) {

    override fun convert(holder: BaseViewHolder, item: PrivateTextItem) {
        holder.setText(R.id.title_tv, item.title.centerEllipsize(25, "......"))
        holder.setText(R.id.time, item.time)
        // CARD, KEYWORD, FAMILY and LIFE each get their own icon, and any other type falls back to
        // the "others" icon.
        holder.setImageDrawable(R.id.typeIcon, when (item.type) {
            PrivateTextType.CARD -> ContextCompat.getDrawable(context, R.drawable.ic_text_type_card)
            PrivateTextType.KEYWORD -> ContextCompat.getDrawable(context, R.drawable.ic_text_type_keyword)
            PrivateTextType.FAMILY -> ContextCompat.getDrawable(context, R.drawable.ic_text_type_family)
            PrivateTextType.LIFE -> ContextCompat.getDrawable(context, R.drawable.ic_text_type_life)
            else -> ContextCompat.getDrawable(context, R.drawable.ic_text_type_others)
        })
    }

    /**
     * DiffUtil passes positions that index oldList and newList directly, so each position must lie
     * within its list's size.
     */
    internal class PrivateTextDiffCallback(val oldList: MutableList<PrivateTextItem>, val newList: MutableList<PrivateTextItem>) : DiffUtil.Callback() {
        override fun getOldListSize(): Int {
            return oldList.size
        }

        override fun getNewListSize(): Int {
            return newList.size
        }

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Entries match only when both Id and time are equal, so an item whose time changed
            // counts as removed and reinserted rather than updated.
            return oldList[oldItemPosition].Id == newList[newItemPosition].Id && oldList[oldItemPosition].time == newList[newItemPosition].time
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Contents count as equal whenever both entries have the same runtime class, and no
            // field values are compared here.
            return oldList[oldItemPosition]::class.java == newList[newItemPosition]::class.java
        }
    }

}
