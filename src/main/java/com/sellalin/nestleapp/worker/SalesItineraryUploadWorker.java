/*
 * Uploads one queued sales itinerary task in the background. doWork loads the stored row named by
 * the "taskId" input and rebuilds the post from its saved JSON. It then uploads any photos not yet
 * sent and posts the itinerary, using the "token" input as a bearer token. Photo progress and the
 * updated JSON go back to the row after every photo. Any failure returns retry, and only a post
 * answered with "ok" marks the row pushed with status 1.
 */
package com.sellalin.nestleapp.worker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.sellalin.nestleapp.api.ApiClient;
import com.sellalin.nestleapp.api.items.PushTask.SalesItinerary.ComplexFormAnswer;
import com.sellalin.nestleapp.api.items.PushTask.SalesItinerary.SalesItineraryPost;
import com.sellalin.nestleapp.api.items.PushTask.SalesItinerary.SalesItineraryResponse;
import com.sellalin.nestleapp.db.AppDatabase;
import com.sellalin.nestleapp.db.Task.PostTask;
import com.sellalin.nestleapp.db.Task.PostTaskDao;
import com.sellalin.nestleapp.util.ImageUpload;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Response;

public class SalesItineraryUploadWorker extends Worker {
    PostTaskDao postTaskDao;
    PostTask taskDetail;
    ImageUpload imageUpload;

    List<ComplexFormAnswer> salesItineraries;
    List<ComplexFormAnswer> salesItinerariesWithPhoto;

    SalesItineraryPost salesItineraryPost;
    SalesItineraryResponse salesItineraryResponse;
    /**
     * Both counters are reset by uploadImage on every run, so nothing carries over from an earlier
     * worker instance.
     */
    int totalImage;
    int remainingImage;
    String photoUrl;
    public SalesItineraryUploadWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        imageUpload = new ImageUpload();
        postTaskDao = AppDatabase.getAppDatabase(getApplicationContext()).postTaskDao();
    }

    @NonNull
    @Override
    public Result doWork() {
        // A missing "taskId" input defaults to 0; the same key is read again below, so the row
        // read here is the row marked pushed.
        taskDetail = postTaskDao.getByTaskId(getInputData().getInt("taskId", 0));
        salesItineraryPost = SalesItineraryPost.fromJson(taskDetail.getPushItem());
        boolean uploadOk = uploadImage();

        // False covers a failed photo as well as a rejected or failed post, and in both cases
        // WorkManager reruns the whole job later.
        if (!uploadOk) {
            return Result.retry();
        }
        postTaskDao.setStatusPush(1, getInputData().getInt("taskId", 0));
        return Result.success();
    }

    @SuppressLint("LongLogTag")
    private boolean uploadImage() {
        salesItineraries = salesItineraryPost.getSalesItinerary();
        salesItinerariesWithPhoto = new ArrayList<>();
        totalImage = salesItineraryPost.getTotalPhoto();
        // Remaining is total minus the URLs already stored: 3 photos with 1 saved URL gives 2,
        // while a null list leaves all 3 remaining.
        if (salesItineraryPost.getActivityPhotoUrl() == null) {
            remainingImage = totalImage;
        } else {
            remainingImage = totalImage - salesItineraryPost.getActivityPhotoUrl().size();
        }

        // With nothing left to send, the post goes out at once and its result becomes this
        // method's result.
        if (remainingImage == 0) {
            return uploadTask();
        } else {
            postTaskDao.setTotalImage(totalImage, Integer.parseInt(salesItineraryPost.getTaskId()));
            postTaskDao.setRemainingImage(remainingImage, Integer.parseInt(salesItineraryPost.getTaskId()));
            // Photos are named by their 1-based position as a string, so 3 photos are requested as
            // "1", "2" and "3".
            for (int i = totalImage - remainingImage + 1; i <= salesItineraryPost.getTotalPhoto(); i++) {
                try {
                    photoUrl = imageUpload.taskPhotoUpload(getApplicationContext(), getInputData().getString("token"), salesItineraryPost.getJourneyPlanId(), salesItineraryPost.getTaskId(), "" + i);
                } catch (Exception e) {
                    // The first failed photo stores its exception message as the row's last error
                    // and stops the loop, so later photos wait for the next run.
                    String message = e.getMessage() != null ? e.getMessage() : e.toString();
                    Log.d("Failed Upload Image", message);
                    postTaskDao.setLastError(message, Integer.parseInt(salesItineraryPost.getTaskId()));
                    return false;
                }

                // The URL is added, the counter lowered and the JSON rewritten at once, so the row
                // keeps every photo uploaded before a later failure.
                salesItineraryPost.addUploadedPhoto(photoUrl);
                remainingImage--;
                postTaskDao.setRemainingImage(remainingImage, Integer.parseInt(salesItineraryPost.getTaskId()));
                postTaskDao.updatePushItem(salesItineraryPost.toJson(), Integer.parseInt(salesItineraryPost.getTaskId()));
            }
            // The post is sent only when the counter is exactly zero; otherwise true is returned
            // and no post is made.
            if (remainingImage == 0) {
                return uploadTask();
            }
        }

        return true;
    }

    @SuppressLint("LongLogTag")
    private boolean uploadTask() {
        try {
            // execute runs the call synchronously, which Worker allows because doWork runs off the
            // main thread.
            Response<SalesItineraryResponse> response = ApiClient.getClient().postSalesItineraryTask("Bearer " + getInputData().getString("token"), salesItineraryPost).execute();
            if (response.isSuccessful()) {
                salesItineraryResponse = response.body();
                // A 2xx reply still fails unless the body's success field equals "ok", and that
                // case stores no error.
                if (salesItineraryResponse.getSuccess().equals("ok")) {
                    return true;
                }
            } else {
                // The error body is read as JSON and its "message" text is kept as the last error;
                // if parsing fails, the catch below returns false instead.
                String errorBody = response.errorBody().string();
                JSONObject errorJsonObject = new JSONObject(errorBody);
                String errorMessage = errorJsonObject.getString("message");
                postTaskDao.setLastError(errorMessage, Integer.parseInt(salesItineraryPost.getTaskId()));
                Log.d("SALES-ITINERARY-WORKER", errorMessage);
            }
        } catch (Exception e) {
        }
        return false;
    }
}
