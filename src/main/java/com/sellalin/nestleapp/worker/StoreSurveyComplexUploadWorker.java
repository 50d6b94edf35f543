/*
 * Uploads a queued complex survey task. Every question answer containing "jpg" that is not yet a
 * URL is the path of a pending photo: it is counted, uploaded through uploadImageFromPath and
 * replaced by the returned URL.
 * The counts and the JSON are written back to the row after each upload. The survey goes out only
 * when the remaining count reaches zero. Any failure returns retry, and success marks the row
 * pushed with status 1.
 */
package com.sellalin.nestleapp.worker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.sellalin.nestleapp.api.ApiClient;
import com.sellalin.nestleapp.api.items.PushTask.StoreSurveyComplex.StoreSurveyComplexPost;
import com.sellalin.nestleapp.api.items.PushTask.StoreSurveyComplex.StoreSurveyComplexResponse;
import com.sellalin.nestleapp.api.items.task.Question;
import com.sellalin.nestleapp.db.AppDatabase;
import com.sellalin.nestleapp.db.Task.PostTask;
import com.sellalin.nestleapp.db.Task.PostTaskDao;
import com.sellalin.nestleapp.itemmodel.ItemQuestionGroup;
import com.sellalin.nestleapp.util.ImageUpload;

import java.util.List;

import org.json.JSONObject;

import retrofit2.Response;

public class StoreSurveyComplexUploadWorker extends Worker {
    PostTaskDao postTaskDao;
    PostTask taskDetail;
    ImageUpload imageUpload;

    List<ItemQuestionGroup> questionGroups;

    StoreSurveyComplexPost storeSurveyComplexPost;
    StoreSurveyComplexResponse storeSurveyComplexResponse;
    /**
     * These counters start at 0 in each new worker instance, and WorkManager builds a fresh
     * instance for every run.
     */
    int totalImage;
    int remainingImage;
    String photoUrl;

    public StoreSurveyComplexUploadWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        imageUpload = new ImageUpload();
        postTaskDao = AppDatabase.getAppDatabase(getApplicationContext()).postTaskDao();
    }

    @NonNull
    @Override
    public Result doWork() {
        taskDetail = postTaskDao.getByTaskId(getInputData().getInt("taskId", 0));
        storeSurveyComplexPost = StoreSurveyComplexPost.fromJson(taskDetail.getPushItem());
        boolean uploadOk = uploadImage();

        if (!uploadOk) {
            return Result.retry();
        }
        postTaskDao.setStatusPush(1, getInputData().getInt("taskId", 0));
        return Result.success();
    }

    @SuppressLint("LongLogTag")
    private boolean uploadImage() {
        questionGroups = storeSurveyComplexPost.getQuestionGroup();

        // Every "jpg" answer counts in totalImage; only those not yet replaced by a URL in an
        // earlier run count in remainingImage.
        for (ItemQuestionGroup itemQuestionGroup : questionGroups) {
            for (Question question : itemQuestionGroup.getQuestionList()) {
                if (question.getAnswer().contains("jpg")) {
                    totalImage++;
                    if (!question.getAnswer().startsWith("http")) {
                        remainingImage++;
                    }
                }
            }
        }

        // The counts are stored on the row before the first upload.
        postTaskDao.setTotalImage(totalImage, Integer.parseInt(storeSurveyComplexPost.getTaskId()));
        postTaskDao.setRemainingImage(remainingImage, Integer.parseInt(storeSurveyComplexPost.getTaskId()));

        for (ItemQuestionGroup itemQuestionGroup : questionGroups) {
            for (Question question : itemQuestionGroup.getQuestionList()) {
                if (question.getAnswer().contains("jpg") && !question.getAnswer().startsWith("http")) {
                    try {
                        // The answer holds the path of that question's own photo file.
                        photoUrl = imageUpload.uploadImageFromPath(getApplicationContext(), getInputData().getString("token"), question.getAnswer());
                    } catch (Exception e) {
                        String message = e.getMessage() != null ? e.getMessage() : e.toString();
                        Log.d("Failed Upload Image", message);
                        // The first failure records its message as the row's last error and ends
                        // the run; answers already replaced were saved in earlier passes.
                        postTaskDao.setLastError(message, Integer.parseInt(storeSurveyComplexPost.getTaskId()));
                        return false;
                    }

                    question.setAnswer(photoUrl);
                    remainingImage--;
                    postTaskDao.setRemainingImage(remainingImage, Integer.parseInt(storeSurveyComplexPost.getTaskId()));
                    // The groups are set back on the post and the JSON is stored after each photo,
                    // so URLs already received survive a later failure.
                    storeSurveyComplexPost.setQuestionGroup(questionGroups);
                    postTaskDao.updatePushItem(storeSurveyComplexPost.toJson(), Integer.parseInt(storeSurveyComplexPost.getTaskId()));

                }
            }
        }

        // The survey is posted only when every counted photo has been uploaded.
        if (remainingImage == 0) {
            return uploadTask();
        }

        return true;
    }

    @SuppressLint("LongLogTag")
    private boolean uploadTask() {
        try {
            Response<StoreSurveyComplexResponse> response = ApiClient.getClient().postStoreSurveyComplexTask("Bearer " + getInputData().getString("token"), storeSurveyComplexPost).execute();
            if (response.isSuccessful()) {
                storeSurveyComplexResponse = response.body();
                // A 2xx reply fails unless its status field equals "ok", and in that case no error
                // is recorded.
                if (storeSurveyComplexResponse.getStatus().equals("ok")) {
                    return true;
                }
            } else {
                // The server's "message" from the JSON error body becomes the row's last error.
                String errorBody = response.errorBody().string();
                JSONObject errorJsonObject = new JSONObject(errorBody);
                String errorMessage = errorJsonObject.getString("message");
                postTaskDao.setLastError(errorMessage, Integer.parseInt(storeSurveyComplexPost.getTaskId()));
                Log.d("STORE-ISSUE-WORKER", errorMessage);
            }
        } catch (Exception e) {
            Log.d("STORE-ISSUE-WORKER", "Survey post failed", e);
            postTaskDao.setLastError(e.toString(), Integer.parseInt(storeSurveyComplexPost.getTaskId()));
        }

        return false;
    }
}
