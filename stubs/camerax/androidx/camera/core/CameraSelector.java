/*
 * Stand-in for CameraX (androidx.camera.core.CameraSelector). CameraX is served only at versions
 * carrying Kotlin 2 metadata, which the build's kotlinc 1.7 cannot read, and the camera is a device
 * the host lacks (decision 8). Written from VerifyActivity.kt's calls: DEFAULT_BACK_CAMERA and
 * DEFAULT_FRONT_CAMERA.
 */
package androidx.camera.core;

public final class CameraSelector {

    public static final int LENS_FACING_FRONT = 0;
    public static final int LENS_FACING_BACK = 1;

    public static final CameraSelector DEFAULT_BACK_CAMERA = new CameraSelector(LENS_FACING_BACK);
    public static final CameraSelector DEFAULT_FRONT_CAMERA = new CameraSelector(LENS_FACING_FRONT);

    private final int lensFacing;

    private CameraSelector(int lensFacing) {
        this.lensFacing = lensFacing;
    }
}
