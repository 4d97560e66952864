package unnamed

import androidx.lifecycle.LifecycleOwner
import unnamed.Observable

fun <T> Observable<T>.lifeOnMain(owner: LifecycleOwner): y01<T> {
    // Routes the stream through `as` with a converter built from owner.
    return this.`as`(a11.c(owner))
}
