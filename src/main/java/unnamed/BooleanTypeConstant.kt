package unnamed

import kotlin.reflect.jvm.internal.impl.descriptors.ModuleDescriptor
import kotlin.reflect.jvm.internal.impl.resolve.constants.ConstantValue
import kotlin.reflect.jvm.internal.impl.types.SimpleType

// Boolean constant whose type is the module's built-in boolean type
class BooleanTypeConstant(value: Boolean) : ConstantValue<Boolean>(value) {
    /**
     * The type comes from the given module, never from the held value.
     */
    override fun getType(module: ModuleDescriptor): SimpleType =
        module.builtIns.booleanType
}
