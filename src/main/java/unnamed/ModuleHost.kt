/*
 * Owns a Koin ScopeRegistry whose root scope must exist before resolve is used; stop makes sure it
 * exists first. start creates the root unconditionally, while ensureStarted creates it only when
 * it is absent. loadModules records modules in a set and forwards them while holding a lock on the
 * host.
 */
package unnamed

import kotlin.reflect.KClass
import org.koin.core.logger.EmptyLogger
import org.koin.core.module.Module
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.registry.ScopeRegistry

class ModuleHost {

    val registry = ScopeRegistry(this)

    /**
     * Runs after registry is assigned but before logger and modules are, because Kotlin
     * initializes in declaration order, so code reached from here sees those two unset.
     */
    init {
        // Constructed only for its side effects; the instance is not kept.
        PropertyRegistry(this)
    }

    private var logger: Logger = EmptyLogger()
    private val modules = HashSet<Module>()

    fun logger(): Logger = logger

    fun ensureStarted() {
        if (registry.rootOrNull() == null)
            registry.createRoot()
    }

    fun stop() {
        ensureStarted()
        registry.root().stop()
    }

    fun start() {
        registry.createRoot()
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> resolve(clazz: KClass<*>, qualifier: Qualifier?, parameters: ParametersDefinition?) =
        registry.root().get<T>(clazz, qualifier, parameters)

    fun loadModules(modules: List<Module>) {
        synchronized(this) {
            this.modules.addAll(modules)
            registry.loadModules(modules)
        }
    }
}
