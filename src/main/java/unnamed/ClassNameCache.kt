/*
 * Caches each Kotlin class's JVM binary name in a concurrent map, filling an entry on its first
 * lookup.
 */
package unnamed

import java.util.concurrent.ConcurrentHashMap
import kotlin.reflect.KClass

private val cache: MutableMap<KClass<*>, String> = ConcurrentHashMap()

public fun KClass<*>.getFullName(): String =
    cache[this] ?: saveCache()

public fun KClass<*>.saveCache(): String =
    this.java.name.also { cache[this] = it }
