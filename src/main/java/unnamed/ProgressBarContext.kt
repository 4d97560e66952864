package unnamed

/**
 * What DataCallback.onProgress reports on: the current and the total amount of work.
 */
class ProgressBarContext(val progress: Long, val total: Long)
