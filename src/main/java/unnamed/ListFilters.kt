package unnamed

object ListFilters {

	/**
	 * Drops items whose item() is an image, audio or other-file filter; returns a new list.
	 */
	val FILTER: ListFilter = ListFilter { listData ->
		val data = listData.filter { it.item() !is ImageFileFilter && it.item() !is AudioFileFilter && it.item() !is OtherFileFilter }
		ArrayList(data)
	}

	/**
	 * Always returns the same shared FILTER instance.
	 */
	fun getFilter(): ListFilter {
		return FILTER
	}

}
