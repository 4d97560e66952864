/*
 * Holds the single process-wide ModuleHost. start stores it under a lock and throws if one is
 * already set. get returns it, or throws IllegalStateException before start.
 */
package unnamed

import org.koin.core.error.KoinAppAlreadyStartedException

internal class GlobalKoinContext : KoinContext {
    private var koinApp: ModuleHost? = null

    override fun start(koinApplication: KoinStartParams) {
        synchronized(this) {
            if (koinApp != null) {
                throw KoinAppAlreadyStartedException("A Koin Application has already been started")
            }
            koinApp = koinApplication.moduleHost
        }
    }

    override fun get(): ModuleHost {
        return koinApp ?: error("KoinApplication has not been started")
    }
}
