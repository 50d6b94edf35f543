/*
 * Stands in for the OpenCV Android SDK's org.opencv.android.Utils (the SDK is not served by Maven
 * Central; the build uses org.openpnp:opencv for the rest of OpenCV). Bitmaps become RGBA CV_8UC4
 * Mats and back, through pixel arrays. Loading the class loads OpenCV's native library as
 * packaged by openpnp.
 */
package org.opencv.android;

import android.graphics.Bitmap;

import org.opencv.core.CvType;
import org.opencv.core.Mat;

public class Utils {

    static {
        nu.pattern.OpenCV.loadLocally();
    }

    private Utils() {
    }

    /** Fills mat with the bitmap as rows x cols CV_8UC4, channels R, G, B, A. */
    public static void bitmapToMat(Bitmap bitmap, Mat mat) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] argb = new int[w * h];
        bitmap.getPixels(argb, 0, w, 0, 0, w, h);
        byte[] rgba = new byte[w * h * 4];
        for (int i = 0; i < argb.length; i++) {
            int c = argb[i];
            rgba[4 * i] = (byte) (c >> 16);
            rgba[4 * i + 1] = (byte) (c >> 8);
            rgba[4 * i + 2] = (byte) c;
            rgba[4 * i + 3] = (byte) (c >>> 24);
        }
        mat.create(h, w, CvType.CV_8UC4);
        mat.put(0, 0, rgba);
    }

    /**
     * Draws mat into the bitmap, which must have the same size. CV_8UC1 is grey, CV_8UC3 is RGB
     * and CV_8UC4 is RGBA.
     */
    public static void matToBitmap(Mat mat, Bitmap bitmap) {
        int w = mat.cols();
        int h = mat.rows();
        if (bitmap.getWidth() != w || bitmap.getHeight() != h) {
            throw new IllegalArgumentException("Mat is " + w + "x" + h + " but bitmap is "
                    + bitmap.getWidth() + "x" + bitmap.getHeight());
        }
        int type = mat.type();
        if (type != CvType.CV_8UC1 && type != CvType.CV_8UC3 && type != CvType.CV_8UC4) {
            throw new IllegalArgumentException("Unsupported Mat type " + CvType.typeToString(type));
        }
        int channels = mat.channels();
        byte[] data = new byte[w * h * channels];
        (mat.isContinuous() ? mat : mat.clone()).get(0, 0, data);
        int[] argb = new int[w * h];
        for (int i = 0; i < argb.length; i++) {
            int o = i * channels;
            int r = data[o] & 0xFF;
            int g = channels == 1 ? r : data[o + 1] & 0xFF;
            int b = channels == 1 ? r : data[o + 2] & 0xFF;
            int a = channels == 4 ? data[o + 3] & 0xFF : 0xFF;
            argb[i] = (a << 24) | (r << 16) | (g << 8) | b;
        }
        bitmap.setPixels(argb, 0, w, 0, 0, w, h);
    }
}
