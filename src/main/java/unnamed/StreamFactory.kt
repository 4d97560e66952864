/*
 * Builds a StreamResult from a JavaClass taken from Kotlin reflection internals.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.load.java.structure.JavaClass

interface StreamFactory {
    fun createStream(spec: JavaClass): StreamResult
}
