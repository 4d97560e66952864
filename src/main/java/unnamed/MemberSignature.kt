/*
 * Builds string keys for JVM members only through factory methods: fields become name#desc,
 * methods name+desc, and a parameter key appends @index to a method key, while data class equality
 * makes equal strings equal keys.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.metadata.jvm.JvmProtoBuf

public data class MemberSignature private constructor(val signature: String) {

    companion object {

        public fun fromFieldNameAndDesc(name: String, desc: String): MemberSignature =
            MemberSignature("$name#$desc")

        public fun fromJvmMemberSignature(signature: JvmMemberSignature): MemberSignature =
            when (signature) {
                is JvmMemberSignature.Method -> fromMethodNameAndDesc(signature.name, signature.desc)
                is JvmMemberSignature.Field -> fromFieldNameAndDesc(signature.name, signature.desc)
            }

        /**
         * The name and desc fields are indices, resolved to strings through nameResolver before
         * they are joined.
         */
        public fun fromMethod(nameResolver: NameResolver, signature: JvmProtoBuf.JvmMethodSignature): MemberSignature =
            fromMethodNameAndDesc(
                nameResolver.getString(signature.name),
                nameResolver.getString(signature.desc)
            )

        public fun fromMethodNameAndDesc(name: String, desc: String): MemberSignature =
            MemberSignature(name + desc)

        /**
         * E.g. method key foo(I)V with index 0 gives foo(I)V@0.
         */
        public fun fromMethodSignatureAndParameterIndex(signature: MemberSignature, index: Int): MemberSignature =
            MemberSignature("${signature.signature}@$index")
    }
}
