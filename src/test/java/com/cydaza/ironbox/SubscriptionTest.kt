/*
 * Robolectric tests drive the subscription screen through AppScreens. Each test saves an account
 * or leaves none, starts the main activity, and opens SubscriptionActivity from the Mine page's
 * row. It then checks the texts, toasts, started activities and fragments that follow. One test
 * follows a free account through plan loading, an Alipay order, a refused redeem code and the
 * WeChat store page. The others cover a logged-out user and an account with a future expiry.
 * app.stop() runs after every test.
 */
package com.cydaza.ironbox

import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cydaza.ironbox.mvp.view.activity.AccountInfoContainerActivity
import com.cydaza.ironbox.mvp.view.activity.LoginRegisterActivity
import com.cydaza.ironbox.mvp.view.activity.SubscriptionActivity
import com.dmingo.optionbarview.OptionBarView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.PriceAdapter
import unnamed.WebPageFragment

/** The subscription screens, opened from Mine's subscription row, against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class SubscriptionTest : AppTest() {

    /**
     * JUnit builds a new test instance for each test method, so each test gets its own AppScreens,
     * and stop() releases it afterwards.
     */
    private val app = AppScreens()

    @After
    fun stop() = app.stop()

    @Test
    fun plansOrderWechatPageAndCodeForAFreeAccount() {
        app.savedAccount("sub01")
        val main = app.startMain()
        // An account saved without an expiry argument shows the free-account identity text on
        // Mine.
        assertEquals("正式用户", app.mine(main).tvTitleIdentity.text.toString())
        val screen = app.openFromMine(main, R.id.opv_pay_vip, SubscriptionActivity::class.java)
        val plans = screen.top<RecyclerView>(R.id.rv_price_package)
        // Plans load asynchronously, so the test waits until the adapter holds all three before
        // reading their names. The safe cast keeps the wait polling while the adapter is still
        // unset.
        MediaUi.waitFor { (plans.adapter as? PriceAdapter)?.itemCount == 3 }
        assertEquals(listOf("月度订阅", "季度订阅", "年度订阅"), (plans.adapter as PriceAdapter).data.map { it.discountname })
        val status = screen.top<TextView>(R.id.tv_surplus_time_subscription)
        MediaUi.waitFor { status.text.toString() == "未订阅" }

        // Alipay (the default) with the first plan: the order's QR link is handed to the Alipay app.
        screen.top<View>(R.id.btn_pay_subscription).performClick()
        // The wait ends once any activity has been started. The next line takes that intent and
        // expects an alipays URI whose qrcode parameter carries the order's QR link, URL-encoded.
        MediaUi.waitFor { shadowOf(screen).peekNextStartedActivity() != null }
        assertEquals("alipays://platformapi/startapp?saId=10000007&qrcode=https%3A%2F%2Fqr.alipay.com%2Forder1",
            shadowOf(screen).nextStartedActivity.dataString)

        // The redeem row: the stand-in refuses the code.
        screen.findViewById<View>(per.goweii.actionbarex.R.id.sb_action_bar_ex_right_tool).performClick()
        MediaUi.settle()
        screen.window.decorView.findViewById<EditText>(R.id.etNewFolderName).setText("CODE-1234")
        screen.window.decorView.findViewById<View>(R.id.btnConfirm).performClick()
        MediaUi.waitFor { "激活码无效" in MediaUi.allTexts(screen.window.decorView) }

        // WeChat store: its page opens in the WebView, nothing is fetched.
        Thread.sleep(1100)
        screen.top<View>(R.id.rl_pay_by_wechat_store).performClick()
        screen.top<View>(R.id.btn_pay_subscription).performClick()
        MediaUi.settle()
        // lastLoadedUrl on the WebView's shadow records the URL the fragment handed to the
        // WebView.
        assertTrue(screen.topFragment() is WebPageFragment)
        assertEquals("https://ironbox.example/wechat-store",
            shadowOf(MediaUi.find(screen.topFragment().requireView(), WebView::class.java)).lastLoadedUrl)
    }

    @Test
    fun aLoggedOutUserIsSentToLogin() {
        val main = app.startMain()
        val screen = app.openFromMine(main, R.id.opv_pay_vip, SubscriptionActivity::class.java)
        val name = screen.top<TextView>(R.id.tv_name_account_subscription)
        // With no saved account, the header shows the not-logged-in text and the status line shows
        // the support message instead of a subscription state.
        assertEquals("尚未登录", name.text.toString())
        assertEquals("异空间期待您的支持~", screen.top<TextView>(R.id.tv_surplus_time_subscription).text.toString())
        screen.top<View>(R.id.btn_pay_subscription).performClick()
        // Paying is refused with a toast. Tapping the name instead leads to the login screen.
        assertEquals("请先登录~", app.toast())
        name.performClick()
        app.open(screen, LoginRegisterActivity::class.java)
    }

    @Test
    fun anAccountMarkedSubscribedShowsAsSubscribed() {
        // The expiry is 30 days ahead: 30 × 24 × 3600 × 1000 = 2,592,000,000 ms. That is above
        // Int's maximum of 2,147,483,647, so the 30L literal keeps the product in Long and stops
        // it overflowing.
        app.savedAccount("sub03", System.currentTimeMillis() + 30L * 24 * 3600 * 1000)
        val main = app.startMain()
        MediaUi.waitFor { app.mine(main).tvTitleIdentity.text.toString() == "订阅用户 \uD83C\uDF96" }
        val screen = app.openFromMine(main, R.id.opv_pay_vip, SubscriptionActivity::class.java)
        val status = screen.top<TextView>(R.id.tv_surplus_time_subscription)
        MediaUi.waitFor { status.text.toString().startsWith("订阅到期时间：") }
        // The account info page is opened from Mine's avatar on the same main activity, after the
        // subscription screen.
        val info = app.openFromMine(main, R.id.iv_avatar, AccountInfoContainerActivity::class.java)
        assertEquals("已订阅", info.top<OptionBarView>(R.id.opv_subscription_status_account_info).rightText)
    }
}
