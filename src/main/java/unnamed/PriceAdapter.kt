/*
 * Renders subscription plans as a single-choice list. The chosen row is tracked by
 * selectedPosition, which clicks, setList and DataLoader.load all move. Each of them redraws every
 * row, and convert ticks the check box of the row at that position.
 */
package unnamed

import android.graphics.Paint
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cydaza.ironbox.R
import com.cydaza.ironbox.mvp.model.bean.SubscriptionPriceInfoItem
import com.suke.widget.SmoothCheckBox

/**
 * The subscription plans, single choice: a tap picks a plan, getCurrentPriceItem() tells which.
 */
class PriceAdapter(dataList: MutableList<SubscriptionPriceInfoItem>) :
    BaseQuickAdapter<SubscriptionPriceInfoItem, BaseViewHolder>(R.layout.item_subscription_price, dataList) {

    /**
     * A value of -1 means no plan is chosen, and getCurrentPriceItem then returns null.
     */
    private var selectedPosition = -1

    /**
     * Picks the default plan once plans of the given type are shown: the first one, when none is
     * picked yet.
     */
    inner class DataLoader {
        fun load(type: Class<*>) {
            // The type argument is not read. The first plan is chosen only when nothing is chosen
            // yet and at least one plan exists.
            if (selectedPosition < 0 && data.isNotEmpty()) {
                selectedPosition = 0
                notifyDataSetChanged()
            }
        }
    }

    private val dataLoader = DataLoader()

    fun getDataLoader(): DataLoader = dataLoader

    init {
        setOnItemClickListener { _, _, position ->
            if (position != selectedPosition) {
                selectedPosition = position
                // The whole list is redrawn so that the previously chosen row also loses its tick.
                notifyDataSetChanged()
            }
        }
    }

    fun getCurrentPriceItem(): SubscriptionPriceInfoItem? =
        if (selectedPosition in data.indices) data[selectedPosition] else null

    override fun setList(list: Collection<SubscriptionPriceInfoItem>?) {
        // A new list resets the choice to its first plan, or to none when the list is null or
        // empty.
        selectedPosition = if (list.isNullOrEmpty()) -1 else 0
        super.setList(list)
    }

    override fun convert(holder: BaseViewHolder, item: SubscriptionPriceInfoItem) {
        holder.setText(R.id.tv_name_subscription, item.discountname)
        holder.setText(R.id.tv_sale_price_subscription, "¥${item.discountprice}")
        holder.getView<TextView>(R.id.tv_origin_price_subscription).apply {
            text = "¥${item.originalprice}"
            // The strike-through flag is added to the flags already set, keeping the others.
            paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        }
        holder.getViewOrNull<SmoothCheckBox>(R.id.scb_price_subscription)
            ?.setChecked(data.indexOf(item) == selectedPosition, false)
    }
}
