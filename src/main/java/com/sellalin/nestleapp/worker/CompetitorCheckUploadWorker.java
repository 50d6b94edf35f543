/*
 * Runs in the background to send one stored competitor-activity task: it uploads a photo for each
 * competitor that has no photo URL yet, then posts the whole task to the API. Each uploaded URL is
 * written into its competitor and the updated push item is saved to the task row at once, so a
 * retry skips competitors already done. The total and remaining photo counts are kept on the row
 * as the loop runs. A failed upload, an error response or a status other than "ok" makes doWork
 * return retry.
 */
package com.sellalin.nestleapp.worker;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.sellalin.nestleapp.api.ApiClient;
import com.sellalin.nestleapp.api.items.PushTask.CompetitorActivity.Competitor;
import com.sellalin.nestleapp.api.items.PushTask.CompetitorActivity.CompetitorActivityCheckPost;
import com.sellalin.nestleapp.api.items.PushTask.CompetitorActivity.CompetitorActivityCheckRespose;
import com.sellalin.nestleapp.db.AppDatabase;
import com.sellalin.nestleapp.db.Task.PostTask;
import com.sellalin.nestleapp.db.Task.PostTaskDao;
import com.sellalin.nestleapp.util.ImageUpload;

import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class CompetitorCheckUploadWorker extends Worker {
    PostTask taskDetail;
    CompetitorActivityCheckPost competitorActivityCheckPost;
    List<Competitor> competitorList;
    ImageUpload imageUpload = new ImageUpload();
    PostTaskDao postTaskDao;
    CompetitorActivityCheckRespose competitorActivityCheckRespose;
    String photoUrl;


    /**
     * Both counters start at 0 in each new worker instance and are only raised in uploadImage.
     */
    int totalImage;
    int remainingImage;

    public CompetitorCheckUploadWorker(
            @NonNull Context context,
            @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        postTaskDao = AppDatabase.getAppDatabase(getApplicationContext()).postTaskDao();
    }

    @NonNull
    @Override
    public Result doWork() {
        taskDetail = postTaskDao.getByTaskId(getInputData().getInt("taskId", 0));
        competitorActivityCheckPost = CompetitorActivityCheckPost.fromJson(taskDetail.getPushItem());
        if(!uploadImage()){
            return Result.retry();
        }
        postTaskDao.setStatusPush(1, getInputData().getInt("taskId", 0));
        return Result.success();
    }

    private boolean uploadImage(){
        competitorList = competitorActivityCheckPost.getCompetitor();

        // One photo is counted in totalImage for every competitor, whether or not it already has a
        // URL; only competitors still without a URL are counted in remainingImage.
        for (Competitor competitor : competitorList){
            totalImage++;
            if(competitor.getPhotoUrl().isEmpty()) {
                remainingImage++;
            }
        }
        postTaskDao.setTotalImage(totalImage, Integer.parseInt(competitorActivityCheckPost.getTaskId()));
        postTaskDao.setRemainingImage(remainingImage, Integer.parseInt(competitorActivityCheckPost.getTaskId()));

        for (Competitor competitor : competitorList){
            // Only competitors with an empty photo URL are uploaded; a null URL would throw here,
            // outside the try.
            if(competitor.getPhotoUrl().isEmpty()) {
                try {
                    photoUrl = imageUpload.taskPhotoUpload(
                            getApplicationContext(),
                            getInputData().getString("token"),
                            competitorActivityCheckPost.getJourneyPlanId(),
                            competitorActivityCheckPost.getTaskId(),
                            competitor.getCompetitorId()+""
                    );
                }catch (Exception e){
                    String message = e.getMessage() != null ? e.getMessage() : e.toString();
                    Log.d("Failed Upload Image", message);
                    postTaskDao.setLastError(message, Integer.parseInt(competitorActivityCheckPost.getTaskId()));
                    // The error text goes on the task row, and false ends the loop so doWork
                    // returns retry.
                    return false;
                }

                competitor.setPhotoUrl(photoUrl);
                competitorList.set(competitorList.indexOf(competitor), competitor);
                remainingImage--;
                postTaskDao.setRemainingImage(remainingImage, Integer.parseInt(competitorActivityCheckPost.getTaskId()));
                competitorActivityCheckPost.setCompetitor(competitorList);
                // The updated list is written into the post and saved to the row after each
                // upload, so completed photos survive a later failure.
                postTaskDao.updatePushItem(competitorActivityCheckPost.toJson(), Integer.parseInt(competitorActivityCheckPost.getTaskId()));
            }
        }
        // The task is posted only once remainingImage has been counted down to zero in this run;
        // otherwise true is returned without posting.
        if(remainingImage == 0){
            return uploadTask();
        }
        return true;
    }
    private boolean uploadTask(){
        try {
            Call<CompetitorActivityCheckRespose> call = ApiClient.getClient().postCOmpetitorActivityCheck("Bearer " + getInputData().getString("token"), competitorActivityCheckPost);
            Response<CompetitorActivityCheckRespose> response = call.execute();
            if (response.isSuccessful()) {
                competitorActivityCheckRespose = response.body();

                // Here the status text must be "ok"; any other value returns false and the work is
                // retried.
                if(competitorActivityCheckRespose.getStatus().equals("ok")){
                    return true;
                }else {
                    return false;
                }
            }
            // A non-2xx body is read as JSON and its message field is stored as the row's last
            // error.
            JSONObject jsonObject = new JSONObject(response.errorBody().string());
            String msgErr = jsonObject.getString("message");
            postTaskDao.setLastError(msgErr, Integer.parseInt(competitorActivityCheckPost.getTaskId()));

            Log.d("COMPETITOR-CHECK-WORKER", msgErr);
        }catch (Exception e){
        }
        // Exceptions from the request or the JSON parse are dropped silently and lead here, so
        // doWork retries.
        return false;
    }
}
