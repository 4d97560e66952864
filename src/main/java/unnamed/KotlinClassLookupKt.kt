package unnamed

/**
 * Null when the lookup yields nothing; a() is not called then.
 */
fun hv1.findKotlinClass(javaClass: ft1): jv1? {
    return a(javaClass)?.a()
}

fun hv1.findKotlinClass(classId: ux1): jv1? {
    return c(classId)?.a()
}
