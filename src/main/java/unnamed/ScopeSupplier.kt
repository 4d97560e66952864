/*
 * Wraps a lambda as a ScopeBase; each getScope call invokes it again, with no caching.
 */
package unnamed

internal class ScopeSupplier(private val scope: () -> ClassMemberScope) : ScopeBase() {
    override fun getScope(): ClassMemberScope {
        return scope()
    }
}
