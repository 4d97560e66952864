/*
 * Binds CodeInfo records into rows of the cell_login_code layout, showing a display name, the
 * account number and an icon. DiffCallback compares an old and a new list so a DiffUtil pass can
 * decide which rows to rebind, and convert fills one row each time the adapter binds it.
 */
package unnamed

import android.widget.ImageView
import androidx.recyclerview.widget.DiffUtil
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cydaza.ironbox.R
import com.cydaza.ironbox.mvp.model.bean.CodeInfo
import com.chad.library.adapter.base.BaseQuickAdapter

class CodeInfoAdapter(dataList: MutableList<CodeInfo>) :
    BaseQuickAdapter<CodeInfo, BaseViewHolder>(R.layout.cell_login_code, dataList) {
    /**
     * Reads both lists by index on every call, so each position passed in must lie within its own
     * list's size.
     */
    class DiffCallback(
        private val oldList: MutableList<CodeInfo>,
        private val newList: MutableList<CodeInfo>
    ) : DiffUtil.Callback() {
        override fun getOldListSize(): Int            = oldList.size
        override fun getNewListSize(): Int            = newList.size
        override fun areContentsTheSame(
            oldItemPosition: Int,
            newItemPosition: Int
        ): Boolean {
            // Only these nine fields decide whether a row is rebound. A change to any other field
            // leaves the row as drawn.
            return oldList[oldItemPosition].Id == newList[newItemPosition].Id
                    && oldList[oldItemPosition].title == newList[newItemPosition].title && oldList[oldItemPosition].iconBase64 == newList[newItemPosition].iconBase64 && oldList[oldItemPosition].packageName == newList[newItemPosition].packageName && oldList[oldItemPosition].note == newList[newItemPosition].note && oldList[oldItemPosition].accountNumber == newList[newItemPosition].accountNumber && oldList[oldItemPosition].password == newList[newItemPosition].password
                    && oldList[oldItemPosition].applicationName == newList[newItemPosition].applicationName && oldList[oldItemPosition].link == newList[newItemPosition].link
        }

        override fun areItemsTheSame(
            oldItemPosition: Int,
            newItemPosition: Int
        ): Boolean {
            // Any two entries of the same runtime class count as the same item, so DiffUtil can
            // pair old and new entries freely, and areContentsTheSame alone decides whether a
            // paired row is rebound.
            return oldList[oldItemPosition]::class.java == newList[newItemPosition]::class.java
        }
    }

    override fun convert(holder: BaseViewHolder, item: CodeInfo) {
        // The name falls back in order: applicationName if non-empty, else link if non-empty, else
        // title; e.g. applicationName "" and link "abc" shows "abc".
        holder.setText(
            R.id.cell_account_nickname,
            if (item.applicationName != "") item.applicationName else if (item.link != "") item.link else item.title
        )
        holder.setText(R.id.cell_account_id, item.accountNumber)
        val imageView = holder.getView<ImageView>(R.id.cell_app_icon)
        // An empty iconBase64 shows the placeholder; that branch also replaces any bitmap a
        // recycled view still shows from another row.
        if (item.iconBase64 != "") {
                imageView.setImageBitmap(IconCodec.decode(item.iconBase64))
        } else {
            imageView.setImageResource(R.drawable.ic_placeholder_icon)
        }
    }
}
