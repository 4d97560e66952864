/*
 * Default flags: accessible, not excluded, deprecated or hidden; overridable per implementer.
 */
package unnamed

interface ScopeFlags {
    fun isAccessible(): Boolean = true

    fun isExcluded(): Boolean = false

    fun isDeprecated(): Boolean = false

    fun isHidden(): Boolean = false

    object DefaultScopeFlags : ScopeFlags
}
