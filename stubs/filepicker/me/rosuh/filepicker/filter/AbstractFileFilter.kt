/*
 * Stand-in for AndroidFilePicker (me.rosuh.filepicker.filter.AbstractFileFilter): a filter the picker
 * runs over each folder's entries before showing them (the app's ListFilters.kt gives one).
 */
package me.rosuh.filepicker.filter

import me.rosuh.filepicker.bean.FileItemBeanImpl

abstract class AbstractFileFilter {
    /** Returns the entries to show (may be a new list or listData itself). */
    abstract fun doFilter(listData: ArrayList<FileItemBeanImpl>): ArrayList<FileItemBeanImpl>
}
