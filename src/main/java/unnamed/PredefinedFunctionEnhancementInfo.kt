/*
 * Holds optional return-type enhancement and per-parameter enhancements, both empty by default.
 */
package unnamed

class PredefinedFunctionEnhancementInfo(
    val returnTypeInfo: TypeEnhancementInfo? = null,
    val parametersInfo: List<TypeEnhancementInfo> = emptyList()
)
