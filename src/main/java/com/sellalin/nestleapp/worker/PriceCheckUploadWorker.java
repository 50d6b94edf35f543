/*
 * Pushes one saved price-check task in the background. It loads the stored JSON for the given
 * taskId and posts it to the server unchanged, with no photo uploads. A successful post marks the
 * row pushed; any failure makes the worker ask for a retry.
 */
package com.sellalin.nestleapp.worker;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.sellalin.nestleapp.api.ApiClient;
import com.sellalin.nestleapp.api.items.PushTask.PriceCheck.PriceCheckPost;
import com.sellalin.nestleapp.api.items.PushTask.PriceCheck.PriceCheckResponse;
import com.sellalin.nestleapp.calltaskpush.PushTask;
import com.sellalin.nestleapp.db.AppDatabase;
import com.sellalin.nestleapp.db.Task.PostTask;
import com.sellalin.nestleapp.db.Task.PostTaskDao;

import org.json.JSONObject;

import retrofit2.Response;

public class PriceCheckUploadWorker extends Worker {
    PostTask taskDetail;
    PriceCheckPost priceCheckPost;
    PriceCheckResponse priceCheckResponse;
    PushTask push;

    PostTaskDao postTaskDao;
    public PriceCheckUploadWorker(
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
        push = new PushTask();
        priceCheckPost = PriceCheckPost.fromJson(taskDetail.getPushItem());

        if (uploadPriceCheck()) {
            postTaskDao.setStatusPush(1, getInputData().getInt("taskId",0));
            return Worker.Result.success();
        }
        return Worker.Result.retry();
    }

    private boolean uploadPriceCheck() {
        try {
            // The call is sent synchronously on the worker thread, with the stored token as a
            // Bearer header.
            Response<PriceCheckResponse> response = ApiClient.getClient().postPriceCheck(
                    "Bearer " + getInputData().getString("token"),
                    priceCheckPost
            ).execute();

            // A 2xx reply whose status is ok reaches the final return true.
            if(response.isSuccessful()) {
                priceCheckResponse = response.body();
                if(!priceCheckResponse.getStatus().equals("ok")) {
                    return false;
                }
            } else {
                // For a non-2xx reply, the JSON error body's message is stored as the task's last
                // error before returning false.
                JSONObject jObjError = new JSONObject(response.errorBody().string());
                postTaskDao.setLastError(jObjError.getString("message"), Integer.parseInt(priceCheckPost.getTaskId()));

                Log.d("PRICE-CHECK-WORKER", jObjError.getString("message"));
                return false;
            }
        } catch (Exception e) {
            // Exceptions, such as network errors or an error body that is not JSON, are printed
            // and return false without storing an error.
            e.printStackTrace();
            return false;
        }
        return true;

    }
}
