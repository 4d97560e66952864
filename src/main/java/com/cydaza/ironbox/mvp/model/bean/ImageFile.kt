package com.cydaza.ironbox.mvp.model.bean

import java.io.File
import com.chad.library.adapter.base.entity.SectionEntity


/**
 * Headers and image rows share this type; isHeader tells which each instance is.
 */
data class ImageFile(
    val lastModifyTime: String,
    val path: String,
    val size: String,
    val file: File?
) : SectionEntity {
    // An entry with empty path and size and no file acts as a section header
    override val isHeader: Boolean get() {
        return "" == path && size == "" && file == null
    }
}
