/*
 * A centered XPopup dialog with an optional title and message, an input field, and cancel and
 * confirm buttons. The secondary constructor stores the texts, and onCreate applies them to the
 * views after the layout is inflated. Each button reads the current input, passes it to its
 * listener if one is set, and then dismisses the popup. The soft keyboard is opened for the input
 * when the popup is created and closed when it is dismissed.
 */
package com.cydaza.ironbox.widgets

import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.blankj.utilcode.util.KeyboardUtils
import com.lxj.xpopup.core.CenterPopupView
import com.cydaza.ironbox.R

/**
 * 居中输入弹窗
 */
class CenterInputPopup : CenterPopupView {

    lateinit var titleText: String
    lateinit var contentText: String
    lateinit var cancelText: String
    lateinit var confirmText: String
    lateinit var inputText: String
    var confirmColor = 0
    var cancelColor = 0
    /**
     * Both listeners are optional; when one is null, its button only dismisses the popup.
     */
    private var confirmListener: OnConfirmListener? = null
    private var cancelListener: OnCancelListener? = null

    private lateinit var etContent : EditText
    private lateinit var tvTitle : TextView
    private lateinit var tvContent : TextView
    private lateinit var btnCancel : TextView
    private lateinit var btnConfirm : TextView

    constructor(context: Context) : super(context)

    /**
     * An empty title or content hides that view in onCreate. The input starts with initialInput.
     */
    constructor(
        context: Context,
        titleText: String = "",
        contentText: String = "",
        cancelText: String = "取消",
        confirmText: String = "确认",
        initialInput: String = "",
    ) : this(context) {
        this.titleText = titleText
        this.contentText = contentText
        this.cancelText = cancelText
        this.confirmText = confirmText
        inputText = initialInput
    }

    private fun close() {
        smartDismiss()
    }

    override fun getImplLayoutId(): Int {
        return R.layout.popup_center_input
    }

    /**
     * Replaces both listeners at once. Passing only one leaves the other null, so call it with
     * both when both are wanted.
     */
    fun setPopupStatusListener(onConfirmListener: OnConfirmListener? = null,
                               onCancelListener: OnCancelListener? = null) {
        this.confirmListener = onConfirmListener
        this.cancelListener = onCancelListener
    }

    override fun onCreate() {
        super.onCreate()
        // The views exist only after XPopup inflates getImplLayoutId, so the lookups and text
        // binding happen here rather than in the constructor.
        tvTitle = findViewById(R.id.tv_title)
        tvContent = findViewById(R.id.tv_content)
        etContent = findViewById(R.id.et_input)
        btnCancel = findViewById(R.id.tv_cancel)
        btnConfirm = findViewById(R.id.tv_confirm)
        // An empty string means "not set": for example, a titleText of "" hides tv_title, while
        // "Rename" shows it with that text.
        if (titleText != "") {
            tvTitle.visibility = View.VISIBLE
            tvTitle.text = titleText
        } else {
            tvTitle.visibility = View.GONE
        }
        if (contentText != "") {
            tvContent.text = contentText
            tvContent.visibility = View.VISIBLE
        } else {
            tvContent.visibility = View.GONE
        }
        // The field starts with inputText. What the user types is read back from etContent on
        // click, and inputText itself is never updated.
        etContent.setText(inputText)
        btnCancel.text = cancelText
        btnConfirm.text = confirmText

        // Confirm passes the text as it stands at click time, so an untouched field gives back the
        // initial input. The popup then dismisses whether or not a listener is set.
        btnConfirm.setOnClickListener {
            val text = etContent.text.toString()
            if (confirmListener != null) {
                confirmListener!!.onConfirm(text)
            }
            close()
        }
        btnCancel.setOnClickListener {
            val text = etContent.text.toString()
            if (cancelListener != null) {
                cancelListener!!.onCancel(text)
            }
            close()
        }
        KeyboardUtils.showSoftInput(etContent)
    }


    interface OnConfirmListener {
        fun onConfirm(text: String)
    }

    interface OnCancelListener {
        fun onCancel(text: String)
    }

    override fun onDismiss() {
        // Hides the keyboard opened in onCreate before XPopup's own dismiss handling runs.
        KeyboardUtils.hideSoftInput(this)
        super.onDismiss()
    }
}
