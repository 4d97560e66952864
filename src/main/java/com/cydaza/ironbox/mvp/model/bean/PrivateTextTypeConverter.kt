/*
 * Lets Room store a note category as its position in the enum, and read it back.
 */
package com.cydaza.ironbox.mvp.model.bean

import androidx.room.TypeConverter

/**
 * 私密记分类数据库转换
 */
class PrivateTextTypeConverter {

    @TypeConverter
    fun fromPrivateTextType(value: PrivateTextType): Int {
        return value.ordinal
    }

    @TypeConverter
    fun toPrivateTextType(value: Int): PrivateTextType {
        // Matches the enum's declaration order; any other number, such as 7, falls back to OTHERS.
        return when (value) {
            0 -> PrivateTextType.OTHERS
            1 -> PrivateTextType.KEYWORD
            2 -> PrivateTextType.CARD
            3 -> PrivateTextType.FAMILY
            4 -> PrivateTextType.LIFE
            else -> PrivateTextType.OTHERS
        }
    }

}
