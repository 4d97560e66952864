package unnamed

import androidx.lifecycle.LifecycleOwner
import io.reactivex.Observable
import com.rxjava.rxlife.ObservableLife
import com.rxjava.rxlife.RxLife

fun <T> Observable<T>.lifeOnMain(owner: LifecycleOwner): ObservableLife<T> {
    // Routes the stream through `as` with a converter built from owner.
    return this.`as`(RxLife.asOnMain(owner))
}
