/*
 * An Exception that carries only the given message.
 */
package unnamed

class MessageException2(s: String) : Exception(s)
