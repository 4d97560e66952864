/*
 * Lets a user reset a forgotten password with the account's security question, in two steps. The
 * get-question button fetches the question on an IO thread and shows it. On success, the account
 * that was asked for is kept in questionAccount. The commit button checks that a question was
 * fetched, the answer is not empty, the new password is 6 to 18 characters long and the network is
 * up, and only then sends the reset. The reset goes to the account whose question was fetched
 * last, not to whatever the account field holds now.
 */
package unnamed

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ToastUtils
import com.cydaza.ironbox.R
import unnamed.lifeOnMain
import io.reactivex.schedulers.Schedulers
import per.goweii.actionbarex.ActionBarEx

/**
 * Password reset by security question (from VerifyOptionFragment): the account's question is
 * fetched with ServerApi.requestKeyQuestion, then the answer and a new password go to
 * ServerApi.resetPassword.
 */
class VerifyKeyQuestionFragment : BaseFragment() {

    override fun getLayoutId(): Int = R.layout.fragment_verify_key_question

    /**
     * Set only by a successful question fetch. While it is null, resetPassword refuses to run, and
     * a later successful fetch for another account replaces it.
     */
    private var questionAccount: String? = null

    override fun initViews() {
        val view = requireView()
        val toolbar = view.findViewById<ActionBarEx>(R.id.tb_reset_account_keyword)
        toolbar.getView<TextView>(R.id.tv_title_left)?.text = "密保问题验证"
        toolbar.getView<ImageView>(R.id.ic_title_back)?.setOnClickListener { pop() }

        view.findViewById<View>(R.id.btn_get_key_question).setOnClickListener {
            // The account is trimmed, so input made only of spaces is caught by the empty check.
            requestQuestion(view.findViewById<EditText>(R.id.et_account_number).text.toString().trim())
        }
        view.findViewById<View>(R.id.btn_commit).setOnClickListener {
            hideSoftInput()
            // The answer is trimmed but the new password is passed as typed, so its spaces count
            // toward the 6..18 length check.
            resetPassword(
                view.findViewById<EditText>(R.id.et_key_question).text.toString().trim(),
                view.findViewById<EditText>(R.id.et_new_keyword_by_question).text.toString()
            )
        }
    }

    /**
     * Returning true marks the back press as handled here after the pop.
     */
    override fun onBackPressedSupport(): Boolean {
        pop()
        return true
    }

    private fun requestQuestion(account: String) {
        if (account == "") {
            ToastUtils.showShort("账号不可以为空")
            return
        }
        if (!NetworkUtils.isConnected()) {
            ToastUtils.showShort("获取密保问题未成功，您的网络好像不太顺畅")
            return
        }
        ServerApi.requestKeyQuestion(account).subscribeOn(Schedulers.io())
            .lifeOnMain(this)
            .subscribe({
                // Only a successful fetch moves questionAccount, so a failed fetch leaves the
                // earlier account in place.
                questionAccount = account
                // The question is shown as the hint of the answer field.
                requireView().findViewById<EditText>(R.id.et_key_question).hint = it.secretGuardQuestion
                // The safe call skips the description when the layout has no such view.
                requireView().findViewById<TextView>(R.id.tv_description)?.text = it.secretGuardQuestion
            }) {
                // The error's own message is shown when there is one, otherwise the fixed text.
                ToastUtils.showLong(it.message ?: "抱歉，暂时无法获取密保问题")
            }
    }

    private fun resetPassword(answer: String, newKeyword: String) {
        val account = questionAccount
        if (account == null) {
            ToastUtils.showShort("请先获取密保问题")
            return
        }
        if (answer == "") {
            ToastUtils.showShort("密保答案不可以为空")
            return
        }
        // Length counts every character. A 5-character password is refused and an 8-character one
        // passes.
        if (newKeyword.length !in 6..18) {
            ToastUtils.showShort("新密码不符合格式")
            return
        }
        if (!NetworkUtils.isConnected()) {
            ToastUtils.showShort("重置密码未成功，您的网络好像不太顺畅")
            return
        }
        // The arguments go as account, new password, answer, which is not the order of this
        // method's own parameters.
        ServerApi.resetPassword(account, newKeyword, answer).subscribeOn(Schedulers.io())
            .lifeOnMain(this)
            .subscribe({
                // The local copy follows only when it is the signed-in account's password.
                if (PreferenceStore.accountNumber == account) {
                    // The saved password changes only when the reset account is the saved account,
                    // so resetting another account leaves the stored login alone.
                    PreferenceStore.saveAccountPassword(newKeyword)
                }
                ToastUtils.showLong("密码重置成功，请牢记您的新密码！")
                pop()
            }) {
                ToastUtils.showLong(it.message ?: "抱歉，暂时无法重置密码")
            }
    }
}
