/*
 * Background WorkManager job that pushes one stored survey-chiller task. doWork reads a taskId
 * from the input data and loads the matching PostTask through PostTaskDao. It parses that task's
 * stored push item into a SurveyChillerPost, runs the image step, and sets the task's push status
 * to 1 if that step returns true. Any failure is written to the task through setLastError, and the
 * work ends with Result.failure, which WorkManager does not retry.
 */
package com.sellalin.nestleapp.worker;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.sellalin.nestleapp.api.ApiClient;
import com.sellalin.nestleapp.api.items.PushTask.SurveyChiller.ComplexFormAnswer;
import com.sellalin.nestleapp.api.items.PushTask.SurveyChiller.SurveyChillerPost;
import com.sellalin.nestleapp.api.items.PushTask.SurveyChiller.SurveyChillerResponse;
import com.sellalin.nestleapp.db.AppDatabase;
import com.sellalin.nestleapp.db.Task.PostTask;
import com.sellalin.nestleapp.db.Task.PostTaskDao;
import com.sellalin.nestleapp.util.ImageUpload;

import java.util.List;

import org.json.JSONObject;

import retrofit2.Response;

public class SurveyChillerUploadWorker extends Worker {

    ImageUpload imageUpload = new ImageUpload();
    PostTaskDao postTaskDao;
    PostTask taskDetail;
    List<ComplexFormAnswer> surveyChillers;
    /**
     * Assigned in doWork before uploadImage or uploadTask runs; both helpers read its task id, so
     * neither can be called before it is set.
     */
    SurveyChillerPost surveyChillerPost;
    SurveyChillerResponse surveyChillerResponse;
    String photoUrl;

    public SurveyChillerUploadWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        postTaskDao = AppDatabase.getAppDatabase(getApplicationContext()).postTaskDao();
    }

    @NonNull
    @Override
    public Result doWork() {
        // A missing taskId falls back to 0, which reaches the not-found branch below unless a task
        // with id 0 is stored.
        int taskId = getInputData().getInt("taskId", 0);

        taskDetail = postTaskDao.getByTaskId(taskId);
        if (taskDetail == null) {
            Log.e("SURVEY-CHILLER-WORKER", "No task found with taskId: " + taskId);
            postTaskDao.setLastError("Task not found with ID: " + taskId, taskId);
            return Result.failure();
        }

        surveyChillerPost = SurveyChillerPost.fromJson(taskDetail.getPushItem());


        if (!uploadImage()) {
            Log.e("SURVEY-CHILLER-WORKER", "Image upload failed for taskId: " + taskId);
            postTaskDao.setLastError("Image upload failed", taskId);
            return Result.failure();
        }

        postTaskDao.setStatusPush(1, taskId);
        return Result.success();
    }

    private boolean uploadImage() {
        // The task id is parsed from the post's string field, so a non-numeric id throws
        // NumberFormatException here, outside any try block.
        postTaskDao.setTotalImage(1, Integer.parseInt(surveyChillerPost.getTaskId()));

        // An empty answer list is treated as a missing image, so the error is recorded and false
        // is returned.
        if (surveyChillerPost.getComplexFormAnswer().isEmpty()) {
            try {
                Log.e("ImageUpload", "Image doesn't exist at path: ");
                postTaskDao.setLastError("Image doesn't exist", Integer.parseInt(surveyChillerPost.getTaskId()));
                return false;
            } catch (Exception e) {
                String message = e.getMessage() != null ? e.getMessage() : e.toString();
                Log.e("Failed Upload Image", message);
                postTaskDao.setLastError(message, Integer.parseInt(surveyChillerPost.getTaskId()));
                return false;
            }
        }

        return false;
    }

    private boolean uploadTask() {
        try {
            // Get Authorization token from input
            String accessToken = "Bearer " + getInputData().getString("token");

            // Send POST request with surveyChillerPost object
            Response<SurveyChillerResponse> response = ApiClient.getClient()
                    .postSurveyChiller(accessToken, surveyChillerPost)
                    .execute();

            // Success needs both a 2xx reply and a body whose status is "ok"; a 2xx reply with any
            // other status stores the HTTP reason phrase instead.
            if (response.isSuccessful()) {
                surveyChillerResponse = response.body();
                if (surveyChillerResponse != null && "ok".equals(surveyChillerResponse.getStatus())) {
                    Log.d("UPLOAD_TASK", "Task uploaded successfully.");
                    return true;
                } else {
                    String errorMessage = response.message();
                    Log.e("SURVEY-CHILLER-WORKER", errorMessage);
                    postTaskDao.setLastError(errorMessage, Integer.parseInt(surveyChillerPost.getTaskId()));
                    return false;
                }
            } else {
                // Error bodies are read as JSON with a message field; if the body has a different
                // shape, the JSONException is caught below and its message is stored.
                String errorMessage = new JSONObject(response.errorBody().string()).getString("message");
                postTaskDao.setLastError(errorMessage, Integer.parseInt(surveyChillerPost.getTaskId()));
                Log.e("SURVEY-CHILLER-WORKER", errorMessage);
                return false;
            }

        } catch (Exception e) {
            Log.e("UPLOAD_TASK", "Exception during task submission: " + e.getMessage());
            postTaskDao.setLastError(e.getMessage(), Integer.parseInt(surveyChillerPost.getTaskId()));
            return false;
        }
    }
}
