/*
 * Answers a lookup only for fqNameToMatch, returning JavaAnnotation.instance, while reporting
 * non-empty and listing no entries.
 */
package unnamed

class SingleFqNameAnnotations(val fqNameToMatch: FqName) : Annotations {

    override fun findAnnotation(fqName: FqName) =
            if (fqName == fqNameToMatch) JavaAnnotation.instance else null

    override fun isEmpty() = false

    override fun iterator() = emptyList<AnnotationEntry>().iterator()

}
