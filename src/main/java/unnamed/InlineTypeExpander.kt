/*
 * Resolves an inline class type to the type it finally stands for, following aliases and
 * underlying types recursively while carrying nullability through. A shared set of visited type
 * constructors breaks cycles by returning null.
 */
package unnamed

fun TypeSystemContext.computeExpandedTypeForInlineClass(inlineClassType: KotlinType): KotlinType? {
    return expandInlineType(this, inlineClassType, HashSet())
}

/**
 * 展开类型别名，包括内联类型和泛型类型。此方法会返回以链接形式存在的类型别名内的最终类型。
 * 如果展开过程中出现递归，将返回 null。
 */
private fun expandInlineType(context: TypeSystemContext, type: KotlinType, set: HashSet<TypeConstructorMarker>):
        KotlinType? {
    val constructor = context.typeConstructor(type)
    // Meeting the same constructor twice means a cycle, so the whole expansion yields null.
    if (!set.add(constructor)) {
        return null
    }
    val declaration = context.getTypeDeclaration(constructor)
    if (declaration == null) {
        // A type with neither a declaration nor an alias is already final and is returned as is.
        if (!context.isAbbreviation(constructor)) {
            return type
        }

        // type alias
        val expandedType = context.getAbbreviatedType(type)
            ?: return null
        val expandedInlineType = expandInlineType(context, expandedType, set)
            ?: return null
        val canBeNullable = context.isNullableType(expandedInlineType) || expandedInlineType is SimpleTypeMarker && context.isStubType(expandedInlineType)
        // A nullable alias whose expansion already admits null, or is a stub, is returned
        // unexpanded; otherwise the expansion is made nullable.
        if (context.isNullableType(type)) {
            if (canBeNullable) {
                return type
            }
            return context.makeNullable(expandedInlineType)
        }
        return expandedInlineType
    } else {
        val expandedInlineType = expandInlineType(context, context.getUnderlyingTypeOf(declaration), set)
            ?: return null
        // A marked-nullable input over a non-null expansion is made nullable again.
        return if (!context.isNullableType(expandedInlineType) && context.isMarkedNullable(type)) {
            context.makeNullable(expandedInlineType)
        } else expandedInlineType
    }
}
