package unnamed

class TypeRegistry {
    private val classes = mutableMapOf<String, MethodSignature>()

    fun build(): Map<String, MethodSignature> = classes

    inner class ClassBuilder(val className: String) {
        fun addFunction(name: String, block: FunctionBuilder.() -> Unit) {
            val builder = FunctionBuilder(name)
            builder.block()
            val method = builder.build()
            classes[method.first] = method.second
        }

        inner class FunctionBuilder(private val functionName: String) {
            private val parameters = mutableListOf<Pair<String, KeyedItemMap?>>()
            private var returnType: Pair<String, KeyedItemMap?> = "V" to null

            fun addParameter(type: String, vararg qualifiers: ModelItem) {
                parameters.add(type to qualifiers.takeIf { it.isNotEmpty() }?.let { qualifiers.withIndex().associate { (index, item) -> index to item } }?.let(::KeyedItemMap))
            }

            fun setReturnType(type: String, vararg qualifiers: ModelItem) {
                returnType = type to KeyedItemMap(qualifiers.withIndex().associate { (index, item) -> index to item })
            }

            fun setReturnTypeOf(type: TypeReference) {
                returnType = type.typeName to null
            }

            fun build(): Pair<String, MethodSignature> {
                return TypeDescriptors.memberSignature(className, TypeDescriptors.methodDescriptor(functionName, parameters.map { it.first }, returnType.first)) to MethodSignature(
                    returnType.second,
                    parameters.map { it.second }
                )
            }
        }
    }
}
