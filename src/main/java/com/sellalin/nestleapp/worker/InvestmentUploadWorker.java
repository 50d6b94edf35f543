/*
 * Pushes one saved investment-check task in the background. It loads the task's stored JSON from
 * the local database, uploads every photo that still has an empty URL, and then posts the whole
 * task to the server. Photo counts are written to the task row before uploading, and the JSON is
 * saved again after each upload. A run that fails and is retried therefore resumes with only the
 * photos still missing. The row is marked pushed only when the photos and the final post all
 * succeed.
 */
package com.sellalin.nestleapp.worker;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.sellalin.nestleapp.api.ApiClient;
import com.sellalin.nestleapp.api.items.PushTask.StockInvestment.InvestmentCheck;
import com.sellalin.nestleapp.api.items.PushTask.StockInvestment.StockInvestmentCheck;
import com.sellalin.nestleapp.api.items.PushTask.StockInvestment.StockInvestmentCheckResponse;
import com.sellalin.nestleapp.db.AppDatabase;
import com.sellalin.nestleapp.db.Task.PostTask;
import com.sellalin.nestleapp.db.Task.PostTaskDao;
import com.sellalin.nestleapp.util.ImageUpload;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Response;

public class InvestmentUploadWorker extends Worker {

    ImageUpload imageUpload = new ImageUpload();
    PostTaskDao postTaskDao;

    StockInvestmentCheckResponse investmentTaskPostRespons;
    StockInvestmentCheck investmentCheckTask;

    PostTask taskDetail;

    List<InvestmentCheck> investmentChecks;
    List<InvestmentCheck> investmentChecksWithPhoto;

    String photoUrl;
    /**
     * Both counters start at zero for each worker instance. The total counts every required photo,
     * and the remaining count covers those with no URL yet.
     */
    int totalImage;
    int remainingImage;

    public InvestmentUploadWorker(
            @NonNull Context context,
            @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        postTaskDao = AppDatabase.getAppDatabase(getApplicationContext()).postTaskDao();
    }

    @NonNull
    @Override
    public Worker.Result doWork() {
        // The task id comes from the work input and defaults to 0 when absent.
        taskDetail = postTaskDao.getByTaskId(getInputData().getInt("taskId", 0));
        investmentCheckTask = StockInvestmentCheck.fromJson(taskDetail.getPushItem());

        // Status 1 is set only after every upload and the post succeed. A false result asks the
        // work library to run this worker again later.
        if (uploadImage()) {
            postTaskDao.setStatusPush(1, getInputData().getInt("taskId",0));
            return Result.success();
        }
        return Result.retry();
    }

    private boolean uploadImage() {

        investmentChecks = investmentCheckTask.getInvestmentCheck();
        investmentChecksWithPhoto = new ArrayList<>();

        // A check needs a shelf photo when available is "1", and a full-rack photo whenever that
        // URL is non-null. An empty URL means not yet uploaded. For example, one available check
        // with an empty photo URL and a full-rack URL of "" gives total 2 and remaining 2.
        for (InvestmentCheck investmentCheck : investmentChecks) {
            if(investmentCheck.getAvailable().equals("1")) {
                totalImage++;
                if(investmentCheck.getPhotoUrl().isEmpty()) {
                    remainingImage++;
                }
            }
            if(investmentCheck.getFullRackPhotoUrl() != null) {
                totalImage++;
                if(investmentCheck.getFullRackPhotoUrl().isEmpty()) {
                    remainingImage++;
                }
            }
        }

        // Both counts are stored before uploading so that progress can be read from the task row
        // while the loop runs.
        postTaskDao.setTotalImage(totalImage, Integer.parseInt(investmentCheckTask.getTaskId()));
        postTaskDao.setRemainingImage(remainingImage, Integer.parseInt(investmentCheckTask.getTaskId()));


        for (InvestmentCheck investmentCheck : investmentChecks) {
            // This uses the same test as the counting loop, so remaining reaches zero once every
            // pending photo has uploaded.
            if(investmentCheck.getAvailable().equals("1") && investmentCheck.getPhotoUrl().isEmpty()) {
                try {
                    // The upload is first tried with the "_floor" label. If it throws, the same
                    // call is repeated with "_qr", and only a second failure ends the run.
                    photoUrl = imageUpload.taskPhotoUpload(
                            getApplicationContext(),
                            getInputData().getString("token"),
                            investmentCheckTask.getJourneyPlanId(),
                            investmentCheckTask.getTaskId(),
                            investmentCheck.getInvestmentId() + "_floor"
                    );
                } catch (Exception e){
                    try {
                        photoUrl = imageUpload.taskPhotoUpload(
                                getApplicationContext(),
                                getInputData().getString("token"),
                                investmentCheckTask.getJourneyPlanId(),
                                investmentCheckTask.getTaskId(),
                                investmentCheck.getInvestmentId() + "_qr"
                        );
                    } catch (Exception ex) {
                        Log.d("Failed Upload Image", String.valueOf(ex.getMessage()));
                        // Both exception messages are stored together, one for each failed
                        // attempt. Returning false leads to a retry.
                        postTaskDao.setLastError(ex.getMessage() + " " + e.getMessage(), Integer.parseInt(investmentCheckTask.getTaskId()));
                        return false;
                    }
                }

                // The new URL goes into the list, and the whole task JSON is saved at once, so a
                // later failure does not lose photos already uploaded.
                investmentCheck.setPhotoUrl(photoUrl);
                investmentChecks.set(investmentChecks.indexOf(investmentCheck), investmentCheck);
                postTaskDao.setRemainingImage(--remainingImage, Integer.parseInt(investmentCheckTask.getTaskId()));

                investmentCheckTask.setInvestmentCheck(investmentChecks);
                postTaskDao.updatePushItem(investmentCheckTask.toJson(), Integer.parseInt(investmentCheckTask.getTaskId()));
            }

            // A null full-rack URL means no full-rack photo is needed. An empty one is still
            // pending and is uploaded with the "_full" label.
            if (investmentCheck.getFullRackPhotoUrl() != null && investmentCheck.getFullRackPhotoUrl().isEmpty()) {
                try {
                    String url = imageUpload.taskPhotoUpload(
                            getApplicationContext(),
                            getInputData().getString("token"),
                            investmentCheckTask.getJourneyPlanId(),
                            investmentCheckTask.getTaskId(),
                            investmentCheck.getInvestmentId() + "_full"
                    );
                    investmentCheck.setFullRackPhotoUrl(url);
                    investmentChecks.set(investmentChecks.indexOf(investmentCheck), investmentCheck);

                    postTaskDao.setRemainingImage(--remainingImage, Integer.parseInt(investmentCheckTask.getTaskId()));
                    investmentCheckTask.setInvestmentCheck(investmentChecks);
                    postTaskDao.updatePushItem(investmentCheckTask.toJson(), Integer.parseInt(investmentCheckTask.getTaskId()));
                } catch (Exception e){
                    String message = e.getMessage() != null ? e.getMessage() : e.toString();
                    Log.d("Failed Upload Full Photo", message);
                    // A failed full-rack upload gets no second attempt. The error is stored and
                    // the run ends in a retry.
                    postTaskDao.setLastError(message, Integer.parseInt(investmentCheckTask.getTaskId()));
                    return false;
                }
            }
        }

        // The task itself is posted only when no photo is pending. Otherwise the method returns
        // true without posting.
        if(remainingImage == 0) {
            return uploadTask();
        } else{
            return true;
        }
    }

    private boolean uploadTask() {
        try {
            // The call runs synchronously on the worker thread. It sends the stored token as a
            // Bearer header, along with the task that now carries every photo URL.
            Response<StockInvestmentCheckResponse> response = ApiClient.getClient().postCheckInvestmentTask(
                    "Bearer " + getInputData().getString("token"),
                    investmentCheckTask)
                    .execute();
            if(response.isSuccessful()) {
                investmentTaskPostRespons = response.body();
                // Even a 2xx reply counts as a failure unless its success field is exactly "ok".
                if(!investmentTaskPostRespons.getSuccess().equals("ok")) {
                    return false;
                }
            } else {
                // For a non-2xx reply, the error body is parsed as JSON and its message is stored
                // as the task's last error.
                JSONObject jObjError = new JSONObject(response.errorBody().string());
                postTaskDao.setLastError(jObjError.getString("message"), Integer.parseInt(investmentCheckTask.getTaskId()));

                Log.d("INVESTMENT-WORKER", jObjError.getString("message"));
                return false;
            }

        } catch (Exception e) {
            // Any exception returns false without storing an error, whether from the network, a
            // null body, or an error body that is not JSON.
            return false;
        }
        return true;
    }
}
