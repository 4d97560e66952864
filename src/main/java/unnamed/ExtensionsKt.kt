package unnamed

public inline fun <M : my1.d<M>, T> my1.d<M>.getExtensionOrNull(extension: my1.f<M, T>): T? =
    if (y(extension)) v(extension) else null

/**
 * Returns null instead of reading when index is not below x(extension).
 */
public inline fun <M : my1.d<M>, T> my1.d<M>.getExtensionOrNull(
    extension: my1.f<M, List<T>>,
    index: Int
): T? =
    if (index < x(extension)) w(extension, index) else null
