/*
 * Pushes one saved meeting-minutes task in the background. It loads the stored JSON, uploads the
 * single photo if its URL is still empty, saves that URL back into the task row, and then posts
 * the task to the server. The row is marked pushed only after the post succeeds; any failure makes
 * the worker ask for a retry.
 */
package com.sellalin.nestleapp.worker;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.sellalin.nestleapp.api.ApiClient;
import com.sellalin.nestleapp.api.items.PushTask.MeetingMinuteInside.MeetingMinutesPost;
import com.sellalin.nestleapp.api.items.PushTask.MeetingMinuteInside.MeetingMinutesPostResponse;
import com.sellalin.nestleapp.db.AppDatabase;
import com.sellalin.nestleapp.db.Task.PostTask;
import com.sellalin.nestleapp.db.Task.PostTaskDao;
import com.sellalin.nestleapp.util.ImageUpload;

import org.json.JSONObject;

import retrofit2.Response;

public class MeetingMinuteUploadWorker extends Worker {

    ImageUpload imageUpload = new ImageUpload();
    PostTaskDao postTaskDao;

    MeetingMinutesPost meetingMinutesPost;
    MeetingMinutesPostResponse meetingMinutesPostResponse;

    PostTask taskDetail;
    String photoUrl;

    public MeetingMinuteUploadWorker(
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
       meetingMinutesPost = MeetingMinutesPost.fromJson(taskDetail.getPushItem());

       if (uploadImage()) {
           postTaskDao.setStatusPush(1, getInputData().getInt("taskId",0));
           return Result.success();
       }
       return Result.retry();
    }

    private boolean uploadImage() {
        // The total is always 1, because this task carries exactly one photo.
        postTaskDao.setTotalImage(1, Integer.parseInt(meetingMinutesPost.getTaskId()));

        // A non-empty URL means an earlier run already uploaded the photo. In that case the upload
        // is skipped and the task is posted directly.
        if(meetingMinutesPost.getPhotoUrl().isEmpty()) {
            try {
                photoUrl= imageUpload.taskPhotoUpload(
                        getApplicationContext(),
                        getInputData().getString("token"),
                        meetingMinutesPost.getJourneyPlanId(),
                        meetingMinutesPost.getTaskId(),
                        "514"
                );

                meetingMinutesPost.setPhotoUrl(photoUrl);
                // Remaining is set to 0 and the JSON with the new URL is saved before posting. A
                // failed post then does not repeat the upload on retry.
                postTaskDao.setRemainingImage(0, Integer.parseInt(meetingMinutesPost.getTaskId()));
                postTaskDao.updatePushItem(meetingMinutesPost.toJson(), Integer.parseInt(meetingMinutesPost.getTaskId()));
            } catch (Exception e){
                String message = e.getMessage() != null ? e.getMessage() : e.toString();
                Log.d("Failed Upload Image", message);
                postTaskDao.setLastError(message, Integer.parseInt(meetingMinutesPost.getTaskId()));
                return false;
            }
        }

        // The post always follows, whether the photo URL was already present or has just been
        // uploaded.
        return uploadTask();
    }

    private boolean uploadTask() {
        try {
            Response<MeetingMinutesPostResponse> response = ApiClient.getClient().postMeetingMinutesTask(
                    "Bearer " + getInputData().getString("token"),
                    meetingMinutesPost)
                    .execute();
            if(response.isSuccessful()) {
                meetingMinutesPostResponse = response.body();
                // A 2xx reply fails unless success is exactly "ok". A non-2xx reply stores its
                // JSON error message as the task's last error.
                if(!meetingMinutesPostResponse.getSuccess().equals("ok")) {
                    return false;
                }
            } else {
                JSONObject jObjError = new JSONObject(response.errorBody().string());
                postTaskDao.setLastError(jObjError.getString("message"), Integer.parseInt(meetingMinutesPost.getTaskId()));

                Log.d("MEETING-MINUTE-WORKER", jObjError.getString("message"));
                return false;
            }

        } catch (Exception e) {
            // Exceptions, such as network errors or an error body that is not JSON, return false
            // without storing an error.
            return false;
        }
        return true;
    }
}
