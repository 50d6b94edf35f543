/*
 * Runs in the background to send one stored back-to-store task: it uploads the task's numbered
 * photos one at a time, then posts the task body to the API. The task row is found by the taskId
 * input, and the token input authorizes every request. After each photo the longer URL list is
 * written back into the row's push item, so a retry resumes after the last stored photo instead of
 * starting over. Any failure returns retry, and only a fully completed run sets the row's push
 * status to 1.
 */
package com.sellalin.nestleapp.worker;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.sellalin.nestleapp.api.ApiClient;
import com.sellalin.nestleapp.api.items.PushTask.BackToStore.BackToStoreItem;
import com.sellalin.nestleapp.api.items.PushTask.BackToStore.BackToStoreResponse;
import com.sellalin.nestleapp.db.AppDatabase;
import com.sellalin.nestleapp.db.Task.PostTask;
import com.sellalin.nestleapp.db.Task.PostTaskDao;
import com.sellalin.nestleapp.util.ImageUpload;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class BackToStoreUploadWorker extends Worker {
    PostTask taskDetail;
    BackToStoreItem backToStoreItem;
    ImageUpload imageUpload = new ImageUpload();
    PostTaskDao postTaskDao;
    BackToStoreResponse backToStoreResponse;
    /**
     * Holds the URL returned by the latest photo upload until it is appended to the item.
     */
    String photoUrl;


    /**
     * Both counters are copied onto the task row at the start and after every photo.
     */
    int totalImage;
    int remainingImage;

    public BackToStoreUploadWorker(
            @NonNull Context context,
            @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        postTaskDao = AppDatabase.getAppDatabase(getApplicationContext()).postTaskDao();
    }

    @NonNull
    @Override
    public Result doWork() {
        // A missing taskId input falls back to 0.
        taskDetail = postTaskDao.getByTaskId(getInputData().getInt("taskId", 0));
        backToStoreItem = BackToStoreItem.fromJson(taskDetail.getPushItem());
        if(!uploadImage()){
            return Result.retry();
        }
        // Reached only when the photos and the task post both went through, or when photos are
        // still outstanding without an error.
        postTaskDao.setStatusPush(1, getInputData().getInt("taskId", 0));
        return Result.success();
    }

    private boolean uploadImage(){
        int imageUploaded = 0;

        // The number of stored URLs is taken as the number of photos already uploaded in earlier
        // runs.
        if(backToStoreItem.getPhotoUrls() != null)
            if(backToStoreItem.getPhotoUrls().size() != 0){
                imageUploaded = backToStoreItem.getPhotoUrls().size();
            }

        totalImage = backToStoreItem.getPhotos();
        // Example: getPhotos() is 3 and 1 URL is stored, so totalImage is 3, remainingImage is 2,
        // and the loop below uploads photos 2 and 3.
        remainingImage = backToStoreItem.getPhotos() - imageUploaded;

        postTaskDao.setTotalImage(totalImage, Integer.parseInt(backToStoreItem.getTaskId()));
        postTaskDao.setRemainingImage(remainingImage, Integer.parseInt(backToStoreItem.getTaskId()));

        // Photo numbers are 1-based and are sent as strings to taskPhotoUpload.
        for (int i=imageUploaded+1; i<=backToStoreItem.getPhotos(); i++){
            try {
                Log.d("ISINYA", "Yang mau dikirim jp id " + backToStoreItem.getJourneyPlanId() + " task id " + backToStoreItem.getTaskId() +" index " + 0);
                photoUrl = imageUpload.taskPhotoUpload(
                        getApplicationContext(),
                        getInputData().getString("token"),
                        backToStoreItem.getJourneyPlanId(),
                        backToStoreItem.getTaskId(),
                        i+""
                );

            }catch (Exception e){
                String message = e.getMessage() != null ? e.getMessage() : e.toString();
                Log.d("Failed Upload Image", message);
                // The error text goes on the task row and false makes doWork return retry. URLs
                // saved in earlier passes of this loop stay in the row.
                postTaskDao.setLastError(message, Integer.parseInt(backToStoreItem.getTaskId()));
                return false;
            }

            backToStoreItem.appendPhotoUrls(photoUrl);
            remainingImage--;
            postTaskDao.setRemainingImage(remainingImage, Integer.parseInt(backToStoreItem.getTaskId()));
            // The item is saved after every photo, so a later failure loses at most the photo
            // being uploaded.
            postTaskDao.updatePushItem(backToStoreItem.toJson(), Integer.parseInt(backToStoreItem.getTaskId()));
        }
        // Zero means every photo has a URL; with getPhotos() at 0 the task is posted straight
        // away.
        if(remainingImage == 0){
            return uploadTask();
        }
        return true;
    }
    private boolean uploadTask(){
        try {
            // execute() is synchronous, which is allowed here because Worker runs doWork on a
            // background thread.
            Call<BackToStoreResponse> call = ApiClient.getClient().postBackToStore("Bearer " + getInputData().getString("token"), backToStoreItem);
            Response<BackToStoreResponse> response = call.execute();
            if (response.isSuccessful()) {
                backToStoreResponse = response.body();

                // A successful response counts as uploaded when its status is ok
                return backToStoreResponse.getStatus().equals("ok");
            }
            // The error body is read as JSON with a message field. A body that is not such JSON
            // throws into the catch, so no error is recorded.
            JSONObject jsonObject = new JSONObject(response.errorBody().string());
            String msgErr = jsonObject.getString("message");
            postTaskDao.setLastError(msgErr, Integer.parseInt(backToStoreItem.getTaskId()));

            Log.d("BACK-TO-STORE-WORKER", msgErr);
        }catch (Exception e){
            e.printStackTrace();
        }
        // Every path that does not return true ends here and causes a retry.
        return false;
    }
}
