/*
 * Runs in the background to send one stored free-additional-display task: it uploads a photo for
 * each submission that has an image URL but no photo URL yet, then posts the full task to the API.
 * After every upload the submission list is saved back into the task row's push item, so a retry
 * skips submissions that already have a photo URL. Total and remaining photo counts are kept on
 * the row. A failed upload, an error response or a status other than "ok" returns retry, and only
 * a completed post sets the push status to 1.
 */
package com.sellalin.nestleapp.worker;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.sellalin.nestleapp.api.ApiClient;
import com.sellalin.nestleapp.api.items.PushTask.FreeAdditionalDisplay.FreeAdditionalDisplayItem;
import com.sellalin.nestleapp.api.items.PushTask.FreeAdditionalDisplay.FreeAdditionalDisplayPost;
import com.sellalin.nestleapp.api.items.PushTask.FreeAdditionalDisplay.FreeAdditionalDisplayResponse;
import com.sellalin.nestleapp.db.AppDatabase;
import com.sellalin.nestleapp.db.Task.PostTask;
import com.sellalin.nestleapp.db.Task.PostTaskDao;
import com.sellalin.nestleapp.util.ImageUpload;

import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class FreeAdditionalDisplayUploadWorker extends Worker {

    PostTask taskDetail;
    FreeAdditionalDisplayPost freeAdditionalDisplayPost;
    List<FreeAdditionalDisplayItem> freeAdditionalDisplayItemList;
    FreeAdditionalDisplayResponse freeAdditionalDisplayResponse;
    ImageUpload imageUpload = new ImageUpload();
    PostTaskDao postTaskDao;
    String photoUrl;


    /**
     * Counters start at 0 in each worker instance and are filled by the first loop in uploadImage.
     */
    int totalImage;
    int remainingImage;

    public FreeAdditionalDisplayUploadWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        postTaskDao = AppDatabase.getAppDatabase(getApplicationContext()).postTaskDao();
    }

    @NonNull
    @Override
    public Result doWork() {
        taskDetail = postTaskDao.getByTaskId(getInputData().getInt("taskId", 0));
        freeAdditionalDisplayPost = FreeAdditionalDisplayPost.fromJson(taskDetail.getPushItem());
        if(!uploadImage()){
            return Result.retry();
        }
        postTaskDao.setStatusPush(1, getInputData().getInt("taskId", 0));
        return Result.success();
    }
    private boolean uploadImage(){
        freeAdditionalDisplayItemList = freeAdditionalDisplayPost.getSubmissions();
        for (FreeAdditionalDisplayItem freeAdditionalDisplayItem : freeAdditionalDisplayItemList){
            // Every submission with an image URL counts toward the total, including those uploaded
            // in earlier runs.
            if(!freeAdditionalDisplayItem.getImageUrl().isEmpty()){
                totalImage++;
            }

            // Only submissions with an image URL but no photo URL count as remaining. Example: A
            // (image, no photo), B (no image), C (image, photo done) gives total 2 and remaining
            // 1.
            if((!freeAdditionalDisplayItem.getImageUrl().isEmpty()) && freeAdditionalDisplayItem.getPhotoUrl().isEmpty()){
                remainingImage++;
            }
        }
        postTaskDao.setTotalImage(totalImage, Integer.parseInt(freeAdditionalDisplayPost.getTaskId()));
        postTaskDao.setRemainingImage(remainingImage, Integer.parseInt(freeAdditionalDisplayPost.getTaskId()));

        // index counts only the submissions uploaded in this run, starting at 0, not their
        // positions in the list.
        int index=0;
        for(FreeAdditionalDisplayItem freeAdditionalDisplayItem : freeAdditionalDisplayItemList){
            // Submissions without an image URL, or already holding a photo URL, are skipped and do
            // not advance index.
            if(!freeAdditionalDisplayItem.getImageUrl().isEmpty() && freeAdditionalDisplayItem.getPhotoUrl().isEmpty()) {
                try {
                    Log.d("ISINYA", "Yang mau dikirim jp id " + freeAdditionalDisplayPost.getJourneyPlanId() + " task id " + freeAdditionalDisplayPost.getTaskId() +" index " +index);
                    // index is passed as the photo number, so with A (image, no photo), B (no
                    // image) and C (image, no photo), A is sent as "0" and C as "1".
                    photoUrl = imageUpload.taskPhotoUpload(
                            getApplicationContext(),
                            getInputData().getString("token"),
                            freeAdditionalDisplayPost.getJourneyPlanId(),
                            freeAdditionalDisplayPost.getTaskId(),
                            index+""
                    );
                }catch (Exception e){
                    // The error text goes on the task row, and false makes doWork return retry;
                    // photo URLs saved before this one are kept.
                    String message = e.getMessage() != null ? e.getMessage() : e.toString();
                    Log.d("Failed Upload Image", message);
                    postTaskDao.setLastError(message, Integer.parseInt(freeAdditionalDisplayPost.getTaskId()));
                    return false;
                }

                freeAdditionalDisplayItem.setPhotoUrl(photoUrl);
                freeAdditionalDisplayItemList.set(freeAdditionalDisplayItemList.indexOf(freeAdditionalDisplayItem), freeAdditionalDisplayItem);
                remainingImage--;
                postTaskDao.setRemainingImage(remainingImage, Integer.parseInt(freeAdditionalDisplayPost.getTaskId()));
                freeAdditionalDisplayPost.setSubmissions(freeAdditionalDisplayItemList);
                // The post with its updated submissions is saved to the row after each upload, so
                // progress survives a later failure.
                postTaskDao.updatePushItem(freeAdditionalDisplayPost.toJson(), Integer.parseInt(freeAdditionalDisplayPost.getTaskId()));
                index++;
            }
        }
        // The task is posted only when every counted photo was uploaded in this run; otherwise
        // true is returned without posting.
        if(remainingImage == 0){
            return uploadTask();
        }
        return true;
    }
    private boolean uploadTask(){
        try {
            Call<FreeAdditionalDisplayResponse> call = ApiClient.getClient().postFreeAdditionalDisplay("Bearer " + getInputData().getString("token"), freeAdditionalDisplayPost);
            Response<FreeAdditionalDisplayResponse> response = call.execute();
            if (response.isSuccessful()) {
                freeAdditionalDisplayResponse = response.body();

                // The response status must be exactly "ok"; any other value returns false and the
                // work is retried.
                if(freeAdditionalDisplayResponse.getStatus().equals("ok")){
                    return true;
                }else {
                    return false;
                }
            }
            // A non-2xx body is read as JSON, and its message field becomes the row's last error.
            JSONObject jsonObject = new JSONObject(response.errorBody().string());
            String msgErr = jsonObject.getString("message");
            postTaskDao.setLastError(msgErr, Integer.parseInt(freeAdditionalDisplayPost.getTaskId()));

            Log.d("FAD-WORKER", msgErr);
        }catch (Exception e){
        }
        // Failed responses and silently dropped exceptions end here, causing a retry.
        return false;
    }
}
