/*
 * Stand-in for CameraX (androidx.camera.core.ImageCaptureException): the error given to
 * ImageCapture.OnImageSavedCallback.onError (VerifyActivity.kt). See CameraSelector for why CameraX is
 * stood in for.
 */
package androidx.camera.core;

public class ImageCaptureException extends Exception {

    public static final int ERROR_UNKNOWN = 0;
    public static final int ERROR_FILE_IO = 1;
    public static final int ERROR_CAMERA_CLOSED = 3;

    private final int imageCaptureError;

    public ImageCaptureException(int imageCaptureError, String message, Throwable cause) {
        super(message, cause);
        this.imageCaptureError = imageCaptureError;
    }
}
