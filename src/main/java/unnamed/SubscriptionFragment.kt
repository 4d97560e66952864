/*
 * Runs the subscription screen: a toolbar, a fixed grid of member benefits, a horizontal list of
 * price plans, a choice of payment channel, a legal notice with two tappable links, and the
 * account's expiry status. The fragment and SubscriptionPresenter call each other. User actions
 * call presenter methods such as subscribe, activate and loadAccountInfo, and the presenter
 * replies through the MvpView callbacks (showPriceList, showExpireTime, showPurchaseResult,
 * updateCountdown). initViews must run before any presenter reply, because it assigns the lateinit
 * skeletonScreen that showPriceList hides. payMode is shared between the radio rows that set it
 * and the pay button that reads it.
 */
package unnamed

import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.AbsoluteSizeSpan
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat.getColor
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.SnackbarUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.deadline.statebutton.StateButton
import com.ethanhua.skeleton.Skeleton
import com.ethanhua.skeleton.SkeletonScreen
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.cydaza.ironbox.R
import me.yokeyword.fragmentation.ISupportFragment
import com.cydaza.ironbox.mvp.interfaces.callback.IExitActivityCallback
import com.cydaza.ironbox.mvp.interfaces.callback.IHandleStartActivityCallback
import com.cydaza.ironbox.mvp.model.bean.PurchaseSubscriptionCallback
import com.cydaza.ironbox.mvp.model.bean.SubscriptionGain
import com.cydaza.ironbox.mvp.model.bean.SubscriptionPriceInfo
import com.cydaza.ironbox.mvp.model.bean.SubscriptionPriceInfoItem
import com.cydaza.ironbox.mvp.view.activity.LoginRegisterActivity
import com.cydaza.ironbox.widgets.EvenItemDecoration
import com.cydaza.ironbox.widgets.GenericRecyclerViewItemDecoration
import com.cydaza.ironbox.widgets.InputBottomPopUp
import java.net.URISyntaxException
import java.util.concurrent.TimeUnit
import per.goweii.actionbarex.ActionBarEx
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import unnamed.lifeOnMain

/**
 * Screen fragment that builds its views, forwards user actions to SubscriptionPresenter, and shows
 * the presenter's results.
 */
class SubscriptionFragment :
    BasePresenterFragment<SubscriptionPresenter>(), MvpView {
    private val gainAdapter: SubscriptionGainAdapter =
        SubscriptionGainAdapter(ArrayList())
    /**
     * The selected payment channel. Only the two radio rows in setupPayModeSelector change it, and
     * only the pay button reads it. It starts as ALIPAY, which matches the radio button that
     * setupPayModeSelector checks at start.
     */
    private var payMode = PaymentChannel.ALIPAY
    private val defaultPayMode = PaymentChannel.ALIPAY
    private val priceAdapter: PriceAdapter = PriceAdapter(ArrayList())
    /**
     * Assigned in setupPriceList and hidden in showPriceList, so a price list that arrives before
     * initViews would throw an uninitialized-property error.
     */
    private lateinit var skeletonScreen: SkeletonScreen
    /**
     * Assigned only when the activation popup opens. activateWithCode is reached only from that
     * popup's callback, so the field is already set when it is read there.
     */
    private lateinit var activatePopup: BasePopupView



    override fun getLayoutId(): Int {
        return R.layout.fragment_subscribe
    }

    /**
     * Sets up the toolbar and lists, then attaches the pay button. Its click is debounced to one
     * per 1000 ms, and each accepted click first requires a logged-in account.
     */
    override fun initViews() {
        view?.findViewById<ActionBarEx>(R.id.tb_subscription)
            ?.getView<TextView>(R.id.tv_title_left)?.text =
            "订阅支持"
        view?.findViewById<ActionBarEx>(R.id.tb_subscription)
            ?.getView<ImageView>(per.goweii.actionbarex.R.id.ib_action_bar_ex_left_tool)
            ?.setOnClickListener {
                (_mActivity as IExitActivityCallback).exitActivity()
            }
        // Restyles the toolbar's right button as the activation-code entry: 100×35 dp, white text,
        // and no press animation. Its clicks are debounced to one per 1500 ms.
        view?.findViewById<ActionBarEx>(R.id.tb_subscription)
            ?.getView<StateButton>(per.goweii.actionbarex.R.id.sb_action_bar_ex_right_tool)?.apply {
                text = "激活码兑换"
                stateListAnimator = null
                setTextColor(getColor(requireContext(), R.color.white))
                radius = 5.0f
                val oldParams =
                    layoutParams
                oldParams.width = ConvertUtils.dp2px(100.0f)
                oldParams.height = ConvertUtils.dp2px(35.0f)
                layoutParams = oldParams
                ClickUtils.applySingleDebouncing(this, 1500L) {
                    showActivationPopup()
                }
            }
        view?.findViewById<ImageView>(R.id.iv_avatar_subscription)
            ?.setImageResource(R.mipmap.avatar)

        setupGainList()
        setupPriceList()

        setupStatement()
        setupPayModeText()
        setupPayModeSelector()
        ClickUtils.applySingleDebouncing(
            requireView().findViewById<StateButton>(R.id.btn_pay_subscription),
            1000L
        ) {
            if (!AccountManager.isLoggedIn()) {
                ToastUtils.showShort("请先登录~")
                return@applySingleDebouncing
            }

            // payMode holds one channel at a time, so at most one of these two independent
            // branches runs on each click.
            if (payMode == PaymentChannel.ALIPAY) {
                val currentPriceItem = priceAdapter.getCurrentPriceItem()
                // The Alipay path needs a selected plan. Its discount name and price are sent with
                // the stored account number, and the presenter's answer comes back through
                // showPurchaseResult or showPurchaseError.
                if (currentPriceItem != null) {
                    presenter.subscribe(
                        PreferenceStore.accountNumber,
                        currentPriceItem.discountname,
                        currentPriceItem.discountprice
                    )
                } else {
                    ToastUtils.showShort("请选择您的订阅计划")
                }

            }
            // The WeChat store path does not call the presenter. It opens the store link in
            // WebPageFragment, passing the URL and title under the argument keys that the link
            // spans in setupStatement also use, and starts it with launch mode 1.
            if (payMode == PaymentChannel.WECHAT_STORE) {
                val temp = WebPageFragment()
                val bundle = Bundle()
                bundle.putString(
                    "net_page_url",
                    getString(R.string.wechat_store_link)
                )
                bundle.putString("net_page_title", "微信小商店订阅购买")
                temp.arguments = bundle
                this.start(temp, 1)
            }
        }
    }

    /**
     * Runs on the fragment's first visible start. It fills the account label, asks for the
     * subscription status and the price list, and re-checks a pending payment when the presenter
     * already holds an order id.
     */
    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        val tv = view?.findViewById<TextView>(R.id.tv_name_account_subscription)
        var accountNumber = "尚未登录"
        // A logged-in account with an empty stored number still shows the not-logged-in text.
        if (AccountManager.isLoggedIn() && PreferenceStore.accountNumber != "") {
            accountNumber = PreferenceStore.accountNumber
        }
        tv?.text = accountNumber
        // Logged-out users can open login by tapping or long-pressing the label. Logged-in users
        // get no-op listeners in place of those, and the long press is still consumed.
        if (!AccountManager.isLoggedIn()) {
            tv?.setOnClickListener {
                navigateToLogin()
            }
            tv?.setOnLongClickListener {
                navigateToLogin()
                true
            }
        } else {
            tv?.setOnClickListener(EmptyClickListener)
            tv?.setOnLongClickListener(ConsumingLongClickListener)
        }

        updateSubscriptionStatus()


        presenter.loadSubscriptionPrice()

        // A non-empty orderId starts a check of the payment result and a second account-info
        // request. The first request already came from updateSubscriptionStatus when the user is
        // logged in.
        if (presenter.orderId != "") {
            presenter.checkPayResult()
            presenter.loadAccountInfo()
        }
    }

    override fun setLoading(isLoading: Boolean) {
        if (isLoading) {
            ToastUtils.showShort("订阅成功，感谢您的支持~")
        }
    }

    /**
     * Replaces the skeleton placeholders with the real plans.
     */
    override fun showPriceList(dataList: List<SubscriptionPriceInfoItem>) {
        skeletonScreen.hide()
        priceAdapter.setList(dataList)
    }

    override fun showPaymentUrl(errorMsg: String) {
        ToastUtils.showLong(errorMsg)
    }

    override fun showExpireTime(expireTime: Long) {
        updateExpireText(expireTime)
    }

    override fun onBackPressedSupport(): Boolean {
        (_mActivity as IExitActivityCallback).exitActivity()
        return false
    }

    override fun createPresenter(): SubscriptionPresenter {
        return SubscriptionPresenter()
    }

    override fun showToast(errorMsg: String) {
        ToastUtils.showLong(errorMsg)
    }


    /**
     * Waits 800 ms and then shows the warning as an error snackbar, unless the soft keyboard is
     * visible at that moment. In that case the warning is dropped.
     */
    override fun showWarning(warnText: String) {
        Observable.timer(800, TimeUnit.MILLISECONDS).lifeOnMain(this)
            .subscribe(Consumer {
                if (!KeyboardUtils.isSoftInputVisible(_mActivity)) {
                    SnackbarUtils.with(requireView())
                        .setMessage(warnText)
                        .showError(false)
                }
            })
    }

    override fun showPurchaseError(errorMsg: String) {
        ToastUtils.showLong(errorMsg)
    }


    @Throws(URISyntaxException::class)
    override fun showPurchaseResult(callback: PurchaseSubscriptionCallback) {
        if (callback.notifyYurl == "") {
            return
        }
        var intent: Intent? = null
        if (RegexUtils.isURL(callback.notifyYurl)) {
            if (callback.notifyYurl.startsWith("https://qr.alipay")) {
                // Open the Alipay app directly with the last path segment of the QR code link
                val bits = callback.notifyYurl.split('/')
                intent = Intent.parseUri(
                    "alipays://platformapi/startapp?saId=10000007&qrcode=https%3A%2F%2Fqr.alipay.com%2F" + bits[bits.size - 1],
                    Intent.URI_INTENT_SCHEME
                )
                // Clearing the component after parseUri means the intent is resolved by its
                // scheme, not by any explicit class the URI text could name.
                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                intent.component = null
                // The catch covers startActivity failing, for example when no installed app
                // handles the alipays scheme, and shows a toast instead of crashing.
                try {
                    startActivity(intent)
                } catch (e: Exception) {
                    ToastUtils.showShort("未能成功打开支付宝，请检查相关设置")
                }
            }
        } else {
            ToastUtils.showShort("支付宝重定向地址出错，请稍后重试")
            return
        }

    }

    /**
     * After the enter animation finishes, asks priceAdapter's data loader to load
     * SubscriptionPriceInfo.
     */
    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        priceAdapter.getDataLoader().load(SubscriptionPriceInfo::class.java)
    }


    // 这里主要是处理收益列表
    private fun setupGainList() {
        view?.findViewById<RecyclerView>(R.id.rv_gain)?.layoutManager =
            GridLayoutManager(requireContext(), 3)
        view?.findViewById<RecyclerView>(R.id.rv_gain)?.adapter = gainAdapter
        val gainList = mutableListOf(
            SubscriptionGain(R.mipmap.ad, "无广告"),
            SubscriptionGain(R.mipmap.diygeshi, "支持更多格式"),
            SubscriptionGain(R.mipmap.mima, "密码本"),
            SubscriptionGain(R.mipmap.weiduguicuo, "私密文件柜"),
            SubscriptionGain(R.mipmap.limit, "无限制导入"),
            SubscriptionGain(R.mipmap.cloud, "WebDav备份"),
            SubscriptionGain(R.mipmap.fankui, "优先反馈"),
            SubscriptionGain(R.mipmap.huanyuan, "一键还原"),
            SubscriptionGain(R.mipmap.ruanjianzhuangan, "应用伪装"),
            SubscriptionGain(R.mipmap.heart, "未来更多权益")
        )
        // Decorations are added only while the list has none, so running this setup again does not
        // stack the spacing.
        if (view?.findViewById<RecyclerView>(R.id.rv_gain)?.itemDecorationCount == 0
        ) {
            view?.findViewById<RecyclerView>(R.id.rv_gain)?.addItemDecoration(
                EvenItemDecoration(
                    ConvertUtils.dp2px(4.0f),
                    3
                )
            )
            view?.findViewById<RecyclerView>(R.id.rv_gain)?.addItemDecoration(
                GenericRecyclerViewItemDecoration(
                    ConvertUtils.dp2px(0.0f),
                    ConvertUtils.dp2px(10.0f),
                    ConvertUtils.dp2px(0.0f),
                    ConvertUtils.dp2px(15.0f),
                    ConvertUtils.dp2px(0.0f),
                    ConvertUtils.dp2px(15.0f)
                )
            )
        }
        gainAdapter.setList(gainList)
    }

    /**
     * Sets up a horizontal plan list and covers it with a shimmering skeleton of three
     * item_subscription_price placeholders. The shimmer lasts 2000 ms, and the skeleton stays
     * until showPriceList hides it.
     */
    private fun setupPriceList() {
        view?.findViewById<RecyclerView>(R.id.rv_price_package)?.layoutManager =
            LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        view?.findViewById<RecyclerView>(R.id.rv_price_package)?.adapter =
            priceAdapter
        skeletonScreen = Skeleton.bind(view?.findViewById<RecyclerView>(R.id.rv_price_package))
            .adapter(priceAdapter)
            .frozen(false)
            .duration(2000)
            .count(3)
            .load(R.layout.item_subscription_price)
            .show()
        if (view?.findViewById<RecyclerView>(R.id.rv_price_package)?.itemDecorationCount == 0
        ) {
            view?.findViewById<RecyclerView>(R.id.rv_price_package)?.addItemDecoration(
                GenericRecyclerViewItemDecoration(
                    ConvertUtils.dp2px(0.0f),
                    ConvertUtils.dp2px(0.0f),
                    ConvertUtils.dp2px(10.0f),
                    ConvertUtils.dp2px(10.0f),
                    ConvertUtils.dp2px(0.0f),
                    ConvertUtils.dp2px(20.0f)
                )
            )
        }
    }

    /**
     * Builds the consent notice. The two bracketed titles are blue, tappable and without
     * underline, and each opens its page in WebPageFragment as SINGLETOP.
     */
    private fun setupStatement() {
        val statement = "  同意订阅即代表您阅读且同意\n《用户协议》与《隐私协议》的内容"
        val spannableStatement = SpannableString(statement)
        val forenameColorUserAgreement =
            ForegroundColorSpan(getColor(requireContext(), R.color.color_blue))
        val forenameColorPrivateProtocol =
            ForegroundColorSpan(getColor(requireContext(), R.color.color_blue))
        val privateProtocolClickableSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                val webPage = WebPageFragment()
                val bundle = Bundle()
                bundle.putString(
                    "net_page_url",
                    getString(R.string.revoke_url)
                )
                bundle.putString("net_page_title", getString(R.string.revoke_title))
                webPage.arguments = bundle
                start(webPage, ISupportFragment.SINGLETOP)
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false
                ds.bgColor =
                    getColor(requireContext(), net.mikaelzero.mojito.R.color.transparent)
            }
        }

        val userAgreementClickableSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                val webPage = WebPageFragment()
                val bundle = Bundle()
                bundle.putString(
                    "net_page_url",
                    getString(R.string.border_url)
                )
                bundle.putString("net_page_title", getString(R.string.border_title))
                webPage.arguments = bundle
                start(webPage, ISupportFragment.SINGLETOP)
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false
                ds.bgColor =
                    getColor(requireContext(), net.mikaelzero.mojito.R.color.transparent)
            }
        }
        // The offsets follow the text. Two leading spaces, 13 characters and the newline fill
        // indices 0–15, so 16–22 covers the first bracketed title (16–21) and 23–29 covers the
        // second (23–28). Any change to the text has to move these numbers with it.
        spannableStatement.apply {
            setSpan(
                forenameColorUserAgreement,
                16,
                22,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            setSpan(
                userAgreementClickableSpan,
                16,
                22,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            setSpan(
                forenameColorPrivateProtocol, 23,
                29,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            setSpan(
                privateProtocolClickableSpan, 23,
                29,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }
        view?.findViewById<TextView>(R.id.tv_statement_subscription)
            ?.text = spannableStatement
        // LinkMovementMethod is what lets the ClickableSpans receive taps. The transparent
        // highlight hides the press highlight that the TextView would otherwise draw over a tapped
        // span.
        view?.findViewById<TextView>(R.id.tv_statement_subscription)?.apply {
            highlightColor =
                getColor(requireContext(), net.mikaelzero.mojito.R.color.transparent)
            movementMethod = LinkMovementMethod.getInstance()
        }
    }

    /**
     * Builds the pay-mode label as a SpannableString. A colour span and a 12 dp size span are set
     * from index 6 to the string's end.
     */
    private fun setupPayModeText() {
        val payMode = "订阅支付方式"
        val spannablePayMode = SpannableString(payMode)
        val forenameColor =
            ForegroundColorSpan(getColor(requireContext(), R.color.c12))
        val forenameSize = AbsoluteSizeSpan(12, true)
        spannablePayMode.apply {
            setSpan(
                forenameColor,
                6,
                spannablePayMode.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            setSpan(
                forenameSize,
                6,
                spannablePayMode.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )

        }
        view?.findViewById<TextView>(R.id.tv_pay_mode)
            ?.text = spannablePayMode
    }

    /**
     * Each row click sets both radio buttons, so exactly one stays checked and payMode always
     * matches the checked one.
     */
    private fun setupPayModeSelector() {
        view?.findViewById<RadioButton>(R.id.rb_alipay)?.isChecked = true
        view?.findViewById<RadioButton>(R.id.rb_wechat_store)?.isChecked = false
        view?.findViewById<RelativeLayout>(R.id.rl_pay_by_alipay)?.setOnClickListener {
            view?.findViewById<RadioButton>(R.id.rb_alipay)?.isChecked = true
            view?.findViewById<RadioButton>(R.id.rb_wechat_store)?.isChecked = false
            payMode = PaymentChannel.ALIPAY
        }
        view?.findViewById<RelativeLayout>(R.id.rl_pay_by_wechat_store)?.setOnClickListener {
            view?.findViewById<RadioButton>(R.id.rb_alipay)?.isChecked = false
            view?.findViewById<RadioButton>(R.id.rb_wechat_store)?.isChecked = true
            payMode = PaymentChannel.WECHAT_STORE
        }

    }

    /**
     * Maps the expiry value to status text. -2 shows the permanent label, a future timestamp shows
     * its date, and a past positive timestamp shows the expired date. Any other value, such as 0
     * or -1, keeps "未订阅".
     */
    private fun updateExpireText(expireTime: Long) {
        var expireText = "未订阅"
        // -2 marks a permanent subscription
        if (expireTime == -2L) {
            expireText = "永久订阅用户"
            // setOnClickListener replaces the pay button's debounced purchase listener, so
            // permanent members only get a toast instead of starting a purchase.
            view?.findViewById<StateButton>(R.id.btn_pay_subscription)
                ?.setOnClickListener(MemberToastClickListener)
        } else if (expireTime > System.currentTimeMillis()) {
            expireText = "订阅到期时间：" + TimeUtils.millis2String(expireTime, "yyyy-MM-dd")
        } else if (expireTime > 0 && expireTime < System.currentTimeMillis()) {
            expireText = "订阅已过期：" + TimeUtils.millis2String(expireTime, "yyyy-MM-dd")
        }

        view?.findViewById<TextView>(R.id.tv_surplus_time_subscription)?.text = expireText

    }

    /**
     * Opens a bottom input popup for an activation code. Only a successful submit acts, and
     * onFailed does nothing.
     */
    private fun showActivationPopup() {
        activatePopup = XPopup.Builder(requireContext())
            .asCustom(
                InputBottomPopUp(
                    requireContext(), "在此处输入激活码", "激活", "感谢您的支持，请输入您购买的激活码，注意每个激活码只能使用一次哦",
                    object : ResultCallback<String, String> {
                        override fun onSuccess(data: String) {
                            activateWithCode(data)
                        }

                        override fun onFailed(data: String) {

                        }
                    }
                )
            )
            .show()
    }

    /**
     * Needs both a stored account number and password, not just AccountManager.isLoggedIn. Without
     * them the popup is dismissed first, and the toast and login navigation run after the
     * dismissal finishes.
     */
    private fun activateWithCode(codeString: String) {
        if (PreferenceStore.accountNumber != "" && PreferenceStore.accountPassword != "") {
            KeyboardUtils.hideSoftInput(requireView())
            presenter.activate(codeString)
        } else {
            activatePopup.dismissWith {
                ToastUtils.showShort("请先登录~")
                navigateToLogin()
            }
        }
    }

    /**
     * Called after a successful activation. The value is stored in AccountManager and then read by
     * updateExpireText, so it is treated as an expiry timestamp or the -2 permanent marker.
     */
    override fun updateCountdown(totalTime: Long) {
        KeyboardUtils.hideSoftInput(_mActivity)

        AccountManager.activationRestTime = totalTime

        updateExpireText(totalTime)

        SnackbarUtils.with(requireView())
            .setMessage("激活订阅成功，感谢您的支持~")
            .showSuccess()

    }

    /**
     * Shows a loading text while logged in, which showExpireTime later replaces after
     * loadAccountInfo answers. Logged-out users get a fixed message and no request is made.
     */
    private fun updateSubscriptionStatus() {
        if(AccountManager.isLoggedIn()) {
            view?.findViewById<TextView>(R.id.tv_surplus_time_subscription)?.text = "正在获取订阅状态..."
            presenter.loadAccountInfo()
        } else {
            view?.findViewById<TextView>(R.id.tv_surplus_time_subscription)?.text = "异空间期待您的支持~"
        }
    }

    private fun navigateToLogin() {
        (_mActivity as IHandleStartActivityCallback).startActivityWithAnim(
            LoginRegisterActivity::class.java
        )
    }

    /**
     * A no-op click listener that replaces the login click on the account label once the user is
     * logged in.
     */
    private object EmptyClickListener : View.OnClickListener {
        override fun onClick(v: View?) {}
    }

    /**
     * Returns true so a long press is consumed and nothing else acts on it.
     */
    private object ConsumingLongClickListener : View.OnLongClickListener {
        override fun onLongClick(v: View?): Boolean {
            return true
        }
    }

    /**
     * Installed on the pay button for permanent subscribers in place of the purchase action.
     */
    private object MemberToastClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            ToastUtils.showShort("您已经是永久订阅会员啦~")
        }
    }
}
