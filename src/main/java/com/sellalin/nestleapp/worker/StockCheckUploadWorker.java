/*
 * Posts one queued stock check task that has no photo step. doWork reads the row named by the
 * "taskId" input, rebuilds the post from its stored JSON and sends it with the "token" input as a
 * bearer token. A successful post marks the row with push status 1. Any other result returns
 * retry, so WorkManager runs the task again.
 */
package com.sellalin.nestleapp.worker;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.sellalin.nestleapp.api.ApiClient;
import com.sellalin.nestleapp.api.items.PushTask.StockCheck.StockCheckPost;
import com.sellalin.nestleapp.api.items.PushTask.StockCheck.StockCheckResponse;
import com.sellalin.nestleapp.db.AppDatabase;
import com.sellalin.nestleapp.db.Task.PostTask;
import com.sellalin.nestleapp.db.Task.PostTaskDao;

import org.json.JSONObject;

import retrofit2.Response;

public class StockCheckUploadWorker extends Worker {
    PostTaskDao postTaskDao;
    PostTask taskDetail;
    StockCheckPost stockCheckPost;
    StockCheckResponse stockCheckResponse;

    public StockCheckUploadWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        postTaskDao = AppDatabase.getAppDatabase(getApplicationContext()).postTaskDao();
    }

    @NonNull
    @Override
    public Result doWork() {
        taskDetail = postTaskDao.getByTaskId(getInputData().getInt("taskId", 0));
        stockCheckPost = StockCheckPost.fromJson(taskDetail.getPushItem());
        // Only a 2xx reply from the server makes this true.
        boolean uploadOk = uploadStockCheck();

        if (!uploadOk) {
            return Result.retry();
        }
        postTaskDao.setStatusPush(1, getInputData().getInt("taskId", 0));
        return Result.success();
    }

    private boolean uploadStockCheck() {
        try {
            Response<StockCheckResponse> response = ApiClient.getClient().postStockCheck("Bearer " + getInputData().getString("token"), stockCheckPost).execute();
            if (response.isSuccessful()) {
                stockCheckResponse = response.body();
                // A successful HTTP response counts as uploaded when its status is ok
                return stockCheckResponse.getSuccess().equals("ok");
            } else {
                // On a non-2xx reply, the "message" field of the JSON error body is saved as the
                // row's last error before false is returned.
                String errorBody = response.errorBody().string();
                JSONObject errorJsonObject = new JSONObject(errorBody);
                String errorMessage = errorJsonObject.getString("message");
                postTaskDao.setLastError(errorMessage, Integer.parseInt(stockCheckPost.getTaskId()));
                Log.d("STOCK-CHECK-WORKER", errorMessage);
            }
        } catch (Exception e) {
            // Network failures, unreadable error bodies and a missing "message" field all end here
            // and return false, leaving the stored last error unchanged.
            e.printStackTrace();
        }
        return false;
    }
}
