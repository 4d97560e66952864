/*
 * Declares a scope over class members that returns property and function descriptors looked up by
 * name and location, plus the names each kind holds.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.name.Name

interface ClassMemberScope : MemberScopeBase {

    override fun getContributedVariables(name: Name, location: LookupLocation): Collection<PropertyDescriptor>

    override fun getContributedFunctions(name: Name, location: LookupLocation): Collection<FunctionDescriptor>

    override fun getFunctionNames(): Set<Name>

    override fun getVariableNames(): Set<Name>

    object EmptyMemberScope : BaseMemberScope() {
        override fun getFunctionNames(): Set<Name> = emptySet()

        override fun getVariableNames(): Set<Name> = emptySet()
    }

    companion object {
        /**
         * Name filter that accepts every name.
         */
        val acceptAll: (Name) -> Boolean = { true }
    }
}
