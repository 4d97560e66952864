/*
 * Stand-in for AndroidFilePicker (me.rosuh.filepicker): a FileType that recognises files by their
 * extensions (case-insensitive), the base of the built-in kinds in this package. Subclasses may
 * override any member.
 */
package me.rosuh.filepicker.filetype

abstract class AbstractFileType(private vararg val extensions: String) : FileType {

    override val fileType: String
        get() = javaClass.simpleName.removeSuffix("FileType")

    override val fileIconResId: Int
        get() = 0

    override fun verify(fileName: String): Boolean {
        val dot = fileName.lastIndexOf('.')
        if (dot < 0 || dot == fileName.length - 1) return false
        val ext = fileName.substring(dot + 1)
        return extensions.any { it.equals(ext, ignoreCase = true) }
    }
}
