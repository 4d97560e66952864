/*
 * Room row for a file in the recycle bin, with both its original path and its path in the bin.
 */
package com.cydaza.ironbox.mvp.model.bean

import android.graphics.Bitmap
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

/**
 * 回收站
 */

@Entity(tableName = "recycle_file_info_table")
data class RecycleFileInfo(
    var fileName: String, //文件名
    var recycleTime: Long,   //回收时间
    var originFilePath: String,// 被放入回收站的原始文件地址
    var recycleFilePath: String,// 被放入回收站的文件地址
    @PrimaryKey(autoGenerate = true) var Id: Long = 0L,
) {
    /**
     * Room skips this field, so the cover exists only in memory.
     */
    @Ignore
    var cover: Bitmap? = null
}
