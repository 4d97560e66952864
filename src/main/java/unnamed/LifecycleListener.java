/*
 * Declares six lifecycle callbacks, each given the LifecycleOwner, in a type that is also a
 * LifecycleObserver.
 */
package unnamed;

import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * 类描述：生命周期接口
 */


public interface LifecycleListener extends LifecycleObserver {

    void onCreate(LifecycleOwner owner);

    void onResume(LifecycleOwner owner);

    void onDestroy(LifecycleOwner owner);

    void onStart(LifecycleOwner owner);

    void onStop(LifecycleOwner owner);

    void onPause(LifecycleOwner owner);
}
