/*
 * A BinaryVersion built from the given numbers; DEFAULT has no numbers.
 */
package unnamed

class JvmBytecodeBinaryVersion(vararg numbers: Int) : BinaryVersion(*numbers) {
    companion object {
        init {
            JvmBytecodeBinaryVersion(1, 0, 3)
        }

        @JvmField
        val DEFAULT = JvmBytecodeBinaryVersion()
    }
}
