/*
 * Merges several ClassMemberScope instances into one lookup. Function, variable and descriptor
 * queries ask every inner scope in list order and concatenate the answers, and the function and
 * variable name sets are unioned. Classifier lookup prefers the first match that is not an expect
 * classifier. create picks the cheapest shape for the list size, and toString returns the debug
 * name.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.name.Name

class ChainedMemberScope(private val debugName: String, private val scopes: List<ClassMemberScope>) :
    ClassMemberScope {
    companion object {
        /**
         * With 0 scopes this returns ClassMemberScope.EMPTY and with 1 it returns that scope
         * itself, unwrapped; only 2 or more scopes get a ChainedMemberScope.
         */
        fun create(debugName: String, scopes: List<ClassMemberScope>): ClassMemberScope {
            return when (scopes.size) {
                0 -> return ClassMemberScope.EMPTY
                1 -> return scopes.single()
                else -> return ChainedMemberScope(
                    debugName,
                    scopes
                )
            }
        }
    }


    override fun getContributedFunctions(
        name: Name,
        location: LookupLocation
    ): Collection<FunctionDescriptor> {
        // result starts as null and is fed back into CollectionUtils.concat on each pass. If it is
        // still null after the loop, an empty set is returned instead.
        var result: Collection<FunctionDescriptor>? = null
        for (scope in scopes) {
            result = CollectionUtils.concat(result, scope.getContributedFunctions(name, location))
        }
        return if (result != null) result else emptySet()
    }

    /**
     * Example: scopes A, B and C yield an expect classifier X, nothing, and a plain classifier Y.
     * X is held, then Y is returned at once. If C also gave only an expect classifier, X, the
     * first one seen, would be returned.
     */
    override fun getClassifier(name: Name, location: LookupLocation): ClassifierDescriptor? {
        var result: ClassifierDescriptor? = null
        for (scope in scopes) {
            val descriptor = scope.getClassifier(name, location) ?: continue
            if (descriptor !is ClassifierWithFlag || !descriptor.isExpect) {
                return descriptor
            }
            if (result == null) {
                result = descriptor
            }
        }
        return result
    }

    override fun getDescriptors(
        kindFilter: DescriptorKindFilter,
        nameFilter: (Name) -> Boolean
    ): Collection<DeclarationDescriptor> {
        var result: Collection<DeclarationDescriptor>? = null
        for (scope in scopes) {
            result = CollectionUtils.concat(result, scope.getDescriptors(kindFilter, nameFilter))
        }
        return if (result != null) result else emptySet()
    }

    override fun getContributedVariables(name: Name, location: LookupLocation): Collection<PropertyDescriptor> {
        var result: Collection<PropertyDescriptor>? = null
        for (scope in scopes) {
            result = CollectionUtils.concat(result, scope.getContributedVariables(name, location))
        }
        return if (result != null) result else emptySet()
    }

    override fun getFunctionNames(): Set<Name> {
        // The LinkedHashSet drops names repeated across scopes and keeps them in the order first
        // seen.
        return scopes.flatMapTo(LinkedHashSet()) { it.getFunctionNames() }
    }

    override fun getVariableNames(): Set<Name> {
        return scopes.flatMapTo(LinkedHashSet()) { it.getVariableNames() }
    }

    override fun toString(): String {
        return debugName
    }
}
