package unnamed

import kotlin.reflect.jvm.internal.impl.name.Name

/**
 * A Nameable whose name is exposed as a Name.
 */
interface NamedItem: Nameable {
    val name: Name
}
