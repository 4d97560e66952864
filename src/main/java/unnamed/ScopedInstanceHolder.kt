package unnamed

import org.koin.core.scope.Scope

class ScopedInstanceHolder(koin: ModuleHost, val scope: Scope, private val factory: Factory<ParametersHolder>? = null) {
    val instance = factory?.invoke() ?: createParams()
}
