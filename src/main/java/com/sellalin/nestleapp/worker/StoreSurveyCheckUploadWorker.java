/*
 * Uploads a queued store survey. Any answer holding a ".jpg" path is uploaded as an image file and
 * replaced by the returned URL. The changed answers are saved to the row once, after every image
 * is in, and then the survey is posted. Until that save, uploaded URLs exist only in memory, so a
 * failure midway stores none of them and the next run starts from the original paths. Any failure
 * returns retry, and a successful post marks the row pushed with status 1.
 */
package com.sellalin.nestleapp.worker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.sellalin.nestleapp.api.ApiClient;
import com.sellalin.nestleapp.api.items.PushTask.StoreSurvey.Answer;
import com.sellalin.nestleapp.api.items.PushTask.StoreSurvey.StoreSurveyPost;
import com.sellalin.nestleapp.api.items.PushTask.StoreSurvey.StoreSurveyResponse;
import com.sellalin.nestleapp.db.AppDatabase;
import com.sellalin.nestleapp.db.Task.PostTask;
import com.sellalin.nestleapp.db.Task.PostTaskDao;
import com.sellalin.nestleapp.util.ImageUpload;

import java.util.List;

import org.json.JSONObject;

import retrofit2.Response;

public class StoreSurveyCheckUploadWorker extends Worker {
    PostTaskDao postTaskDao;
    PostTask taskDetail;
    StoreSurveyPost storeSurveyPost;
    StoreSurveyResponse storeSurveyResponse;
    ImageUpload imageUpload;

    public StoreSurveyCheckUploadWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        imageUpload = new ImageUpload();
        postTaskDao = AppDatabase.getAppDatabase(getApplicationContext()).postTaskDao();
    }

    @NonNull
    @Override
    public Result doWork() {
        taskDetail = postTaskDao.getByTaskId(getInputData().getInt("taskId", 0));
        storeSurveyPost = StoreSurveyPost.fromJson(taskDetail.getPushItem());
        // False means either an image failed or the survey post did not succeed.
        boolean uploadImages = uploadImages();

        if (!uploadImages) {
            return Result.retry();
        }
        postTaskDao.setStatusPush(1, getInputData().getInt("taskId", 0));
        return Result.success();

    }

    @SuppressLint("LongLogTag")
    private boolean uploadImages() {
        // The answers are edited in place through this list, which is the same list later passed
        // back to setAnswers.
        List<Answer> answers = storeSurveyPost.getAnswers();
        boolean needUpdate = false;

        for (Answer answer : answers) {
            String currentAnswer = answer.getAnswer();

            // Null answers and answers without ".jpg" are posted unchanged.
            if (currentAnswer != null && currentAnswer.contains(".jpg")) {
                try {
                    // The answer text itself is passed as the local file path to upload.
                    String uploadedUrl = imageUpload.uploadImageFromPath(
                            getApplicationContext(),
                            getInputData().getString("token"),
                            currentAnswer
                    );
                    answer.setAnswer(uploadedUrl);
                    needUpdate = true;
                } catch (Exception e) {
                    Log.d("STORE-SURVEY-WORKER", "Failed to upload image: " + e.getMessage());
                    // The first failed image stores its message as the last error and returns
                    // before anything is saved, discarding URLs gained earlier in this run.
                    postTaskDao.setLastError(e.getMessage(), Integer.parseInt(storeSurveyPost.getTaskId()));
                    return false;
                }
            }
        }

        // The JSON is rewritten only when at least one image was uploaded, so surveys without
        // photos cost no extra database write.
        if (needUpdate) {
            storeSurveyPost.setAnswers(answers);
            postTaskDao.updatePushItem(storeSurveyPost.toJson(), Integer.parseInt(storeSurveyPost.getTaskId()));
        }

        // The survey is posted even when no answer held an image.
        return uploadStoreSurvey();
    }

    @SuppressLint("LongLogTag")
    private boolean uploadStoreSurvey() {
        try {
            Response<StoreSurveyResponse> response = ApiClient.getClient()
                    .postStoreSurveyTask("Bearer " + getInputData().getString("token"), storeSurveyPost)
                    .execute();

            if (response.isSuccessful()) {
                storeSurveyResponse = response.body();
                // A successful HTTP response counts as uploaded when its status is ok
                return storeSurveyResponse.getStatus().equals("ok");
            } else {
                // A non-2xx reply stores the "message" field of its JSON error body as the row's
                // last error.
                String errorBody = response.errorBody().string();
                JSONObject errorJsonObject = new JSONObject(errorBody);
                String errorMessage = errorJsonObject.getString("message");
                postTaskDao.setLastError(errorMessage, Integer.parseInt(storeSurveyPost.getTaskId()));
                Log.d("STORE-SURVEY-WORKER", errorMessage);
            }
        } catch (Exception e) {
            // Exceptions are printed and end in false, leaving the last error as it was.
            e.printStackTrace();
        }
        return false;
    }

}
