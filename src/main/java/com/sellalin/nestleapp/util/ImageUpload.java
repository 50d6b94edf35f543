/*
 * Uploads a stored task photo with the API's postEventPhoto and returns the URL the server gives
 * it. The call is synchronous, so it runs on a worker thread. A missing file or a failed upload
 * throws, with a message the upload workers store as the task's last error.
 */
package com.sellalin.nestleapp.util;

import android.content.Context;
import android.util.Log;

import com.sellalin.nestleapp.api.ApiClient;
import com.sellalin.nestleapp.api.items.Photo.PhotoResponse;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Response;

public class ImageUpload {
    private static final String TAG = "ImageUpload";

    /**
     * Uploads the photo stored for the journey plan, task and photo id, at the path ImageFile
     * gives those ids.
     */
    public String taskPhotoUpload(Context context, String token, String journeyPlanId, String taskId, String id) throws IOException {
        File image = ImageFile.imageFileFor(context, journeyPlanId, taskId, id);
        return uploadImageFromPath(context, token, image.getAbsolutePath());
    }

    public String uploadImageFromPath(Context context, String token, String path) throws IOException {
        File image = new File(path);
        if (!image.exists()) {
            throw new FileNotFoundException("Image doesn't exist at path: " + path);
        }
        RequestBody body = RequestBody.create(MediaType.parse("image/jpeg"), image);
        Response<PhotoResponse> response = ApiClient.getClient().postEventPhoto("Bearer " + token, body).execute();
        if (!response.isSuccessful() || response.body() == null) {
            throw new IOException("Upload failed for " + path + ": " + response.code() + " " + response.message());
        }
        Log.d(TAG, "Uploaded " + path + " as " + response.body().getFileUrl());
        return response.body().getFileUrl();
    }
}
