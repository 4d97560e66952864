/*
 * Callbacks for override resolution: by default bindOverridden stores the overridden set on the
 * member, and subclasses decide how conflicts and missing overrides are handled.
 */
package unnamed

abstract class OverridingStrategy {
    open fun bindOverridden(member: OverridableMember, overridden: Collection<OverridableMember>) {
        member.setOverriddenDescriptors(overridden)
    }

    abstract fun onOverrideConflict(existingMember: OverridableMember, fromSuper: OverridableMember)

    abstract fun onInheritedMembersConflict(first: OverridableMember, second: OverridableMember)


    abstract fun onMissingOverride(superMember: OverridableMember)
}
