/*
 * Holds immutable type flags plus optional nested flag sets for type arguments, which getBoundFor
 * picks by variance. The in and invariant bounds default to the out bound, so passing only
 * outBound covers all three.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.types.Variance

class TypeFlags(
        val nullable: Boolean = true,
        val definitelyNotNull: Boolean = true,
        val flexible: Boolean = false,
        val raw: Boolean = false,
        val annotated: Boolean = false,
        val outBound: TypeFlags? = null,
        val captured: Boolean = true,
        val inBound: TypeFlags? = outBound,
        val invariantBound: TypeFlags? = outBound) {

    fun isCaptured() = captured

    fun isDefinitelyNotNull() = definitelyNotNull

    fun isNullable() = nullable

    fun isFlexible() = flexible

    // Picks the flags for a type argument of the given variance, falling back to this instance.
    fun getBoundFor(effectiveVariance: Variance) = when (effectiveVariance) {
        Variance.IN_VARIANCE -> inBound ?: this
        Variance.INVARIANT -> invariantBound ?: this
        else -> outBound ?: this
    }

    /**
     * Copies every field except definitelyNotNull, which becomes true; the nested bounds are
     * shared rather than copied.
     */
    fun makeDefinitelyNotNull() = TypeFlags(nullable, true, flexible, raw, annotated, outBound, captured, inBound, invariantBound)

    companion object {
        @JvmField
        val EMPTY = TypeFlags()
        // Must stay after EMPTY, because companion fields initialize in order. All three of its
        // bounds resolve to EMPTY, so getBoundFor on it always yields EMPTY.
        @JvmField
        val EMPTY_OUT_BOUND = TypeFlags(false, false, false, false, false, EMPTY)
    }
}
