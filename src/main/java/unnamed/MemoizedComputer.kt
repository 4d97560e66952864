/*
 * Returns a key's cached value, computing it with the function if absent.
 */
package unnamed

interface MemoizedComputer<K, V> {
    fun getOrCompute(k: K, v: Function0<out V>): V
}
