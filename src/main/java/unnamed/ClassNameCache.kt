package unnamed

import java.util.concurrent.ConcurrentHashMap

/**
 * Concurrent map, because lookups may come from several threads. Two threads missing at once both
 * compute and store the name, and the later write stays.
 */
private val cache: MutableMap<TypeKey<*>, String> = ConcurrentHashMap()

public fun TypeKey<*>.getFullName(): String =
    cache[this] ?: saveCache()

public fun TypeKey<*>.saveCache(): String =
    this.toJavaClass().name.also { cache[this] = it }
