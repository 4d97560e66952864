/*
 * Callback contract for start, finish, success and progress with typed data.
 */
package unnamed

abstract class DataCallback<T> {
  abstract fun onStart()
  abstract fun onFinish()
  abstract fun onSuccess(data: T)
  abstract fun onProgress(context: ProgressBarContext, data: T)
}
