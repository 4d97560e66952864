/*
 * Exposes NamedKey construction as a static method callable from Java.
 */
package unnamed

object NameFactory {
    @JvmStatic
    fun create(name: String) = NamedKey(name)
}
