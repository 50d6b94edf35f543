/*
 * Stands in for CameraX's androidx.camera.core.ImageCapture: takePicture hands the stand-in
 * sensor's image to the callback on the given executor as a JPEG ImageProxy (one plane holding
 * the JPEG bytes, rotation 0), or reports an error when the use case is not bound to a running
 * camera.
 */
package androidx.camera.core;

import java.util.concurrent.Executor;

public final class ImageCapture extends UseCase {

    ImageCapture() {
    }

    public void takePicture(Executor executor, OnImageCapturedCallback callback) {
        if (!isActive()) {
            executor.execute(() -> callback.onError(
                    new ImageCaptureException("Not bound to a running camera")));
            return;
        }
        executor.execute(() -> callback.onCaptureSuccess(Sensor.capture()));
    }

    public abstract static class OnImageCapturedCallback {

        /** The image must be closed once used; this default does just that. */
        public void onCaptureSuccess(ImageProxy image) {
            image.close();
        }

        public void onError(ImageCaptureException exception) {
        }
    }

    public static final class Builder {

        public Builder setTargetRotation(int rotation) {
            // The sensor image is upright in every display rotation.
            return this;
        }

        public ImageCapture build() {
            return new ImageCapture();
        }
    }
}
