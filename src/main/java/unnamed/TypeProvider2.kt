package unnamed

/**
 * Adds getType to i22; implementations must return a non-null u52.
 */
interface TypeProvider2 : i22 {
    fun getType(): u52
}
