/*
 * Stand-in for AndroidFilePicker (me.rosuh.filepicker.config.FilePickerManager), not served by any
 * registry. Written from the app's calls (MediaImportFragment.kt, MultiFileFragment.kt):
 * FilePickerManager.from(fragment or activity) (also reachable as FilePickerManager.instance) gives a
 * FilePickerConfig whose forResult(requestCode) opens me.rosuh.filepicker.FilePickerActivity; after
 * RESULT_OK, obtainData() holds the chosen paths.
 */
package me.rosuh.filepicker.config

import android.app.Activity
import androidx.fragment.app.Fragment

object FilePickerManager {

    /** The manager itself, for callers written as FilePickerManager.instance.from(...). */
    @JvmStatic
    val instance: FilePickerManager
        get() = this

    internal var config: FilePickerConfig? = null
    private val selected = ArrayList<String>()

    @JvmStatic
    fun from(activity: Activity): FilePickerConfig {
        return FilePickerConfig(activity, null).also { config = it }
    }

    @JvmStatic
    fun from(fragment: Fragment): FilePickerConfig {
        return FilePickerConfig(null, fragment).also { config = it }
    }

    /** The paths chosen in the last picker that ended with RESULT_OK. */
    @JvmStatic
    fun obtainData(): MutableList<String> = ArrayList(selected)

    internal fun saveData(paths: List<String>) {
        selected.clear()
        selected.addAll(paths)
    }
}
