/*
 * Keeps a file's name, path, size and modified time, all as strings.
 */
package com.cydaza.ironbox.mvp.model.bean

data class MultiFileInfo(
    val fileName: String,
    val lastModifiedTime: String,
    val fileSize: String,
    val filePath:String
) {
}
