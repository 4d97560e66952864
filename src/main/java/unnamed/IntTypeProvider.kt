/*
 * Wraps an Int as an integer constant whose type resolves to the module's built-in Int type.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.descriptors.ModuleDescriptor
import kotlin.reflect.jvm.internal.impl.resolve.constants.IntegerValueConstant
import kotlin.reflect.jvm.internal.impl.types.SimpleType

class IntTypeProvider(value: Int) : IntegerValueConstant<Int>(value) {

    override fun getType(module: ModuleDescriptor): SimpleType {
        return module.builtIns.intType
    }
}
