/*
 * Stand-in for CameraX (androidx.camera.lifecycle.ProcessCameraProvider). See
 * androidx.camera.core.CameraSelector for why CameraX is stood in for. Written from VerifyActivity.kt's
 * calls: getInstance(context) (a ListenableFuture, already complete), bindToLifecycle(owner, selector,
 * useCases...) and unbindAll(). Bound use cases are unbound when the owner is destroyed.
 */
package androidx.camera.lifecycle;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.UseCase;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

public final class ProcessCameraProvider {

    private static final ProcessCameraProvider INSTANCE = new ProcessCameraProvider();

    private final List<UseCase> bound = new ArrayList<>();

    private ProcessCameraProvider() {
    }

    /** The process-wide provider, as a future that is already complete. */
    public static ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
        return new DoneFuture<>(INSTANCE);
    }

    /**
     * Binds the use cases to the camera chosen by selector for as long as owner lives. An owner
     * already destroyed is refused with IllegalStateException.
     */
    public synchronized void bindToLifecycle(LifecycleOwner owner, CameraSelector selector, UseCase... useCases) {
        if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
            throw new IllegalStateException("Cannot bind to a destroyed lifecycle owner");
        }
        final List<UseCase> these = new ArrayList<>();
        for (UseCase u : useCases) {
            if (u == null) continue;
            u.setBoundCamera(selector);
            these.add(u);
            if (!bound.contains(u)) bound.add(u);
        }
        owner.getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    unbind(these);
                    source.getLifecycle().removeObserver(this);
                }
            }
        });
    }

    /** Unbinds every bound use case. */
    public synchronized void unbindAll() {
        for (UseCase u : bound) u.setBoundCamera(null);
        bound.clear();
    }

    private synchronized void unbind(List<UseCase> useCases) {
        for (UseCase u : useCases) {
            u.setBoundCamera(null);
            bound.remove(u);
        }
    }

    /** A future that holds its value from the start; listeners run at once on their executor. */
    private static final class DoneFuture<V> implements ListenableFuture<V> {
        private final V value;

        DoneFuture(V value) {
            this.value = value;
        }

        @Override
        public void addListener(Runnable listener, Executor executor) {
            executor.execute(listener);
        }

        @Override
        public boolean cancel(boolean mayInterruptIfRunning) {
            return false;
        }

        @Override
        public boolean isCancelled() {
            return false;
        }

        @Override
        public boolean isDone() {
            return true;
        }

        @Override
        public V get() {
            return value;
        }

        @Override
        public V get(long timeout, TimeUnit unit) {
            return value;
        }
    }
}
