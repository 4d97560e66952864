/*
 * Runs a two-step server check before changing the account's e-mail: the security answer first,
 * then the mailed code. The first button calls sendCode, which validates its inputs and, on
 * success, remembers the target address in pendingEmail. The second button calls confirm, which
 * needs that remembered address and stores it locally only after the server accepts the code. Both
 * steps stop early when no account is logged in.
 */
package unnamed

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.ToastUtils
import com.cydaza.ironbox.R
import unnamed.lifeOnMain
import io.reactivex.schedulers.Schedulers
import per.goweii.actionbarex.ActionBarEx

/**
 * Bind or change the account's e-mail (AccountInfoFragment's e-mail row). Step one proves the
 * account with its security answer and has a code mailed to the new address
 * (ServerApi.checkKeyAnswer); step two sends the code back (ServerApi.checkVerifyCode) and keeps
 * the address (PreferenceStore.saveAccountEmail).
 */
class ChangeEmailFragment : BaseFragment() {

    override fun getLayoutId(): Int = R.layout.fragment_change_email

    /** The address the code was sent to. */
    private var pendingEmail: String? = null

    override fun initViews() {
        val view = requireView()
        val toolbar = view.findViewById<ActionBarEx>(R.id.tb_reset_account_email)
        toolbar.getView<TextView>(R.id.tv_title_left)?.text = "绑定邮箱"
        toolbar.getView<ImageView>(R.id.ic_title_back)?.setOnClickListener { pop() }

        val current = PreferenceStore.accountEmail
        // An account without a bound e-mail has an empty accountEmail; otherwise the bound address
        // is shown masked.
        view.findViewById<TextView>(R.id.tv_statement_reset_email)?.text =
            if (current == "") "您尚未绑定邮箱，绑定后可通过邮箱找回密码"
            else "当前绑定的邮箱为: ${current.hideEmailAddress()}"

        view.findViewById<View>(R.id.btn_post_verify_code_reset_email).setOnClickListener {
            hideSoftInput()
            // Both fields are trimmed, so an answer of only spaces counts as empty.
            sendCode(
                view.findViewById<EditText>(R.id.et_key_question_reset_email).text.toString().trim(),
                view.findViewById<EditText>(R.id.et_new_email).text.toString().trim()
            )
        }
        view.findViewById<View>(R.id.btn_commit).setOnClickListener {
            hideSoftInput()
            confirm(view.findViewById<TextView>(R.id.et_verify_code_reset_email).text.toString().trim())
        }
    }

    override fun onBackPressedSupport(): Boolean {
        pop()
        // Consumes the back press after popping, so the host never handles it.
        return true
    }

    private fun account(): String? {
        val account = PreferenceStore.accountNumber
        // An empty account number means no one is logged in; both steps then stop after this
        // toast.
        if (account == "") {
            ToastUtils.showShort("请先登录")
            return null
        }
        return account
    }

    private fun sendCode(answer: String, email: String) {
        val account = account() ?: return
        if (answer == "") {
            ToastUtils.showShort("密保答案不可以为空")
            return
        }
        if (!RegexUtils.isEmail(email)) {
            ToastUtils.showShort("请输入正确的邮箱地址")
            return
        }
        if (!NetworkUtils.isConnected()) {
            ToastUtils.showShort("发送验证码未成功，您的网络好像不太顺畅")
            return
        }
        ServerApi.checkKeyAnswer(account, answer, email).subscribeOn(Schedulers.io())
            .lifeOnMain(this)
            .subscribe({
                // Set only when the server accepts, so confirm refuses until a send succeeds, and
                // a later successful send replaces the address.
                pendingEmail = email
                ToastUtils.showLong("已向${email.hideEmailAddress()}发送验证码，请检查邮件~")
            }) {
                // Shows the server's error message when there is one, otherwise the fallback text.
                ToastUtils.showLong(it.message ?: "抱歉，暂时无法发送验证码")
            }
    }

    private fun confirm(code: String) {
        val account = account() ?: return
        val email = pendingEmail
        if (email == null) {
            ToastUtils.showShort("请先获取邮箱验证码")
            return
        }
        if (code == "") {
            ToastUtils.showShort("请先填写验证码")
            return
        }
        // Verifies against pendingEmail, not the current field, so editing the address after
        // sending still binds the address that received the code.
        ServerApi.checkVerifyCode(account, code, email).subscribeOn(Schedulers.io())
            .lifeOnMain(this)
            .subscribe({
                // The address is kept locally only after the server accepts the code.
                PreferenceStore.saveAccountEmail(email)
                ToastUtils.showLong("邮箱绑定成功")
                pop()
            }) {
                ToastUtils.showLong(it.message ?: "抱歉，暂时无法绑定邮箱")
            }
    }
}
