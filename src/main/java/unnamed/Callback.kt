/*
 * Result listener where only success must be implemented; failure defaults to doing nothing.
 */
package unnamed

interface Callback {
    fun onSuccess()

    fun onFailed() {}
}
