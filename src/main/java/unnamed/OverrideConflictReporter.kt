/*
 * Lets a subclass handle every override conflict in one method, since each callback passes its two
 * descriptors through unchanged.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.descriptors.CallableMemberDescriptor
import kotlin.reflect.jvm.internal.impl.resolve.OverridingStrategy

/**
 * Routes both kinds of override conflict to a single handler.
 */
abstract class OverrideConflictReporter : OverridingStrategy() {
    override fun inheritanceConflict(first: CallableMemberDescriptor, second: CallableMemberDescriptor) {
        reportConflict(first, second)
    }

    override fun overrideConflict(fromSuper: CallableMemberDescriptor, fromCurrent: CallableMemberDescriptor) {
        reportConflict(fromSuper, fromCurrent)
    }

    /**
     * For inheritance conflicts, the first descriptor arrives as fromSuper and the second as
     * fromCurrent.
     */
    abstract fun reportConflict(fromSuper: CallableMemberDescriptor, fromCurrent: CallableMemberDescriptor)
}
