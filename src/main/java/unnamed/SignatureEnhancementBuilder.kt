/*
 * Builds a map from method signatures to enhancement info through nested builders.
 * ClassEnhancementBuilder.function runs the caller's block on a new FunctionEnhancementBuilder and
 * builds it. It stores the resulting signature and info in the outer builder's map. The signature
 * combines className, the function name, the parameter type strings in call order and the return
 * type.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.load.java.typeEnhancement.JavaTypeQualifiers
import kotlin.reflect.jvm.internal.impl.load.kotlin.SignatureBuildingComponents
import kotlin.reflect.jvm.internal.impl.resolve.jvm.JvmPrimitiveType

class SignatureEnhancementBuilder {
    /**
     * Keyed by signature, so defining the same signature again replaces the earlier entry.
     */
    private val signatures = mutableMapOf<String, PredefinedFunctionEnhancementInfo>()

    /**
     * Returns the live map, not a copy, so later function calls still change what callers hold.
     */
    fun build(): Map<String, PredefinedFunctionEnhancementInfo> = signatures

    inner class ClassEnhancementBuilder(val className: String) {
        fun function(name: String, block: FunctionEnhancementBuilder.() -> Unit) {
            val builder = FunctionEnhancementBuilder(name)
            builder.block()
            val method = builder.build()
            signatures[method.first] = method.second
        }

        inner class FunctionEnhancementBuilder(private val functionName: String) {
            private val parameters = mutableListOf<Pair<String, TypeEnhancementInfo?>>()
            /**
             * Without a returns call the method is recorded as returning "V" with no info.
             */
            private var returnType: Pair<String, TypeEnhancementInfo?> = "V" to null

            fun parameter(type: String, vararg qualifiers: JavaTypeQualifiers) {
                // With no qualifiers the entry is null; otherwise the qualifier at position i is
                // keyed by i.
                parameters.add(type to qualifiers.takeIf { it.isNotEmpty() }?.let { qualifiers.withIndex().associate { (index, item) -> index to item } }?.let(::TypeEnhancementInfo))
            }

            fun returns(type: String, vararg qualifiers: JavaTypeQualifiers) {
                // Unlike parameter, this always creates info, with an empty map when no qualifiers
                // are given.
                returnType = type to TypeEnhancementInfo(qualifiers.withIndex().associate { (index, item) -> index to item })
            }

            fun returns(type: JvmPrimitiveType) {
                returnType = type.desc to null
            }

            fun build(): Pair<String, PredefinedFunctionEnhancementInfo> {
                // The info list lines up with the parameters by position, one null or
                // TypeEnhancementInfo per parameter.
                return SignatureBuildingComponents.signature(className, SignatureBuildingComponents.jvmDescriptor(functionName, parameters.map { it.first }, returnType.first)) to PredefinedFunctionEnhancementInfo(
                    returnType.second,
                    parameters.map { it.second }
                )
            }
        }
    }
}
