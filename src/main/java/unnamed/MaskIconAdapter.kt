/*
 * Shows mask icon choices in a list with single selection, where a checkbox animates on for the
 * chosen row and off for the others. A bound row is preselected when its cls matches the one
 * stored in PreferenceStore.
 */
package unnamed

import com.cydaza.ironbox.R
import android.view.View
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cydaza.ironbox.mvp.model.bean.MaskIconData
import com.suke.widget.SmoothCheckBox
import com.chad.library.adapter.base.BaseQuickAdapter
import com.luwei.checkhelper.CheckHelper
import com.luwei.checkhelper.SingleCheckHelper

class MaskIconAdapter(dataList: MutableList<MaskIconData>) :
    BaseQuickAdapter<MaskIconData, BaseViewHolder>(R.layout.mask_icon_item, dataList) {

    /**
     * Cast to non-null, so reading this needs some item to be checked.
     */
    val selectedIcon get() : MaskIconData = selection.checked as MaskIconData

    val selection = SingleCheckHelper().apply {
        register(MaskIconData::class.java, MaskIconSelectCallback())
    }

    class MaskIconSelectCallback : CheckHelper.Checker<MaskIconData?, BaseViewHolder?> {
        override fun check(data: MaskIconData?, holder: BaseViewHolder?) {
            val checkBox = holder?.getView<SmoothCheckBox>(R.id.root_view_cb)
            // Acting only on an unchecked box avoids restarting the animation; the box is made
            // visible before it animates on.
            if (checkBox != null && !checkBox.isChecked) {
                checkBox.visibility = View.VISIBLE
                checkBox.setChecked(true, true)
            }
        }

        override fun unCheck(data: MaskIconData?, holder: BaseViewHolder?) {
            val checkBox = holder?.getView<SmoothCheckBox>(R.id.root_view_cb)
            if (checkBox != null && checkBox.isChecked) {
                checkBox.setChecked(false, true)
                checkBox.visibility = View.INVISIBLE
            }
        }
    }

    override fun convert(holder: BaseViewHolder, item: MaskIconData) {

        // Binds the item to the whole row and again to the checkbox, so the helper tracks both
        // views.
        selection.bind(item, holder, holder.itemView)

        val selectBox = holder.getView<SmoothCheckBox>(R.id.root_view_cb)
        selection.bind(item, holder, selectBox)
        val savedIconCls = PreferenceStore.maskIconCls
        if (savedIconCls == item.cls) {
            selection.select(item, holder, true)
        }
        // Syncs the checkbox with the helper's state, which includes the preference-based
        // selection just made.
        selectBox.isChecked = selection.isChecked(item, holder)
        holder.setText(R.id.holder_desc, item.label)
        holder.setImageResource(R.id.sqr_drawee, item.iconResId)
    }

}
