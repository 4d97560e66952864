/*
 * An EntryElement that also exposes a name, a hidden flag and a stream-handle type.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.name.Name

interface FileEntry : EntryElement {
    val name: Name
    fun isHidden(): Boolean
    val type: StreamHandle
}
