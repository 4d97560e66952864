/*
 * Center popup from the XPopup library that asks the user to confirm an action, with an optional
 * checkbox row for a second choice. Callers set texts, color resource ids and a listener through
 * the fields or setters, and onCreate copies them into the layout views when the popup is built.
 * The checkbox state is tracked in isCheck, and the confirm button reports it by calling either
 * onCheckConfirm or onUncheckConfirm; cancel calls onCancel.
 */
package com.cydaza.ironbox.widgets

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.lxj.xpopup.animator.PopupAnimator
import com.lxj.xpopup.core.CenterPopupView
import com.cydaza.ironbox.R
import com.suke.widget.SmoothCheckBox

class RecheckCenterPopup(context: Context): CenterPopupView(context){
    /**
     * Mirrors the checkbox and is read only when confirm is tapped.
     */
    private var isCheck = false
    private var handleListener: OnHandleRecheckPopupListener? = null

    /**
     * An empty string hides the matching view in onCreate; null does not count as empty.
     */
    var titleString: String? = ""
    var contentString: String = ""
    var recheckString: String? = ""
    var cancelString: String? = "取消"
    var confirmString: String? = "确认"
    /**
     * Color resource ids, resolved with ContextCompat.getColor; null leaves the layout's own
     * color.
     */
    var titleColor: Int? = null
    var contentColor: Int? = null
    var recheckColor: Int? = null
    var cancelColor: Int? = null
    var confirmColor: Int? = null

    /**
     * Shortcut for a popup with only content text, while the other fields keep their defaults.
     */
    constructor(context: Context, contentString: String) : this(context) {
        this.contentString = contentString
    }

    override fun getMaxWidth(): Int {
        return super.getMaxWidth()
    }

    override fun getMaxHeight(): Int {
        return super.getMaxHeight()
    }

    override fun getImplLayoutId(): Int {
        return R.layout.xpopup_center_recheck
    }

    override fun getPopupWidth(): Int {
        return 0
    }

    override fun getPopupHeight(): Int {
        return 0
    }

    override fun getPopupAnimator(): PopupAnimator {
        return super.getPopupAnimator()
    }

    /**
     * Fields are read only here, so texts and colors must be set before the popup is created; the
     * invalidate() in the setters does not rerun this binding.
     */
    override fun onCreate() {
        super.onCreate()
        // 设置文字颜色
        if (titleColor != null) {
            findViewById<TextView>(R.id.tv_title).setTextColor(ContextCompat.getColor(context, titleColor!!))
        }
        if (contentColor != null) {
            findViewById<TextView>(R.id.tv_content).setTextColor(ContextCompat.getColor(context, contentColor!!))
        }
        if (recheckColor != null) {
            findViewById<TextView>(R.id.tv_check_again).setTextColor(ContextCompat.getColor(context, recheckColor!!))
        }
        if (cancelColor != null) {
            findViewById<TextView>(R.id.tv_cancel).setTextColor(ContextCompat.getColor(context, cancelColor!!))
        }
        if (confirmColor != null) {
            findViewById<TextView>(R.id.tv_confirm).setTextColor(ContextCompat.getColor(context, confirmColor!!))
        }

        // 显示文字内容（若不传入则默认值）
        if (titleString != "") {
            findViewById<TextView>(R.id.tv_title).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_title).text = titleString
        }
        if (contentString == "") {
            findViewById<TextView>(R.id.tv_content).visibility = View.GONE
        }
        else {
            findViewById<TextView>(R.id.tv_content).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_content).text = contentString
        }
        // Hiding ll_recheck removes the whole checkbox row; otherwise only its label text is
        // replaced.
        if (recheckString == "") {
            findViewById<LinearLayout>(R.id.ll_recheck).visibility = View.GONE
        }
        else {
            findViewById<TextView>(R.id.tv_check_again).text = recheckString
        }
        findViewById<TextView>(R.id.tv_cancel).text = cancelString
        findViewById<TextView>(R.id.tv_confirm).text = confirmString

        // 用户选择是否再次提示选择
        findViewById<SmoothCheckBox>(R.id.checkbox).setOnClickListener {
            findViewById<SmoothCheckBox>(R.id.checkbox)
                .setChecked(!findViewById<SmoothCheckBox>(R.id.checkbox).isChecked)
        }

        findViewById<SmoothCheckBox>(R.id.checkbox)
            .setOnCheckedChangeListener(object : SmoothCheckBox.OnCheckedChangeListener {
                override fun onCheckedChanged(checkBox: SmoothCheckBox, isChecked: Boolean) {
                    isCheck = isChecked
                }
            })

        // 回调
        val cancel: TextView = findViewById(R.id.tv_cancel)
        val confirm: TextView = findViewById(R.id.tv_confirm)
        // Cancel notifies the listener first and then dismisses the popup.
        cancel.setOnClickListener{
            handleListener?.onCancel()
            smartDismiss()
        }
        // Confirm dismisses first, then picks the callback from the checkbox state at tap time.
        confirm.setOnClickListener{
            dismiss()
            if (isCheck) {
                handleListener?.onCheckConfirm()
            }
            else {
                handleListener?.onUncheckConfirm()
            }
        }
    }

    fun setText(
        titleString: String? = "", contentString: String, recheckString: String? = "",
        cancelString: String? = "取消", confirmString: String? = "确认",
    ) {
        this.titleString = titleString
        this.contentString = contentString
        this.recheckString = recheckString
        this.cancelString = cancelString
        this.confirmString = confirmString
        invalidate()
    }
    // 设置文字颜色(为空时保持默认颜色)
    fun setTextColor(
        titleColor: Int? = null, contentColor: Int? = null, recheckColor: Int? = null,
        cancelColor: Int? = null, confirmColor: Int? = null
    ) {
        this.titleColor = titleColor
        this.contentColor = contentColor
        this.recheckColor = recheckColor
        this.cancelColor = cancelColor
        this.confirmColor = confirmColor
        invalidate()
    }
    /**
     * A null listener is ignored, so an earlier one stays in place.
     */
    fun setHandleListener(listener: OnHandleRecheckPopupListener?) {
        if (listener != null) {
            handleListener = listener
        }
    }

    /**
     * Empty default bodies let implementers override only the callbacks they need.
     */
    interface OnHandleRecheckPopupListener {
        fun onCancel() {}
        fun onCheckConfirm() {}
        fun onUncheckConfirm() {}
    }
}
