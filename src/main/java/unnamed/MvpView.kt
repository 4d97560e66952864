/*
 * View contract through which a presenter pushes toasts, prices, countdowns, loading state,
 * purchase results and payment links to the screen.
 */
package unnamed

import com.cydaza.ironbox.mvp.model.bean.PurchaseSubscriptionCallback
import com.cydaza.ironbox.mvp.model.bean.SubscriptionPriceInfoItem
import java.net.URISyntaxException

interface MvpView : BaseView {
    fun showToast(msg: String)
    fun showWarning(msg: String)
    /**
     * Makes Java implementers handle the checked URISyntaxException.
     */
    @Throws(URISyntaxException::class)
    fun showPurchaseResult(info: PurchaseSubscriptionCallback)
    fun updateCountdown(remain: Long)
    fun setLoading(isLoading: Boolean)
    fun showPriceList(priceList: List<SubscriptionPriceInfoItem>)
    fun showExpireTime(expireTime: Long)
    fun showPurchaseError(error: String)
    fun showPaymentUrl(url: String)
}
