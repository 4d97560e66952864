package com.cydaza.ironbox.mvp.model.bean

import android.graphics.Bitmap

/**
 * Each instance keeps its decoded cover Bitmap in memory while it is referenced; null when the
 * video has no frame to decode.
 */
data class VideoCoverInfo(
    val fileName: String,
    val lastModifyTime:String,
    val size:String,
    val length:String,
    val videoPath:String,
    val coverBitmap:Bitmap?
)
