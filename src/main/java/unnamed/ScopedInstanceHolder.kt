package unnamed

class ScopedInstanceHolder(koin: ModuleHost, val scope: Scope2, private val factory: Factory<ParametersHolder>? = null) {
    val instance = factory?.invoke() ?: createParams()
}
