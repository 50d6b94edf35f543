/*
 * Uploads a queued store profile task. The row is loaded from "taskId" and its JSON rebuilt into
 * the post. A floor photo is uploaded for each investment check marked available ("1") that has no
 * photo URL yet, and each URL is saved into the row's JSON as it arrives. The profile is posted
 * only after all of those photos are in. Entries that already carry a URL are skipped, so a
 * retried run resumes from the last saved photo. Failure at any step returns retry, and success
 * marks the row pushed.
 */
package com.sellalin.nestleapp.worker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.sellalin.nestleapp.api.ApiClient;
import com.sellalin.nestleapp.api.items.PushTask.StockInvestment.InvestmentCheck;
import com.sellalin.nestleapp.api.items.PushTask.StoreProfile.StoreProfilePost;
import com.sellalin.nestleapp.api.items.PushTask.StoreProfile.StoreProfileResponse;
import com.sellalin.nestleapp.db.AppDatabase;
import com.sellalin.nestleapp.db.Task.PostTask;
import com.sellalin.nestleapp.db.Task.PostTaskDao;
import com.sellalin.nestleapp.util.ImageUpload;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Response;

public class StoreProfileUploadWorker extends Worker {
    PostTaskDao postTaskDao;
    PostTask taskDetail;
    StoreProfilePost storeProfilePost;
    StoreProfileResponse storeProfileResponse;
    ImageUpload imageUpload;

    List<InvestmentCheck> investmentChecks;
    List<InvestmentCheck> investmentChecksWithPhoto;
    /**
     * The counters start at 0 for each worker instance, and WorkManager creates a new instance for
     * every run, so the ++ steps below count from zero each time.
     */
    int totalImage;
    int remainingImage;
    String photoUrl;

    public StoreProfileUploadWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        imageUpload = new ImageUpload();
        postTaskDao = AppDatabase.getAppDatabase(getApplicationContext()).postTaskDao();
    }

    @NonNull
    @Override
    public Result doWork() {
        taskDetail = postTaskDao.getByTaskId(getInputData().getInt("taskId", 0));
        storeProfilePost = StoreProfilePost.fromJson(taskDetail.getPushItem());
        boolean uploadOk = uploadImage();

        if (!uploadOk) {
            return Result.retry();
        }
        postTaskDao.setStatusPush(1, getInputData().getInt("taskId", 0));
        return Result.success();
    }

    @SuppressLint("LongLogTag")
    private boolean uploadImage() {
        investmentChecks = storeProfilePost.getInvestmentCheck();
        investmentChecksWithPhoto = new ArrayList<>();

        // This first pass only counts. Total is every available check, and remaining is those
        // still without a URL: 4 checks, 3 available, 1 of them with a URL gives total 3,
        // remaining 2.
        for (InvestmentCheck investmentCheck : investmentChecks) {
            if (investmentCheck.getAvailable().equals("1")) {
                totalImage++;
            }
            if (investmentCheck.getAvailable().equals("1") && investmentCheck.getPhotoUrl().isEmpty()) {
                remainingImage++;
            }
        }

        // Both counts are stored on the row before any upload begins.
        postTaskDao.setTotalImage(totalImage, Integer.parseInt(storeProfilePost.getTaskId()));
        postTaskDao.setRemainingImage(remainingImage, Integer.parseInt(storeProfilePost.getTaskId()));


        for (InvestmentCheck investmentCheck : investmentChecks) {
            if (investmentCheck.getAvailable().equals("1") && investmentCheck.getPhotoUrl().isEmpty()) {
                try {
                    // Each photo is named by the check's investment id plus "_floor", so id 12 is
                    // requested as "12_floor".
                    photoUrl = imageUpload.taskPhotoUpload(getApplicationContext(), getInputData().getString("token"), storeProfilePost.getJourneyPlanId(), storeProfilePost.getTaskId(), investmentCheck.getInvestmentId() + "_floor");
                } catch (Exception e) {
                    String errorMessage = e.getMessage() != null ? e.getMessage() : e.toString();
                    Log.d("Failed Upload Image", errorMessage);
                    postTaskDao.setLastError(errorMessage, Integer.parseInt(storeProfilePost.getTaskId()));
                    // The first failed photo records its message as the last error and ends this
                    // run; the photos already saved stay in the row.
                    return false;
                }

                investmentCheck.setPhotoUrl(photoUrl);
                investmentChecks.set(investmentChecks.indexOf(investmentCheck), investmentCheck);
                remainingImage--;
                postTaskDao.setRemainingImage(remainingImage, Integer.parseInt(storeProfilePost.getTaskId()));

                // The list goes back onto the post and the JSON is stored after each photo, so
                // URLs already received survive a later failure.
                storeProfilePost.setInvestmentCheck(investmentChecks);
                postTaskDao.updatePushItem(storeProfilePost.toJson(), Integer.parseInt(storeProfilePost.getTaskId()));

            }
        }

        // The profile is posted only once the remaining count reaches zero.
        if (remainingImage == 0) {
            return uploadTask();
        }

        return true;
    }

    @SuppressLint("LongLogTag")
    private boolean uploadTask() {
        try {
            Response<StoreProfileResponse> response = ApiClient.getClient().postStoreProfileTask("Bearer " + getInputData().getString("token"), storeProfilePost).execute();
            if (response.isSuccessful()) {
                storeProfileResponse = response.body();
                // A 2xx reply counts only if its status field is "ok"; any other status returns
                // false without an error stored.
                if (storeProfileResponse.getStatus().equals("ok")) {
                    return true;
                }
            } else {
                // The "message" of the JSON error body is kept as the row's last error.
                String errorBody = response.errorBody().string();
                JSONObject errorJsonObject = new JSONObject(errorBody);
                String errorMessage = errorJsonObject.getString("message");
                postTaskDao.setLastError(errorMessage, Integer.parseInt(storeProfilePost.getTaskId()));
                Log.d("STORE-PROFILE-WORKER", errorMessage);
            }
        } catch (Exception e) {
            String errorMessage = e.getMessage() != null ? e.getMessage() : e.toString();
            postTaskDao.setLastError(errorMessage, Integer.parseInt(storeProfilePost.getTaskId()));
            Log.d("STORE-PROFILE-WORKER", errorMessage);
        }
        return false;
    }
}
