/*
 * The stand-in device's camera images, handed out as CameraX ImageProxy (and, through getImage(),
 * as android.media.Image) by the CameraX stand-in; no counterpart in the library.
 */
package androidx.camera.core;

import android.media.Image;

import java.nio.ByteBuffer;

/**
 * Holds one sensor image's format, size and planes, and runs onClose only on the first close(),
 * whether it comes from several threads or through the Image view. getPlanes copies the array but
 * shares the Plane objects. getImage() lazily makes one Image view over the same planes, timestamp
 * and close, whose transform and scaling mode are fixed at 0.
 */
final class FrameProxy implements ImageProxy {

    private final int format;
    private final int width;
    private final int height;
    private final Plane[] planes;
    private final Runnable onClose;
    private final long timestamp = System.nanoTime();
    private boolean closed;
    private Image image;

    FrameProxy(int format, int width, int height, Plane[] planes, Runnable onClose) {
        this.format = format;
        this.width = width;
        this.height = height;
        this.planes = planes;
        this.onClose = onClose;
    }

    @Override
    public void close() {
        synchronized (this) {
            if (closed) {
                return;
            }
            closed = true;
        }
        if (onClose != null) {
            onClose.run();
        }
    }

    @Override
    public int getFormat() {
        return format;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public PlaneProxy[] getPlanes() {
        return planes.clone();
    }

    @Override
    public ImageInfo getImageInfo() {
        // The sensor image is upright as it is.
        return () -> 0;
    }

    @Override
    public synchronized Image getImage() {
        if (image == null) {
            image = new MediaImage();
        }
        return image;
    }

    static final class Plane implements PlaneProxy {

        private final ByteBuffer buffer;
        private final int rowStride;
        private final int pixelStride;

        Plane(ByteBuffer buffer, int rowStride, int pixelStride) {
            this.buffer = buffer;
            this.rowStride = rowStride;
            this.pixelStride = pixelStride;
        }

        @Override
        public int getRowStride() {
            return rowStride;
        }

        @Override
        public int getPixelStride() {
            return pixelStride;
        }

        @Override
        public ByteBuffer getBuffer() {
            return buffer;
        }
    }

    private final class MediaImage extends Image {

        @Override
        public int getFormat() {
            return format;
        }

        @Override
        public int getWidth() {
            return width;
        }

        @Override
        public int getHeight() {
            return height;
        }

        @Override
        public long getTimestamp() {
            return timestamp;
        }

        @Override
        public int getTransform() {
            return 0;
        }

        @Override
        public int getScalingMode() {
            return 0;
        }

        @Override
        public Image.Plane[] getPlanes() {
            Image.Plane[] out = new Image.Plane[planes.length];
            for (int i = 0; i < planes.length; i++) {
                FrameProxy.Plane plane = planes[i];
                out[i] = new Image.Plane() {
                    @Override
                    public int getRowStride() {
                        return plane.getRowStride();
                    }

                    @Override
                    public int getPixelStride() {
                        return plane.getPixelStride();
                    }

                    @Override
                    public ByteBuffer getBuffer() {
                        return plane.getBuffer();
                    }
                };
            }
            return out;
        }

        @Override
        public void close() {
            FrameProxy.this.close();
        }
    }
}
