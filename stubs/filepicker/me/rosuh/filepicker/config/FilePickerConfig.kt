/*
 * Stand-in for AndroidFilePicker (me.rosuh.filepicker.config.FilePickerConfig): the picker's settings
 * as the app sets them (MediaImportFragment.kt, MultiFileFragment.kt): registerFileType, filter,
 * setTheme, setTitle, maxSelectable, forResult.
 */
package me.rosuh.filepicker.config

import android.app.Activity
import android.content.Intent
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import me.rosuh.filepicker.FilePickerActivity
import me.rosuh.filepicker.filetype.FileType
import me.rosuh.filepicker.filter.AbstractFileFilter

class FilePickerConfig internal constructor(
    private val activity: Activity?,
    private val fragment: Fragment?
) {
    internal val fileTypes = ArrayList<FileType>()
    internal var autoFilter = true
    internal var filter: AbstractFileFilter? = null
    internal var themeId = 0
    internal var maxSelectable = Int.MAX_VALUE
    internal var selectAllTextId = 0

    /**
     * The kinds of file to recognise, tried in order. With autoFilter, files of no registered kind
     * are hidden; without it they are shown with no kind.
     */
    @JvmOverloads
    fun registerFileType(types: List<FileType>, autoFilter: Boolean = true): FilePickerConfig {
        fileTypes.clear()
        fileTypes.addAll(types)
        this.autoFilter = autoFilter
        return this
    }

    /** A filter run over every folder's entries. */
    fun filter(fileFilter: AbstractFileFilter?): FilePickerConfig {
        filter = fileFilter
        return this
    }

    /** Theme of the picker's activity (0: the default). */
    fun setTheme(themeId: Int): FilePickerConfig {
        this.themeId = themeId
        return this
    }

    /** Text of the picker's select-all button (MultiFileFragment passes R.string.select_all). */
    fun setTitle(@StringRes selectAllTextId: Int): FilePickerConfig {
        this.selectAllTextId = selectAllTextId
        return this
    }

    /** Most files that can be chosen at once. */
    fun maxSelectable(max: Int): FilePickerConfig {
        maxSelectable = if (max < 1) 1 else max
        return this
    }

    /** Opens the picker; the result comes to onActivityResult(requestCode, RESULT_OK, ...). */
    fun forResult(requestCode: Int) {
        FilePickerManager.config = this
        val context = fragment?.requireContext() ?: activity
            ?: throw IllegalStateException("FilePickerConfig has no Activity or Fragment")
        val intent = Intent(context, FilePickerActivity::class.java)
        @Suppress("DEPRECATION")
        if (fragment != null) fragment.startActivityForResult(intent, requestCode)
        else activity!!.startActivityForResult(intent, requestCode)
    }
}
