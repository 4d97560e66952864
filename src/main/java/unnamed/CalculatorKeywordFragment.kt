/*
 * Turns the calculator screen into a lock, using the typed text itself as both the formula and the
 * candidate secret. Key presses go into the formula buffer and are mirrored to formulaView. '='
 * routes through onEquals: SETTING goes to offerToSave, CHECK compares against the stored formula,
 * and anything else is evaluated by the nested recursive-descent Calculator. onStart must run
 * before '=' is meaningful, since it loads the behavior from the arguments and builds the toolbar
 * to match it.
 */
package unnamed

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.SnackbarUtils
import com.blankj.utilcode.util.ToastUtils
import com.cydaza.ironbox.R
import com.cydaza.ironbox.mvp.interfaces.callback.IExitActivityCallback
import com.cydaza.ironbox.mvp.interfaces.callback.IHandleStartActivityCallback
import com.cydaza.ironbox.mvp.interfaces.callback.IPhotoCaptureCallback
import com.cydaza.ironbox.mvp.model.bean.KeywordBehavior
import com.cydaza.ironbox.mvp.view.activity.MainActivity
import per.goweii.actionbarex.ActionBarEx

/**
 * Calculator disguise lock (KeywordType.CALCULATOR). The screen is a working calculator; the
 * secret is a formula. In CHECK (and FORGOT) mode, '=' on the saved formula opens MainActivity,
 * any other formula is just calculated. In SETTING mode, '=' offers to save the typed formula as
 * the secret (PreferenceStore.saveKeywordMaskCalculator).
 */
class CalculatorKeywordFragment : BaseFragment() {

    /**
     * Stays CHECK unless onStart finds a KeywordBehavior in the arguments, so a fragment started
     * without arguments acts as the lock screen.
     */
    private var behavior: KeywordBehavior = KeywordBehavior.CHECK
    /**
     * The exact typed text, with the symbols × ÷ √ stored literally, is what onEquals compares
     * with the saved secret; "1+2×3" and "1+6" are different secrets even though both give 7.
     */
    private val formula = StringBuilder()
    private var formulaView: TextView? = null
    private var resultView: TextView? = null
    private var statementView: TextView? = null
    // Wrong secrets in CHECK mode; from the third on, each one may take an intruder photo.
    private var wrongCount = 0

    override fun getLayoutId(): Int = R.layout.fragment_keyword_calculator

    override fun initViews() {
        val view = requireView()
        formulaView = view.findViewById(R.id.formula_calculator)
        resultView = view.findViewById(R.id.result_calculator)
        statementView = view.findViewById(R.id.tv_statement_calculator_keyword)

        val digits = intArrayOf(
            R.id.btn_0_calculator, R.id.btn_1_calculator, R.id.btn_2__calculator,
            R.id.btn_3_calculator, R.id.btn_4_calculator, R.id.btn_5_calculator,
            R.id.btn_6_calculator, R.id.btn_7_calculator, R.id.btn_8_calculator,
            R.id.btn_9_calculator
        )
        // The index in the digits array is the digit appended, so the ids must stay in 0-to-9
        // order.
        digits.forEachIndexed { digit, id -> key(view, id) { append(digit.toString()) } }
        key(view, R.id.btn_decimal_calculator) { append(".") }
        key(view, R.id.btn_plus_calculator) { append("+") }
        key(view, R.id.btn_minus_calculator) { append("-") }
        key(view, R.id.btn_multiply_calculator) { append("×") }
        key(view, R.id.btn_divide_calculator) { append("÷") }
        key(view, R.id.btn_power_calculator) { append("^") }
        key(view, R.id.btn_root_calculator) { append("√") }
        key(view, R.id.btn_percent_calculator) { append("%") }
        key(view, R.id.btn_clear_calculator) {
            // Removes one character, which is one token for operators but only one digit of a
            // multi-digit number.
            if (formula.isNotEmpty()) formula.deleteCharAt(formula.length - 1)
            showFormula()
        }
        key(view, R.id.btn_reset_calculator) {
            formula.setLength(0)
            resultView?.text = ""
            showFormula()
        }
        key(view, R.id.btn_equals_calculator) { onEquals() }
    }

    override fun onStart() {
        super.onStart()
        // Arguments, when present, hold a KeywordBehavior under "keyword_behavior".
        (arguments?.get("keyword_behavior") as? KeywordBehavior)?.let { behavior = it }
        initToolbar()
    }

    override fun onBackPressedSupport(): Boolean {
        (_mActivity as IExitActivityCallback).exitActivity()
        return super.onBackPressedSupport()
    }

    private fun initToolbar() {
        val toolbar = view?.findViewById<ActionBarEx>(R.id.tb_calculator_keyword) ?: return
        val setting = behavior == KeywordBehavior.SETTING
        toolbar.getView<TextView>(R.id.tv_title_left)?.text = if (setting) "计算器密码设置" else "计算器"
        toolbar.getView<ImageView>(R.id.ic_title_back)?.apply {
            visibility = if (setting) View.VISIBLE else View.GONE
            setOnClickListener { (_mActivity as IExitActivityCallback).exitActivity() }
        }
        statementView?.visibility = if (setting) View.VISIBLE else View.GONE
        if (setting) {
            var tip = "请输入一个您能记住的算式，并按“=”将它保存为密码"
            // An unset secret equals PreferenceStore.emptyText; then the user is prompted to set
            // one and no current secret is shown.
            if (PreferenceStore.keywordMaskCalculator == PreferenceStore.emptyText) {
                ToastUtils.showLong("请先设置您的计算器解锁密码~")
            } else {
                tip += "\n您当前已设置的密码为: ${PreferenceStore.keywordMaskCalculator}"
            }
            statementView?.text = tip
        }
    }

    private fun key(root: View, id: Int, action: () -> Unit) {
        root.findViewById<View>(id)?.setOnClickListener { action() }
    }

    private fun append(token: String) {
        formula.append(token)
        showFormula()
    }

    private fun showFormula() {
        formulaView?.text = formula.toString()
    }

    private fun onEquals() {
        val expression = formula.toString()
        // An empty '=' press neither evaluates nor counts as a wrong secret.
        if (expression.isEmpty()) return
        if (behavior == KeywordBehavior.SETTING) {
            offerToSave(expression)
            return
        }
        val secret = PreferenceStore.keywordMaskCalculator
        // The emptyText guard stops an unset secret from ever matching typed text.
        if (secret != PreferenceStore.emptyText && expression == secret) {
            (_mActivity as IHandleStartActivityCallback).startActivityWithAnim(
                MainActivity::class.java,
                enterAnim = R.anim.common_fade_in, exitAnim = R.anim.common_fade_out
            )
            return
        }
        showResult(expression)
        // A wrong secret still shows its calculated result; the pre-increment makes the third
        // wrong entry the first one that can request a capture, and only while
        // isVerifyFailedCapture is on.
        if (++wrongCount >= 3 && PreferenceStore.isVerifyFailedCapture) {
            (_mActivity as IPhotoCaptureCallback).onCameraPermission(false)
        }
    }

    private fun showResult(expression: String) {
        // Any parse failure, such as "2×" or "1.2.3", is shown as the error text instead of
        // crashing.
        resultView?.text = try {
            formatNumber(Calculator(expression).evaluate())
        } catch (e: Exception) {
            "错误"
        }
    }

    private fun offerToSave(expression: String) {
        // Nothing is stored here; the formula is saved only if the snackbar action is tapped, and
        // that tap also leaves the activity.
        showResult(expression)
        statementView?.text = "您目前输入的算式密码是 $expression"
        SnackbarUtils.with(requireView())
            .setMessage("您即将保存的密码为:\n$expression")
            .setDuration(SnackbarUtils.LENGTH_INDEFINITE)
            .setAction("我已记住，保存密码", Color.WHITE) {
                PreferenceStore.saveKeywordMaskCalculator(expression)
                ToastUtils.showShort("密码已保存")
                (_mActivity as IExitActivityCallback).exitActivity()
            }
            .showSuccess()
    }

    private fun formatNumber(value: Double): String {
        // 1÷0 gives Infinity and √ of a negative gives NaN, so both show the error text.
        if (value.isNaN() || value.isInfinite()) return "错误"
        val asLong = value.toLong()
        // Whole results drop ".0": 6.0 becomes "6" while 2.5 stays "2.5"; 1e20 exceeds Long,
        // toLong clamps it, the comparison fails, and "1.0E20" is shown.
        return if (value == asLong.toDouble()) asLong.toString() else value.toString()
    }

    /**
     * Evaluates the calculator's formula: + - × ÷ ^, prefix √, postfix %, decimals, unary minus.
     */
    private class Calculator(private val text: String) {
        /**
         * A shared read cursor that every parse method advances past what it consumes.
         */
        private var pos = 0

        fun evaluate(): Double {
            val value = sum()
            // Leftover text that no rule consumed fails the whole formula, for example "2√3" after
            // "2".
            if (pos != text.length) throw IllegalArgumentException("unexpected ${text[pos]}")
            return value
        }

        /**
         * Lowest precedence and left-associative: "8-2-1" gives (8-2)-1 = 5.
         */
        private fun sum(): Double {
            var value = product()
            while (pos < text.length && (text[pos] == '+' || text[pos] == '-')) {
                val op = text[pos++]
                val right = product()
                value = if (op == '+') value + right else value - right
            }
            return value
        }

        /**
         * Binds tighter than + and -: "1+2×3" gives 1+6 = 7.
         */
        private fun product(): Double {
            var value = power()
            while (pos < text.length && (text[pos] == '×' || text[pos] == '÷')) {
                val op = text[pos++]
                val right = power()
                value = if (op == '×') value * right else value / right
            }
            return value
        }

        private fun power(): Double {
            val base = unary()
            if (pos < text.length && text[pos] == '^') {
                pos++
                return Math.pow(base, power())
            }
            return base
        }

        private fun unary(): Double {
            // Unary minus is parsed beneath ^, so "-2^2" gives (-2)^2 = 4, and "--3" gives 3.
            if (pos < text.length && text[pos] == '-') { pos++; return -unary() }
            // √ takes only the next unary operand: "√9+1" gives 3+1 = 4, and "√50%" gives √0.5.
            if (pos < text.length && text[pos] == '√') { pos++; return Math.sqrt(unary()) }
            var value = number()
            // Each % divides by 100 again: "50%%" gives 0.005.
            while (pos < text.length && text[pos] == '%') { pos++; value /= 100.0 }
            return value
        }

        private fun number(): Double {
            val start = pos
            while (pos < text.length && (text[pos].isDigit() || text[pos] == '.')) pos++
            if (start == pos) throw IllegalArgumentException("number expected at $pos")
            return text.substring(start, pos).toDouble()
        }
    }
}
