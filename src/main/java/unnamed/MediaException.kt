/*
 * An Exception subclass that carries only a message string.
 */
package unnamed

class MediaException(msg: String) : Exception(msg)
