/*
 * Pairs a title string with a url string as one immutable value.
 */
package com.cydaza.ironbox.mvp.model.bean

data class InstructionInfo(val title:String,val url:String){
}
