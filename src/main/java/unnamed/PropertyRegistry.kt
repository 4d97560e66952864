package unnamed

import java.util.concurrent.ConcurrentHashMap

class KoinModuleHolder(
    _koin: ModuleHost,
) {
    init {
        ConcurrentHashMap<Any, Any>()
    }
}
