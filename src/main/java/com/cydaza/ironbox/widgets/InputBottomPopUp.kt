/*
 * Shows a bottom sheet with one text field and hands what the user typed to a ResultCallback. The
 * constructors only store the hint, title, content and callback. onCreate later reads them to fill
 * the inflated popup_input layout and to wire the buttons. Confirm passes the field's text to
 * onSuccess, cancel passes a fixed string to onFailed, and both hide the keyboard before
 * dismissing.
 */
package com.cydaza.ironbox.widgets

import android.content.Context
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.blankj.utilcode.util.KeyboardUtils
import com.lxj.xpopup.core.BottomPopupView
import com.cydaza.ironbox.R
import unnamed.ResultCallback
import com.lxj.xpopup.util.XPopupUtils

class InputBottomPopUp : BottomPopupView {
    private var hintString: String = ""
    private var title: String = ""
    private var content: String = ""
    private var callback: ResultCallback<String, String>? = null

   /**
    * Caps the sheet at 85% of screen height; for example, a 2000 px screen gives a 1700 px limit,
    * and the float product is truncated toward zero.
    */
   override fun getMaxHeight(): Int {
       return (XPopupUtils.getScreenHeight(context) * .85f).toInt()
   }

    /**
     * With this constructor the callback stays null, so both buttons only hide the keyboard and
     * dismiss.
     */
    constructor(context: Context) : super(context)
    constructor(context: Context, hintString: String, callback: ResultCallback<String, String>) : super(context) {
        this.callback = callback
        this.hintString = hintString
    }

    constructor(context: Context, hintString: String, title:String,content:String, callback: ResultCallback<String, String>) : super(context) {
        this.callback = callback
        this.hintString = hintString
        this.content = content
        this.title = title
    }
    override fun getImplLayoutId(): Int {
        return R.layout.popup_input
    }

    override fun onCreate() {
        super.onCreate()
        val btnConfirm = findViewById<Button?>(R.id.btnConfirm)
        val btnCancel = findViewById<Button?>(R.id.btnCancel)
        val etNewFolderName = findViewById<EditText>(R.id.etNewFolderName)
        var tvTitle = findViewById<TextView>(R.id.title)
        var tvContent = findViewById<TextView>(R.id.contentInput)
        etNewFolderName.hint = hintString
        // Puts the cursor after any text the layout preset, so typing appends to it.
        etNewFolderName.setSelection(etNewFolderName.text.toString().length)

        // An empty title or content leaves the layout's own text in place rather than clearing it.
        if(title!=""){
            tvTitle.text = title
        }
        if(content!=""){
            tvContent.text = content
        }

        btnConfirm?.setOnClickListener {
            var newFolderName = etNewFolderName.text.toString()
            KeyboardUtils.hideSoftInput(etNewFolderName)
            callback?.onSuccess(newFolderName)
            this.dismiss()
        }
        btnCancel?.setOnClickListener {
            KeyboardUtils.hideSoftInput(etNewFolderName)
            callback?.onFailed("取消")
            this.dismiss()
        }
        KeyboardUtils.showSoftInput(etNewFolderName)
    }

    override fun onDismiss() {
        // Hides the keyboard through the popup view itself, which also covers dismissals that do
        // not go through either button.
        KeyboardUtils.hideSoftInput(this)
        super.onDismiss()
    }
}
