/*
 * Pushes one stored PostTask to the server, first uploading any photos its payload still lacks.
 * doInBackground passes the constructor's task, token and context to execute. execute parses the
 * JSON pushItem according to the task name, fills each missing photo URL through
 * sendPhotoAndGetNewUrl, and then hands the payload and token to a PushTask. Uploads run one at a
 * time and block, so every URL is set before the push. Only OSF check and SKU check tasks are
 * pushed; other task names do nothing.
 */
package com.sellalin.nestleapp.calltaskpush;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.sellalin.nestleapp.api.ApiClient;
import com.sellalin.nestleapp.api.items.Photo.PhotoResponse;
import com.sellalin.nestleapp.api.items.PushTask.OSFCheck.OSFCheckItem;
import com.sellalin.nestleapp.api.items.PushTask.OSFCheck.OSFCheckPost;
import com.sellalin.nestleapp.api.items.PushTask.RackCaptureTask.Images;
import com.sellalin.nestleapp.api.items.PushTask.SkuCheck.SkuCheckPost;
import com.sellalin.nestleapp.db.Task.PostTask;
import com.sellalin.nestleapp.util.ImageFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;

public class SyncTask extends AsyncTask<Void, Void, Void> {
    private final PostTask postTask;
    private final String token;
    private final Context context;
    /**
     * Task-name keys. execute compares the stored name with TASK_OSFCheckTask and
     * TASK_SKUCheckTask while ignoring case, so "osfchecktask" also matches.
     */
    private final static String TASK_BackToStoreTask = "BackToStoreTask";
    private final static String TASK_CompetitorPromoCheckTask = "CompetitorPromoCheckTask";
    private final static String TASK_FillMeetingMinuteTask = "FillMeetingMinuteTask";
    private final static String TASK_FillSurveyTask = "FillSurveyTask";
    private final static String TASK_InvestmentCheckTask = "InvestmentCheckTask";
    private final static String TASK_OSFCheckTask = "OSFCheckTask";
    private final static String TASK_PriceCheckTask = "PriceCheckTask";
    private final static String TASK_PromotionCheckTask = "PromotionCheckTask";
    private final static String TASK_RackCaptureTask = "RackCaptureTask";
    private final static String TASK_SKUCheckTask = "SKUCheckTask";
    private final static String TASK_SpotCheckTask = "SpotCheckTask";
    private final static String TASK_StockCheckTask = "StockCheckTask";

    public SyncTask(PostTask postTask, String token, Context context) {
        this.postTask = postTask;
        this.token = token;
        this.context = context;
    }

    /**
     * Any exception, such as a null task name or an unparsable pushItem, is caught and logged with
     * the task id; nothing is rethrown to the caller.
     */
    public void execute(PostTask postTask, String token, Context context) {
        try {
            Log.d("Sync Task", "post task id=" + postTask.getTaskId() + " and task name=" + postTask.getTaskName());
            PushTask pushTask = new PushTask();
            pushTask.setContext(context);
            pushTask.setPostTask(postTask);
            String taskName = postTask.getTaskName();
            String pushData = postTask.getPushItem();

            if (taskName.toLowerCase().equals(TASK_OSFCheckTask.toLowerCase())) {
                OSFCheckPost payload = OSFCheckPost.fromJson(pushData);
                List<OSFCheckItem> OSFCheckItems = payload.getOSF();
                List<OSFCheckItem> newOSFCheckItems = new ArrayList<>();

                for (OSFCheckItem OSFCheckItem : OSFCheckItems) {
                    // Only items with no URL are uploaded; items that already carry one go out
                    // unchanged.
                    if (OSFCheckItem.getPhotoUrl() == null) {
                        // The skuId is the file sequence, e.g. skuId 17 looks for the image saved
                        // with sequence "17". A failed upload leaves the URL null, and the item is
                        // still pushed.
                        String newImageUrl = sendPhotoAndGetNewUrl(context, token, payload.getJourneyPlanId(), payload.getTaskId(), OSFCheckItem.getSkuId() + "");
                        OSFCheckItem.setPhotoUrl(newImageUrl);
                    }

                    newOSFCheckItems.add(OSFCheckItem);
                }

                payload.setOSF(newOSFCheckItems);

                pushTask.callOSFCheckResponse(payload, token);
            } else if (taskName.equalsIgnoreCase(TASK_SKUCheckTask)) {
                SkuCheckPost payload = SkuCheckPost.fromJson(pushData);
                List<Images> images = payload.getImages();

                for (int i = 0; i < images.size(); i++) {
                    Images img = images.get(i);

                    if (img.getImageUrl() == null) {
                        // Here the sequence is the list index, so the image at position 2 is
                        // looked up with sequence "2".
                        String newImageUrl = sendPhotoAndGetNewUrl(context, token, payload.getJourneyPlanId(), payload.getTaskId(), i + "");
                        payload.getImages().get(i).setImageUrl(newImageUrl);
                    }
                }

                pushTask.callSkuCheckRequest(payload, token);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d("Sync Task", "Failed post task id=" + postTask.getTaskId() + " and task name=" + postTask.getTaskName());
        }
    }

    /**
     * Returns the server's URL for the JPEG at the generated path, or null when the file is absent
     * or the upload throws. The call blocks, so this must run off the main thread.
     */
    private String sendPhotoAndGetNewUrl(Context context, String token, String journeyPlanId, String taskId, String sequence) {
        Log.d("Sync - Post photo", "Process");
        ImageFile imageFile = new ImageFile();
        String filePath = imageFile.generateImagePath(context, journeyPlanId, taskId, sequence);
        File imgFile = new File(filePath);

        if (!imgFile.exists()) {
            Log.d("Sync - Post photo", "Error getting image");
            Log.d("Sync - Post photo", "Submit w/o photo");
        } else {
            Log.d("Sync - Post photo", "Image found " + imgFile);

            RequestBody fileReqBody = RequestBody.create(MediaType.parse("image/jpeg"), imgFile);
            Call<PhotoResponse> postPhoto = ApiClient.getClient().postEventPhoto("Bearer " + token, fileReqBody);

            try {
                // A null body makes getFileUrl throw, and the catch turns that into the same null
                // result.
                PhotoResponse photoResponse = postPhoto.execute().body();

                return photoResponse.getFileUrl();
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("Sync - Post photo", e.getMessage());
            }
        }

        return null;
    }

    /**
     * Runs on the AsyncTask worker thread, which the blocking upload and push calls need.
     */
    @Override
    protected Void doInBackground(Void... voids) {
        execute(postTask, token, context);
        return null;
    }
}
