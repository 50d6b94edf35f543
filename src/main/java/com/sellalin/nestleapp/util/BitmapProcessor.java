/*
 * Bitmap helpers for the camera and photo screens: turning a CameraX capture into an upright
 * bitmap, scaling down to a longest side, turning a photo upright from its EXIF orientation,
 * thumbnails, dp to pixels, and saving a bitmap as a JPEG. Files named by folder and name go under
 * the app's private files directory, where ImageFile looks for task photos.
 */
package com.sellalin.nestleapp.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;
import android.util.TypedValue;

import androidx.camera.core.ImageProxy;
import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class BitmapProcessor {
    private static final String TAG = "BitmapProcessor";
    private static final int THUMBNAIL_SIZE = 256;

    /**
     * Decodes the JPEG that an in-memory capture holds in its first plane and turns it by the
     * capture's rotation, so the bitmap is upright. Returns null when the bytes do not decode.
     */
    public static Bitmap imageProxyToBitmap(ImageProxy image) {
        ByteBuffer buffer = image.getPlanes()[0].getBuffer();
        buffer.rewind();
        byte[] bytes = new byte[buffer.remaining()];
        buffer.get(bytes);
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        return rotate(bitmap, image.getImageInfo().getRotationDegrees());
    }

    /**
     * Scales the bitmap so that its longer side is maxSize, keeping the aspect ratio. A bitmap
     * that already fits, or null, is returned as it is.
     */
    public static Bitmap downScaleImage(Bitmap bitmap, int maxSize) {
        if (bitmap == null) return null;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width <= maxSize && height <= maxSize) return bitmap;
        float ratio = (float) maxSize / Math.max(width, height);
        int newWidth = Math.max(1, Math.round(width * ratio));
        int newHeight = Math.max(1, Math.round(height * ratio));
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }

    /**
     * Turns a bitmap decoded from the file at path upright, using the orientation the camera wrote
     * into the file's EXIF data.
     */
    public static Bitmap normalizeRotatedCameraPortraitResult(Bitmap bitmap, String path) throws IOException {
        ExifInterface exif = new ExifInterface(path);
        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return rotate(bitmap, 90);
            case ExifInterface.ORIENTATION_ROTATE_180:
                return rotate(bitmap, 180);
            case ExifInterface.ORIENTATION_ROTATE_270:
                return rotate(bitmap, 270);
            default:
                return bitmap;
        }
    }

    public static Bitmap getThumbnailImage(Bitmap bitmap) {
        return downScaleImage(bitmap, THUMBNAIL_SIZE);
    }

    public static float getPixelValueFromDp(float dp, Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Writes the bitmap into the given file as a JPEG of the given quality.
     */
    public static void saveBitmap(Bitmap bitmap, File file, int quality) throws IOException {
        try (FileOutputStream os = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
            os.flush();
        }
    }

    /**
     * Saves the bitmap as <filesDir><folder><name>.jpg, creating the folder. Returns the file, or
     * null when there is no bitmap or the write fails.
     */
    public static File saveBitmap(Bitmap bitmap, String folder, String name, Context context, int quality) {
        if (bitmap == null) return null;
        File directory = new File(context.getFilesDir(), folder);
        if (!directory.exists() && !directory.mkdirs()) {
            Log.e(TAG, "Cannot create folder " + directory.getAbsolutePath());
            return null;
        }
        File file = new File(directory, name + ".jpg");
        try {
            saveBitmap(bitmap, file, quality);
            return file;
        } catch (IOException e) {
            Log.e(TAG, "Error writing bitmap " + file.getAbsolutePath(), e);
            return null;
        }
    }

    /**
     * Saves the bitmap as <filesDir>/<name>.jpg; null when there is no bitmap or the write fails.
     */
    public static File saveBitmap(Bitmap bitmap, String name, Context context, int quality) {
        return saveBitmap(bitmap, "", name, context, quality);
    }

    private static Bitmap rotate(Bitmap bitmap, int degrees) {
        if (bitmap == null || degrees % 360 == 0) return bitmap;
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
