/*
 * Holds an Int icon resource id with label and cls strings.
 */
package com.cydaza.ironbox.mvp.model.bean

data class MaskIconData(
    val iconResId: Int,
    val label:String,
    val cls:String
){
}
