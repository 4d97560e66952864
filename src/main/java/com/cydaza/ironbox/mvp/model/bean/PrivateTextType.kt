/*
 * Lists the categories of a private note; Gson writes each under its own name, while Room stores
 * its position.
 */
package com.cydaza.ironbox.mvp.model.bean

import com.google.gson.annotations.SerializedName

enum class PrivateTextType {
    @SerializedName("OTHERS") OTHERS,  //其他
    @SerializedName("KEYWORD") KEYWORD,    //关键字
    @SerializedName("CARD") CARD,  //卡片
    @SerializedName("FAMILY") FAMILY,      //家庭
    @SerializedName("LIFE") LIFE   //生活
}
