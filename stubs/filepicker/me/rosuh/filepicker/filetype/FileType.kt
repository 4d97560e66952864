/*
 * Stand-in for AndroidFilePicker (rosuH/AndroidFilePicker, package me.rosuh.filepicker), not served by
 * any registry. Written from the app's calls (MediaImportFragment.kt, MultiFileFragment.kt,
 * ListFilters.kt): FileType, a kind of file the picker recognises by name.
 */
package me.rosuh.filepicker.filetype

interface FileType {
    /** A short name of the kind, e.g. "Image". */
    val fileType: String

    /** Icon shown for files of this kind (0: the picker's default icon). */
    val fileIconResId: Int

    /** Whether a file of this name is of this kind. */
    fun verify(fileName: String): Boolean
}
