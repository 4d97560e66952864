/*
 * Selects whether an instance is shared as a single one or made by a factory.
 */
package unnamed

enum class InstanceScope {
    /**
     *  单例
     */
    Single,

    /**
     * 工厂
     */
    Factory
}
