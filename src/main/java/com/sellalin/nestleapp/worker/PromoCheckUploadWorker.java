/*
 * Pushes one saved promotion-check task in the background. It loads the stored JSON, uploads a
 * photo for every promo item whose status is "1" and whose URL is still empty, and then posts the
 * task. Counts are stored first, and the JSON is saved after each upload, so a retried run uploads
 * only the photos still missing. The row is marked pushed only after the photos and the post
 * succeed.
 */
package com.sellalin.nestleapp.worker;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.sellalin.nestleapp.api.ApiClient;
import com.sellalin.nestleapp.api.items.PushTask.PromotionCheck.PromoCheckItem;
import com.sellalin.nestleapp.api.items.PushTask.PromotionCheck.PromoCheckPost;
import com.sellalin.nestleapp.api.items.PushTask.PromotionCheck.PromoCheckResponse;
import com.sellalin.nestleapp.db.AppDatabase;
import com.sellalin.nestleapp.db.Task.PostTask;
import com.sellalin.nestleapp.db.Task.PostTaskDao;
import com.sellalin.nestleapp.util.ImageUpload;

import java.util.List;

import org.json.JSONObject;

import retrofit2.Response;

public class PromoCheckUploadWorker extends Worker {

    ImageUpload imageUpload = new ImageUpload();
    PostTaskDao postTaskDao;

    PromoCheckPost promoCheckPost;
    PromoCheckResponse promoCheckResponse;

    PostTask taskDetail;

    List<PromoCheckItem> promoCheckItemList;

    String photoUrl;
    int totalImage;
    int remainingImage;

    public PromoCheckUploadWorker(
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
        promoCheckPost = PromoCheckPost.fromJson(taskDetail.getPushItem());

        if (uploadImage()) {
            postTaskDao.setStatusPush(1, getInputData().getInt("taskId",0));
            return Result.success();
        }
        return Result.retry();
    }

    private boolean uploadImage() {

        promoCheckItemList = promoCheckPost.getPromo();

        // Only items with status "1" need a photo, and an empty URL marks one as pending. For
        // example, three items with status "1", "0" and "1", where only the last has an empty URL,
        // give total 2 and remaining 1.
        for(PromoCheckItem promoCheckItem : promoCheckItemList) {
            if(promoCheckItem.getStatus().equals("1")) {
                totalImage++;
            }
            if(promoCheckItem.getStatus().equals("1") && promoCheckItem.getPhotoUrl().isEmpty()) {
                remainingImage++;
            }
        }

        // Both counts are stored before uploading so that progress can be read from the task row
        // during the loop.
        postTaskDao.setTotalImage(totalImage, Integer.parseInt(promoCheckPost.getTaskId()));
        postTaskDao.setRemainingImage(remainingImage, Integer.parseInt(promoCheckPost.getTaskId()));

        for (PromoCheckItem promoCheckItem : promoCheckItemList) {
            if(promoCheckItem.getStatus().equals("1") && promoCheckItem.getPhotoUrl().isEmpty()) {
                try {
                    // Each photo is uploaded under the item's promo id as its label.
                    photoUrl= imageUpload.taskPhotoUpload(
                            getApplicationContext(),
                            getInputData().getString("token"),
                            promoCheckPost.getJourneyPlanId(),
                            promoCheckPost.getTaskId(),
                            ""+promoCheckItem.getPromoId()
                    );
                } catch (Exception e){
                    String message = e.getMessage() != null ? e.getMessage() : e.toString();
                    Log.d("Failed Upload Image", message);
                    // The first failed upload stores its message and ends the run. Items uploaded
                    // earlier keep their saved URLs.
                    postTaskDao.setLastError(message, Integer.parseInt(promoCheckPost.getTaskId()));
                    return false;
                }

                // The URL goes into the list, the list is stored back on the task, and the full
                // JSON is saved right away.
                promoCheckItem.setPhotoUrl(photoUrl);
                promoCheckItemList.set(promoCheckItemList.indexOf(promoCheckItem), promoCheckItem);
                postTaskDao.setRemainingImage(--remainingImage, Integer.parseInt(promoCheckPost.getTaskId()));
                promoCheckPost.setPromo(promoCheckItemList);
                postTaskDao.updatePushItem(promoCheckPost.toJson(), Integer.parseInt(promoCheckPost.getTaskId()));
            }
        }

        // The task is posted only once no photo is pending. Otherwise true is returned without
        // posting.
        if(remainingImage == 0) {
            return uploadTask();
        } else{
            return true;
        }
    }

    private boolean uploadTask() {
        try {
            // The call runs synchronously, with the stored token as a Bearer header.
            Response<PromoCheckResponse> response = ApiClient.getClient().postPromoCheck(
                    "Bearer " + getInputData().getString("token"),
                    promoCheckPost)
                    .execute();
            if(response.isSuccessful()) {
                promoCheckResponse = response.body();
                // A 2xx reply fails unless status is exactly "ok". A non-2xx reply stores its JSON
                // error message as the last error.
                if(!promoCheckResponse.getStatus().equals("ok")) {
                    return false;
                }
            } else {
                JSONObject jObjError = new JSONObject(response.errorBody().string());
                postTaskDao.setLastError(jObjError.getString("message"), Integer.parseInt(promoCheckPost.getTaskId()));

                Log.d("PROMO-CHECK-WORKER", jObjError.getString("message"));
                return false;
            }

        } catch (Exception e) {
            // Exceptions return false without storing an error.
            return false;
        }
        return true;
    }
}
