/*
 * Shows one saved CodeInfo record in a bottom sheet: icon, title, account, password, and an
 * optional link and note, with copy and open actions. The popup gets its record through the
 * two-argument constructor, then fills every view from it in onCreate. A row whose field is the
 * empty string is hidden. Edit and delete go back to the caller through the
 * OnHandleCodeInfoListener passed to setHandleListener. Each callback fires only after the sheet
 * has finished dismissing, and delete asks for confirmation first.
 */
package com.cydaza.ironbox.widgets

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.ToastUtils
import com.deadline.statebutton.StateButton
import com.dmingo.optionbarview.OptionBarView
import com.lxj.xpopup.core.BottomPopupView
import com.cydaza.ironbox.R
import com.cydaza.ironbox.mvp.model.bean.CodeInfo
import unnamed.IconCodec
import unnamed.centerEllipsize
import unnamed.truncate
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnConfirmListener
import com.lxj.xpopup.util.XPopupUtils
import androidx.core.content.ContextCompat

class ReadCodeBottomPopup(context: Context) : BottomPopupView(context) {
    /**
     * Set only by the secondary constructor. If the popup is built with the one-argument
     * constructor, onCreate reads info before it is set and throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var info: CodeInfo
    /**
     * May stay null. The edit and delete buttons then just dismiss the sheet (or, for delete,
     * confirm and dismiss) without notifying anyone.
     */
    private var handleListener: OnHandleCodeInfoListener? = null

    constructor(context: Context, info: CodeInfo) : this(context) {
        this.info = info
    }

    /**
     * Caps the sheet at 90% of the screen height, truncated to whole pixels. For example, a 2000
     * px screen gives 1800 px, so a long note scrolls within that limit and does not fill the
     * screen.
     */
    override fun getMaxHeight(): Int {
        return (XPopupUtils.getScreenHeight(context) * 0.90f).toInt()
    }

    override fun getImplLayoutId(): Int {
        return R.layout.alert_read_code_bottom_popup
    }

    /**
     * Copies the full, untruncated field value, not the shortened text shown in the row. The clip
     * is plain text under a fixed label, and it replaces whatever is on the primary clipboard.
     */
    private fun copyValueToClipboard(value: String) {
        val clipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager;
        val clipData = ClipData.newPlainText("Label", //Label to preview of copied data
            value)
        clipboardManager.setPrimaryClip(clipData)
    }

    override fun onCreate() {
        super.onCreate()
        // set icon
        if (info.iconBase64 != "") {
            // The icon is stored as a Base64 string and decoded into a bitmap each time the sheet
            // is created.
            findViewById<ImageView>(R.id.iv_icon_code).setImageBitmap(
                IconCodec.decode(info.iconBase64)
            )
        } else {
            // This hide is provisional. The packageName check below always sets the open-app
            // button's visibility again, so it alone decides the final state.
            findViewById<TextView>(R.id.tv_open_app_code).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_icon_code).setImageResource(R.mipmap.def_icon)
        }
        // show button in different scenarios
        if (info.packageName != "") {
            // The open-app button appears whenever a package name is stored, whether or not an
            // icon exists. Tapping it shows a toast and then asks AppUtils to launch that package.
            findViewById<TextView>(R.id.tv_open_app_code).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_open_app_code).setOnClickListener {
                ToastUtils.showShort("即将打开App")
                AppUtils.launchApp(info.packageName)
            }
        } else {
            findViewById<TextView>(R.id.tv_open_app_code).visibility = View.GONE
        }
        // set title
        findViewById<TextView>(R.id.tv_title_code).text = info.title.centerEllipsize(11, "...")
        // set account number
        findViewById<OptionBarView>(R.id.opv_account_code).setLeftText(
            info.accountNumber.truncate(
                20
            )
        )
        // In split mode the right-hand part of the bar gets its own click. Only rightOnClick does
        // anything here, copying the account number, and the left and center clicks are left
        // empty.
        findViewById<OptionBarView>(R.id.opv_account_code).setSplitMode(true)
        findViewById<OptionBarView>(R.id.opv_account_code).setOnOptionItemClickListener(object :
            OptionBarView.OnOptionItemClickListener {
            override fun centerOnClick() {
            }

            override fun rightOnClick() {
                copyValueToClipboard(info.accountNumber)
                ToastUtils.showShort("复制成功")
            }

            override fun leftOnClick() {
            }
        })
        // set password
        findViewById<OptionBarView>(R.id.opv_password_code)
            .setLeftText(info.password.truncate(20))
        // Same layout as the account row: the password is shortened for display but copied in full
        // on a right-side click.
        findViewById<OptionBarView>(R.id.opv_password_code).setSplitMode(true)
        findViewById<OptionBarView>(R.id.opv_password_code).setOnOptionItemClickListener(object :
            OptionBarView.OnOptionItemClickListener {
            override fun centerOnClick() {
            }

            override fun rightOnClick() {
                copyValueToClipboard(info.password)
                ToastUtils.showShort("复制成功")
            }

            override fun leftOnClick() {
            }
        })
        // set link
        if (info.link != "") {
            findViewById<RelativeLayout>(R.id.rl_link_code).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_link_code).text = info.link
            findViewById<TextView>(R.id.tv_open_link_code).setOnClickListener {
                // The link is opened only when RegexUtils accepts it as a URL. Any other stored
                // text stays visible but only produces a toast.
                if (RegexUtils.isURL(info.link)) {
                    val uri = Uri.parse(info.link)
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    // Opens the link with ACTION_VIEW and no extra options bundle, so the system
                    // chooses which installed app handles the URI.
                    ContextCompat.startActivity(context, intent, null)
                } else {
                    ToastUtils.showShort("此链接非有效链接，无法直接打开~")
                }
            }
        } else {
            findViewById<RelativeLayout>(R.id.rl_link_code).visibility = View.GONE
        }
        //set note
        if (info.note != "") {
            findViewById<RelativeLayout>(R.id.rl_note_code).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_note_code).text = info.note
            findViewById<TextView>(R.id.tv_copy_note_code).setOnClickListener {
                copyValueToClipboard(info.note)
                ToastUtils.showShort("复制成功")
            }
        } else {
            findViewById<RelativeLayout>(R.id.rl_note_code).visibility = View.GONE
        }
        // edit and delete button
        findViewById<StateButton>(R.id.btn_edit_code).setOnClickListener {
            // onEdit is called only after the dismiss finishes, so the caller's next screen does
            // not overlap this sheet while it is closing.
            this.dismissWith {
                this.handleListener?.onEdit()
            }
        }
        findViewById<StateButton>(R.id.btn_delete_code).setOnClickListener {
            // Builds a confirm dialog with no title. The cancel listener is null, so cancelling
            // only closes the dialog and leaves this sheet open.
            var deleteCodeDialog = XPopup.Builder(context).asConfirm(
                null,
                "即将删除本条密码记录，是否继续",
                "取消",
                "确认",
                object : OnConfirmListener {
                    // The qualified this is needed because a bare this here would be the
                    // OnConfirmListener object. Confirming closes this sheet and then calls
                    // onDelete.
                    override fun onConfirm() {
                        this@ReadCodeBottomPopup.dismissWith {
                            this@ReadCodeBottomPopup.handleListener?.onDelete()
                        }
                    }
                },
                null,
                false,
                0
            )
            deleteCodeDialog.show()
        }
    }


    /**
     * The soft keyboard is hidden before the base dismiss logic runs.
     */
    override fun onDismiss() {
        KeyboardUtils.hideSoftInput(this)
        super.onDismiss()
    }

    override fun onShow() {
        super.onShow()
    }

    /**
     * Implemented by the caller that opens the sheet, which does the actual editing or deleting of
     * the record.
     */
    interface OnHandleCodeInfoListener {
        fun onEdit()
        fun onDelete()
    }

    /**
     * Call this before the user can press the buttons. Setting it again replaces the previous
     * listener.
     */
    fun setHandleListener(listener: OnHandleCodeInfoListener) {
        this.handleListener = listener
    }
}
