/*
 * Sends each kind of recorded store-visit task to the server, with one Retrofit call per task type
 * and the caller's token placed after "Bearer " in the authorization argument. Every method gets
 * an ApiInterface from ApiClient.getClient(), enqueues its call and returns straight away with
 * whatever its own response field holds at that moment. When a response arrives, the success
 * callback stores the body in that field. If a PostTask has been set, the callback also sets its
 * push status to 1 and writes it back through the DAO that AppDatabase returns for the stored
 * Context. Failures are only logged, so the PostTask is left unchanged.
 */
package com.sellalin.nestleapp.calltaskpush;

import android.content.Context;
import android.util.Log;

import com.sellalin.nestleapp.api.ApiClient;
import com.sellalin.nestleapp.api.ApiInteface;
import com.sellalin.nestleapp.api.items.PushTask.BackToStore.BackToStoreItem;
import com.sellalin.nestleapp.api.items.PushTask.BackToStore.BackToStoreResponse;
import com.sellalin.nestleapp.api.items.PushTask.CompetitorActivity.CompetitorActivityCheckPost;
import com.sellalin.nestleapp.api.items.PushTask.CompetitorActivity.CompetitorActivityCheckRespose;
import com.sellalin.nestleapp.api.items.PushTask.MeetingMinuteInside.MeetingMinutesPost;
import com.sellalin.nestleapp.api.items.PushTask.MeetingMinuteInside.MeetingMinutesPostResponse;
import com.sellalin.nestleapp.api.items.PushTask.OSFCheck.OSFCheckPost;
import com.sellalin.nestleapp.api.items.PushTask.OSFCheck.OSFCheckResponse;
import com.sellalin.nestleapp.api.items.PushTask.PriceCheck.PriceCheckPost;
import com.sellalin.nestleapp.api.items.PushTask.PriceCheck.PriceCheckResponse;
import com.sellalin.nestleapp.api.items.PushTask.PromotionCheck.PromoCheckPost;
import com.sellalin.nestleapp.api.items.PushTask.PromotionCheck.PromoCheckResponse;
import com.sellalin.nestleapp.api.items.PushTask.RackCaptureTask.RackCapturePost;
import com.sellalin.nestleapp.api.items.PushTask.RackCaptureTask.RackCaptureResponse;
import com.sellalin.nestleapp.api.items.PushTask.SkuCheck.SkuCheckPost;
import com.sellalin.nestleapp.api.items.PushTask.SkuCheck.SkuCheckResponse;
import com.sellalin.nestleapp.api.items.PushTask.SpotCheck.SpotCheckPost;
import com.sellalin.nestleapp.api.items.PushTask.SpotCheck.SpotCheckResponse;
import com.sellalin.nestleapp.api.items.PushTask.StockCheck.StockCheckPost;
import com.sellalin.nestleapp.api.items.PushTask.StockCheck.StockCheckResponse;
import com.sellalin.nestleapp.api.items.PushTask.StockInvestment.StockInvestmentCheck;
import com.sellalin.nestleapp.api.items.PushTask.StockInvestment.StockInvestmentCheckResponse;
import com.sellalin.nestleapp.api.items.PushTask.StoreSurvey.StoreSurveyPost;
import com.sellalin.nestleapp.api.items.PushTask.StoreSurvey.StoreSurveyResponse;
import com.sellalin.nestleapp.db.AppDatabase;
import com.sellalin.nestleapp.db.Task.PostTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

// Calls are enqueued asynchronously, so each method returns the response stored by an earlier completed call.
public class PushTask {

    /**
     * This is the record that the next successful callback marks. Callbacks read this field when
     * they run, not when the call is enqueued, so calling setPostTask again while a response is
     * pending sends the update to the newer record.
     */
    private PostTask postTask;
    /**
     * Used only inside success callbacks, and only when postTask is non-null, where it is passed
     * to AppDatabase.getAppDatabase to reach postTaskDao.
     */
    private Context context;

    /**
     * Only callMinutesMeetingPostOut fills this field, while callPushMeetinginutes writes
     * callPushMeetinginutess. The two meeting-minutes endpoints therefore keep separate last
     * results and never overwrite each other.
     */
    private MeetingMinutesPostResponse meetingMinutesPostResponse;
    private MeetingMinutesPostResponse callPushMeetinginutess;
    /**
     * Each response field here belongs to exactly one call method and starts null. Only a
     * successful callback of that method replaces it, so a failed or non-2xx response leaves the
     * previous value in place.
     */
    private StoreSurveyResponse storeSurveyResponses;
    private StockCheckResponse stockCheckResponse;
    private PriceCheckResponse priceCheckResponses;
    private StockInvestmentCheckResponse stockInvestmentCheckResponses;
    private OSFCheckResponse osfCheckResponses;
    private PromoCheckResponse promoCheckResponses;
    private CompetitorActivityCheckRespose competitorActivityCheckRespose;
    private BackToStoreResponse backToStoreResponse;
    private RackCaptureResponse rackCaptureResponses;
    private SpotCheckResponse spotCheckResponse;
    private SkuCheckResponse skuCheckResponse;

    /**
     * Takes no arguments. postTask and context stay null until their setters run, and while
     * postTask is null the success callbacks skip the database update.
     */
    public PushTask() {
    }

    /**
     * Posts meeting minutes through postMeetingMinutesTask. Example: on a new instance the first
     * call returns null, because enqueue returns before any response. A second call made after the
     * first one succeeded returns the first call's body, not its own.
     */
    public MeetingMinutesPostResponse callPushMeetinginutes(MeetingMinutesPost meetingMinutesPost, String token) {
        try {
            // A client is fetched on every call. Any exception thrown here or while building the
            // call is caught below and only printed, and the method then returns the current field
            // value.
            ApiInteface apiInterface = ApiClient.getClient();
            Log.d("Response Activation","response Activation");
            // The token is used exactly as given, after the "Bearer " prefix. Java string
            // concatenation turns a null token into the text "Bearer null".
            Call<MeetingMinutesPostResponse> call = apiInterface.postMeetingMinutesTask("Bearer " + token, meetingMinutesPost);

            // enqueue returns at once; the callback runs later, after this method has already
            // returned its value.
            call.enqueue(new Callback<MeetingMinutesPostResponse>() {
                @Override
                public void onResponse(Call<MeetingMinutesPostResponse> call, Response<MeetingMinutesPostResponse> response) {
                    // isSuccessful is true for HTTP codes 200 to 299. Any other code takes the
                    // else branch and changes neither the field nor the PostTask.
                    if (response.isSuccessful()) {


                        callPushMeetinginutess = response.body();
                        Log.d("Meeting Minutes ", callPushMeetinginutess.toString());
                        // Without a PostTask set, the response is stored but nothing is written to
                        // the database.
                        if (postTask != null) {
                            Log.d("Meeting Minutes", "Update Status Push , Task Id " + postTask.getTaskId());
                            // The status is changed on the PostTask object passed to setPostTask,
                            // so any caller still holding that same reference also sees the value
                            // 1.
                            postTask.setStatusPush(1);
                            // Writes the changed PostTask through the DAO, using the Context given
                            // to setContext.
                            AppDatabase.getAppDatabase(context).postTaskDao().update(postTask);
                        }

                    } else {
                        Log.d("Response", "Failed Response");
                    }
                }

                // Retrofit calls onFailure for network errors, or for exceptions while building
                // the request or reading the response. Here the failure is only logged, so the
                // field keeps its old value and no status changes.
                @Override
                public void onFailure(Call<MeetingMinutesPostResponse> call, Throwable t) {
                    Log.d("Checkin", "Failed to call "+ t.toString());
                }
            });
        } catch (Exception e) {
            // Only errors thrown while building and enqueuing reach this catch. Code inside the
            // callbacks runs later, outside this try.
            e.printStackTrace();
        }
        // This is read right after enqueue, so it is normally null or the body of an earlier
        // successful call.
        return callPushMeetinginutess;
    }

    /**
     * Pushes a store survey through postStoreSurveyTask with the same enqueue, store and mark
     * steps as the meeting-minutes call. The result is kept in storeSurveyResponses.
     */
    public StoreSurveyResponse callstoreSurveyResponse(StoreSurveyPost storeSurveyPost, String token) {
        try {
            ApiInteface apiInterface = ApiClient.getClient();
            Log.d("Response Store Survey","Store Survey");
            Call<StoreSurveyResponse> call = apiInterface.postStoreSurveyTask("Bearer " + token, storeSurveyPost);

            call.enqueue(new Callback<StoreSurveyResponse>() {
                @Override
                public void onResponse(Call<StoreSurveyResponse> call, Response<StoreSurveyResponse> response) {
                    if (response.isSuccessful()) {


                        storeSurveyResponses = response.body();
                        Log.d("Store Survey ", storeSurveyResponses.toString());
                        // Any of the call methods may mark this same PostTask. The first success
                        // after setPostTask writes status 1, and later successes write 1 again.
                        if (postTask != null) {
                            Log.d("Store Survey ", "Update Status Push , Task Id " + postTask.getTaskId());
                            postTask.setStatusPush(1);
                            AppDatabase.getAppDatabase(context).postTaskDao().update(postTask);
                        }

                    } else {
                        Log.d("Response", "Failed Response");
                    }
                }

                @Override
                public void onFailure(Call<StoreSurveyResponse> call, Throwable t) {
                    Log.d("Checkin", "Failed to call "+ t.toString());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return storeSurveyResponses;
    }

    /**
     * Pushes a stock check through postStockCheck. The result is kept in stockCheckResponse and
     * returned on a later call, not on this one.
     */
    public StockCheckResponse callstockCheckResponse(StockCheckPost stockCheckPost, String token) {
        try {
            ApiInteface apiInterface = ApiClient.getClient();
            Log.d("Response Stock Check","Stock Check");
            Call<StockCheckResponse> call = apiInterface.postStockCheck("Bearer " + token, stockCheckPost);

            call.enqueue(new Callback<StockCheckResponse>() {
                @Override
                public void onResponse(Call<StockCheckResponse> call, Response<StockCheckResponse> response) {
                    if (response.isSuccessful()) {


                        // A successful body replaces the previous stock check result even while
                        // earlier calls are still pending. The field therefore holds whichever
                        // response arrived last, not the one sent last.
                        stockCheckResponse = response.body();
                        Log.d("Stock Check ", stockCheckResponse.toString());
                        if (postTask != null) {
                            Log.d("Stock Check ", "Update Status Push , Task Id " + postTask.getTaskId());
                            postTask.setStatusPush(1);
                            AppDatabase.getAppDatabase(context).postTaskDao().update(postTask);
                        }

                    } else {
                        Log.d("Response", "Failed Response");
                    }
                }

                @Override
                public void onFailure(Call<StockCheckResponse> call, Throwable t) {
                    Log.d("Checkin", "Failed to call "+ t.toString());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stockCheckResponse;
    }

    /**
     * Posts to postMeetingMinutesDetail, a different endpoint from callPushMeetinginutes even
     * though it takes the same MeetingMinutesPost type. Its result is kept apart in
     * meetingMinutesPostResponse.
     */
    public MeetingMinutesPostResponse callMinutesMeetingPostOut(MeetingMinutesPost minutesMeetingPostOut, String token) {
        try {
            ApiInteface apiInterface = ApiClient.getClient();

            Log.d("Sync MOM","Start sync MOM");
            Call<MeetingMinutesPostResponse> call = apiInterface.postMeetingMinutesDetail(
                    "Bearer " + token,
                    minutesMeetingPostOut
            );

            call.enqueue(new Callback<MeetingMinutesPostResponse>() {
                @Override
                public void onResponse(Call<MeetingMinutesPostResponse> call, Response<MeetingMinutesPostResponse> response) {
                    if (response.isSuccessful()) {


                        meetingMinutesPostResponse = response.body();
                        Log.d("Sync MOM ", meetingMinutesPostResponse.toString());
                        if (postTask != null) {
                            Log.d("Sync MOM ", "Update Status Push , Task Id " + postTask.getTaskId());
                            postTask.setStatusPush(1);
                            AppDatabase.getAppDatabase(context).postTaskDao().update(postTask);
                        }

                    } else {
                        Log.d("Response", "Failed Response");
                    }
                }

                @Override
                public void onFailure(Call<MeetingMinutesPostResponse> call, Throwable t) {
                    // The failure is logged under the same tag as the start message, so one sync
                    // attempt can be followed from start to failure in the log.
                    Log.d("Sync MOM", "Failed to call " + t.toString());
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns the detail endpoint's last successful body, never the one stored by
        // callPushMeetinginutes.
        return meetingMinutesPostResponse;
    }

    /**
     * Pushes a price check through postPriceCheck. Success and failure handling match the other
     * plain calls, and the result is kept in priceCheckResponses.
     */
    public PriceCheckResponse callPriceCheckResponse(PriceCheckPost priceCheckPost, String token) {

        try {
            ApiInteface apiInterface = ApiClient.getClient();
            Log.d("Response Price Check","Stock Check");
            Call<PriceCheckResponse> call = apiInterface.postPriceCheck("Bearer " + token, priceCheckPost);

            call.enqueue(new Callback<PriceCheckResponse>() {
                @Override
                public void onResponse(Call<PriceCheckResponse> call, Response<PriceCheckResponse> response) {
                    if (response.isSuccessful()) {


                        priceCheckResponses = response.body();
                        Log.d("Price Check ", priceCheckResponses.toString());
                        if (postTask != null) {
                            Log.d("Price Check ", "Update Status Push , Task Id " + postTask.getTaskId());
                            postTask.setStatusPush(1);
                            AppDatabase.getAppDatabase(context).postTaskDao().update(postTask);
                        }

                    } else {
                        Log.d("Response", "Failed Response");
                    }
                }

                @Override
                public void onFailure(Call<PriceCheckResponse> call, Throwable t) {
                    Log.d("Checkin", "Failed to call "+ t.toString());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null until a price check response has succeeded on this instance.
        return priceCheckResponses;
    }



    /**
     * Pushes a stock investment check through postCheckInvestmentTask. The log line before the try
     * runs even when building the call fails.
     */
    public StockInvestmentCheckResponse callstockInvestmentCheckResponse(StockInvestmentCheck stockInvestmentCheck, String token) {
        Log.d("Response Store Invest","Store Survey");
        try {
            ApiInteface apiInterface = ApiClient.getClient();
            Log.d("Response Store Survey","Store Survey");
            Call<StockInvestmentCheckResponse> call = apiInterface.postCheckInvestmentTask("Bearer " + token, stockInvestmentCheck);

            call.enqueue(new Callback<StockInvestmentCheckResponse>() {
                @Override
                public void onResponse(Call<StockInvestmentCheckResponse> call, Response<StockInvestmentCheckResponse> response) {
                    if (response.isSuccessful()) {


                        // This success log does not print the body, so no method of the body is
                        // called before the postTask check.
                        stockInvestmentCheckResponses = response.body();
                        Log.d("Stock Investement Check", "sip lurd");
                        if (postTask != null) {
                            Log.d("Stock Investement Check", "Update Status Push , Task Id" + postTask.getTaskId());
                            postTask.setStatusPush(1);
                            AppDatabase.getAppDatabase(context).postTaskDao().update(postTask);
                        }

                    } else {
                        Log.d("Response", "Failed Response");
                    }
                }

                @Override
                public void onFailure(Call<StockInvestmentCheckResponse> call, Throwable t) {
                    Log.d("Checkin", "Failed to call "+ t.toString());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stockInvestmentCheckResponses;
    }

    /**
     * The OSFCheckPost argument, named priceCheckPost here, is sent to postOSFCheck. The result is
     * kept in osfCheckResponses.
     */
    public OSFCheckResponse callOSFCheckResponse(OSFCheckPost priceCheckPost, String token) {
            try {
                ApiInteface apiInterface = ApiClient.getClient();
                Log.d("Response Price Check","Stock Check");
                Call<OSFCheckResponse> call = apiInterface.postOSFCheck("Bearer " + token, priceCheckPost);

                call.enqueue(new Callback<OSFCheckResponse>() {
                    @Override
                    public void onResponse(Call<OSFCheckResponse> call, Response<OSFCheckResponse> response) {
                        if (response.isSuccessful()) {


                            osfCheckResponses = response.body();
                            Log.d("OSF Check ", osfCheckResponses.toString());
                            if (postTask != null) {
                                Log.d("OSF Check ", "Update Status Push , Task Id " + postTask.getTaskId());
                                postTask.setStatusPush(1);
                                AppDatabase.getAppDatabase(context).postTaskDao().update(postTask);
                            }

                        } else {
                            Log.d("Response", "Failed Response");
                        }
                    }

                    @Override
                    public void onFailure(Call<OSFCheckResponse> call, Throwable t) {
                        Log.d("Checkin", "Failed to call "+ t.toString());
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Holds the last successful OSF result, or null if none has arrived.
            return osfCheckResponses;
    }

    /**
     * Pushes a promotion check through postPromoCheck. The result is kept in promoCheckResponses,
     * and failures are logged only.
     */
    public PromoCheckResponse callpromoCheckResponse(PromoCheckPost promoCheckPost, String token) {
        try {
            ApiInteface apiInterface = ApiClient.getClient();
            Log.d("Response Stock Check","Stock Check");
            Call<PromoCheckResponse> call = apiInterface.postPromoCheck("Bearer " + token, promoCheckPost);

            call.enqueue(new Callback<PromoCheckResponse>() {
                @Override
                public void onResponse(Call<PromoCheckResponse> call, Response<PromoCheckResponse> response) {
                    if (response.isSuccessful()) {


                        promoCheckResponses = response.body();
                        Log.d("Promo Check ", promoCheckResponses.toString());
                        if (postTask != null) {
                            Log.d("Promo Check ", "Update Status Push , Task Id " + postTask.getTaskId());
                            postTask.setStatusPush(1);
                            AppDatabase.getAppDatabase(context).postTaskDao().update(postTask);
                        }

                    } else {
                        Log.d("Response", "Failed Response");
                    }
                }

                @Override
                public void onFailure(Call<PromoCheckResponse> call, Throwable t) {
                    Log.d("Promo", "Failed to call "+ t.toString());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Like the other methods, this returns the field as it stands right after enqueue.
        return promoCheckResponses;
    }

    /**
     * Pushes a back-to-store item through postBackToStore. Its non-2xx branch logs
     * response.message(), the HTTP reason text, instead of a fixed string.
     */
    public BackToStoreResponse callPushBackToStore(BackToStoreItem backToStoreItem, String token) {
        try {
            ApiInteface apiInterface = ApiClient.getClient();

            Call<BackToStoreResponse> call = apiInterface.postBackToStore("Bearer " + token, backToStoreItem);

            call.enqueue(new Callback<BackToStoreResponse>() {
                @Override
                public void onResponse(Call<BackToStoreResponse> call, Response<BackToStoreResponse> response) {
                    if (response.isSuccessful()) {
                        backToStoreResponse = response.body();
                        Log.d("BTS Check", backToStoreResponse.toString());
                        if (postTask != null) {
                            Log.d("BTS Check", "Update Status Push , Task Id " + postTask.getTaskId());
                            postTask.setStatusPush(1);
                            AppDatabase.getAppDatabase(context).postTaskDao().update(postTask);
                        }
                    } else {
                        // This branch leaves backToStoreResponse and the PostTask unchanged, so a
                        // rejected upload never marks the record.
                        Log.d("Response", "Gagal Upload Back To Store - " + response.message());
                    }
                }

                @Override
                public void onFailure(Call<BackToStoreResponse> call, Throwable t) {
                    Log.d("Back To Store", "Failed to call " + t.toString());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return backToStoreResponse;
    }


    /**
     * Pushes a competitor activity check through postCOmpetitorActivityCheck. The success log
     * prints getStatus() from the body rather than the whole body.
     */
    public CompetitorActivityCheckRespose callcompetitorActivityCheckRespose(CompetitorActivityCheckPost competitorActivityCheckPost, String token) {
        try {
            ApiInteface apiInterface = ApiClient.getClient();
            Log.d("Response Stock Check","Stock Check");
            Call<CompetitorActivityCheckRespose> call = apiInterface.postCOmpetitorActivityCheck("Bearer " + token, competitorActivityCheckPost);

            call.enqueue(new Callback<CompetitorActivityCheckRespose>() {
                @Override
                public void onResponse(Call<CompetitorActivityCheckRespose> call, Response<CompetitorActivityCheckRespose> response) {
                    if (response.isSuccessful()) {


                        competitorActivityCheckRespose = response.body();
                        Log.d("competitor Activity ", competitorActivityCheckRespose.getStatus());
                        if (postTask != null) {
                            Log.d("competitor Activity ", "Update Status Push , Task Id " + postTask.getTaskId());
                            postTask.setStatusPush(1);
                            AppDatabase.getAppDatabase(context).postTaskDao().update(postTask);
                        }

                    } else {
                        Log.d("Response", "Failed Response");
                    }
                }

                @Override
                public void onFailure(Call<CompetitorActivityCheckRespose> call, Throwable t) {
                    Log.d("Promo", "Failed to call "+ t.toString());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return competitorActivityCheckRespose;
    }

    /**
     * Pushes a rack capture through postRackCaptureTask. The success path stores the body in
     * rackCaptureResponses and marks the PostTask like the other calls.
     */
    public RackCaptureResponse callRackCaptureRequest(RackCapturePost rackCapturePost, String token) {
        try {
            ApiInteface apiInterface = ApiClient.getClient();
            Log.d("Response Rack Capture","Rack Capture Check");
            Call<RackCaptureResponse> call = apiInterface.postRackCaptureTask("Bearer " + token, rackCapturePost);

            call.enqueue(new Callback<RackCaptureResponse>() {
                @Override
                public void onResponse(Call<RackCaptureResponse> call, Response<RackCaptureResponse> response) {
                    if (response.isSuccessful()) {


                        rackCaptureResponses = response.body();
                        Log.d("competitor Activity ", rackCaptureResponses.toString());
                        if (postTask != null) {
                            Log.d("competitor Activity ", "Update Status Push , Task Id " + postTask.getTaskId());
                            postTask .setStatusPush(1);
                            AppDatabase.getAppDatabase(context).postTaskDao().update(postTask);
                        }

                    } else {
                        // The HTTP reason text is logged here, which helps tell rack capture
                        // rejections apart from the generic failure lines of other methods.
                        Log.d("Response", "Failed : "+ response.message());
                    }
                }

                @Override
                public void onFailure(Call<RackCaptureResponse> call, Throwable t) {
                    Log.d("Promo", "Failed to call "+ t.toString());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rackCaptureResponses;
    }


        /**
         * Pushes a spot check through postSpotCheckTask. Success also requires the body's status
         * to equal "ok", ignoring case. Example: a 2xx body with status "OK" is stored and marks
         * the PostTask, while a 2xx body with status "failed" leaves both unchanged.
         */
        public SpotCheckResponse callSpotCheckRequest(SpotCheckPost spotCheckPost, String token) {
            try {
                ApiInteface apiInterface = ApiClient.getClient();

                Call<SpotCheckResponse> call = apiInterface.postSpotCheckTask("Bearer " + token, spotCheckPost);

                call.enqueue(new Callback<SpotCheckResponse>() {
                    @Override
                    public void onResponse(Call<SpotCheckResponse> call, Response<SpotCheckResponse> response) {
                        // && short-circuits, so getStatus is read only when isSuccessful is true.
                        if (response.isSuccessful() && response.body().getStatus().equalsIgnoreCase("ok")) {

                            spotCheckResponse = response.body();

                            if (postTask != null) {
                                Log.d("Spot Check ", "Update Status Push , Task Id " + postTask.getTaskId());
                                postTask.setStatusPush(1);
                                AppDatabase.getAppDatabase(context).postTaskDao().update(postTask);
                            }
                            // Here the body is logged after the database update, the reverse of
                            // the order in the earlier methods.
                            Log.d("Response Rack Capture", spotCheckResponse.toString());

                        } else {
                            Log.d("Response", "Failed Response");
                        }
                    }

                    @Override
                    public void onFailure(Call<SpotCheckResponse> call, Throwable t) {
                        Log.d("Checkin", "Failed to call " + t.toString());
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return spotCheckResponse;
    }

    /**
     * Pushes an SKU check through postSkuCheckTask. This method has no try block, so an exception
     * from getClient or from building the call propagates to the caller instead of being printed.
     */
    public SkuCheckResponse callSkuCheckRequest(SkuCheckPost skuCheckPost, String token) {

        ApiInteface apiInterface = ApiClient.getClient();

        Call<SkuCheckResponse> call = apiInterface.postSkuCheckTask("Bearer " + token, skuCheckPost);

        call.enqueue(new Callback<SkuCheckResponse>() {
            @Override
            public void onResponse(Call<SkuCheckResponse> call, Response<SkuCheckResponse> response) {
                // Uses the same two-part success test as the spot check: a 2xx code and a status
                // of "ok" in any letter case.
                if (response.isSuccessful() && response.body().getStatus().equalsIgnoreCase("ok")) {

                    skuCheckResponse = response.body();

                    if (postTask != null) {
                        Log.d("competitor Activity ", "Update Status Push , Task Id " + postTask.getTaskId());
                        postTask .setStatusPush(1);
                        AppDatabase.getAppDatabase(context).postTaskDao().update(postTask);
                    }
                    Log.d("Response Rack Capture", skuCheckResponse.toString());

                } else {
                    Log.d("Response", "Failed Response");
                }
            }

            @Override
            public void onFailure(Call<SkuCheckResponse> call, Throwable t) {
                Log.d("Checkin", "Failed to call "+ t.toString());
            }
        });

        // Returns the last stored SKU result, which is null until a qualifying response has
        // arrived.
        return skuCheckResponse;
    }

    /**
     * Set this before a push whose success should mark a record. Example: setPostTask(a),
     * callSkuCheckRequest, setPostTask(b), then the response arrives; b, not a, gets status 1.
     */
    public void setPostTask(PostTask postTask) {
        this.postTask = postTask;
    }

    /**
     * Set this before any success callback runs with a non-null postTask, because those callbacks
     * pass this context to AppDatabase.getAppDatabase.
     */
    public void setContext(Context context) {
        this.context = context;
    }

}
