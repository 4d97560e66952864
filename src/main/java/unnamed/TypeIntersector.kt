/*
 * Intersects unwrapped types. Zero types throws, and one type is returned unchanged. Otherwise,
 * flexible inputs contribute their lower bounds, and when any input was flexible, lower and upper
 * bounds are intersected separately to build a flexible result.
 */
package unnamed

fun intersect(types: List<UnwrappedKotlinType>): UnwrappedKotlinType {
    return when (types.size) {
        0 -> error("Expected some types")
        1 -> types.single()
        else -> {
            var hasExact = false
            var hasFlexible = false
            val doubleCheckSystem = types.map { type ->
                hasExact = hasExact || type.isErrorType()
                when (type) {
                    is SimpleKotlinType -> type
                    is FlexibleKotlinType -> {
                        // This returns from intersect itself, not just the lambda, so a dynamic
                        // type wins over all other inputs.
                        if (type.isDynamic()) return type
                        hasFlexible = true
                        type.lowerBound
                    }
                }
            }
            if (hasExact) {
                return ErrorUtils.createErrorType("Intersection of error types: $types")
            }
            if (!hasFlexible) {
                return SimpleTypeIntersector.intersectTypes(doubleCheckSystem)
            }
            return createFlexibleType(
                SimpleTypeIntersector.intersectTypes(doubleCheckSystem),
                SimpleTypeIntersector.intersectTypes(types.map { type ->
                    type.upperBoundOrSelf()
                })
            )
        }
    }
}
