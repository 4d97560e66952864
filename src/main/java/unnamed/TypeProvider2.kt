package unnamed

import kotlin.reflect.jvm.internal.impl.types.KotlinType

/**
 * Adds getType to i22; implementations must return a non-null KotlinType.
 */
interface TypeProvider2 : i22 {
    fun getType(): KotlinType
}
