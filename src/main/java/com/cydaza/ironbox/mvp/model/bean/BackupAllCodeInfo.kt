package com.cydaza.ironbox.mvp.model.bean

import com.google.gson.annotations.SerializedName


//用于导出导入
data class BackupAllCodeInfo(
    @SerializedName("code_table")
    val codeTable: List<CodeInfo>,
    @SerializedName("platform")
    val platform: String,
    @SerializedName("timestamp")
    val timestamp: Long,
)
