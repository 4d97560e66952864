package unnamed

object ConstantValueFactory {

    /**
     * Values that map to null are dropped, so the result can be shorter than the input list.
     */
    fun createArrayValue(list: List<*>, componentType: vi1): l02 {
        // Always recreate the whole list
        val newConstants = arrayListOf<q02<*>>()
        for (value in rb1.z0(list)) {
            val constant = value.createConstantValue()
            if (constant != null) {
                newConstants.add(constant)
            }
        }
        // element type is resolved lazily from the module's built-ins
        return l02(newConstants) { module: qk1 ->
            module.l().P(componentType)
        }
    }

    fun createTypedArrayValue(value: List<q02<*>>, type: u52): l02 =
            l02(value) { type }


    /**
     * Each primitive array is converted to a list and wrapped with its matching element type.
     * Unsupported types return null.
     */
    fun Any?.createConstantValue(): q02<*>? = when (this) {
        is Byte -> n02(this)
        is Short -> f12(this)
        is Int -> w02(this)
        is Long -> c12(this)
        is Char -> o02(this)
        is Float -> v02(this)
        is Double -> s02(this)
        is Boolean -> m02(this)
        is String -> g12(this)
        is ByteArray -> createArrayValue(gb1.M(this), vi1.BYTE)
        is ShortArray -> createArrayValue(gb1.T(this), vi1.SHORT)
        is IntArray -> createArrayValue(gb1.Q(this), vi1.INT)
        is LongArray -> createArrayValue(gb1.R(this), vi1.LONG)
        is CharArray -> createArrayValue(gb1.N(this), vi1.CHAR)
        is FloatArray -> createArrayValue(gb1.P(this), vi1.FLOAT)
        is DoubleArray -> createArrayValue(gb1.O(this), vi1.DOUBLE)
        is BooleanArray -> createArrayValue(gb1.U(this), vi1.BOOLEAN)
        // A null input yields d12 rather than null, which keeps it distinct from an unsupported
        // type.
        null -> d12()
        else -> null
    }
}
