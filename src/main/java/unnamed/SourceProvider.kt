package unnamed

import kotlin.reflect.jvm.internal.impl.descriptors.SourceElement

/**
 * A SourceElement plus an accessor for a SourceValue.
 */
interface SourceProvider : SourceElement {
    fun source(): SourceValue
}
