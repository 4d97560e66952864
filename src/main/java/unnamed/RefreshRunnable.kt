/*
 * Runnable posted to the UI thread that repaints the fragment's logged-out title.
 */
package unnamed

class RefreshRunnable(val listener: LoginConnectionListener) : Runnable {
    override fun run() {
        listener.consumer.fragment.showMessageAndRefresh()
    }
}
