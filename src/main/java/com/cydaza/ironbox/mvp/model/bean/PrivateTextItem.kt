package com.cydaza.ironbox.mvp.model.bean

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * 私密记项目
 */

@Entity(tableName = "private_text_item_table")
data class PrivateTextItem(
    var title: String,
    var time: String,
    var content: String,
    var type: PrivateTextType,
    @PrimaryKey(autoGenerate = true) val Id: Long = 0
)
