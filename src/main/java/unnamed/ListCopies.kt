package unnamed

import com.cydaza.ironbox.mvp.model.bean.SubscriptionPriceInfo
import com.cydaza.ironbox.mvp.model.bean.SubscriptionPriceInfoItem

object ListCopies {

    /** A new mutable list with the same elements, so the caller's list is never shared. */
    fun <T> copyList(list: List<T>): MutableList<T> = ArrayList(list)

    /** The price items of a price-list response, as a new mutable list. */
    fun toPriceList(info: SubscriptionPriceInfo): MutableList<SubscriptionPriceInfoItem> = ArrayList(info)
}
