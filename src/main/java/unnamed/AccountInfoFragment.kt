/*
 * Shows the signed-in account's details as a list of option rows and sends taps on them to other
 * screens or to tip toasts. initViews fills the title, avatar, account number and password rows
 * and wires their clicks; onSupportVisible does not touch those rows, but rewrites the email and
 * subscription rows each time the fragment becomes visible, so values read from PreferenceStore
 * and AccountManager stay current. updateItemBackground switches the five rows between two
 * backgrounds in step with visibility. Every view is looked up again through requireView(), so
 * these methods must only run while the fragment has a view.
 */
package unnamed

import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ResourceUtils
import com.cydaza.ironbox.R
import me.yokeyword.fragmentation.ISupportFragment
import com.cydaza.ironbox.mvp.interfaces.callback.IExitActivityCallback
import com.cydaza.ironbox.mvp.interfaces.callback.IHandleStartActivityCallback
import com.cydaza.ironbox.mvp.view.activity.SubscriptionActivity
import com.dmingo.optionbarview.OptionBarView
import per.goweii.actionbarex.ActionBarEx
import com.blankj.utilcode.util.ImageUtils

class AccountInfoFragment : BaseFragment() {

    override fun onSupportVisible() {
        super.onSupportVisible()
        // Hides any soft keyboard that is still up when this fragment becomes visible.
        KeyboardUtils.hideSoftInput(requireActivity())
        // An empty stored email shows a red prompt to bind one; any other value is shown as is, in
        // green.
        if (PreferenceStore.accountEmail == "") {
            requireView()
                    .findViewById<OptionBarView>(R.id.opv_email_account_info)
                    .setRightText("点击快速绑定邮箱")
            requireView()
                    .findViewById<OptionBarView>(R.id.opv_email_account_info)
                    .setRightTextColor(ColorUtils.getColor(R.color.red))
        } else {
            requireView()
                    .findViewById<OptionBarView>(R.id.opv_email_account_info)
                    .setRightText(PreferenceStore.accountEmail)
            requireView()
                    .findViewById<OptionBarView>(R.id.opv_email_account_info)
                    .setRightTextColor(ColorUtils.getColor(R.color.green))
        }
        // The listener is set again on every visibility; setOnClickListener replaces the earlier
        // one, so listeners do not pile up, and SINGLETOP keeps a second ChangeEmailFragment from
        // being stacked when one is already on top.
        requireView()
                .findViewById<OptionBarView>(R.id.opv_email_account_info)
                .setOnClickListener {
                    start(ChangeEmailFragment(), ISupportFragment.SINGLETOP)
                }
        // A non-activated account gets a red support prompt, an activated one a green subscribed
        // label.
        if (!AccountManager.isActivated()) {
            requireView()
                    .findViewById<OptionBarView>(R.id.opv_subscription_status_account_info)
                    .setRightText("异空间期待您的支持")
            requireView()
                    .findViewById<OptionBarView>(R.id.opv_subscription_status_account_info)
                    .setRightTextColor(ColorUtils.getColor(R.color.red))
        } else {
            requireView()
                    .findViewById<OptionBarView>(R.id.opv_subscription_status_account_info)
                    .setRightText("已订阅")
            requireView()
                    .findViewById<OptionBarView>(R.id.opv_subscription_status_account_info)
                    .setRightTextColor(ColorUtils.getColor(R.color.green))
        }
        // Applies the shown-state background to all five rows; onSupportInvisible reverts it.
        updateItemBackground(true)
    }

    override fun onSupportInvisible() {
        super.onSupportInvisible()
        updateItemBackground(false)
    }


    /**
     * The back and subscription handlers cast _mActivity to callback interfaces, so the host
     * activity must implement IExitActivityCallback and IHandleStartActivityCallback, or a tap
     * throws ClassCastException.
     */
    override fun initViews() {
        //---标题栏---
        requireView().findViewById<ActionBarEx>(R.id.tb_account_info).getView<ImageView>(R.id.ab_iv_back).setOnClickListener {
            (_mActivity as IExitActivityCallback).exitActivity()
        }
        requireView().findViewById<ActionBarEx>(R.id.tb_account_info).getView<TextView>(R.id.tv_title_left).text = "账号信息"

        //---主体信息---
        requireView()
                .findViewById<OptionBarView>(R.id.opv_avatar_account_info)
                .setRightImage(ImageUtils.drawable2Bitmap(ResourceUtils.getDrawable(R.drawable.ic_avatar_default)))
        // A tap only shows AvatarClickTipListener's toast; the image stays the default avatar.
        requireView()
                .findViewById<OptionBarView>(R.id.opv_avatar_account_info)
                .setOnClickListener(AvatarClickTipListener)
        // An empty account number shows a placeholder label instead of a blank row.
        if (PreferenceStore.accountNumber == "") {
            requireView()
                    .findViewById<OptionBarView>(R.id.opv_number_account_info)
                    .setRightText("未有账号名")
        } else {
            requireView()
                    .findViewById<OptionBarView>(R.id.opv_number_account_info)
                    .setRightText(PreferenceStore.accountNumber)
        }
        // Taps within 1500 ms of the previous accepted one are ignored, so repeated taps do not
        // queue several toasts.
        ClickUtils.applySingleDebouncing(requireView().findViewById<OptionBarView>(R.id.opv_number_account_info), 1500L, AccountNameClickTipListener)
        if (PreferenceStore.accountPassword == "") {
            requireView()
                    .findViewById<OptionBarView>(R.id.opv_keyword_account_info)
                    .setRightText("未设置密码")
        } else {
            // the stored password is only shown masked
            requireView()
                    .findViewById<OptionBarView>(R.id.opv_keyword_account_info)
                    .setRightText("●●●●●●")
        }
        // A tap opens VerifyOptionFragment in SINGLETOP mode.
        requireView().findViewById<OptionBarView>(R.id.opv_keyword_account_info).setOnClickListener {
            start(VerifyOptionFragment(), ISupportFragment.SINGLETOP)
        }
        requireView().findViewById<OptionBarView>(R.id.opv_subscription_status_account_info).setOnClickListener {
            (_mActivity as IHandleStartActivityCallback).startActivityWithAnim(SubscriptionActivity::class.java)
        }
    }

    /**
     * With onShow true each row gets the opv_background_start_up drawable; with false it gets the
     * opv_background_internal colour.
     */
    fun updateItemBackground(onShow: Boolean) {
        if (onShow) {
            requireView().findViewById<OptionBarView>(R.id.opv_keyword_account_info).background = ResourceUtils.getDrawable(R.drawable.opv_background_start_up)
            requireView().findViewById<OptionBarView>(R.id.opv_subscription_status_account_info).background = ResourceUtils.getDrawable(R.drawable.opv_background_start_up)
            requireView().findViewById<OptionBarView>(R.id.opv_email_account_info).background = ResourceUtils.getDrawable(R.drawable.opv_background_start_up)
            requireView().findViewById<OptionBarView>(R.id.opv_avatar_account_info).background = ResourceUtils.getDrawable(R.drawable.opv_background_start_up)
            requireView().findViewById<OptionBarView>(R.id.opv_number_account_info).background = ResourceUtils.getDrawable(R.drawable.opv_background_start_up)
        } else {
            // A colour resource loaded as a drawable gives a plain colour fill.
            requireView().findViewById<OptionBarView>(R.id.opv_keyword_account_info).background = ResourceUtils.getDrawable(R.color.opv_background_internal)
            requireView().findViewById<OptionBarView>(R.id.opv_subscription_status_account_info).background = ResourceUtils.getDrawable(R.color.opv_background_internal)
            requireView().findViewById<OptionBarView>(R.id.opv_email_account_info).background = ResourceUtils.getDrawable(R.color.opv_background_internal)
            requireView().findViewById<OptionBarView>(R.id.opv_avatar_account_info).background = ResourceUtils.getDrawable(R.color.opv_background_internal)
            requireView().findViewById<OptionBarView>(R.id.opv_number_account_info).background = ResourceUtils.getDrawable(R.color.opv_background_internal)
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_account_info


}
