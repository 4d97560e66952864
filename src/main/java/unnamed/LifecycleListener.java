package unnamed;

/**
 * 类描述：生命周期接口
 */


public interface LifecycleListener extends LifecycleCallbacks {

    /**
     * Each callback receives the LifecycleOwner whose state changed.
     */
    void onCreate(LifecycleOwner owner);

    void onResume(LifecycleOwner owner);

    void onDestroy(LifecycleOwner owner);

    void onStart(LifecycleOwner owner);

    void onStop(LifecycleOwner owner);

    void onPause(LifecycleOwner owner);
}
