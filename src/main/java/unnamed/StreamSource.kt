/*
 * StreamHandle that also hands out an inner StreamHandle and reports whether it is closed.
 */
package unnamed

interface StreamSource : StreamHandle{
    fun getSource(): StreamHandle
    fun isClosed(): Boolean
}
