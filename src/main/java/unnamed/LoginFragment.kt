/*
 * Login screen that sets up the toolbar title and back button, links to registration and password
 * recovery, and a debounced login button that passes the typed account and password to the
 * presenter. Two text watchers keep the button enabled only while the account has at least five
 * characters and the password at least six. When loading ends, it either shows a welcome toast or
 * checks the subscription, then closes the activity one second later.
 */
package unnamed

import com.cydaza.ironbox.mvp.interfaces.callback.IExitActivityCallback
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ToastUtils
import com.deadline.statebutton.StateButton
import com.cydaza.ironbox.R
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit
import per.goweii.actionbarex.ActionBarEx
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import unnamed.lifeOnMain

/**
 * 登录界面
 */
class LoginFragment : BasePresenterFragment<LoginPresenter>(), LoadingView {
    override fun getLayoutId() = R.layout.fragment_login

    override fun initViews() {
        requireView().findViewById<ActionBarEx>(R.id.tb_login).getView<TextView>(
                R.id.tv_title_left
        ).text = "登录"
        // The host activity must implement IExitActivityCallback, or tapping the back icon throws
        // ClassCastException.
        requireView().findViewById<ActionBarEx>(R.id.tb_login).getView<ImageView>(
                R.id.ic_title_back
        ).setOnClickListener {
            (_mActivity as IExitActivityCallback).exitActivity()
        }

        requireView().findViewById<TextView>(R.id.tv_to_sign_up).setOnClickListener {
            start(RegisterFragment())
        }
        // Taps within 2000 ms of the last accepted one are ignored, so a quick double tap sends
        // only one login request.
        ClickUtils.applySingleDebouncing(requireView().findViewById<StateButton>(R.id.btn_login), 2000L, object : View.OnClickListener {
            override fun onClick(v: View?) {
                hideSoftInput()
                val accountString =
                        requireView().findViewById<EditText>(R.id.et_account_login).text.toString()
                val passwordString =
                        requireView().findViewById<EditText>(R.id.et_password_login).text.toString()

                // Values are passed as typed, without trimming; the length rules in
                // LoginTextWatcher only decide whether the button is enabled.
                presenter.login(accountString, passwordString)
            }

        })
        // Each field gets its own watcher, and each watcher checks both fields, so editing either
        // one re-evaluates the button.
        requireView().findViewById<EditText>(R.id.et_password_login).addTextChangedListener(
                LoginTextWatcher(
                        this
                )
        )
        requireView().findViewById<EditText>(R.id.et_account_login).addTextChangedListener(
                LoginTextWatcher(
                        this
                )
        )
        // Assigning a key listener also sets the field's input type from getInputType, which makes
        // it plain text here.
        requireView().findViewById<EditText>(R.id.et_account_login).keyListener =
                AccountKeyListener()

        requireView().findViewById<TextView>(R.id.tv_forgot_keyword).setOnClickListener { start(VerifyOptionFragment()) }
    }

    class LoginTextWatcher(fragment: LoginFragment) : TextWatcher {
        /**
         * Held weakly so that a watcher left on a field does not keep a destroyed fragment alive;
         * once the reference is cleared, onTextChanged does nothing.
         */
        private val fragmentRef: WeakReference<LoginFragment?> = WeakReference(fragment)

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            val fragment = fragmentRef.get()
            var inputValid: Boolean = true
            if (fragment != null) {
                // If the view is gone, the null text becomes the string "null", length 4, which
                // fails both minimums; for example, account "abcd" fails and "abcde" passes.
                if (fragment.view?.findViewById<EditText>(R.id.et_account_login)?.text.toString().length < 5) {
                    inputValid = false
                }
                if (fragment.view?.findViewById<EditText>(R.id.et_password_login)?.text.toString().length < 6
                ) {
                    inputValid = false
                }
                // Both checks must pass: account "abcde" with password "12345" stays disabled
                // until a sixth password character is typed.
                fragment.view?.findViewById<StateButton>(R.id.btn_login)?.isEnabled = (inputValid)
            }
        }

        override fun afterTextChanged(s: Editable) {}
    }

    override fun createPresenter() = LoginPresenter()

    override fun showError(errorMsg: String) {
        // Errors that arrive while the fragment is not visible are dropped without any message.
        if (isVisible()) {
            ToastUtils.showLong(errorMsg)
        }
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        hideSoftInput()
    }

    override fun hideLoading() {
        // Only an activated account gets the welcome toast; an account that is not activated
        // triggers checkSubscriptionExpired instead.
        if (AccountManager.isActivated()) {
            if (isVisible()) {
                ToastUtils.showLong("登录成功，欢迎进入异空间")
            }
        } else {
            AccountManager.checkSubscriptionExpired()
        }
        // Whichever branch ran above, the activity closes one second after loading ends, so the
        // host must implement IExitActivityCallback here too.
        Observable.timer(1L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .lifeOnMain(this).subscribe {
                    (_mActivity as IExitActivityCallback).exitActivity()
                }
    }
}
