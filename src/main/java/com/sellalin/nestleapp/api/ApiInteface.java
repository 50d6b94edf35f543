/*
 * Retrofit description of the app's server. Every call that needs a signed-in user takes the
 * session token as its Authorization header, already prefixed with "Bearer " by the caller. Photos
 * and files are sent as the raw request body (image/jpeg); the server answers with the stored
 * file's URL. The device logs (root, fake GPS, malicious apps), the fraud list and the login itself
 * are sent without a token.
 */
package com.sellalin.nestleapp.api;

import com.sellalin.nestleapp.api.items.Activation.ActivationPost;
import com.sellalin.nestleapp.api.items.Activation.ActivationPostResponse;
import com.sellalin.nestleapp.api.items.Activation.DropdownsActivation;
import com.sellalin.nestleapp.api.items.Activation.StorePost;
import com.sellalin.nestleapp.api.items.Activation.StoreResponse;
import com.sellalin.nestleapp.api.items.Attendance.AttendancePost;
import com.sellalin.nestleapp.api.items.Attendance.AttendanceResponse;
import com.sellalin.nestleapp.api.items.Authorization.GenerateTokenRequest;
import com.sellalin.nestleapp.api.items.Authorization.GenerateTokenResponse;
import com.sellalin.nestleapp.api.items.Authorization.ResetPasswordRequest;
import com.sellalin.nestleapp.api.items.Authorization.ResetPasswordResponse;
import com.sellalin.nestleapp.api.items.CheckIn.CheckInPost;
import com.sellalin.nestleapp.api.items.CheckIn.CheckInResponse;
import com.sellalin.nestleapp.api.items.CheckIn.CheckOutPost;
import com.sellalin.nestleapp.api.items.CheckIn.CheckOutResponse;
import com.sellalin.nestleapp.api.items.Comment.Comments;
import com.sellalin.nestleapp.api.items.Dashboard.Dashboard;
import com.sellalin.nestleapp.api.items.Fraud.FraudPackagesResponse;
import com.sellalin.nestleapp.api.items.Fraud.MaliciousPackagesRequest;
import com.sellalin.nestleapp.api.items.Initiative.DropdownsInitiative;
import com.sellalin.nestleapp.api.items.Initiative.InitiativePost;
import com.sellalin.nestleapp.api.items.Initiative.InitiativePostResponse;
import com.sellalin.nestleapp.api.items.JourneyPlan.Journeys;
import com.sellalin.nestleapp.api.items.LogFake.LogFakeGPS;
import com.sellalin.nestleapp.api.items.LogFake.LogFakeGPSResponse;
import com.sellalin.nestleapp.api.items.LogRoot.LogRoot;
import com.sellalin.nestleapp.api.items.LogRoot.LogRootResponse;
import com.sellalin.nestleapp.api.items.MeetingMinutes.DropdownsMeetingMinutes;
import com.sellalin.nestleapp.api.items.MeetingMinutes.MinutesMeetingPostOut;
import com.sellalin.nestleapp.api.items.Photo.PhotoResponse;
import com.sellalin.nestleapp.api.items.PushTask.BackToStore.BackToStoreItem;
import com.sellalin.nestleapp.api.items.PushTask.BackToStore.BackToStoreResponse;
import com.sellalin.nestleapp.api.items.PushTask.CompetitorActivity.CompetitorActivityCheckPost;
import com.sellalin.nestleapp.api.items.PushTask.CompetitorActivity.CompetitorActivityCheckRespose;
import com.sellalin.nestleapp.api.items.PushTask.FreeAdditionalDisplay.FreeAdditionalDisplayPost;
import com.sellalin.nestleapp.api.items.PushTask.FreeAdditionalDisplay.FreeAdditionalDisplayResponse;
import com.sellalin.nestleapp.api.items.PushTask.FreshnessCheck.FreshnessCheckPost;
import com.sellalin.nestleapp.api.items.PushTask.FreshnessCheck.FreshnessCheckResponse;
import com.sellalin.nestleapp.api.items.PushTask.MeetingMinuteInside.MeetingMinutesPost;
import com.sellalin.nestleapp.api.items.PushTask.MeetingMinuteInside.MeetingMinutesPostResponse;
import com.sellalin.nestleapp.api.items.PushTask.OSFCheck.OSFCheckPost;
import com.sellalin.nestleapp.api.items.PushTask.OSFCheck.OSFCheckResponse;
import com.sellalin.nestleapp.api.items.PushTask.PriceCheck.BuySellPriceCheckPost;
import com.sellalin.nestleapp.api.items.PushTask.PriceCheck.PriceCheckPost;
import com.sellalin.nestleapp.api.items.PushTask.PriceCheck.PriceCheckResponse;
import com.sellalin.nestleapp.api.items.PushTask.PromotionCheck.PromoCheckPost;
import com.sellalin.nestleapp.api.items.PushTask.PromotionCheck.PromoCheckResponse;
import com.sellalin.nestleapp.api.items.PushTask.RackCaptureTask.RackCapturePost;
import com.sellalin.nestleapp.api.items.PushTask.RackCaptureTask.RackCaptureResponse;
import com.sellalin.nestleapp.api.items.PushTask.SalesItinerary.SalesItineraryPost;
import com.sellalin.nestleapp.api.items.PushTask.SalesItinerary.SalesItineraryResponse;
import com.sellalin.nestleapp.api.items.PushTask.SkuCheck.SkuCheckPost;
import com.sellalin.nestleapp.api.items.PushTask.SkuCheck.SkuCheckResponse;
import com.sellalin.nestleapp.api.items.PushTask.SpotCheck.SpotCheckPost;
import com.sellalin.nestleapp.api.items.PushTask.SpotCheck.SpotCheckResponse;
import com.sellalin.nestleapp.api.items.PushTask.StockCheck.StockCheckPost;
import com.sellalin.nestleapp.api.items.PushTask.StockCheck.StockCheckResponse;
import com.sellalin.nestleapp.api.items.PushTask.StockInvestment.StockInvestmentCheck;
import com.sellalin.nestleapp.api.items.PushTask.StockInvestment.StockInvestmentCheckResponse;
import com.sellalin.nestleapp.api.items.PushTask.StoreComment.StoreCommentPost;
import com.sellalin.nestleapp.api.items.PushTask.StoreComment.StoreCommentResponse;
import com.sellalin.nestleapp.api.items.PushTask.StoreIssue.StoreIssuePost;
import com.sellalin.nestleapp.api.items.PushTask.StoreIssue.StoreIssueResponse;
import com.sellalin.nestleapp.api.items.PushTask.StoreProfile.StoreProfilePost;
import com.sellalin.nestleapp.api.items.PushTask.StoreProfile.StoreProfileResponse;
import com.sellalin.nestleapp.api.items.PushTask.StoreSurvey.StoreSurveyPost;
import com.sellalin.nestleapp.api.items.PushTask.StoreSurvey.StoreSurveyResponse;
import com.sellalin.nestleapp.api.items.PushTask.StoreSurveyComplex.StoreSurveyComplexPost;
import com.sellalin.nestleapp.api.items.PushTask.StoreSurveyComplex.StoreSurveyComplexResponse;
import com.sellalin.nestleapp.api.items.PushTask.SurveyChiller.SurveyChillerPost;
import com.sellalin.nestleapp.api.items.PushTask.SurveyChiller.SurveyChillerResponse;
import com.sellalin.nestleapp.api.items.SalesFactory.SalesFactoryData;
import com.sellalin.nestleapp.api.items.SalesFactory.SalesFactoryItem;
import com.sellalin.nestleapp.api.items.SalesFactory.SalesFactoryPost;
import com.sellalin.nestleapp.api.items.SalesFactory.SalesFactoryResponse;
import com.sellalin.nestleapp.api.items.SalesItinerary.SalesItineraryItem;
import com.sellalin.nestleapp.api.items.task.Tasks;

import java.util.ArrayList;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface ApiInteface {

    /* ---------- account ---------- */

    // Login: checks id and password and issues the session token.
    @POST("api/auth/token")
    Call<GenerateTokenResponse> generateToken(@Body GenerateTokenRequest generateTokenRequest);

    /**
     * The only call here whose token parameter comes after its body, so callers must pass the
     * request first and the bearer string second.
     */
    @POST("api/auth/reset-password")
    Call<ResetPasswordResponse> resetPasswordRequest(@Body ResetPasswordRequest resetPasswordRequest,
                                                     @Header("Authorization") String token);

    /* ---------- device checks ---------- */

    // Known packages with their status, "blacklist" or "whitelist".
    @GET("api/fraud/packages")
    Call<FraudPackagesResponse> getFraudPackage();

    // Unknown packages found on the device, sent for review.
    @POST("api/fraud/report")
    Call<ResponseBody> reportMaliciousPackages(@Body MaliciousPackagesRequest maliciousPackagesRequest);

    // Logs a rooted or emulated device (type "root" or "emulator").
    @POST("api/log/root")
    Call<LogRootResponse> postRoot(@Body LogRoot logRoot);

    // Logs a fake location or a blacklisted app (type "fake-gps").
    @POST("api/log/fake-gps")
    Call<LogFakeGPSResponse> postFakeGPS(@Body LogFakeGPS logFakeGPS);

    /* ---------- files ---------- */

    // Stores a photo sent as the raw body and answers with its URL.
    @POST("api/event/photo")
    Call<PhotoResponse> postEventPhoto(@Header("Authorization") String token, @Body RequestBody photo);

    // Stores a picked file sent as the raw body and answers with its URL.
    @POST("api/event/file")
    Call<PhotoResponse> postEventFile(@Header("Authorization") String token, @Body RequestBody file);

    // Fetches a file by the full URL the server handed out.
    @Streaming
    @GET
    Call<ResponseBody> downloadFile(@Url String fileUrl);

    /* ---------- visits ---------- */

    // Task counts, scores, graphs and badges for the home screen.
    @GET("api/dashboard")
    Call<Dashboard> getDashboard(@Header("Authorization") String token);

    /**
     * Attendance is not tied to a journey plan, so unlike check-in it takes no path id, only the
     * token and the JSON body.
     */
    @POST("api/attendance")
    Call<AttendanceResponse> postAttendance(@Header("Authorization") String token, @Body AttendancePost attendancePost);

    // Today's stores for the signed-in user.
    @GET("api/journey-plan")
    Call<Journeys> getJourneyPlan(@Header("Authorization") String token);

    // Tasks to do in one store visit.
    @GET("api/journey-plan/{journeyPlanId}/tasks")
    Call<Tasks> getTaskList(@Path("journeyPlanId") String journeyPlanId, @Header("Authorization") String token);

    /**
     * The journey plan id fills {journeyPlanId} in the path, and the check-in details travel as
     * the JSON body.
     */
    @POST("api/journey-plan/{journeyPlanId}/check-in")
    Call<CheckInResponse> postCheckIn(@Path("journeyPlanId") String journeyPlanId, @Header("Authorization") String token,
                                      @Body CheckInPost checkInPost);

    // Asks whether the visit has lasted long enough to check out (400 when too short).
    @POST("api/journey-plan/{journeyPlanId}/check-out-time")
    Call<CheckOutResponse> postCheckOutTime(@Path("journeyPlanId") String journeyPlanId, @Header("Authorization") String token);

    /**
     * Uses the same path prefix and the same CheckOutResponse type as postCheckOutTime, but this
     * call carries the check-out details as its body.
     */
    @POST("api/journey-plan/{journeyPlanId}/check-out")
    Call<CheckOutResponse> postCheckOut(@Path("journeyPlanId") String journeyPlanId, @Header("Authorization") String token,
                                        @Body CheckOutPost checkOutPost);

    /* ---------- store tasks ---------- */

    @POST("api/tasks/store-survey")
    Call<StoreSurveyResponse> postStoreSurveyTask(@Header("Authorization") String token, @Body StoreSurveyPost storeSurveyPost);

    /**
     * A separate path and payload from the simple store survey above; both take the token first
     * and the body second.
     */
    @POST("api/tasks/store-survey-complex")
    Call<StoreSurveyComplexResponse> postStoreSurveyComplexTask(@Header("Authorization") String token,
                                                                @Body StoreSurveyComplexPost storeSurveyComplexPost);

    /**
     * The chiller survey, sent as a JSON body with the bearer token; the reply parses into
     * SurveyChillerResponse.
     */
    @POST("api/tasks/survey-chiller")
    Call<SurveyChillerResponse> postSurveyChiller(@Header("Authorization") String token, @Body SurveyChillerPost surveyChillerPost);

    /**
     * The stock check, sent as JSON; the reply parses into StockCheckResponse.
     */
    @POST("api/tasks/stock-check")
    Call<StockCheckResponse> postStockCheck(@Header("Authorization") String token, @Body StockCheckPost stockCheckPost);

    /**
     * Returns PriceCheckResponse, the same reply type as the buy-sell price check below, so both
     * replies can be handled alike.
     */
    @POST("api/tasks/price-check")
    Call<PriceCheckResponse> postPriceCheck(@Header("Authorization") String token, @Body PriceCheckPost priceCheckPost);

    /**
     * Differs from postPriceCheck only in path and body type; its reply is also parsed as
     * PriceCheckResponse.
     */
    @POST("api/tasks/buy-sell-price-check")
    Call<PriceCheckResponse> postBuySellPriceCheck(@Header("Authorization") String token,
                                                   @Body BuySellPriceCheckPost buySellPriceCheckPost);

    // Investment (display equipment) compliance check.
    @POST("api/tasks/investment")
    Call<StockInvestmentCheckResponse> postCheckInvestmentTask(@Header("Authorization") String token,
                                                               @Body StockInvestmentCheck stockInvestmentCheck);

    // Out-of-stock and freshness check per SKU.
    @POST("api/tasks/osf-check")
    Call<OSFCheckResponse> postOSFCheck(@Header("Authorization") String token, @Body OSFCheckPost osfCheckPost);

    /**
     * Separate path and payload from the osf-check endpoint above, although that one also covers
     * freshness.
     */
    @POST("api/tasks/freshness-check")
    Call<FreshnessCheckResponse> postFreshnessCheck(@Header("Authorization") String token, @Body FreshnessCheckPost freshnessCheckPost);

    /**
     * The promotion check, sent as a JSON body; the reply parses into PromoCheckResponse.
     */
    @POST("api/tasks/promo-check")
    Call<PromoCheckResponse> postPromoCheck(@Header("Authorization") String token, @Body PromoCheckPost promoCheckPost);

    /**
     * Its body is a BackToStoreItem, an item class rather than a Post class like its neighbours.
     */
    @POST("api/tasks/back-to-store")
    Call<BackToStoreResponse> postBackToStore(@Header("Authorization") String token, @Body BackToStoreItem backToStoreItem);

    /**
     * The competitor activity check; the reply type is CompetitorActivityCheckRespose, spelled as
     * declared.
     */
    @POST("api/tasks/competitor-activity")
    Call<CompetitorActivityCheckRespose> postCOmpetitorActivityCheck(@Header("Authorization") String token,
                                                                     @Body CompetitorActivityCheckPost competitorActivityCheckPost);

    /**
     * The free additional display check, sent as JSON; the reply parses into
     * FreeAdditionalDisplayResponse.
     */
    @POST("api/tasks/free-additional-display")
    Call<FreeAdditionalDisplayResponse> postFreeAdditionalDisplay(@Header("Authorization") String token,
                                                                  @Body FreeAdditionalDisplayPost freeAdditionalDisplayPost);

    // Shelf photos with the detected products (OSA and planogram).
    @POST("api/tasks/rack-capture")
    Call<RackCaptureResponse> postRackCaptureTask(@Header("Authorization") String token, @Body RackCapturePost rackCapturePost);

    /**
     * The spot check, sent as JSON; the reply parses into SpotCheckResponse.
     */
    @POST("api/tasks/spot-check")
    Call<SpotCheckResponse> postSpotCheckTask(@Header("Authorization") String token, @Body SpotCheckPost spotCheckPost);

    /**
     * The SKU check, sent as JSON; the reply parses into SkuCheckResponse.
     */
    @POST("api/tasks/sku-check")
    Call<SkuCheckResponse> postSkuCheckTask(@Header("Authorization") String token, @Body SkuCheckPost skuCheckPost);

    /**
     * The store issue report, sent as JSON; the reply parses into StoreIssueResponse.
     */
    @POST("api/tasks/store-issue")
    Call<StoreIssueResponse> postStoreIssueCheck(@Header("Authorization") String token, @Body StoreIssuePost storeIssuePost);

    /**
     * The store profile task, sent as JSON; the reply parses into StoreProfileResponse.
     */
    @POST("api/tasks/store-profile")
    Call<StoreProfileResponse> postStoreProfileTask(@Header("Authorization") String token, @Body StoreProfilePost storeProfilePost);

    // Meeting minutes taken inside a store visit.
    @POST("api/tasks/meeting-minutes")
    Call<MeetingMinutesPostResponse> postMeetingMinutesTask(@Header("Authorization") String token,
                                                            @Body MeetingMinutesPost meetingMinutesPost);

    // Meeting minutes synced later from the local store.
    @POST("api/tasks/meeting-minutes/detail")
    Call<MeetingMinutesPostResponse> postMeetingMinutesDetail(@Header("Authorization") String token,
                                                              @Body MeetingMinutesPost meetingMinutesPost);

    /**
     * Posts under api/tasks, while the history and detail reads below use api/sales-itinerary;
     * both paths share the SalesItinerary names.
     */
    @POST("api/tasks/sales-itinerary")
    Call<SalesItineraryResponse> postSalesItineraryTask(@Header("Authorization") String token,
                                                        @Body SalesItineraryPost salesItineraryPost);

    /* ---------- activities outside a visit ---------- */

    @GET("api/activation/dropdowns")
    Call<DropdownsActivation> getDropdownActivation(@Header("Authorization") String token);

    /**
     * Shares the api/activation prefix with the dropdowns call above; the reply parses into
     * ActivationPostResponse.
     */
    @POST("api/activation")
    Call<ActivationPostResponse> postActivation(@Header("Authorization") String token, @Body ActivationPost activationPost);

    // Stores whose name matches the query.
    @POST("api/stores/search")
    Call<StoreResponse> postStoreList(@Header("Authorization") String token, @Body StorePost storePost);

    /**
     * Dropdown values for the initiative form, fetched with the token; the reply parses into
     * DropdownsInitiative.
     */
    @GET("api/initiative/dropdowns")
    Call<DropdownsInitiative> getDropdownInitiative(@Header("Authorization") String token);

    /**
     * Shares the api/initiative prefix with the dropdowns call above; the reply parses into
     * InitiativePostResponse.
     */
    @POST("api/initiative")
    Call<InitiativePostResponse> postInitiative(@Header("Authorization") String token, @Body InitiativePost initiativePost);

    /**
     * Dropdown values for meeting minutes taken outside a visit, under the same prefix as
     * postMeetingMinutesout.
     */
    @GET("api/meeting-minutes/dropdowns")
    Call<DropdownsMeetingMinutes> getDropdownMeetingMinutes(@Header("Authorization") String token);

    // Meeting minutes taken outside a store visit.
    @POST("api/meeting-minutes")
    Call<ResponseBody> postMeetingMinutesout(@Header("Authorization") String token, @Body MinutesMeetingPostOut minutesMeetingPostOut);

    /**
     * GET and POST share the api/store-comments path; this GET returns the list wrapped in
     * Comments.
     */
    @GET("api/store-comments")
    Call<Comments> getstoreComment(@Header("Authorization") String token);

    /**
     * A POST to the same path as getstoreComment that adds a comment; the reply parses into
     * StoreCommentResponse.
     */
    @POST("api/store-comments")
    Call<StoreCommentResponse> postStoreComment(@Header("Authorization") String token, @Body StoreCommentPost storeCommentPost);

    /* ---------- sales factory and itinerary ---------- */

    @GET("api/sales-factory/dropdowns")
    Call<SalesFactoryData> getDropDownSalesFactory(@Header("Authorization") String token);

    /**
     * Shares the api/sales-factory path with the history GET below, told apart only by the HTTP
     * method.
     */
    @POST("api/sales-factory")
    Call<SalesFactoryResponse> postSalesFactory(@Header("Authorization") String token, @Body SalesFactoryPost salesFactoryPost);

    // The user's earlier sales factory reports.
    @GET("api/sales-factory")
    Call<ArrayList<SalesFactoryItem>> getSalesFactoryHistory(@Header("Authorization") String token);

    /**
     * {id} is filled from the first argument; the reply is one SalesFactoryItem, the same type the
     * history list holds.
     */
    @GET("api/sales-factory/{id}")
    Call<SalesFactoryItem> getSalesFactoryDetail(@Path("id") String id, @Header("Authorization") String token);

    // The user's earlier sales itinerary reports.
    @GET("api/sales-itinerary")
    Call<ArrayList<SalesItineraryItem>> getSalesItineraiesHistory(@Header("Authorization") String token);

    /**
     * {taskId} is filled from the first argument; the reply is one SalesItineraryItem, the same
     * type as each entry of the history list.
     */
    @GET("api/sales-itinerary/{taskId}")
    Call<SalesItineraryItem> getSalesItineraryDetail(@Path("taskId") String taskId, @Header("Authorization") String token);
}
