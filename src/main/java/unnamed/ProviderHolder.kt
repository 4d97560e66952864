/*
 * Exposes a single Provider to whatever type implements it.
 */
package unnamed

interface ProviderHolder {
    fun getProvider(): Provider
}
