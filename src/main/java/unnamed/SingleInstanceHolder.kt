package unnamed

import org.koin.core.Koin
import org.koin.core.definition.BeanDefinition
import org.koin.core.instance.InstanceContext
import org.koin.core.instance.InstanceFactory

internal class SingleInstanceHolder<T> (
        koin: Koin,
        beanDefinition: BeanDefinition<T>) : InstanceFactory<T>(koin, beanDefinition) {

    var instance: T? = null

    @Synchronized
    override fun create(context: InstanceContext): T {
        // This does not store what super.create creates. Only get() keeps the result.
        return if (instance == null) {
            super.create(context)
        } else instance ?:
                throw IllegalStateException("Single instance created couldn't return value")
    }

    override fun drop() {
        // Hand the instance to the definition's close callback, if any, before dropping it.
        beanDefinition.callbacks.onClose?.invoke(instance)
        instance = null
    }

    /**
     * Builds the instance on the first call only. Later calls return that same object until drop()
     * clears it.
     */
    override fun get(context: InstanceContext): T {
        synchronized(this) {
            if (!isCreated()) {
                instance = create(context)
            }
        }
        return instance ?:
                throw IllegalStateException("Single instance created couldn't return value")
    }

    override fun isCreated(): Boolean {
        return instance != null
    }
}
