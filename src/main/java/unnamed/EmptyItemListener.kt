package unnamed

import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.AppUtils.AppInfo

object EmptyItemListener :
    MultiSelector.ItemSelectListener<AppInfo?, RecyclerView.ViewHolder?> {
    override fun onItemSelected(
        info: AppInfo?,
        viewHolder: RecyclerView.ViewHolder?,
        selected: Boolean
    ) {
        //Do nothing.
    }
}
