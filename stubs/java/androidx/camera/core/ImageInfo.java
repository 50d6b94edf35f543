/*
 * Stands in for CameraX's androidx.camera.core.ImageInfo: the metadata of a frame or capture.
 */
package androidx.camera.core;

public interface ImageInfo {

    /** Degrees the image must be turned clockwise to be upright. */
    int getRotationDegrees();
}
