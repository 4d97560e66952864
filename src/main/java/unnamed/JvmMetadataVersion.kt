/*
 * A BinaryVersion that also carries a strict flag, which decides how isCompatible judges it.
 */
package unnamed

class JvmMetadataVersion : BinaryVersion {

    /**
     * The vararg form is never strict, so CURRENT_VERSION is itself judged by the 1.x range check.
     */
    constructor(vararg numbers: Int) : this(numbers, false)

    constructor(versionArray: IntArray, strictCheckOrNot: Boolean) : super(
        *versionArray
    ) {
        this.strict = strictCheckOrNot
    }

    val strict: Boolean

    companion object {
        val CURRENT_VERSION: JvmMetadataVersion = JvmMetadataVersion(1, 1, 16)

        init {
            JvmMetadataVersion()
        }
    }

    /**
     * 1.0 is always incompatible. Strict mode checks against CURRENT_VERSION (1.1.16). Otherwise
     * any 1.1 to 1.4 passes.
     */
    val isCompatible: Boolean
        get() {
            if (major == 1 && minor == 0)
                return false

            // In non-strict mode any major version other than 1 fails: 2.0 gives false and 1.3
            // gives true.
            return if (strict) {
                isCompatibleWith(CURRENT_VERSION)
            } else major == 1 && minor <= 4
        }
}
