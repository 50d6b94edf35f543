/*
 * Names and creates the files of task photos. A photo lives in the app's private files directory
 * at <filesDir>/<journeyPlanId>/<taskId>/nestle_<id>.jpg, the same place the camera screens write
 * to, so a photo can be found again from its three ids. The path last generated or created is
 * kept as the current photo path, which the screens read after the camera returns. Also scales
 * stored photos down for previews and saves a bitmap as a JPEG in the files directory.
 */
package com.sellalin.nestleapp.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageFile {
    private static final String TAG = "ImageFile";
    private static final String IMAGE_NAME_PREFIX = "nestle_";
    private static final int MAX_PREVIEW_SIZE = 1024;
    private static final int PERSIST_QUALITY = 80;

    private static String currentPhotoPath;

    public static String getCurrentPhotoPath() {
        return currentPhotoPath;
    }

    static File imageFileFor(Context context, String journeyPlanId, String taskId, String id) {
        File folder = new File(new File(context.getFilesDir(), journeyPlanId), taskId);
        return new File(folder, IMAGE_NAME_PREFIX + id + ".jpg");
    }

    public String generateImagePath(Context context, String journeyPlanId, String taskId, String id) {
        currentPhotoPath = imageFileFor(context, journeyPlanId, taskId, id).getAbsolutePath();
        return currentPhotoPath;
    }

    public File createImageFile(Context context, String journeyPlanId, String taskId, String id) throws IOException {
        File image = imageFileFor(context, journeyPlanId, taskId, id);
        File folder = image.getParentFile();
        if (!folder.exists() && !folder.mkdirs()) {
            throw new IOException("Cannot create folder " + folder.getAbsolutePath());
        }
        if (!image.exists() && !image.createNewFile()) {
            throw new IOException("Cannot create file " + image.getAbsolutePath());
        }
        currentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Decodes the photo at the path, sampled down so that its longer side stays near 1024 pixels.
     * Returns null for a null path or a file that does not decode.
     */
    public static Bitmap resize(String path) {
        if (path == null) return null;
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null;

        int sampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / (sampleSize * 2) >= MAX_PREVIEW_SIZE) {
            sampleSize *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Writes the bitmap as <filesDir>/<name>.jpg, replacing an earlier file of that name, and
     * returns the file. A failed write is logged; the file is returned all the same.
     */
    public static File persistImage(Context context, Bitmap bitmap, String name) {
        File imageFile = new File(context.getFilesDir(), name + ".jpg");
        try (FileOutputStream os = new FileOutputStream(imageFile)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, PERSIST_QUALITY, os);
            os.flush();
        } catch (Exception e) {
            Log.e(TAG, "Error writing bitmap " + imageFile.getAbsolutePath(), e);
        }
        return imageFile;
    }
}
