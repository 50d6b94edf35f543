/*
 * Stands in for CameraX's androidx.camera.core.ImageProxy: an image from the camera whose buffers
 * stay valid until close(). Captures are ImageFormat.JPEG with one plane holding the JPEG bytes;
 * analysis frames are ImageFormat.YUV_420_888 with three planes (Y, U, V).
 */
package androidx.camera.core;

import android.media.Image;

import java.nio.ByteBuffer;

public interface ImageProxy extends AutoCloseable {

    @Override
    void close();

    int getFormat();

    int getWidth();

    int getHeight();

    PlaneProxy[] getPlanes();

    ImageInfo getImageInfo();

    /** The same image as an android.media.Image (sharing the planes). */
    Image getImage();

    interface PlaneProxy {

        int getRowStride();

        int getPixelStride();

        ByteBuffer getBuffer();
    }
}
