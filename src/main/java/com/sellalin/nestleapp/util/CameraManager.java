/*
 * Opens the device camera app for one photo slot. The photo is written straight into the task
 * photo file that ImageFile creates for the journey plan, task and photo id (shared through the
 * app's FileProvider), which also becomes ImageFile's current photo path. The request code is "19"
 * followed by the slot index, so slot 4 gives 194: the screens' onActivityResult take the first
 * two digits as the camera marker and the rest as the slot. Without the camera permission it is
 * requested instead, and the user taps again.
 */
package com.sellalin.nestleapp.util;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.sellalin.nestleapp.Constants;

import java.io.File;
import java.io.IOException;

public class CameraManager {
    private static final String TAG = "CameraManager";
    private static final String CAMERA_REQUEST_PREFIX = "19";
    private static final int CAMERA_PERMISSION_REQUEST = 100;

    public void setupCamera(Context context, int indexItem, String journeyPlanId, String taskId, String id) {
        Activity activity = findActivity(context);
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST);
            return;
        }
        try {
            File photoFile = new ImageFile().createImageFile(context, journeyPlanId, taskId, id);
            Uri photoUri = FileProvider.getUriForFile(context, Constants.getFileProvideAuthority(context), photoFile);

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivityForResult(intent, Integer.parseInt(CAMERA_REQUEST_PREFIX + indexItem));
        } catch (IOException | ActivityNotFoundException e) {
            Log.e(TAG, "Cannot open the camera: " + e.getMessage());
        }
    }

    /**
     * The screens pass their view's context, which is the activity or a theme wrapper around it.
     */
    private static Activity findActivity(Context context) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Activity) context;
    }
}
