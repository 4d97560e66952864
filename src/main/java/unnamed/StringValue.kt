/*
 * Wraps a String as a ConstantValue typed as the module's built-in string type, printed in double
 * quotes, e.g. abc as "abc".
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.descriptors.ModuleDescriptor
import kotlin.reflect.jvm.internal.impl.resolve.constants.ConstantValue
import kotlin.reflect.jvm.internal.impl.types.SimpleType

class StringValue(value: String) : ConstantValue<String>(value) {
    override fun getType(module: ModuleDescriptor): SimpleType =
            module.builtIns.stringType

    override fun toString(): String = "\"${value}\""
}
