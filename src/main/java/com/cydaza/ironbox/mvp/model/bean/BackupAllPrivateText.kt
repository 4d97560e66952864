package com.cydaza.ironbox.mvp.model.bean

import com.google.gson.annotations.SerializedName


/**
 * 备份私有文本
 */
data class BackupAllPrivateText(
    @SerializedName("private_text_table")
    val privateTextTable: MutableList<PrivateTextItem>,
    @SerializedName("platform")
    val platform: String,
    @SerializedName("timestamp")
    val timestamp: Long,
)
