/*
 * Stand-in for CameraX (androidx.camera.core.ImageCapture). See CameraSelector for why CameraX is stood
 * in for. Written from VerifyActivity.kt's calls: Builder().build(), OutputFileOptions.Builder(File)
 * .build(), takePicture(options, executor, OnImageSavedCallback). With no camera on the host,
 * takePicture writes a small placeholder JPEG (a grey 64x48 bitmap) to the requested file and reports
 * onImageSaved on the executor; it reports onError when the use case is not bound to a camera or the
 * file cannot be written.
 */
package androidx.camera.core;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.Executor;

public final class ImageCapture extends UseCase {

    private ImageCapture() {
    }

    public void takePicture(final OutputFileOptions outputFileOptions, Executor executor,
                            final OnImageSavedCallback callback) {
        final CameraSelector camera = getBoundCamera();
        executor.execute(() -> {
            if (camera == null) {
                callback.onError(new ImageCaptureException(ImageCaptureException.ERROR_CAMERA_CLOSED,
                        "Not bound to a valid Camera", null));
                return;
            }
            File file = outputFileOptions.getFile();
            try {
                writePlaceholderJpeg(file, camera);
            } catch (IOException | RuntimeException e) {
                callback.onError(new ImageCaptureException(ImageCaptureException.ERROR_FILE_IO,
                        "Failed to write " + file + ": " + e.getMessage(), e));
                return;
            }
            callback.onImageSaved(new OutputFileResults(Uri.fromFile(file)));
        });
    }

    private static void writePlaceholderJpeg(File file, CameraSelector camera) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs() && !parent.exists()) {
            throw new IOException("Cannot create " + parent);
        }
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(camera == CameraSelector.DEFAULT_FRONT_CAMERA ? Color.DKGRAY : Color.GRAY);
        try (OutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out)) {
                throw new IOException("JPEG encoding failed");
            }
        } finally {
            bitmap.recycle();
        }
    }

    public static final class Builder {
        public ImageCapture build() {
            return new ImageCapture();
        }
    }

    public static final class OutputFileOptions {
        private final File file;

        OutputFileOptions(File file) {
            this.file = file;
        }

        public File getFile() {
            return file;
        }

        public static final class Builder {
            private final File file;

            public Builder(File file) {
                this.file = file;
            }

            public OutputFileOptions build() {
                return new OutputFileOptions(file);
            }
        }
    }

    public static final class OutputFileResults {
        private final Uri savedUri;

        OutputFileResults(Uri savedUri) {
            this.savedUri = savedUri;
        }
    }

    public interface OnImageSavedCallback {
        void onImageSaved(OutputFileResults outputFileResults);

        void onError(ImageCaptureException exception);
    }
}
