package com.cydaza.ironbox.widgets

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.GridLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.cydaza.ironbox.R

/**
 * A six-digit PIN pad. Type 0 sets a PIN (the number is entered twice and must match), type 1
 * checks the number against the saved PIN given with setLocalPasscode. Entry is submitted when the
 * sixth digit is typed, or with the OK key (a shorter entry gets the wrong-length tip).
 * The views are built in code; the keys carry the ids number0..number9, numberB (delete) and
 * numberOK, the tips tv_input_tip and tv_input_sub_tip.
 */
class PinView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    interface PinViewListener {
        /** Type 0: both entries matched; type 1: the entry matched the saved PIN. */
        fun onSuccess(number: String)
        fun onFail()
    }

    interface OnSubTextClickListener {
        fun onClicked()
    }

    companion object {
        const val PASSCODE_LENGTH = 6
        const val TYPE_SET = 0
        const val TYPE_CHECK = 1
        const val MAX_CHECK_TRIES = 3
    }

    private var localPasscode: String = ""
    private var passcodeType = TYPE_SET
    private var checkMode = false
    private var listener: PinViewListener? = null

    private var firstInputTip = "请输入六位数字密码"
    private var secondInputTip = "请再次输入相同的密码确认"
    private var correctInputTip = "密码正确"
    private var wrongInputTip = "密码错误，请重新输入"
    private var wrongLengthTip = "密码长度不满足六位，请重新输入"

    /** The first entry while setting a PIN, waiting for the confirming second one. */
    private var firstInput: String? = null
    private val input = StringBuilder()

    /** Wrong entries left in check mode; stays at zero once reached. */
    var checkRemainTryCount: Int = MAX_CHECK_TRIES
        private set

    private val tipView: TextView
    private val dotsView: TextView
    private val subTipView: TextView

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        val pad = dp(16)
        setPadding(pad, pad, pad, pad)

        tipView = TextView(context).apply {
            id = R.id.tv_input_tip
            gravity = Gravity.CENTER
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            text = firstInputTip
        }
        addView(tipView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))

        dotsView = TextView(context).apply {
            gravity = Gravity.CENTER
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 28f)
            letterSpacing = 0.3f
        }
        addView(dotsView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
            topMargin = dp(12)
        })

        subTipView = TextView(context).apply {
            id = R.id.tv_input_sub_tip
            gravity = Gravity.CENTER
            setTextColor(Color.parseColor("#FF2196F3"))
            visibility = View.GONE
        }
        addView(subTipView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
            topMargin = dp(8)
        })

        val keys = GridLayout(context).apply {
            columnCount = 3
            rowCount = 4
        }
        val keyIds = intArrayOf(
            R.id.number1, R.id.number2, R.id.number3,
            R.id.number4, R.id.number5, R.id.number6,
            R.id.number7, R.id.number8, R.id.number9,
            R.id.numberB, R.id.number0, R.id.numberOK
        )
        val keyLabels = arrayOf("1", "2", "3", "4", "5", "6", "7", "8", "9", "删除", "0", "确定")
        for (i in keyIds.indices) {
            val label = keyLabels[i]
            val key = Button(context).apply {
                id = keyIds[i]
                text = label
                setOnClickListener {
                    when (label) {
                        "删除" -> deleteDigit()
                        "确定" -> submit()
                        else -> appendDigit(label[0])
                    }
                }
            }
            keys.addView(key, GridLayout.LayoutParams().apply {
                width = dp(72)
                height = dp(60)
                setMargins(dp(6), dp(6), dp(6), dp(6))
            })
        }
        addView(keys, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            topMargin = dp(16)
        })
        refreshDots()
    }

    fun setLocalPasscode(passcode: String) {
        localPasscode = passcode
    }

    /** 0: set a PIN (entered twice), 1: check against the saved PIN. */
    fun setPasscodeType(type: Int) {
        passcodeType = type
        reset()
    }

    /** Check mode counts wrong entries in checkRemainTryCount. */
    fun setCheckMode(isCheckMode: Boolean) {
        checkMode = isCheckMode
        checkRemainTryCount = MAX_CHECK_TRIES
    }

    fun setSecondInputTip(tip: String) {
        secondInputTip = tip
    }

    fun setCorrectInputTip(tip: String) {
        correctInputTip = tip
    }

    fun setWrongInputTip(tip: String) {
        wrongInputTip = tip
    }

    fun setWrongLengthTip(tip: String) {
        wrongLengthTip = tip
    }

    fun setListener(listener: PinViewListener?) {
        this.listener = listener
    }

    fun setSubTipText(text: String) {
        subTipView.text = text
        subTipView.visibility = if (text.isEmpty()) View.GONE else View.VISIBLE
    }

    fun setSubTipClickListener(listener: OnSubTextClickListener?) {
        subTipView.setOnClickListener { listener?.onClicked() }
    }

    private fun appendDigit(digit: Char) {
        if (input.length >= PASSCODE_LENGTH) return
        input.append(digit)
        refreshDots()
        if (input.length == PASSCODE_LENGTH) submit()
    }

    private fun deleteDigit() {
        if (input.isNotEmpty()) {
            input.deleteCharAt(input.length - 1)
            refreshDots()
        }
    }

    private fun submit() {
        val number = input.toString()
        if (number.length != PASSCODE_LENGTH) {
            tipView.text = wrongLengthTip
            clearInput()
            return
        }
        if (passcodeType == TYPE_CHECK) {
            if (number == localPasscode) {
                tipView.text = correctInputTip
                clearInput()
                listener?.onSuccess(number)
            } else {
                if (checkMode && checkRemainTryCount > 0) checkRemainTryCount--
                tipView.text = wrongInputTip
                clearInput()
                listener?.onFail()
            }
            return
        }
        val first = firstInput
        if (first == null) {
            firstInput = number
            tipView.text = secondInputTip.ifEmpty { firstInputTip }
            clearInput()
        } else if (first == number) {
            tipView.text = correctInputTip
            firstInput = null
            clearInput()
            listener?.onSuccess(number)
        } else {
            tipView.text = wrongInputTip
            firstInput = null
            clearInput()
            listener?.onFail()
        }
    }

    private fun reset() {
        firstInput = null
        tipView.text = firstInputTip
        clearInput()
    }

    private fun clearInput() {
        input.setLength(0)
        refreshDots()
    }

    private fun refreshDots() {
        val sb = StringBuilder()
        for (i in 0 until PASSCODE_LENGTH) sb.append(if (i < input.length) '●' else '○')
        dotsView.text = sb.toString()
    }

    private fun dp(value: Int): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), resources.displayMetrics).toInt()
}
