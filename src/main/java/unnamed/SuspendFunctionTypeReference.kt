/*
 * Exposes isSuspendFunctionType as a reflective property reference: get applies it to the
 * receiver, while the name, owner and signature describe that function for reflection.
 */
package unnamed

import kotlin.jvm.internal.PropertyReference1
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer
import kotlin.reflect.jvm.internal.impl.builtins.FunctionTypesKt
import kotlin.reflect.jvm.internal.impl.types.UnwrappedType

/**
 * get casts the receiver to UnwrappedType, so any other receiver throws; the signature is the JVM
 * descriptor.
 */
object SuspendFunctionTypeReference : PropertyReference1() {
    override fun get(receiver: Any?): Any? {
        return FunctionTypesKt.isSuspendFunctionType(receiver as UnwrappedType)
    }

    override fun getName(): String {
        return "isSuspendFunctionType"
    }

    override fun getOwner(): KDeclarationContainer {
        // The owner is a package facade built from the class of FunctionTypesKt, with
        // "deserialization" as its module name.
        return Reflection.getOrCreateKotlinPackage(FunctionTypesKt::class.java, "deserialization")
    }

    override fun getSignature(): String {
        return "isSuspendFunctionType(Lorg/jetbrains/kotlin/types/KotlinType;)Z"
    }
}
