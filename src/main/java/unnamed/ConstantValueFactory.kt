/*
 * Turns plain Kotlin values and primitive arrays into the ConstantValue objects of the Kotlin
 * reflection internals. createConstantValue maps each boxed primitive or String to its matching
 * wrapper and hands primitive arrays to createArrayValue, which converts every element back
 * through createConstantValue. createTypedArrayValue skips conversion and wraps already-built
 * constants with a fixed type.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.builtins.PrimitiveType
import kotlin.reflect.jvm.internal.impl.descriptors.ModuleDescriptor
import kotlin.reflect.jvm.internal.impl.resolve.constants.ArrayValue
import kotlin.reflect.jvm.internal.impl.resolve.constants.BooleanValue
import kotlin.reflect.jvm.internal.impl.resolve.constants.ByteValue
import kotlin.reflect.jvm.internal.impl.resolve.constants.CharValue
import kotlin.reflect.jvm.internal.impl.resolve.constants.ConstantValue
import kotlin.reflect.jvm.internal.impl.resolve.constants.DoubleValue
import kotlin.reflect.jvm.internal.impl.resolve.constants.FloatValue
import kotlin.reflect.jvm.internal.impl.resolve.constants.IntValue
import kotlin.reflect.jvm.internal.impl.resolve.constants.LongValue
import kotlin.reflect.jvm.internal.impl.resolve.constants.NullValue
import kotlin.reflect.jvm.internal.impl.resolve.constants.ShortValue
import kotlin.reflect.jvm.internal.impl.resolve.constants.StringValue
import kotlin.reflect.jvm.internal.impl.types.KotlinType

object ConstantValueFactory {

    fun createArrayValue(list: List<*>, componentType: PrimitiveType): ArrayValue {
        // Always recreate the whole list
        val newConstants = arrayListOf<ConstantValue<*>>()
        // Elements of a type createConstantValue does not handle give null and are dropped, so the
        // result can be shorter than the input, while a null element becomes NullValue and is
        // kept; for example listOf(1, "a", listOf(2), null) gives IntValue(1), StringValue("a")
        // and NullValue().
        for (value in list.toList()) {
            val constant = value.createConstantValue()
            if (constant != null) {
                newConstants.add(constant)
            }
        }
        // element type is resolved lazily from the module's built-ins
        return ArrayValue(newConstants) { module: ModuleDescriptor ->
            module.builtIns.getPrimitiveArrayKotlinType(componentType)
        }
    }

    /**
     * The given type is returned for any module, unlike createArrayValue, which asks the module's
     * built-ins.
     */
    fun createTypedArrayValue(value: List<ConstantValue<*>>, type: KotlinType): ArrayValue =
            ArrayValue(value) { type }


    /**
     * For example 7 maps to IntValue(7), and an IntArray of [1, 2] becomes an ArrayValue of
     * IntValue(1) and IntValue(2) typed as the built-in IntArray.
     */
    fun Any?.createConstantValue(): ConstantValue<*>? = when (this) {
        is Byte -> ByteValue(this)
        is Short -> ShortValue(this)
        is Int -> IntValue(this)
        is Long -> LongValue(this)
        is Char -> CharValue(this)
        is Float -> FloatValue(this)
        is Double -> DoubleValue(this)
        is Boolean -> BooleanValue(this)
        is String -> StringValue(this)
        is ByteArray -> createArrayValue(this.toList(), PrimitiveType.BYTE)
        is ShortArray -> createArrayValue(this.toList(), PrimitiveType.SHORT)
        is IntArray -> createArrayValue(this.toList(), PrimitiveType.INT)
        is LongArray -> createArrayValue(this.toList(), PrimitiveType.LONG)
        is CharArray -> createArrayValue(this.toList(), PrimitiveType.CHAR)
        is FloatArray -> createArrayValue(this.toList(), PrimitiveType.FLOAT)
        is DoubleArray -> createArrayValue(this.toList(), PrimitiveType.DOUBLE)
        is BooleanArray -> createArrayValue(this.toList(), PrimitiveType.BOOLEAN)
        // A null input yields NullValue rather than null, which keeps it distinct from an unsupported
        // type.
        null -> NullValue()
        else -> null
    }
}
