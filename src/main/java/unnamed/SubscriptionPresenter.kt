/*
 * Drives the subscription screens: each action checks connectivity, calls a ServerApi request
 * bound to the view's lifecycle through lifeOnMain, and reports success or an error message
 * through the view. subscribe stores the returned order id in orderId, which checkPayResult later
 * queries and clears once payment is confirmed. The view must be a LifecycleOwner, since every
 * request casts it to one.
 */
package unnamed

import androidx.lifecycle.LifecycleOwner
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ToastUtils
import com.cydaza.ironbox.mvp.model.bean.PurchaseOrderResult
import com.cydaza.ironbox.mvp.model.bean.PurchaseSubscriptionCallback
import com.cydaza.ironbox.mvp.model.bean.SubscribeCallback
import com.cydaza.ironbox.mvp.model.bean.SubscriptionPriceInfo
import com.cydaza.ironbox.mvp.model.bean.UserAccountInfo
import unnamed.lifeOnMain

/**
 * Function: 获取支付的信息
 *
 */
class SubscriptionPresenter : BasePresenter<MvpView>() {
    /**
     * Empty until subscribe succeeds; reset to empty once a payment result comes back true.
     */
    var orderId = ""

    fun checkPayResult() {
        // When offline, checkPayResult does nothing, unlike the other actions, which show a
        // message.
        if (NetworkUtils.isConnected()) {
            ServerApi.queryPurchaseOrder(orderId)
                .lifeOnMain(this.view as LifecycleOwner)
                .subscribe({
                    // setLoading receives the payment flag directly, whether true or false.
                    this.view?.setLoading(it.payResult)
                    if (it.payResult){
                        orderId =""
                    }
                }, {
                    // An error with no message falls back to the fixed text.
                    this.view?.showPurchaseError(it?.message?: "抱歉~未成功获取请求支付结果")
                })
        }
    }

    fun loadSubscriptionPrice() {
        if (NetworkUtils.isConnected()) {
            ServerApi.getSubscriptionPriceInfo()
                .lifeOnMain(this.view as LifecycleOwner)
                .subscribe({
                    this.view?.showPriceList(ListCopies.toPriceList(it))
                }, {
                    this.view?.showPaymentUrl(it.message?: "抱歉~因未知原因，获取订阅价格信息未成功")
                })

        } else {
            ToastUtils.showLong("获取订阅计划失败，您的网络好像不太顺畅")
        }
    }

    fun subscribe(phoneNumber: String, subscriptionName: String, priceNumber: String) {
        if (NetworkUtils.isConnected()) {
            ServerApi.purchaseSubscription(phoneNumber, subscriptionName, priceNumber)
                .lifeOnMain(this.view as LifecycleOwner)
                .subscribe({
                    orderId = it.orderid
                    this.view?.showPurchaseResult(it)
                }, {
                    this.view?.showPaymentUrl(it.message?: "抱歉~因未知原因，订阅请求未成功")
                })
        } else {
            ToastUtils.showLong("您的网络好像不太顺畅")
        }
    }

    fun loadAccountInfo() {
        if (NetworkUtils.isConnected()) {
            ServerApi.getAccountActivateTime(PreferenceStore.accountNumber)
                .lifeOnMain(this.view as LifecycleOwner)
                .subscribe({
                    this.view?.showExpireTime(it.activationRestTime)
                }, {
                    this.view?.showToast(it.message ?: "抱歉~因未知原因，查询剩余订阅时间未成功")
                })
        } else {
            ToastUtils.showLong("查询订阅状态失败，您的网络好像不太顺畅")
        }
    }

    fun activate(code: String) {
        // Only the exact empty string is rejected; whitespace-only codes are still sent to the
        // server.
        if (code == "") {
            this.view?.showWarning("请输入正确的激活码")
            return
        }
        if (NetworkUtils.isConnected()) {
            ServerApi.activate(PreferenceStore.accountNumber, code)
                .lifeOnMain(this.view as LifecycleOwner)
                .subscribe({
                    // Only -2 or a positive rest time updates the countdown; 0 or any other
                    // negative value is ignored with no message.
                    if (it.activationRestTime == -2L || it.activationRestTime > 0L) {
                        this.view?.updateCountdown(it.activationRestTime)
                    }
                }, {
                    this.view?.showWarning(it.message?: "抱歉~由于未知原因，激活未成功")
                })
        } else {
            this.view?.showWarning("激活失败，您的网络好像不太顺畅")
        }
    }
}
