package unnamed

import me.rosuh.filepicker.bean.FileItemBeanImpl
import me.rosuh.filepicker.filetype.AudioFileType
import me.rosuh.filepicker.filter.AbstractFileFilter

object ListFilters {

	/**
	 * Drops items whose fileType is an image, audio or other-file type; returns a new list.
	 */
	val FILTER: AbstractFileFilter = object : AbstractFileFilter() {
		override fun doFilter(listData: ArrayList<FileItemBeanImpl>): ArrayList<FileItemBeanImpl> {
			val data = listData.filter { it.fileType !is ImageFileFilter && it.fileType !is AudioFileType && it.fileType !is OtherFileFilter }
			return ArrayList(data)
		}
	}

	/**
	 * Always returns the same shared FILTER instance.
	 */
	fun getFilter(): AbstractFileFilter {
		return FILTER
	}

}
