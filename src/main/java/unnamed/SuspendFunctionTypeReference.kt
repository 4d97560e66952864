package unnamed

/**
 * get casts the receiver to a72, so any other receiver throws; the signature is the JVM
 * descriptor.
 */
object SuspendFunctionTypeReference : xe1() {
    override fun get(receiver: Any?): Any? {
        return ti1.m(receiver as a72)
    }

    override fun getName(): String {
        return "isSuspendFunctionType"
    }

    override fun getOwner(): cg1 {
        return df1.d(ti1::class.java, "deserialization")
    }

    override fun getSignature(): String {
        return "isSuspendFunctionType(Lorg/jetbrains/kotlin/types/KotlinType;)Z"
    }
}
