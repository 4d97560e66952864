/*
 * Stand-in for RxLife for RxJava 2 (liujingxing/RxLife, package com.rxjava.rxlife), not served by any
 * registry. Written from the app's calls: RxLife.asOnMain(owner) as the converter given to
 * Observable.as(...) (unnamed/RxLifeOnMain.kt). The stream is observed on the main thread and
 * disposed when the owner's lifecycle reaches ON_DESTROY.
 */
package com.rxjava.rxlife;

import androidx.lifecycle.LifecycleOwner;

public final class RxLife {

    private RxLife() {
    }

    /** Converter for Observable.as(...): main-thread delivery, disposal on the owner's destroy. */
    public static <T> RxConverter<T> asOnMain(LifecycleOwner owner) {
        return new RxConverter<>(owner, true);
    }
}
