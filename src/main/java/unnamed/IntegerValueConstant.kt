package unnamed

import kotlin.reflect.jvm.internal.impl.resolve.constants.ConstantValue

/**
 * T is covariant and non-null. An IntegerValueConstant of a subtype can be used as one of its supertype.
 */
abstract class IntegerValueConstant<out T: Any>(value: T) : ConstantValue<T>(value) {

}
