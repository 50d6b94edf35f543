/*
 * Runs in the background to post one stored freshness-check task to the API in a single request,
 * with no photos. doWork loads the row named by the taskId input and rebuilds the request body
 * from its push item JSON. A successful HTTP response whose success field is ok marks the row pushed
 * with status 1. Any other response or an exception returns retry, and a readable server message
 * from an error response is stored on the row as
 * the last error.
 */
package com.sellalin.nestleapp.worker;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.sellalin.nestleapp.api.ApiClient;
import com.sellalin.nestleapp.api.items.PushTask.FreshnessCheck.FreshnessCheckPost;
import com.sellalin.nestleapp.api.items.PushTask.FreshnessCheck.FreshnessCheckResponse;
import com.sellalin.nestleapp.db.AppDatabase;
import com.sellalin.nestleapp.db.Task.PostTask;
import com.sellalin.nestleapp.db.Task.PostTaskDao;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class FreshnessCheckUploadWorker extends Worker {
    PostTask taskDetail;
    FreshnessCheckPost freshnessCheckPost;
    PostTaskDao postTaskDao;
    FreshnessCheckResponse freshnessCheckResponse;

    public FreshnessCheckUploadWorker(
            @NonNull Context context,
            @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        postTaskDao = AppDatabase.getAppDatabase(getApplicationContext()).postTaskDao();
    }

    @NonNull
    @Override
    public Result doWork() {
        // A missing taskId input falls back to 0, and the same id is read again when the push
        // status is set.
        taskDetail = postTaskDao.getByTaskId(getInputData().getInt("taskId", 0));
        freshnessCheckPost = FreshnessCheckPost.fromJson(taskDetail.getPushItem());
        if(!uploadFreshnessCheck()){
            return Result.retry();
        }
        postTaskDao.setStatusPush(1, getInputData().getInt("taskId", 0));
        return Result.success();
    }

    private boolean uploadFreshnessCheck(){
        try {
            // The token input is sent as a Bearer token; execute() blocks, which is allowed on a
            // Worker's background thread.
            Call<FreshnessCheckResponse> call = ApiClient.getClient().postFreshnessCheck("Bearer " + getInputData().getString("token"), freshnessCheckPost);
            Response<FreshnessCheckResponse> response = call.execute();
            if (response.isSuccessful()) {
                freshnessCheckResponse = response.body();

                // Only a successful response whose success field is ok counts as uploaded
                return freshnessCheckResponse.getSuccess().equals("ok");
            }

            // A non-2xx body is parsed as JSON for its message field; a body that is not such JSON
            // throws into the catch, so no error is recorded.
            JSONObject jsonObject = new JSONObject(response.errorBody().string());
            String msgErr = jsonObject.getString("message");
            postTaskDao.setLastError(msgErr, Integer.parseInt(freshnessCheckPost.getTaskId()));

            Log.d("FRESHNESS-CHECK-WORKER", msgErr);

        }catch (Exception e){
            e.printStackTrace();
        }
        // Reached after an error response or an exception, so doWork returns retry.
        return false;
    }
}
