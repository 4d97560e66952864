/*
 * KotlinClassFinder helpers that look a class up by JavaClass or by ClassId and convert any result
 * to a KotlinJvmBinaryClass.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.load.java.structure.JavaClass
import kotlin.reflect.jvm.internal.impl.load.kotlin.KotlinClassFinder
import kotlin.reflect.jvm.internal.impl.load.kotlin.KotlinJvmBinaryClass
import kotlin.reflect.jvm.internal.impl.name.ClassId

/**
 * Null when the lookup yields nothing; toKotlinJvmBinaryClass() is not called then.
 */
fun KotlinClassFinder.findKotlinClass(javaClass: JavaClass): KotlinJvmBinaryClass? {
    return findKotlinClassOrContent(javaClass)?.toKotlinJvmBinaryClass()
}

/**
 * Works the same as the JavaClass overload but is keyed by ClassId; an empty lookup returns null.
 */
fun KotlinClassFinder.findKotlinClass(classId: ClassId): KotlinJvmBinaryClass? {
    return findKotlinClassOrContent(classId)?.toKotlinJvmBinaryClass()
}
