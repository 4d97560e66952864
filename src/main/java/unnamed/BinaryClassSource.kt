package unnamed

internal class BinaryClassSource(
    val binaryClass: jv1,

    compatibilityError: g32<px1>?,

    strict: Boolean
) : a42 {
    /**
     * A binary class has no source file, so the fixed NO_SOURCE_FILE value is returned.
     */
    override fun a(): SourceFile {
        return SourceFile.NO_SOURCE_FILE
    }

    override fun c(): String {
        return "Class '" + binaryClass.b().b().b() + "'"
    }

    override fun toString(): String {
        return BinaryClassSource::class.java.simpleName + ": " + binaryClass
    }
}
