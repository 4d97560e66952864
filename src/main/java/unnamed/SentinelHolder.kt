package unnamed

/**
 * One shared instance that adds no members of its own.
 */
val sentinel: rj1.a<Any> = object : rj1.a<Any> {}
