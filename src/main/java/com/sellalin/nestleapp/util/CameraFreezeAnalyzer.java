/*
 * Frame analyzer for the camera screens that lets the preview be frozen on the moment of capture.
 * While live it keeps the latest analysis frame as a bitmap; freeze hands that frame, turned
 * upright, to the FreezeCallback so the screen can show it in place of the live preview while the
 * photo is taken. After freezing, frames are only closed.
 */
package com.sellalin.nestleapp.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import androidx.annotation.NonNull;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;

import com.sellalin.nestleapp.interfaces.FreezeCallback;

import java.nio.ByteBuffer;

public class CameraFreezeAnalyzer implements ImageAnalysis.Analyzer {

    private final FreezeCallback freezeCallback;
    private boolean frozen = false;
    private boolean delivered = false;
    /**
     * Latest frame as the sensor delivered it, reused while its size stays the same.
     */
    private Bitmap lastFrame;
    private int lastRotationDegrees;
    private int[] argb;

    public CameraFreezeAnalyzer(FreezeCallback freezeCallback) {
        this.freezeCallback = freezeCallback;
    }

    /**
     * Stops taking frames. The callback gets the latest frame at once, or, when no frame has been
     * analyzed yet, the next frame that arrives.
     */
    public void freeze() {
        Bitmap frozenFrame;
        synchronized (this) {
            frozen = true;
            if (lastFrame == null || delivered) {
                return;
            }
            delivered = true;
            frozenFrame = upright(lastFrame, lastRotationDegrees);
        }
        freezeCallback.onLastFrameCaptured(frozenFrame);
    }

    @Override
    public void analyze(@NonNull ImageProxy image) {
        Bitmap frozenFrame = null;
        try {
            synchronized (this) {
                if (frozen && delivered) {
                    return;
                }
                lastFrame = toBitmap(image, lastFrame);
                lastRotationDegrees = image.getImageInfo().getRotationDegrees();
                if (frozen) {
                    delivered = true;
                    frozenFrame = upright(lastFrame, lastRotationDegrees);
                }
            }
        } finally {
            image.close();
        }
        if (frozenFrame != null) {
            freezeCallback.onLastFrameCaptured(frozenFrame);
        }
    }

    private static Bitmap upright(Bitmap frame, int rotationDegrees) {
        if (rotationDegrees == 0) {
            return frame.copy(Bitmap.Config.ARGB_8888, false);
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(rotationDegrees);
        return Bitmap.createBitmap(frame, 0, 0, frame.getWidth(), frame.getHeight(), matrix, true);
    }

    /**
     * Converts an analysis frame into ARGB pixels: one plane is read as RGBA_8888, three planes as
     * YUV_420_888 (full range BT.601), honouring each plane's row and pixel strides.
     */
    private Bitmap toBitmap(ImageProxy image, Bitmap reuse) {
        int width = image.getWidth();
        int height = image.getHeight();
        if (argb == null || argb.length != width * height) {
            argb = new int[width * height];
        }
        ImageProxy.PlaneProxy[] planes = image.getPlanes();

        if (planes.length == 1) {
            ByteBuffer rgba = planes[0].getBuffer();
            int rowStride = planes[0].getRowStride();
            int pixelStride = planes[0].getPixelStride();
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    int index = y * rowStride + x * pixelStride;
                    int r = rgba.get(index) & 0xFF;
                    int g = rgba.get(index + 1) & 0xFF;
                    int b = rgba.get(index + 2) & 0xFF;
                    int a = rgba.get(index + 3) & 0xFF;
                    argb[y * width + x] = (a << 24) | (r << 16) | (g << 8) | b;
                }
            }
        } else {
            ByteBuffer yBuffer = planes[0].getBuffer();
            ByteBuffer uBuffer = planes[1].getBuffer();
            ByteBuffer vBuffer = planes[2].getBuffer();
            int yRowStride = planes[0].getRowStride();
            int yPixelStride = planes[0].getPixelStride();
            int uvRowStride = planes[1].getRowStride();
            int uvPixelStride = planes[1].getPixelStride();
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    int luma = yBuffer.get(y * yRowStride + x * yPixelStride) & 0xFF;
                    int uvIndex = (y / 2) * uvRowStride + (x / 2) * uvPixelStride;
                    int u = (uBuffer.get(uvIndex) & 0xFF) - 128;
                    int v = (vBuffer.get(uvIndex) & 0xFF) - 128;
                    int r = clamp(Math.round(luma + 1.402f * v));
                    int g = clamp(Math.round(luma - 0.344136f * u - 0.714136f * v));
                    int b = clamp(Math.round(luma + 1.772f * u));
                    argb[y * width + x] = 0xFF000000 | (r << 16) | (g << 8) | b;
                }
            }
        }

        Bitmap bitmap = reuse;
        if (bitmap == null || bitmap.getWidth() != width || bitmap.getHeight() != height) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        bitmap.setPixels(argb, 0, width, 0, 0, width, height);
        return bitmap;
    }

    private static int clamp(int value) {
        return Math.max(0, Math.min(255, value));
    }
}
