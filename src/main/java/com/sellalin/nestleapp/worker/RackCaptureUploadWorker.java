/*
 * Pushes one saved rack-capture task in the background. It loads the stored JSON, uploads every
 * image whose URL is not yet an https address, saves each returned URL, and then posts the task.
 * Because uploaded URLs are saved one at a time, a retried run skips images already sent. The row
 * is marked pushed only when all uploads and the post succeed.
 */
package com.sellalin.nestleapp.worker;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.sellalin.nestleapp.api.ApiClient;
import com.sellalin.nestleapp.api.items.PushTask.RackCaptureTask.Images;
import com.sellalin.nestleapp.api.items.PushTask.RackCaptureTask.RackCapturePost;
import com.sellalin.nestleapp.api.items.PushTask.RackCaptureTask.RackCaptureResponse;
import com.sellalin.nestleapp.db.AppDatabase;
import com.sellalin.nestleapp.db.Task.PostTask;
import com.sellalin.nestleapp.db.Task.PostTaskDao;
import com.sellalin.nestleapp.util.ImageUpload;

import java.util.List;

import org.json.JSONObject;

import retrofit2.Response;

public class RackCaptureUploadWorker extends Worker {

    ImageUpload imageUpload = new ImageUpload();
    PostTaskDao postTaskDao;

    RackCapturePost rackCapturePost;
    RackCaptureResponse rackCaptureResponse;

    PostTask taskDetail;
    String photoUrl;

    int totalImage;
    int remainingImage;

    public RackCaptureUploadWorker(
            @NonNull Context context,
            @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        postTaskDao = AppDatabase.getAppDatabase(getApplicationContext()).postTaskDao();
    }

    @NonNull
    @Override
    public Worker.Result doWork() {
        // The taskId input defaults to 0 when absent.
        taskDetail = postTaskDao.getByTaskId(getInputData().getInt("taskId", 0));
        rackCapturePost = RackCapturePost.fromJson(taskDetail.getPushItem());

        if (uploadImage()) {
            postTaskDao.setStatusPush(1, getInputData().getInt("taskId",0));
            return Result.success();
        }
        return Result.retry();
    }

    private boolean uploadImage() {

        // Every image counts toward the total, including images uploaded in an earlier run.
        postTaskDao.setTotalImage(rackCapturePost.getImages().size(), Integer.parseInt(rackCapturePost.getTaskId()));

        List<Images> imagesList = rackCapturePost.getImages();

        for(Images images : imagesList) {
            // The whole URL must match, so any value not starting with "https:" followed by at
            // least one character is pending. For example, a list holding one https URL and two
            // local paths gives remaining 2.
            if(!images.getImageUrl().matches("https:.+")) {
                remainingImage++;
            }
        }

        postTaskDao.setRemainingImage(remainingImage, Integer.parseInt(rackCapturePost.getTaskId()));

        // The counter tracks each image's position in the list and serves as its upload label.
        int counter = 0;

        for(Images images : imagesList) {
            if (!images.getImageUrl().matches("https:.+")) {
                try {
                    Log.d("MENGIRIM", "gambar index"+counter);
                    photoUrl= imageUpload.taskPhotoUpload(
                            getApplicationContext(),
                            getInputData().getString("token"),
                            rackCapturePost.getJourneyPlanId(),
                            rackCapturePost.getTaskId(),
                            ""+counter
                    );
                } catch (Exception e){
                    String message = e.getMessage() != null ? e.getMessage() : e.toString();
                    Log.d("Failed Upload Image", message);
                    postTaskDao.setLastError(message, Integer.parseInt(rackCapturePost.getTaskId()));
                    return false;
                }

                // The returned URL replaces the local one, and the full JSON is saved at once. On
                // a retry this image then matches the https test and is skipped.
                images.setImageUrl(photoUrl);
                imagesList.set(imagesList.indexOf(images), images);
                postTaskDao.setRemainingImage(--remainingImage, Integer.parseInt(rackCapturePost.getTaskId()));
                rackCapturePost.setImages(imagesList);
                postTaskDao.updatePushItem(rackCapturePost.toJson(), Integer.parseInt(rackCapturePost.getTaskId()));
            }
            // The counter advances for every image, not only for uploaded ones, so labels stay
            // equal to list positions. With the example above, the two local images are sent as
            // "1" and "2".
            counter++;
        }

        // The task is posted only when no image is pending. Otherwise true is returned without
        // posting.
        if(remainingImage == 0) {
            return uploadTask();
        } else{
            return true;
        }
    }

    private boolean uploadTask() {
        try {
            // The call runs synchronously, with the stored token as a Bearer header.
            Response<RackCaptureResponse> response = ApiClient.getClient().postRackCaptureTask(
                    "Bearer " + getInputData().getString("token"),
                    rackCapturePost)
                    .execute();
            if(response.isSuccessful()) {
                rackCaptureResponse = response.body();
                // A 2xx reply fails unless status is exactly "ok". A non-2xx reply stores its JSON
                // error message as the last error.
                if(!rackCaptureResponse.getStatus().equals("ok")) {
                    return false;
                }
            } else {
                JSONObject jObjError = new JSONObject(response.errorBody().string());
                postTaskDao.setLastError(jObjError.getString("message"), Integer.parseInt(rackCapturePost.getTaskId()));

                Log.d("RACK-CAPTURE-WORKER", jObjError.getString("message"));
                return false;
            }

        } catch (Exception e) {
            // Exceptions return false without storing an error.
            return false;
        }
        return true;
    }
}
