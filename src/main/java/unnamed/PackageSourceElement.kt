/*
 * Exposes a package fragment as a source element with no source file, printing the fragment and
 * its part keys.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.descriptors.SourceElement

internal class PackageSourceElement(val packageFragment: PackageFragment) : SourceElement {
    override val source: SourceFile
        get() = SourceFile.NO_SOURCE_FILE

    override fun toString(): String {
        return "$packageFragment: ${packageFragment.parts.keys}"
    }

}
