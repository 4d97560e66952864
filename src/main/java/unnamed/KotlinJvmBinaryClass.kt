/*
 * Describes a compiled class through visitor callbacks. The class feeds its annotations and
 * members to visitors, and each annotation found yields an argument visitor for its arguments.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.descriptors.SourceElement
import kotlin.reflect.jvm.internal.impl.load.kotlin.header.KotlinClassHeader
import kotlin.reflect.jvm.internal.impl.name.ClassId
import kotlin.reflect.jvm.internal.impl.name.Name
import kotlin.reflect.jvm.internal.impl.resolve.constants.ClassLiteralValue

/**
 * The class reports its location, ClassId and header directly. Its annotations and members are
 * delivered to the visitors passed in, together with the cachedContents bytes.
 */
interface KotlinJvmBinaryClass {
    fun getLocation(): String
    fun getClassId(): ClassId
    fun getClassHeader(): KotlinClassHeader
    fun loadClassAnnotations(visitor: AnnotationVisitor, cachedContents: ByteArray)
    fun visitMembers(visitor: MemberVisitor, cachedContents: ByteArray)

    interface AnnotationVisitor {
        fun visitEnd()
        // Returns the visitor that receives this annotation's arguments.
        fun visitAnnotation(classId: ClassId, source: SourceElement): AnnotationArgumentVisitor
    }

    interface MethodAnnotationVisitor: KotlinJvmBinaryClass.AnnotationVisitor {
        /**
         * Works like visitAnnotation, but for the parameter at index.
         */
        fun visitParameterAnnotation(index: Int, classId: ClassId, source: SourceElement): AnnotationArgumentVisitor
    }

    /**
     * Argument values can nest: visitArray and visitAnnotation return further visitors, and
     * visitEnd closes the visitor it is called on.
     */
    interface AnnotationArgumentVisitor {
        fun visitEnd()
        fun visit(name: Name, value: Any)
        fun visitClassLiteral(name: Name, value: ClassLiteralValue)
        fun visitArray(name: Name): AnnotationArrayArgumentVisitor
        fun visitAnnotation(name: Name, classId: ClassId): AnnotationArgumentVisitor
        fun visitEnum(
            name: Name,
            enumClassId: ClassId,
            enumEntryName: Name
        )
    }

    interface AnnotationArrayArgumentVisitor {
        fun visitEnd()
        fun visitClassLiteral(value: ClassLiteralValue)
        fun visit(value: Any)
        fun visitEnum(
            enumClassId: ClassId,
            enumEntryName: Name
        )
    }

    /**
     * Each method or field reported returns an annotation visitor for that member's own
     * annotations.
     */
    interface MemberVisitor {
        fun visitMethod(name: Name, desc: String): MethodAnnotationVisitor
        fun visitField(
            name: Name,
            desc: String,
            initializer: Any
        ): AnnotationVisitor
    }
}
