/*
 * Stands in for ML Kit's com.google.mlkit.vision.common.InputImage (ML Kit is not served by Maven
 * Central): the image given to the face and barcode stand-ins. It copies the pixels when it is
 * made (from a Bitmap, or from a YUV_420_888 or JPEG android.media.Image) and turns them upright
 * by the given rotation, as ML Kit does before detecting.
 */
package com.google.mlkit.vision.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.media.Image;

import java.nio.ByteBuffer;

public class InputImage {

    private final int width;
    private final int height;
    private final int[] pixels;

    private InputImage(int[] argb, int width, int height, int rotationDegrees) {
        int turns = ((rotationDegrees % 360) + 360) % 360 / 90;
        int[] current = argb;
        int w = width;
        int h = height;
        for (int t = 0; t < turns; t++) {
            // One quarter turn clockwise: column c of the new image is row (h - 1 - c) of the old.
            int[] turned = new int[w * h];
            for (int row = 0; row < h; row++) {
                for (int col = 0; col < w; col++) {
                    turned[col * h + (h - 1 - row)] = current[row * w + col];
                }
            }
            current = turned;
            int swap = w;
            w = h;
            h = swap;
        }
        this.pixels = current;
        this.width = w;
        this.height = h;
    }

    public static InputImage fromBitmap(Bitmap bitmap, int rotationDegrees) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] argb = new int[w * h];
        bitmap.getPixels(argb, 0, w, 0, 0, w, h);
        return new InputImage(argb, w, h, rotationDegrees);
    }

    public static InputImage fromMediaImage(Image image, int rotationDegrees) {
        int w = image.getWidth();
        int h = image.getHeight();
        Image.Plane[] planes = image.getPlanes();
        if (image.getFormat() == ImageFormat.JPEG) {
            ByteBuffer buffer = planes[0].getBuffer().duplicate();
            buffer.rewind();
            byte[] bytes = new byte[buffer.remaining()];
            buffer.get(bytes);
            return fromBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length), rotationDegrees);
        }
        if (image.getFormat() != ImageFormat.YUV_420_888) {
            throw new IllegalArgumentException("Unsupported image format " + image.getFormat());
        }
        int[] argb = new int[w * h];
        for (int row = 0; row < h; row++) {
            for (int col = 0; col < w; col++) {
                int y = sample(planes[0], col, row);
                int u = sample(planes[1], col / 2, row / 2) - 128;
                int v = sample(planes[2], col / 2, row / 2) - 128;
                int r = clamp(y + (1436 * v >> 10));
                int g = clamp(y - ((352 * u + 731 * v) >> 10));
                int b = clamp(y + (1815 * u >> 10));
                argb[row * w + col] = 0xFF000000 | (r << 16) | (g << 8) | b;
            }
        }
        return new InputImage(argb, w, h, rotationDegrees);
    }

    private static int sample(Image.Plane plane, int x, int y) {
        return plane.getBuffer().get(y * plane.getRowStride() + x * plane.getPixelStride()) & 0xFF;
    }

    private static int clamp(int value) {
        return Math.max(0, Math.min(255, value));
    }

    /** Width of the upright image (read by the detector stand-ins). */
    public int uprightWidth() {
        return width;
    }

    /** Height of the upright image (read by the detector stand-ins). */
    public int uprightHeight() {
        return height;
    }

    /** The upright image's ARGB pixels, row by row (read by the detector stand-ins). */
    public int[] uprightPixels() {
        return pixels;
    }
}
