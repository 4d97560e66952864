/*
 * Resolves a class, given either a JavaClass or a ClassId, to a Result that holds either a
 * KotlinJvmBinaryClass or raw class-file bytes. Result is sealed, so callers can branch over
 * exactly its two subclasses. Each subclass keeps its payload private, exposes it through a
 * getter, and builds equality, hashing and text output from that payload.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.load.java.structure.JavaClass
import kotlin.reflect.jvm.internal.impl.name.ClassId
import kotlin.reflect.jvm.internal.impl.serialization.deserialization.KotlinMetadataFinder

/**
 * Looks up a class by JavaClass or by ClassId. Either lookup may return null.
 */
interface KotlinClassFinder : KotlinMetadataFinder {

    fun findKotlinClassOrContent(javaClass: JavaClass): Result?

    fun findKotlinClassOrContent(classId: ClassId): Result?

    // 查找结果：Kotlin 二进制类，或 class 文件的原始内容
    sealed class Result {

        // The safe cast makes a ClassFileContent result yield null here instead of throwing, so
        // callers that only want binary classes need no type check.
        fun toKotlinJvmBinaryClass(): KotlinJvmBinaryClass? {
            return (this as? KotlinClass)?.getKotlinJvmBinaryClass()
        }

        class KotlinClass(private val kotlinJvmBinaryClass: KotlinJvmBinaryClass) : Result() {

            fun getKotlinJvmBinaryClass(): KotlinJvmBinaryClass {
                return kotlinJvmBinaryClass
            }

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is KotlinClass) return false

                if (kotlinJvmBinaryClass != other.kotlinJvmBinaryClass) return false

                return true
            }

            override fun hashCode(): Int {
                return kotlinJvmBinaryClass.hashCode()
            }

            override fun toString(): String {
                return "KotlinClass(kotlinJvmBinaryClass=$kotlinJvmBinaryClass)"
            }

        }

        class ClassFileContent(private var content: ByteArray) : Result() {

            fun getContent(): ByteArray {
                return content
            }

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is ClassFileContent) return false

                if (content != other.content) return false

                return true
            }

            override fun hashCode(): Int {
                // The hash is built from the array's elements, not from the array object, so two
                // arrays holding the same bytes hash alike.
                return content.contentHashCode()
            }

            override fun toString(): String {
                // contentToString prints every byte, so this text grows with the size of the class
                // file.
                return "ClassFileContent(content=${content.contentToString()})"
            }

        }
    }
}
