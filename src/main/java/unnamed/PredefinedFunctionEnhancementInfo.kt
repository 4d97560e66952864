package unnamed

class MethodSignature(
    val returnInfo: KeyedItemMap? = null,
    val parametersInfo: List<KeyedItemMap> = emptyList()
)
