package unnamed

internal class SingleInstanceHolder<T> (
        koin: ou2,
        beanDefinition: uu2<T>) : kv2<T>(koin, beanDefinition) {

    var instance: T? = null

    @Synchronized
    override fun a(context: jv2): T {
        // This does not store what super.a creates. Only c() keeps the result.
        return if (instance == null) {
            super.a(context)
        } else instance ?:
                throw IllegalStateException("Single instance created couldn't return value")
    }

    override fun b() {
        // Hand the instance to the definition's close callback, if any, before dropping it.
        d().a().a()?.i(instance)
        instance = null
    }

    /**
     * Builds the instance on the first call only. Later calls return that same object until b()
     * clears it.
     */
    override fun c(context: jv2): T {
        synchronized(this) {
            if (!hasInstance()) {
                instance = a(context)
            }
        }
        return instance ?:
                throw IllegalStateException("Single instance created couldn't return value")
    }

    fun hasInstance(): Boolean {
        return instance != null
    }
}
