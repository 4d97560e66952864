/*
 * Acts as the DeserializedContainerSource for declarations loaded from a compiled JVM class,
 * keeping the KotlinJvmBinaryClass and building a readable label from its class id.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.descriptors.SourceFile
import kotlin.reflect.jvm.internal.impl.load.kotlin.KotlinJvmBinaryClass
import kotlin.reflect.jvm.internal.impl.metadata.jvm.deserialization.JvmMetadataVersion
import kotlin.reflect.jvm.internal.impl.serialization.deserialization.descriptors.DeserializedContainerSource

internal class BinaryClassSource(
    val binaryClass: KotlinJvmBinaryClass,

    compatibilityError: IncompatibleVersionErrorData<JvmMetadataVersion>?,

    isPreReleaseInvisible: Boolean
) : DeserializedContainerSource {
    override fun getContainingFile(): SourceFile {
        // There is no source file to report because the container comes from a compiled class.
        return SourceFile.NO_SOURCE_FILE
    }

    override val presentableString: String get() {
        // Example: a class whose fully qualified name is a.b.C gives Class 'a.b.C'.
        return "Class '" + binaryClass.classId.asSingleFqName().asString() + "'"
    }

    override fun toString(): String {
        return BinaryClassSource::class.java.simpleName + ": " + binaryClass
    }
}
