/*
 * An Exception subclass that carries only a message.
 */
package unnamed

class DescriptorException(msg: String) : Exception(msg)
