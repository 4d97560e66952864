/*
 * Long integer constant typed as the module's built-in long type; toString renders 5 as
 * "5.toLong()".
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.descriptors.ModuleDescriptor
import kotlin.reflect.jvm.internal.impl.types.SimpleType

class LongValue(value: Long) : IntegerValueConstant<Long>(value) {
    override fun getType(module: ModuleDescriptor): SimpleType {
        return module.builtIns.longType
    }

    override fun toString(): String = "$value.toLong()"
}
