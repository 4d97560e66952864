/*
 * An Annotated element that also exposes its AnnotationSource.
 */
package unnamed

interface AnnotationOwner : Annotated {

    val annotation: AnnotationSource

}
