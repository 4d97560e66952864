package unnamed

/**
 * T is covariant and non-null. An AbstractHolder of a subtype can be used as one of its supertype.
 */
abstract class AbstractHolder<out T: Any>(type: T) : ConstantValue<T>(type) {

}
