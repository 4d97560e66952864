package com.cydaza.ironbox.mvp.model.bean

import android.graphics.Bitmap

/**
 * 回收站 数据类
 * @param type          媒体类型
 * @param fileName      原文件名
 * @param time          删除文件的时间
 * @param size          文件大小
 * @param filePath      文件路径，在回收站的文件路径
 * @param cover         图片封面，默认为null
 * */
data class RecycleBinFile(
    val type: MediaFolderType,
    val fileName: String,
    val time: String,
    val size: String,
    val filePath: String,
    val cover: Bitmap? = null
)
