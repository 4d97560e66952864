package unnamed

/**
 * One result of an asynchronous call: onSuccess with the data, or onFailed with the error.
 */
interface ResultCallback<S, F> {
    fun onSuccess(data: S)
    fun onFailed(error: F)
}
