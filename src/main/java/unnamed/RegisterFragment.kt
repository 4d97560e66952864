/*
 * initViews wires the screen: the toolbar and the sign-in link pop back, and the spinner's entries
 * are the presenter's questions. A selection stores its index in the presenter, and the register
 * button reads the fields and calls presenter.register. The presenter answers through
 * showRegisterError, which shows a toast, or through onRegisterSuccess, which shows a toast and
 * pops back.
 */
package unnamed

import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ToastUtils
import com.cydaza.ironbox.R
import per.goweii.actionbarex.ActionBarEx

/**
 * Account registration (started from LoginFragment): account, password, a security question and
 * its answer, sent through RegisterPresenter. On success it returns to the login screen.
 */
internal class RegisterFragment : BasePresenterFragment<RegisterPresenter>(), RegisterView {

    override fun createPresenter(): RegisterPresenter = RegisterPresenter()

    override fun getLayoutId(): Int = R.layout.fragment_register

    override fun initViews() {
        val view = requireView()
        val toolbar = view.findViewById<ActionBarEx>(R.id.tb_register)
        toolbar.getView<TextView>(R.id.tv_title_left)?.text = "注册"
        toolbar.getView<ImageView>(R.id.ic_title_back)?.setOnClickListener { pop() }

        val account = view.findViewById<EditText>(R.id.et_account_register)
        val password = view.findViewById<EditText>(R.id.et_password_register)
        val answer = view.findViewById<EditText>(R.id.et_answer_key_register)
        account.keyListener = AccountKeyListener()
        password.keyListener = PasswordKeyListener()

        view.findViewById<Spinner>(R.id.spinner_question_key_register).apply {
            // The entries are presenter.questions in order, so the spinner position passed to
            // setSelectedQuestionIndex indexes that same list.
            adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_dropdown_item,
                presenter.questions)
            onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, v: View?, position: Int, id: Long) {
                    presenter?.setSelectedQuestionIndex(position)
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }
        }

        view.findViewById<View>(R.id.tv_to_sign_in)?.setOnClickListener { pop() }

        // Debounced for 2000 ms, so repeated taps within two seconds send one registration.
        ClickUtils.applySingleDebouncing(view.findViewById<View>(R.id.btn_register), 2000L) {
            hideSoftInput()
            // Without a presenter the tap only hides the keyboard.
            val p = presenter ?: return@applySingleDebouncing
            // Entry 0 of the questions is the prompt, not a question.
            val question = if (p.selectedQuestion == p.questions[0]) "" else p.selectedQuestion
            // The raw field text is passed unchecked; validation and its messages come back
            // through showRegisterError.
            p.register(account.text.toString(), password.text.toString(), question,
                answer.text.toString())
        }
    }

    /**
     * Back pops this fragment, and returning true stops any further handling of the key.
     */
    override fun onBackPressedSupport(): Boolean {
        pop()
        return true
    }

    override fun showRegisterError(errorMsg: String) {
        ToastUtils.showLong(errorMsg)
    }

    override fun onRegisterSuccess() {
        ToastUtils.showLong("注册成功，请登录")
        pop()
    }
}
