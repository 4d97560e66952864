/*
 * Holds the actual and expected binary versions, file path and ClassId of one version mismatch.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.metadata.deserialization.BinaryVersion
import kotlin.reflect.jvm.internal.impl.name.ClassId

data class IncompatibleVersionErrorData<T : BinaryVersion>(
        val actualVersion: T,
        val expectedVersion: T,
        val filePath: String,
        val classId: ClassId
)
