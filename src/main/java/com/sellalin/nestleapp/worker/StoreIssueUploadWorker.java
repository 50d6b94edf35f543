/*
 * Posts one queued store issue task with no photo step. The row named by "taskId" is loaded and
 * its stored JSON rebuilt into the post, which is sent with the "token" input as a bearer token.
 * The row gets push status 1 only when the server confirms the post. Every other outcome returns
 * retry for a later run.
 */
package com.sellalin.nestleapp.worker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.sellalin.nestleapp.api.ApiClient;
import com.sellalin.nestleapp.api.items.PushTask.StoreIssue.StoreIssuePost;
import com.sellalin.nestleapp.api.items.PushTask.StoreIssue.StoreIssueResponse;
import com.sellalin.nestleapp.db.AppDatabase;
import com.sellalin.nestleapp.db.Task.PostTask;
import com.sellalin.nestleapp.db.Task.PostTaskDao;

import org.json.JSONObject;

import retrofit2.Response;

public class StoreIssueUploadWorker extends Worker {
    PostTaskDao postTaskDao;
    PostTask taskDetail;
    StoreIssuePost storeIssuePost;
    StoreIssueResponse storeIssueResponse;

    public StoreIssueUploadWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        postTaskDao = AppDatabase.getAppDatabase(getApplicationContext()).postTaskDao();
    }

    @NonNull
    @Override
    public Result doWork() {
        taskDetail = postTaskDao.getByTaskId(getInputData().getInt("taskId", 0));
        storeIssuePost = StoreIssuePost.fromJson(taskDetail.getPushItem());
        // Returns true only when the reply is 2xx and its status field reads "ok".
        boolean uploadOk = uploadTask();

        if (!uploadOk) {
            return Result.retry();
        }
        postTaskDao.setStatusPush(1, getInputData().getInt("taskId", 0));
        return Result.success();
    }

    @SuppressLint("LongLogTag")
    private boolean uploadTask() {
        try {
            Response<StoreIssueResponse> response = ApiClient.getClient().postStoreIssueCheck("Bearer " + getInputData().getString("token"), storeIssuePost).execute();
            if (response.isSuccessful()) {
                storeIssueResponse = response.body();
                // A 2xx reply with any other status falls through to false and does not record a
                // last error.
                if (storeIssueResponse.getStatus().equals("ok")) {
                    return true;
                }
            } else {
                // The server's "message" from the JSON error body becomes the row's last error, so
                // a failed push keeps its reason.
                String errorBody = response.errorBody().string();
                JSONObject errorJsonObject = new JSONObject(errorBody);
                String errorMessage = errorJsonObject.getString("message");
                postTaskDao.setLastError(errorMessage, Integer.parseInt(storeIssuePost.getTaskId()));
                Log.d("STORE-ISSUE-WORKER", errorMessage);
            }
        } catch (Exception e) {
            postTaskDao.setLastError(e.toString(), getInputData().getInt("taskId", 0));
            Log.e("STORE-ISSUE-WORKER", "Store issue post failed", e);
        }
        return false;
    }
}
