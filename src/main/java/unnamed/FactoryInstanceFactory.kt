/*
 * Koin instance factory that builds a new object on every request and keeps none, so dropping it
 * has no instance to release.
 */
package unnamed

import org.koin.core.Koin
import org.koin.core.definition.BeanDefinition
import org.koin.core.instance.InstanceContext
import org.koin.core.instance.InstanceFactory

class FactoryInstanceFactory<T>(koin: Koin, beanDefinition: BeanDefinition<T>) : InstanceFactory<T>(koin, beanDefinition) {

    /**
     * Each call delegates to create(context); nothing is cached here.
     */
    override fun get(context: InstanceContext): T {
        return create(context)
    }

    override fun drop() {
        // onClose receives null because this factory holds no instance of its own.
        beanDefinition.callbacks.onClose?.invoke(null)
    }
}
