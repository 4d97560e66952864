/*
 * A Stateful item exposing a type handle and locked/enabled checks.
 */
package unnamed

interface Lockable : Stateful {
    val type: StreamHandle

    fun isLocked(): Boolean

    fun isEnabled(): Boolean
}
