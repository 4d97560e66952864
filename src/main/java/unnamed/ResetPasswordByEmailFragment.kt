/*
 * Screen for resetting a password with an emailed code. Requesting a code shows a loading popup
 * and calls sendResetCode. On success it reveals the code entry, locks the account field and
 * starts a button countdown. Completing the code entry stores it in verifyCode, and the action-bar
 * button validates everything before calling checkResetCode. Every server reply goes through
 * toggleVerifyCodeView, which is also what dismisses the loading popup held in popupView.
 */
package unnamed

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.SnackbarUtils
import com.blankj.utilcode.util.ToastUtils
import com.deadline.statebutton.StateButton
import com.jyn.vcview.VerificationCodeView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.cydaza.ironbox.R
import com.cydaza.ironbox.widgets.EasyEditText
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import per.goweii.actionbarex.ActionBarEx
import io.reactivex.Observable
import unnamed.lifeOnMain

class ResetPasswordByEmailFragment : BaseFragment() {

    /**
     * Set only by showLoadingDialog and dismissed only inside toggleVerifyCodeView, so each reply
     * path must call that method or the popup stays up.
     */
    private var popupView: BasePopupView? = null
    /**
     * Holds the last completed code from the code view. It is cleared whenever that view's
     * visibility is switched, so a code from an earlier request is not sent.
     */
    private var verifyCode: String = ""

    override fun initViews() {
        val actionBar = requireView().findViewById<ActionBarEx>(R.id.tb_reset_account_keyword_by_email)
        actionBar.getView<TextView>(R.id.tv_title_left).text = "重置密码"
        actionBar.getView<ImageView>(R.id.iv_back_btn).setOnClickListener {
            pop()
        }
        actionBar.getView<Button>(R.id.btn_action_bar_right).apply {
            text = "完成"
            setOnClickListener {
                hideSoftInput()
                // Account and new password are read at click time. The code comes from verifyCode,
                // not from the view.
                resetPassword(
                    requireView().findViewById<EasyEditText>(R.id.et_account_number_by_email).text.toString(),
                    verifyCode,
                    requireView().findViewById<EasyEditText>(R.id.et_new_keyword_by_email).text.toString()
                )
            }
        }

        // Prefills the account from the stored value when one exists.
        if (PreferenceStore.accountNumber != "") {
            requireView().findViewById<EasyEditText>(R.id.et_account_number_by_email).apply {
                setText(PreferenceStore.accountNumber)
            }
        }

        requireView().findViewById<StateButton>(R.id.btn_get_verify_code_by_email).setOnClickListener {
            hideSoftInput()
            sendVerifyCode(requireView().findViewById<EasyEditText>(R.id.et_account_number_by_email).text.toString())
        }

        requireView().findViewById<EditText>(R.id.et_new_keyword_by_email).apply {
            // Limits the new-password field to PasswordKeyListener's character set.
            keyListener = PasswordKeyListener()
        }

        requireView().findViewById<VerificationCodeView>(R.id.et_verify_code_reset_keyword_by_email)
            .setOnCodeFinishListener(object : VerificationCodeView.OnCodeFinishListener {
                override fun onComplete(view: View?, code: String?) {
                    // A null code becomes empty, which resetPassword then rejects.
                    verifyCode = code ?: ""
                }

                override fun onTextChange(view: View?, code: String?) {
                }
            })
    }

    /**
     * Returning true consumes the back press after popping this fragment.
     */
    override fun onBackPressedSupport(): Boolean {
        pop()
        return true
    }

    /**
     * 按钮开始倒计时
     */
    private fun startCountdown(button: Button, seconds: Long, countdownText: String, finishedText: String, duration: Long = 500L) {
        // Emits 0..seconds-1, the first after 500 ms and then once per second. With seconds 60 the
        // button stays disabled for about 59.5 s.
        Observable.intervalRange(0, seconds, duration, 1000, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io())
            .lifeOnMain(this)
            .subscribe(CountdownObserver(button, seconds, countdownText, finishedText))
    }

    private fun toggleVerifyCodeView(show: Boolean) {
        // If no loading popup is showing, nothing happens, including no change to the code view's
        // visibility.
        if (popupView != null && popupView?.isShow == true) {
            // The visibility switch runs only after the popup's 300 ms delayed dismissal.
            popupView?.delayDismissWith(300L) {
                // After a successful reset the fragment is popped before this runs: no view is left.
                if (view == null) return@delayDismissWith
                if (show) {
                    // Only on an actual change does it clear verifyCode and the entered digits.
                    if (requireView().findViewById<VerificationCodeView>(R.id.et_verify_code_reset_keyword_by_email).visibility != View.VISIBLE) {
                        requireView().findViewById<VerificationCodeView>(R.id.et_verify_code_reset_keyword_by_email).visibility = View.VISIBLE
                        verifyCode = ""
                        requireView().findViewById<VerificationCodeView>(R.id.et_verify_code_reset_keyword_by_email).setEmpty()
                    }
                } else {
                    if (requireView().findViewById<VerificationCodeView>(R.id.et_verify_code_reset_keyword_by_email).visibility != View.GONE) {
                        requireView().findViewById<VerificationCodeView>(R.id.et_verify_code_reset_keyword_by_email).visibility = View.GONE
                        verifyCode = ""
                        requireView().findViewById<VerificationCodeView>(R.id.et_verify_code_reset_keyword_by_email).setEmpty()
                    }
                }
            }
        }
    }

    private fun sendVerifyCode(accountNumber: String) {
        // An empty account shows an error snackbar and sends no request.
        if (accountNumber == "") {
            SnackbarUtils.with(
                requireView()
            ).setBgColor(ResourcesCompat.getColor(resources, R.color.prompt_error_textColor, null))
                .setDuration(SnackbarUtils.LENGTH_LONG)
                .setMessage("请输入正确的账号")
                .show()
            return
        }
        // When offline, only a toast is shown and no popup is opened, so nothing needs dismissing.
        if (NetworkUtils.isConnected()) {
            showLoadingDialog("正在请求获取邮箱验证码")

            ServerApi.sendResetCode(accountNumber).subscribeOn(Schedulers.io())
                .lifeOnMain(this)
                .subscribe({
                    // Shows the code entry and dismisses the loading popup. The account field is
                    // then locked so the code matches the account it was sent to.
                    toggleVerifyCodeView(true)
                    requireView().findViewById<EasyEditText>(R.id.et_account_number_by_email).isEnabled = false

                    // Drops the last 6 characters of the returned string before masking it with
                    // hideEmailAddress. For example, a 20-character reply keeps its first 14.
                    val hideEmail = it.substring(0, it.length - 6).hideEmailAddress()
                    SnackbarUtils.with(
                        requireView()
                    ).setBgColor(ResourcesCompat.getColor(resources, R.color.prompt_success_textColor, null))
                        .setMessage("已向${hideEmail}发送验证码，请检查邮件~").show()
                    // 60-second resend lock: the button reads 再次发送(59) down to 再次发送(1), then
                    // 发送验证码.
                    startCountdown(requireView().findViewById<StateButton>(R.id.btn_get_verify_code_by_email), 60, "再次发送", "发送验证码")
                }) {
                    // On failure the code entry is hidden and a shorter 30-second resend lock
                    // applies.
                    toggleVerifyCodeView(false)
                    SnackbarUtils.with(
                        requireView()
                    ).setBgColor(ResourcesCompat.getColor(resources, R.color.prompt_error_textColor, null))
                        .setDuration(SnackbarUtils.LENGTH_LONG)
                        .setMessage(it.message ?: "抱歉，暂时无法获取邮箱验证码").show()
                    startCountdown(requireView().findViewById<StateButton>(R.id.btn_get_verify_code_by_email), 30, "再次发送", "发送验证码")
                }
        } else {
            ToastUtils.showShort("获取邮箱验证码未成功，您的网络好像不太顺畅")
        }
    }

    private fun resetPassword(accountNumber: String, verifyCode: String, newKeyword: String) {
        if (accountNumber == "") {
            ToastUtils.showShort("账号不可以为空")
            return
        }
        // The code must be exactly four characters long.
        if (verifyCode == "" || verifyCode.length != 4) {
            ToastUtils.showShort("请先填写完整的验证码")
            return
        }
        if (newKeyword == "") {
            ToastUtils.showShort("新密码不可以为空")
            return
        }
        // Accepts lengths 6 to 18 inclusive.
        if (newKeyword.length !in 6..18) {
            ToastUtils.showShort("新密码不符合格式")
            return
        }
        if (NetworkUtils.isConnected()) {
            showLoadingDialog("正在请求获取邮箱验证码")
            ServerApi.checkResetCode(accountNumber, newKeyword, verifyCode).subscribeOn(Schedulers.io())
                .lifeOnMain(this)
                .subscribe({
                    // Mainly dismisses the loading popup; the code view is normally already
                    // visible.
                    toggleVerifyCodeView(true)
                    // Stores the new password locally before leaving the screen.
                    PreferenceStore.saveAccountPassword(newKeyword)
                    SnackbarUtils.with(requireView()).setMessage("密码重置成功，请牢记您的新密码！").showSuccess()
                    pop()
                }) {
                    // Keeps the code entry visible so the user can correct the code and retry.
                    toggleVerifyCodeView(true)
                    SnackbarUtils.with(requireView()).setMessage(it.message ?: "抱歉，暂时无法重置密码")
                        .setBgColor(ResourcesCompat.getColor(resources, R.color.prompt_error_textColor, null))
                        .setDuration(SnackbarUtils.LENGTH_LONG)
                        .showError()
                }
        } else {
            ToastUtils.showShort("重置密码未成功，您的网络好像不太顺畅")
        }
    }

    private fun showLoadingDialog(title: String) {
        // Each call replaces the stored popup reference with the new loading popup.
        popupView = XPopup.Builder(requireContext()).asLoading(title).show()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_reset_password_by_email
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
