/*
 * Exception for private text errors that carries only a message.
 */
package unnamed

class PrivateTextException(s: String) : Exception(s){
}
