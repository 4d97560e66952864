/*
 * Lists SubscriptionGain items, each shown as its text with its image drawn above it.
 */
package unnamed

import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cydaza.ironbox.R
import com.cydaza.ironbox.mvp.model.bean.SubscriptionGain
import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * The list is copied into a new mutable list, so later changes to the caller's list don't show.
 */
class SubscriptionGainAdapter(
    dataList: List<SubscriptionGain>
) : BaseQuickAdapter<SubscriptionGain, BaseViewHolder>(
    R.layout.activity_subscription_gain_item,
    dataList.toMutableList()
) {
    override fun convert(holder: BaseViewHolder, item: SubscriptionGain) {
        val view = holder.getView<TextView>(R.id.tv_gain_content)
        view.setText(item.content)
        // The top slot puts the image above the text at its own size. resourceImgId must name an
        // existing drawable.
        view.setCompoundDrawablesWithIntrinsicBounds(
            null,
            ContextCompat.getDrawable(context, item.resourceImgId),
            null,
            null
        )
    }
}
