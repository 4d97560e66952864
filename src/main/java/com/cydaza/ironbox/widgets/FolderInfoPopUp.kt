package com.cydaza.ironbox.widgets

import android.content.Context
import android.widget.Button
import android.widget.TextView
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.TimeUtils
import com.cydaza.ironbox.R
import com.cydaza.ironbox.mvp.model.bean.MediaFolderCoverInfo
import com.lxj.xpopup.core.BottomPopupView
import unnamed.MediaFolders
import unnamed.centerEllipsize

/**
 * Read-only bottom sheet with a folder's name, file count, size and last change time; its only
 * action is closing. Built from a hidden media folder's cover, or from the values themselves.
 */
class FolderInfoPopUp : BottomPopupView {

    private var folderName: String = ""
    private var contentsNumber: Int = 0
    private var folderSize: String = ""
    private var lastModifiedTime: String = ""

    constructor(context: Context) : super(context)

    constructor(
        context: Context,
        contentsNumber: Int,
        folderSize: String,
        lastModifiedTime: String,
        folderName: String
    ) : super(context) {
        this.contentsNumber = contentsNumber
        this.folderSize = folderSize
        this.lastModifiedTime = lastModifiedTime
        this.folderName = folderName
    }

    /** Size and time are read from the folder on disk, under its type's directory. */
    constructor(context: Context, info: MediaFolderCoverInfo) : super(context) {
        val path = MediaFolders.getTypeDirPath(info.mediaFolderType) + info.name
        this.folderName = info.name
        this.contentsNumber = info.fileCount
        this.folderSize = FileUtils.getSize(path)
        this.lastModifiedTime = TimeUtils.millis2String(FileUtils.getFileLastModified(path))
    }

    override fun getImplLayoutId(): Int = R.layout.popup_folder_info

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.tv_title_info_pop)?.text = centerEllipsize(folderName, 30)
        findViewById<TextView>(R.id.tv_file_count_info_pop)?.text = "文件数量：$contentsNumber"
        findViewById<TextView>(R.id.tv_folderSize_info_pop)?.text = "文件夹大小：$folderSize"
        findViewById<TextView>(R.id.tv_folder_time_info_pop)?.text = "最后修改时间：$lastModifiedTime"
        findViewById<Button>(R.id.btn_confirm_folder_info_pop)?.setOnClickListener { dismiss() }
    }
}
