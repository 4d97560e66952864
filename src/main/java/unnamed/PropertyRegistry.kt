/*
 * Registry class built from a ModuleHost; its constructor creates a ConcurrentHashMap.
 */
package unnamed

import java.util.concurrent.ConcurrentHashMap

class PropertyRegistry(
    _koin: ModuleHost,
) {
    init {
        ConcurrentHashMap<Any, Any>()
    }
}
