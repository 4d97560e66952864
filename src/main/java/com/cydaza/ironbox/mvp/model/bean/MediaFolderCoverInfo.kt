/*
 * Keeps a cover Bitmap, name, file count and MediaFolderType together.
 */
package com.cydaza.ironbox.mvp.model.bean

import android.graphics.Bitmap

data class MediaFolderCoverInfo(
    val coverImg: Bitmap,
    val name: String,
    val fileCount: Int,
    val mediaFolderType: MediaFolderType
) {
}
