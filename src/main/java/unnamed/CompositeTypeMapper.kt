/*
 * Chains two type substitutions so that the first is consulted before the second. Lookups take the
 * first side's projection and ask the second only when the first gives null. Annotation filtering
 * and top-level preparation feed the first side's result into the second. Each approximation flag
 * is true if either side sets it. Instances come only from create.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.descriptors.annotations.Annotations
import kotlin.reflect.jvm.internal.impl.types.KotlinType
import kotlin.reflect.jvm.internal.impl.types.TypeProjection
import kotlin.reflect.jvm.internal.impl.types.TypeSubstitution
import kotlin.reflect.jvm.internal.impl.types.Variance

class CompositeTypeMapper private constructor(private val first: TypeSubstitution, private val second: TypeSubstitution) : TypeSubstitution() {
    override fun approximateCapturedTypes(): Boolean {
        return first.approximateCapturedTypes() || second.approximateCapturedTypes()
    }

    override fun approximateContravariantCapturedTypes(): Boolean {
        return first.approximateContravariantCapturedTypes() || second.approximateContravariantCapturedTypes()
    }

    override fun filterAnnotations(annotations: Annotations): Annotations {
        return second.filterAnnotations(first.filterAnnotations(annotations))
    }

    override fun get(key: KotlinType): TypeProjection? {
        // If both sides map the same key, the first side's projection wins and the second is never
        // asked.
        return first.get(key) ?: second.get(key)
    }

    override fun isEmpty(): Boolean {
        return false
    }

    override fun prepareTopLevelType(topLevelType: KotlinType, position: Variance): KotlinType {
        return second.prepareTopLevelType(first.prepareTopLevelType(topLevelType, position), position)
    }

    companion object {
        @JvmStatic
        fun create(first: TypeSubstitution, second: TypeSubstitution): TypeSubstitution {
            // A side reporting isEmpty() is dropped instead of wrapped; the composite itself always
            // reports false.
            if (first.isEmpty()) {
                return second
            }
            if (second.isEmpty()) {
                return first
            }
            return CompositeTypeMapper(first, second)
        }
    }
}
