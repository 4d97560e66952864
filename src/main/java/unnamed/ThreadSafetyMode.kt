/*
 * Names three thread-safety modes: synchronized, publication, or none.
 */
package unnamed

enum class ThreadSafetyMode {
    SYNCHRONIZED,
    PUBLICATION,
    NONE;
}
