/*
 * Turns a Nameable input into a SourceProvider; implementers define the mapping.
 */
package unnamed

interface ResponseFactory {
    fun createResponse(input: Nameable): SourceProvider
}
