/*
 * Resolves indexes into names using a string table and a table of qualified-name entries linked by
 * parentIndex. splitQualifiedName walks from the given entry up to the root. The two public name
 * lookups read its package list, class list or local flag.
 */
package unnamed

import java.util.LinkedList
import unnamed.QualifiedNameTable.QualifiedName.Kind.CLASS
import unnamed.QualifiedNameTable.QualifiedName.Kind.LOCAL
import unnamed.QualifiedNameTable.QualifiedName.Kind.PACKAGE

class NameResolverImpl(
        private val strings: StringTable,
        private val qualifiedNames: QualifiedNameTable
) : NameResolver {

    override fun getString(index: Int): String {
        return strings.getString(index)
    }

    override fun isLocalClassName(index: Int): Boolean {
        val (_, _, isLocalName) = splitQualifiedName(index)
        return isLocalName
    }

    override fun getQualifiedClassName(index: Int): String {
        val (packages, classes) = splitQualifiedName(index)
        // For example, packages [a, b] and classes [Outer, Inner] give "a/b/Outer.Inner"; with no
        // packages the slash is left out, giving "Outer.Inner".
        return packages.joinToString("/") + (if (packages.isEmpty()) "" else "/") + classes.joinToString(".")
    }

    fun splitQualifiedName(index: Int): Triple<List<String>, List<String>, Boolean> {
        var packages = LinkedList<String>()
        var classes = LinkedList<String>()
        var isLocalName = false

        var currentIndex = index
        // Walks from leaf to root until parentIndex is -1, and addFirst prepends each name so the
        // lists end up root-first. isLocalName turns true if any entry on the chain is LOCAL, and
        // a missing entry or kind throws through !!.
        while (currentIndex != -1) {
            val qualifiedName = qualifiedNames.getQualifiedName(currentIndex)!!
            val shortName = strings.getString(qualifiedName.shortNameIndex)

            when (qualifiedName.kind!!) {
                CLASS   -> classes.addFirst(shortName)
                PACKAGE -> packages.addFirst(shortName)
                LOCAL   -> {
                    classes.addFirst(shortName)
                    isLocalName = true
                }
            }

            currentIndex = qualifiedName.parentIndex
        }

        return Triple(packages, classes, isLocalName)
    }
}
