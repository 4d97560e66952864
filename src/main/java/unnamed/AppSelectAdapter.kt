/*
 * Shows a list of AppInfo rows, each with a name, an icon and a checkbox, and tracks the selection
 * with a SingleCheckHelper. The init block registers AppCheckListener, which draws check changes,
 * and EmptyItemListener as the check callback. convert sets each box from the helper's state and
 * then binds the row to the helper.
 */
package unnamed

import com.blankj.utilcode.util.AppUtils.AppInfo
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cydaza.ironbox.R
import com.suke.widget.SmoothCheckBox
import com.chad.library.adapter.base.BaseQuickAdapter
import androidx.core.content.ContextCompat
import com.luwei.checkhelper.SingleCheckHelper

class AppSelectAdapter(dataList: MutableList<AppInfo>) :
    BaseQuickAdapter<AppInfo, BaseViewHolder>(
        R.layout.list_widget_app_select_label,
        dataList
    ) {
    private val selector = SingleCheckHelper()
    /**
     * Exposes the helper so callers can read or change the selection.
     */
    fun getSelector() = selector

    override fun convert(holder: BaseViewHolder, item: AppInfo) {
        val checkBox = holder.getView<SmoothCheckBox>(R.id.cb_app_selector)
        // Rows are recycled, so the box is set again from the helper on every bind. Here false is
        // passed as the second argument, unlike AppCheckListener's calls.
        if (getSelector().isChecked(item, holder)) {
            checkBox.setChecked(true, false)
        } else {
            checkBox.setChecked(false, false)
        }
        getSelector().bind(item, holder, holder.itemView)
        holder.setText(R.id.tv_app_name, item.name)
        holder.setImageDrawable(
            R.id.iv_app_icon,
            item.icon ?: ContextCompat.getDrawable(
                context,
                R.drawable.ic_apps_16px
            )
        )
    }

    init {
        selector.register(AppInfo::class.java, AppCheckListener())
        selector.addOnCheckListener(AppInfo::class.java, EmptyItemListener)
    }
}
