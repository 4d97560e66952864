/*
 * Stand-in for CameraX (androidx.camera.core.UseCase): the base of ImageCapture, what
 * ProcessCameraProvider.bindToLifecycle binds. See CameraSelector for why CameraX is stood in for.
 */
package androidx.camera.core;

public abstract class UseCase {

    private volatile CameraSelector boundCamera;

    /** The camera this use case is bound to, or null. */
    public CameraSelector getBoundCamera() {
        return boundCamera;
    }

    /** Called by ProcessCameraProvider when binding (camera) and unbinding (null). */
    public void setBoundCamera(CameraSelector camera) {
        boundCamera = camera;
    }
}
