/*
 * Keeps each app row's SmoothCheckBox (cb_app_selector) in step with the check helper: check ticks
 * the box and unCheck clears it, in both cases passing true as setChecked's second argument.
 */
package unnamed

import com.blankj.utilcode.util.AppUtils.AppInfo
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cydaza.ironbox.R
import com.suke.widget.SmoothCheckBox
import com.luwei.checkhelper.CheckHelper

 class AppCheckListener : CheckHelper.Checker<AppInfo?, BaseViewHolder?> {
    override fun check(item: AppInfo?, holder: BaseViewHolder?) {
        val checkBox = holder?.getView<SmoothCheckBox>(R.id.cb_app_selector)
        // The call is skipped when the box already shows the wanted state. A null holder, or a
        // holder without that view, does nothing.
        if (checkBox != null && !checkBox.isChecked) {
            checkBox.setChecked(true, true)
        }
    }

    override fun unCheck(item: AppInfo?, holder: BaseViewHolder?) {
        val checkBox = holder?.getView<SmoothCheckBox>(R.id.cb_app_selector)
        if (checkBox != null && checkBox.isChecked) {
            checkBox.setChecked(false, true)
        }
    }
}
