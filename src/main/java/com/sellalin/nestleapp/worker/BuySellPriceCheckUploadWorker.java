/*
 * Runs in the background to post one stored buy/sell price-check task to the API in a single
 * request, with no photos. doWork loads the row named by the taskId input and rebuilds the request
 * body from its push item JSON. A successful HTTP response with status ok marks the row pushed with status 1. Any
 * error response or exception returns retry, and the server's message, when readable, is stored on
 * the row as the last error.
 */
package com.sellalin.nestleapp.worker;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.sellalin.nestleapp.api.ApiClient;
import com.sellalin.nestleapp.api.items.PushTask.PriceCheck.BuySellPriceCheckPost;
import com.sellalin.nestleapp.api.items.PushTask.PriceCheck.PriceCheckResponse;
import com.sellalin.nestleapp.calltaskpush.PushTask;
import com.sellalin.nestleapp.db.AppDatabase;
import com.sellalin.nestleapp.db.Task.PostTask;
import com.sellalin.nestleapp.db.Task.PostTaskDao;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class BuySellPriceCheckUploadWorker extends Worker {
    PostTask taskDetail;
    BuySellPriceCheckPost buySellPriceCheckPost;
    PostTaskDao postTaskDao;
    PushTask push;
    PriceCheckResponse priceCheckResponse;

    public BuySellPriceCheckUploadWorker(
            @NonNull Context context,
            @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        postTaskDao = AppDatabase.getAppDatabase(getApplicationContext()).postTaskDao();
    }

    @NonNull
    @Override
    public Result doWork() {
        // A missing taskId input falls back to 0, and the same id is read again when the status is
        // set.
        taskDetail = postTaskDao.getByTaskId(getInputData().getInt("taskId", 0));
        push = new PushTask();
        buySellPriceCheckPost = BuySellPriceCheckPost.fromJson(taskDetail.getPushItem());
        if(!uploadPriceCheck()){
            return Result.retry();
        }
        postTaskDao.setStatusPush(1, getInputData().getInt("taskId", 0));
        return Result.success();
    }
    private boolean uploadPriceCheck(){
        try {
            // The token input is sent as a Bearer token; execute() blocks, which Worker allows on
            // its background thread.
            Call<PriceCheckResponse> call = ApiClient.getClient().postBuySellPriceCheck("Bearer " + getInputData().getString("token"), buySellPriceCheckPost);
            Response<PriceCheckResponse> response = call.execute();
            if (response.isSuccessful()) {
                priceCheckResponse = response.body();

                // A successful response counts as uploaded only when its status is ok
                return "ok".equals(priceCheckResponse.getStatus());
            }
            // A non-2xx body is parsed as JSON and its message field is kept. Parsing errors fall
            // to the catch and only print a stack trace.
            JSONObject jsonObject = new JSONObject(response.errorBody().string());
            String msgErr = jsonObject.getString("message");
            postTaskDao.setLastError(msgErr, Integer.parseInt(buySellPriceCheckPost.getTaskId()));

            Log.d("BUY-SELL-PRICE-CHECK-WORKER", msgErr);
        }catch (Exception e){
            e.printStackTrace();
        }
        // Reached after an error response or an exception, so doWork returns retry.
        return false;
    }
}
