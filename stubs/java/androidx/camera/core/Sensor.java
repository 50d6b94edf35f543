/*
 * The camera sensor of the stand-in device behind the CameraX stand-in (no counterpart in the
 * library). What it "sees" is the image file named by the system property hitrax.camera.image
 * (any format android.graphics.BitmapFactory reads); without it, or if the file cannot be read, a
 * plain grey 640x480 frame. Captures are full size; preview and analysis frames are scaled to fit
 * 640x480, as CameraX's defaults do.
 */
package androidx.camera.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

final class Sensor {

    static final String IMAGE_PROPERTY = "hitrax.camera.image";
    /** Time between two analysis frames. */
    static final long FRAME_INTERVAL_MS = 100;
    private static final int FRAME_WIDTH = 640;
    private static final int FRAME_HEIGHT = 480;

    /** Paces the analysis frames. */
    static final ScheduledExecutorService CLOCK = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "camera-sensor");
        thread.setDaemon(true);
        return thread;
    });

    private static String source;
    private static int width;
    private static int height;
    private static int[] pixels;
    private static byte[] jpeg;

    private Sensor() {
    }

    /** Reads the image the property names, again whenever the property changes. */
    private static void load() {
        String path = System.getProperty(IMAGE_PROPERTY, "");
        if (pixels != null && path.equals(source)) {
            return;
        }
        Bitmap image = path.isEmpty() ? null : BitmapFactory.decodeFile(path);
        if (image == null) {
            if (!path.isEmpty()) {
                Log.w("CameraSensor", "cannot read " + path + ", showing a grey frame");
            }
            width = FRAME_WIDTH;
            height = FRAME_HEIGHT;
            pixels = new int[width * height];
            Arrays.fill(pixels, 0xFF808080);
        } else {
            width = image.getWidth();
            height = image.getHeight();
            pixels = new int[width * height];
            image.getPixels(pixels, 0, width, 0, 0, width, height);
        }
        jpeg = null;
        source = path;
    }

    /** A still of the whole sensor, as JPEG. */
    static synchronized ImageProxy capture() {
        load();
        if (jpeg == null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
                    .compress(Bitmap.CompressFormat.JPEG, 95, out);
            jpeg = out.toByteArray();
        }
        return new FrameProxy(ImageFormat.JPEG, width, height,
                new FrameProxy.Plane[]{new FrameProxy.Plane(direct(jpeg), 0, 0)}, null);
    }

    /** What the preview shows. */
    static synchronized Bitmap previewFrame() {
        load();
        int[] size = frameSize();
        return Bitmap.createBitmap(scaled(size[0], size[1]), size[0], size[1], Bitmap.Config.ARGB_8888);
    }

    /** An analysis frame in YUV_420_888; onClose runs when the analyzer closes it. */
    static synchronized ImageProxy analysisFrame(Runnable onClose) {
        load();
        int[] size = frameSize();
        int w = size[0];
        int h = size[1];
        int[] argb = scaled(w, h);
        int cw = (w + 1) / 2;
        int ch = (h + 1) / 2;
        byte[] y = new byte[w * h];
        byte[] u = new byte[cw * ch];
        byte[] v = new byte[cw * ch];
        for (int row = 0; row < h; row++) {
            for (int col = 0; col < w; col++) {
                int c = argb[row * w + col];
                int r = (c >> 16) & 0xFF;
                int g = (c >> 8) & 0xFF;
                int b = c & 0xFF;
                y[row * w + col] = (byte) clamp((77 * r + 150 * g + 29 * b) >> 8);
                if (row % 2 == 0 && col % 2 == 0) {
                    int i = (row / 2) * cw + col / 2;
                    u[i] = (byte) clamp(((-43 * r - 85 * g + 128 * b) >> 8) + 128);
                    v[i] = (byte) clamp(((128 * r - 107 * g - 21 * b) >> 8) + 128);
                }
            }
        }
        return new FrameProxy(ImageFormat.YUV_420_888, w, h, new FrameProxy.Plane[]{
                new FrameProxy.Plane(direct(y), w, 1),
                new FrameProxy.Plane(direct(u), cw, 1),
                new FrameProxy.Plane(direct(v), cw, 1)}, onClose);
    }

    /** The sensor size scaled down (never up) to fit the frame size. */
    private static int[] frameSize() {
        double scale = Math.min(1.0, Math.min((double) FRAME_WIDTH / width, (double) FRAME_HEIGHT / height));
        return new int[]{Math.max(1, (int) Math.round(width * scale)), Math.max(1, (int) Math.round(height * scale))};
    }

    /** Nearest-neighbour scaling of the sensor pixels. */
    private static int[] scaled(int w, int h) {
        if (w == width && h == height) {
            return pixels.clone();
        }
        int[] out = new int[w * h];
        for (int row = 0; row < h; row++) {
            int srcRow = (int) ((long) row * height / h);
            for (int col = 0; col < w; col++) {
                out[row * w + col] = pixels[srcRow * width + (int) ((long) col * width / w)];
            }
        }
        return out;
    }

    private static int clamp(int value) {
        return Math.max(0, Math.min(255, value));
    }

    private static ByteBuffer direct(byte[] bytes) {
        ByteBuffer buffer = ByteBuffer.allocateDirect(bytes.length);
        buffer.put(bytes);
        buffer.flip();
        return buffer;
    }
}
