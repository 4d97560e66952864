/*
 * Stand-in for AndroidFilePicker (me.rosuh.filepicker.bean.FileItemBeanImpl): one entry of a folder
 * in the picker, as AbstractFileFilter.doFilter sees it (ListFilters.kt reads fileType).
 */
package me.rosuh.filepicker.bean

import me.rosuh.filepicker.filetype.FileType

class FileItemBeanImpl(
    var fileName: String,
    var filePath: String,
    var isChecked: Boolean,
    /** The first registered FileType whose verify accepts the name; null for folders and unknown files. */
    var fileType: FileType?,
    var isDir: Boolean,
    var isHide: Boolean
) {
    override fun toString(): String = filePath
}
