package unnamed

public data class MemberSignature private constructor(val signature: String) {

    companion object {

        public fun fromNameAndDesc(name: String, desc: String): MemberSignature =
            MemberSignature("$name#$desc")

        public fun fromSignature(signature: JvmMemberSignature): MemberSignature =
            when (signature) {
                is JvmMemberSignature.Method -> fromNameAndDescriptor(signature.name, signature.desc)
                is JvmMemberSignature.Field -> fromNameAndDesc(signature.name, signature.desc)
            }

        public fun fromProto(nameResolver: NameResolver, signature: JvmProto.JvmMethodSignature): MemberSignature =
            fromNameAndDescriptor(
                nameResolver.getString(signature.name),
                nameResolver.getString(signature.desc)
            )

        public fun fromNameAndDescriptor(name: String, desc: String): MemberSignature =
            MemberSignature(name + desc)

        public fun withIndex(signature: MemberSignature, index: Int): MemberSignature =
            MemberSignature("${signature.signature}@$index")
    }
}
