/*
 * Resolves a type table's list once, rebuilding each type at or after firstNullable with nullable
 * set when the table has that index; with firstNullable 2 and four types, indices 2 and 3 become
 * nullable.
 */
package unnamed

internal class ResolvedTypeList(typeTable: TypeTable) {
    private val types: List<Type>

    init {
        val originalTypes = typeTable.typeList
        types = if (typeTable.hasFirstNullable()) {
            val firstNullable = typeTable.firstNullable
            typeTable.typeList.mapIndexed { index, protoType ->
                if (index >= firstNullable) {
                    protoType.toBuilder().apply { nullable = true }.build()
                } else {
                    protoType
                }
            }
        } else {
            originalTypes
        }
    }

    fun get(index: Int): Type = types[index]
}
