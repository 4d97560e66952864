package unnamed

class iv2<T>(koin: ou2, beanDefinition: uu2<T>) : kv2<T>(koin, beanDefinition) {

    /**
     * Each call delegates to a(context); nothing is cached here.
     */
    override fun c(context: jv2): T {
        return a(context)
    }

    override fun b() {
        // The callback receives null; nothing runs when the callback is absent.
        d().a().a()?.invoke(null)
    }
}
