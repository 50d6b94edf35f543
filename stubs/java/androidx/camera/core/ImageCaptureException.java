/*
 * Stands in for CameraX's androidx.camera.core.ImageCaptureException: why a capture failed.
 */
package androidx.camera.core;

public class ImageCaptureException extends Exception {

    public ImageCaptureException(String message) {
        super(message);
    }
}
