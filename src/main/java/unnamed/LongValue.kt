package unnamed

class LongValue(value: Long) : AbstractHolder<Long>(value) {
    override fun getType(module: DescriptorModule): TypeReference {
        return module.builtIns.longType
    }

    /**
     * For value 5 this gives "5.toLong()".
     */
    override fun toString(): String = "$value.toLong()"
}
