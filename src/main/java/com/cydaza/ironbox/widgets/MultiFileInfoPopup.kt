/*
 * Shows a read-only bottom sheet describing one file: its name, size, last modified time and
 * whether it is encrypted. The values come either as separate strings or from a MultiFileInfo, and
 * the MultiFileInfo constructor always marks the file as encrypted. onCreate then writes them into
 * the popup_file_info layout, and the close button dismisses the sheet.
 */
package com.cydaza.ironbox.widgets

import android.content.Context
import android.widget.Button
import android.widget.TextView
import com.lxj.xpopup.core.BottomPopupView
import com.cydaza.ironbox.R
import com.cydaza.ironbox.mvp.model.bean.MultiFileInfo
import unnamed.centerEllipsize
import com.lxj.xpopup.util.XPopupUtils

class MultiFileInfoPopup : BottomPopupView {
    // 是否加密
    private var isEncrypt: Boolean = true
    // 文件大小
    private var fileSize: String = ""
    // 文件最后修改时间
    private var time: String = ""
    // 文件名
    private var fileName: String = ""

    /**
     * Caps the sheet at 85% of screen height, truncated to whole pixels.
     */
    override fun getMaxHeight(): Int {
        return (XPopupUtils.getScreenHeight(context) * .85f).toInt()
    }

    constructor(context: Context) : super(context)

    constructor(
        context: Context,
        fileSize: String,
        time: String,
        fileName: String,
        isEncrypt: Boolean = true,
    ) : super(context) {
        this.fileName = fileName
        this.fileSize = fileSize
        this.time = time
        this.isEncrypt = isEncrypt
    }

    constructor(context: Context, fileInfo: MultiFileInfo) : super(context) {
        this.fileName = fileInfo.fileName
        this.fileSize = fileInfo.fileSize
        this.time = fileInfo.lastModifiedTime
        this.isEncrypt = true
    }

    override fun getImplLayoutId(): Int {
        return R.layout.popup_file_info
    }

    override fun onCreate() {
        super.onCreate()
        var tvFileName = findViewById<TextView>(R.id.tv_title_info_pop)
        // The name goes through centerEllipsize with a limit of 30 before it is displayed.
        tvFileName.text = centerEllipsize(fileName, 30)
        var tvFileSize = findViewById<TextView>(R.id.tv_file_size)
        // Each value is appended to the label text already set in the layout, so the label wording
        // comes from the layout and the value follows it.
        tvFileSize.text = tvFileSize.text.toString() + fileSize
        var tvLastModifiedTime = findViewById<TextView>(R.id.tv_last_modified_time)
        tvLastModifiedTime.text = tvLastModifiedTime.text.toString() + time
        var tvEncrypt = findViewById<TextView>(R.id.tv_encrypt)
        // Appends one of two fixed markers after the label, chosen by isEncrypt.
        tvEncrypt.text = when (isEncrypt) {
            true -> tvEncrypt.text.toString() + "是"
            false -> tvEncrypt.text.toString() + "否"
        }
        var btnClose = findViewById<Button>(R.id.btn_close)
        btnClose.setOnClickListener {
            dismiss()
        }
    }
}
