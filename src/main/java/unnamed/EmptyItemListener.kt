/*
 * A check callback for AppInfo rows that ignores every event. AppSelectAdapter registers it with
 * its helper.
 */
package unnamed

import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.AppUtils.AppInfo
import com.luwei.checkhelper.CheckHelper

object EmptyItemListener :
    CheckHelper.OnCheckListener<AppInfo?, RecyclerView.ViewHolder?> {
    override fun onCheck(
        info: AppInfo?,
        viewHolder: RecyclerView.ViewHolder?,
        selected: Boolean
    ) {
        //Do nothing.
    }
}
