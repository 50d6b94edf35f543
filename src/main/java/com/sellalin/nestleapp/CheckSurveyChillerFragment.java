/*
 * Shows a chiller survey form for one shop task, collects radio answers and photos, and submits
 * them. onCreateView parses the shop and task JSON, fills the header, and builds the form list
 * from the task metadata. Photo questions send a bundle through the activity-scoped
 * SharedViewModel and navigate to the camera fragment; when the bundle comes back, the observer
 * restores the form list and attaches the image to the matching question. On submit, a background
 * thread uploads each image, builds the answer list, saves it to the local Room table, queues a
 * retrying upload worker and posts the survey directly.
 */
package com.sellalin.nestleapp;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;

import com.sellalin.nestleapp.adapter.RecyclerComplexFormAdapter;
import com.sellalin.nestleapp.api.ApiClient;
import com.sellalin.nestleapp.api.ApiInteface;
import com.sellalin.nestleapp.api.items.Photo.PhotoResponse;
import com.sellalin.nestleapp.api.items.PushTask.SurveyChiller.ComplexFormAnswer;
import com.sellalin.nestleapp.api.items.PushTask.SurveyChiller.SurveyChillerPost;
import com.sellalin.nestleapp.db.AppDatabase;
import com.sellalin.nestleapp.db.Task.PostTask;
import com.sellalin.nestleapp.itemmodel.ComplexFormItem;
import com.sellalin.nestleapp.itemmodel.ItemDetailTugas;
import com.sellalin.nestleapp.itemmodel.ItemJourneyPlan;
import com.sellalin.nestleapp.itemmodel.ItemQuestions;
import com.sellalin.nestleapp.sharedviewmodel.SharedViewModel;
import com.sellalin.nestleapp.util.ImageFile;
import com.sellalin.nestleapp.util.SessionManager;
import com.sellalin.nestleapp.worker.SurveyChillerUploadWorker;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Fragment holding the form state; formData is the list that the adapter, the camera round trip,
 * validity and submit all read.
 */
public class CheckSurveyChillerFragment extends Fragment {

    /**
     * Argument keys under which the shop JSON and task JSON are passed to this fragment.
     */
    private static final String ARG_SHOPJSON = "shopJson";
    public static final String ARG_TASKSJSON = "tasksJson";

    /**
     * Static, so every instance shares them: onCreate overwrites them from its arguments, and
     * onCreateView parses whatever they hold at that moment.
     */
    private static String mShopJson;
    private static String mTasksJson;

    private OnFragmentInteractionListener mListener;

    private Context context;
    //sub toolbar
    private TextView tvTaskName, tvShopName, tvShopAddress;
    //body
    private RecyclerView recyclerView;
    private RecyclerComplexFormAdapter recyclerComplexFormAdapter;
    private HashMap<String, String> userDetail;
    private ArrayList<ItemQuestions> arrayListAccor;
    private Button btnDone;
    private ItemJourneyPlan apiJourneyPlanResponse;
    private ItemDetailTugas apiItemDetailTugasResponse;

    /**
     * Public field that no method shown here reads or writes.
     */
    public ItemDetailTugas itemDetailTugasBundle;


    //for upload photo
    int selectedActivityTypeId;
    /**
     * Preview and file path for a photo whose returned bundle has the string "indexItem" equal to
     * "2".
     */
    BitmapDrawable photoDrawable;
    String urlPhoto;
    File fileImage;
    /**
     * Answers collected by the submit thread; each submit starts this list afresh.
     */
    List<ComplexFormAnswer> complexFormAnswer = new ArrayList<>();
    private SharedViewModel sharedViewModel;
    private Button btnTakePhoto;
    ArrayList<ComplexFormItem> formData = new ArrayList<>();
    ImageButton photo;
    PhotoResponse photoresponses;
    ProgressDialog pDialog;
    /**
     * Set to 1 once a preview has been applied to photo.
     */
    int photoUrls;
    SessionManager sessionManager;

    public CheckSurveyChillerFragment() {
        // Required empty public constructor
    }

    /**
     * Intercepts Back and asks for confirmation before popping the navigation back stack; both
     * branches pop the same way. The callback is tied to getViewLifecycleOwner, so it must be
     * registered while the view exists, and it is removed when the view is destroyed.
     */
    public void setCustomBackButtonHandler() {
        OnBackPressedCallback callback = new OnBackPressedCallback(true){
            @Override
            public void handleOnBackPressed(){
                new AlertDialog.Builder(getContext())
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle("Pemberitahuan")
                        .setMessage("Apa anda yakin ingin kembali ?")
                        .setPositiveButton("Ya", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityManager am = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
                                // Parses the GL ES version string reported by the device
                                // configuration.
                                double glVersion = Double.parseDouble(am.getDeviceConfigurationInfo().getGlEsVersion());
                                Boolean isTablet = (glVersion > 3.0);
                                if (!isTablet) {
                                    Navigation.findNavController(getView()).popBackStack();
                                } else {
                                    Navigation.findNavController(getView()).popBackStack();
                                }
                            }
                        })
                        .setNegativeButton("Tidak", null)
                        .show();
            }
        };
        // Registered on the activity's dispatcher, so the activity's onBackPressed calls elsewhere
        // in this class also pass through this dialog while it is active.
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(),callback);

    }
    /**
     * The arguments carry the current values of the static mShopJson and mTasksJson fields.
     */
    public static CheckSurveyChillerFragment newInstance(String param1, String param2) {
        CheckSurveyChillerFragment fragment = new CheckSurveyChillerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SHOPJSON, mShopJson);
        args.putString(ARG_TASKSJSON, mTasksJson);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, the static fields keep the values left by an earlier instance.
        if (getArguments() != null) {
            mShopJson = getArguments().getString(ARG_SHOPJSON);
            mTasksJson = getArguments().getString(ARG_TASKSJSON);
        }
        Log.d("CheckSurveyChiller", "onCreateView: " + mTasksJson);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.fragment_check_survey_chiller, container, false);
        context = rootView.getContext();
        // Locks the host activity to portrait while this form is shown.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        pDialog = new ProgressDialog(getActivity());

        sessionManager = new SessionManager(context);
        userDetail = sessionManager.getUserDetails();
        // getHeaderData reads fields from both parsed objects, so both JSON strings must parse to
        // non-null values.
        apiItemDetailTugasResponse = ItemDetailTugas.fromJson(mTasksJson);
        apiJourneyPlanResponse = ItemJourneyPlan.fromJson(mShopJson);

        btnDone = rootView.findViewById(R.id.btn_done);

        setHasOptionsMenu(true);
        // The header views must be looked up before getHeaderData sets their text.
        initiateDataAndView(rootView);
        getHeaderData();

        // Runs before sharedViewModel is assigned; this works because the adapter callbacks only
        // use sharedViewModel later, on a click.
        InitQuestion(rootView);

        sharedViewModel = new ViewModelProvider(requireActivity()).get(SharedViewModel.class);
        // LiveData hands its latest value to a new observer, so when the view is recreated after
        // returning from the camera, the last bundle is delivered again here.
        sharedViewModel.getBundleTakePuzzleLiveData().observe(getViewLifecycleOwner(), new androidx.lifecycle.Observer<Bundle>() {
            @Override
            public void onChanged(Bundle bundle) {
                // Null is what onAttach stores, so a freshly attached fragment ignores bundles
                // from earlier visits.
                if (bundle == null) {
                    return;
                }

                // Extract the image path from the bundle
                String imagePath = bundle.getString("IMAGE_PATH");
                if (imagePath != null) {
                    // A bitmap that cannot be produced from the path skips the whole update,
                    // including the form list restore.
                    Bitmap bitmap = ImageFile.resize(imagePath);
                    if (bitmap != null) {
                        try {
                            // A malformed path only prints the stack trace; building the preview
                            // continues anyway.
                            URI imageUri = new URI(imagePath);
                            String imageFilename = "";
                            String fullPath = imageUri.getPath();
                            if (fullPath != null) {
                                imageFilename = fullPath.substring(fullPath.lastIndexOf('/') + 1);
                                String[] parts = imageFilename.split("_");
                            }
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                        }

                        BitmapDrawable previewImg = new BitmapDrawable(context.getResources(), bitmap);

                        // Read as a String; the adapter callback stores "indexItem" as an int,
                        // which Bundle.getString does not return as text.
                        String indexItem = bundle.getString("indexItem");
                        if (indexItem != null) {
                            switch (indexItem) {
                                case "2":
                                    photoDrawable = new BitmapDrawable(context.getResources(), bitmap);
                                    urlPhoto = imagePath;
                                    break;

                            }
                        }

                        // Applied only when a drawable exists and the photo button has been
                        // assigned.
                        if (photoDrawable != null && photo != null) {
                            photo.setBackground(photoDrawable);
                            photoUrls = 1;
                        }

                        // Replaces the field with the list the adapter callback packed from
                        // getListNewValue, so answers given before leaving for the camera are
                        // kept.
                        formData = bundle.getParcelableArrayList("questionList");

                        if (formData != null) {
                            selectedActivityTypeId = Integer.parseInt(bundle.getString("selectedActivityTypeId", String.valueOf(selectedActivityTypeId)));
                            int id = bundle.getInt("questionId");
                            int indexItems = bundle.getInt("indexItem");

                            // The adapter callback writes the same question id under both keys, so
                            // for its bundles this holds; for example, question 7 gives indexItem
                            // 7 and questionId 7, and the item with id 7 gets the preview and
                            // path.
                            if(indexItems == id){
                                for (ComplexFormItem item : formData) {
                                    if (item.getQuestionId() ==  id) {
                                        item.setPreview(previewImg);
                                        // This path is what validity checks for image questions.
                                        item.setPhotoUrl(imagePath);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });

        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitSurveyChiller(rootView);
            }
        });

        return rootView;
    }

    /**
     * Looks up the three header views that getHeaderData fills.
     */
    private void initiateDataAndView(final View rootView) {
        tvTaskName = rootView.findViewById(R.id.tv_task);
        tvShopName = rootView.findViewById(R.id.tv_shop_name);
        tvShopAddress = rootView.findViewById(R.id.tv_shop_address);
    }

    /**
     * Shows the task title, shop name and shop address from the parsed JSON.
     */
    private void getHeaderData() {
        tvTaskName.setText(apiItemDetailTugasResponse.title);
        tvShopName.setText(apiJourneyPlanResponse.shopName);
        tvShopAddress.setText(apiJourneyPlanResponse.shopAddress);
    }


    /**
     * Forwards the uri to the listener only when one is set.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * Builds the form list from the task metadata, creates the adapter with a photo callback and a
     * radio callback, and attaches it to the RecyclerView.
     */
    private void InitQuestion(final View rootView) {
        recyclerView = rootView.findViewById(R.id.complexFormList);
        arrayListAccor = new ArrayList<>();
        selectedActivityTypeId = 1;

        // Only an empty list is rebuilt, so when this instance's view is recreated, the existing
        // list and its answers are kept rather than being replaced by fresh metadata.
        if (formData.isEmpty()) {
            if (apiItemDetailTugasResponse != null && apiItemDetailTugasResponse.metadata != null
                    && apiItemDetailTugasResponse.metadata.getComplexFormItems() != null) {
                Log.d("RecyclerView", "ComplexFormItems size: " + apiItemDetailTugasResponse.metadata.getComplexFormItems().size());
                // Copies each metadata item field by field into a new ComplexFormItem, including
                // its show-based-on question, show-if answer and visibility.
                for (int i = 0 ; i < apiItemDetailTugasResponse.metadata.getComplexFormItems().size(); i++) {
                    formData.add(
                            new ComplexFormItem(
                                    apiItemDetailTugasResponse.metadata.getComplexFormItems().get(i).getActivityId(),
                                    apiItemDetailTugasResponse.metadata.getComplexFormItems().get(i).getQuestionId(),
                                    apiItemDetailTugasResponse.metadata.getComplexFormItems().get(i).getShowBasedOnQuestionId(),
                                    apiItemDetailTugasResponse.metadata.getComplexFormItems().get(i).getShowIfAnswer(),
                                    apiItemDetailTugasResponse.metadata.getComplexFormItems().get(i).getQuestion(),
                                    apiItemDetailTugasResponse.metadata.getComplexFormItems().get(i).getType(),
                                    apiItemDetailTugasResponse.metadata.getComplexFormItems().get(i).getOptions(),
                                    apiItemDetailTugasResponse.metadata.getComplexFormItems().get(i).isVisible()
                            )
                    );
                }
            } else {
                Log.d("RecyclerView", "apiItemDetailTugasResponse or metadata is null.");
            }
        }

        // The photo callback packs the question id and the current adapter values into a bundle,
        // stores it in the shared ViewModel and opens the camera with it.
        recyclerComplexFormAdapter = new RecyclerComplexFormAdapter(formData, (data) -> {
            Bundle bundle = new Bundle();

            bundle.putInt("indexItem", data.getQuestionId());
            // "1" and "SCC" match the arguments uploadImage later passes to
            // ImageFile.generateImagePath, together with the question id under "id".
            bundle.putString("selectedActivityTypeId", "1");
            bundle.putInt("questionId", data.getQuestionId());
            bundle.putString("journeyPlanId", "1");
            bundle.putString("taskId", "SCC");
            bundle.putString("id", data.getQuestionId() +"");

            bundle.putParcelableArrayList("questionList", recyclerComplexFormAdapter.getListNewValue());

            sharedViewModel.setBundleTakePuzzle(bundle);

            Navigation.findNavController(getView()).navigate(R.id.action_checksurveychillerFragment_to_cameraImageCaptureFragment, bundle);
        }, (data, questionId, optionString) -> {
            recyclerComplexFormAdapter.updateRadioSelection(optionString, questionId);

        });


        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(recyclerComplexFormAdapter);

        // selectedActivityTypeId was just set to 1, so this branch always runs here.
        if (selectedActivityTypeId != 0 && selectedActivityTypeId != -1) {
            recyclerComplexFormAdapter.updateSelectedActivity(selectedActivityTypeId);
            recyclerComplexFormAdapter.notifyDataSetChanged();
        }

        Log.d("RecyclerView", "Adapter attached with " + formData.size() + " items.");
    }

    /**
     * Checks every visible question of the selected activity type: radioAB questions need
     * getCheckedRadio of at least 1, and image questions need a non-null photo path. The loop does
     * not stop at the first failure, so every blank question is logged. For example, with one
     * radio at 0 and one photo set, the result is false.
     */
    public boolean validity() {
        boolean validity = true;

        for (int i=0; i < formData.size(); i++) {
            if (formData.get(i).getActivityId() == selectedActivityTypeId && formData.get(i).isVisible()) {
                if (formData.get(i).getType().equals("radioAB")) {
                    if (formData.get(i).getCheckedRadio() < 1) {
                        Log.d("DEBUG", "error survey chiller karena radio blank " + formData.get(i).getQuestion() +" checked: "+ formData.get(i).getCheckedRadio());
                        validity = false;
                    }
                }

                if (formData.get(i).getType().equals("image")) {
                    if (formData.get(i).getPhotoUrl() == null) {
                        Log.d("DEBUG", "error survey chiller  karena freeText blank " + formData.get(i).getQuestion());
                        validity = false;
                    }
                }
            }
        }
        return validity;
    }

    /**
     * Shows a cancelable alert asking the user to complete the form.
     */
    public void validationError() {
        Log.d("DEBUG", "validation error");
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
        builder.setMessage("Silahkan Lengkapi seluruh form");
        builder.setMessage("Mohon Lengkapi data")
                .setIcon(R.drawable.pentung)
                .setCancelable(true);
        android.app.AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Shows a non-cancelable progress dialog and then either starts the submit thread or reports a
     * validation error. The catch only covers exceptions thrown on the calling thread, not those
     * inside the started thread.
     */
    public void submitSurveyChiller(View view) {
        try{
            pDialog.setMessage("Loading... ");
            pDialog.show();
            pDialog.setCancelable(false);
            if (validity()) {
                // Image uploads, Room queries and the direct POST are all blocking calls, so they
                // run on this separate thread.
                new Thread(() -> {
                    complexFormAnswer = new ArrayList<>();
                    for (int i=0; i < formData.size(); i++) {
                        // Forces type 1 for submission regardless of what a camera bundle stored.
                        selectedActivityTypeId = 1;
                        Log.d("FormData", "ActivityId: " + formData.get(i).getActivityId() + ", SelectedActivityTypeId: " + selectedActivityTypeId + ", isVisible: " + formData.get(i).isVisible());

                        if (formData.get(i).getActivityId() == selectedActivityTypeId && formData.get(i).isVisible()) {
                            // Inside this block, formData names the single item, while
                            // this.formData still names the list.
                            ComplexFormItem formData = this.formData.get(i);
                            if (formData.getType().equals("image")) {
                                // uploadImage returns an empty string on any failure, and then
                                // the submit stops without saving or posting.
                                String imageUrl = uploadImage(formData.getQuestionId() + "");
                                if (imageUrl.isEmpty()) {
                                    getActivity().runOnUiThread(() -> pDialog.dismiss());
                                    return;
                                }
                                complexFormAnswer.add(
                                        new ComplexFormAnswer(
                                                this.formData.get(i).getQuestion(),
                                                imageUrl,
                                                this.formData.get(i).getType()

                                        )
                                );
                                Log.d("ImageUpload", "Uploaded image URL: " + imageUrl);
                            }else {
                                complexFormAnswer.add(
                                        new ComplexFormAnswer(
                                                this.formData.get(i).getQuestion(),
                                                this.formData.get(i).getAnswerAsString(),
                                                this.formData.get(i).getType()
                                        )
                                );
                            }

                            Log.d("FormData", "Answer added: " + formData.getQuestion() + " - " + formData.getAnswerAsString());
                        }
                    }

                    // IDs are sent as strings built by appending "" to each value.
                    SurveyChillerPost surveyChiller = new SurveyChillerPost(
                            apiJourneyPlanResponse.journeyPlanId + "",
                            apiItemDetailTugasResponse.storeID + "",
                            apiItemDetailTugasResponse.taskID + "",
                            complexFormAnswer
                    );

                    // Saves the payload locally before anything is sent, so the worker has a
                    // record to work from.
                    handlePostTask(surveyChiller);

                    // The worker runs only with a network connection, starts after 10 seconds, and
                    // retries with a linear 60-second backoff; it receives the task id and the
                    // session token.
                    Constraints constraints = new Constraints.Builder()
                            .setRequiredNetworkType(NetworkType.CONNECTED)
                            .build();

                    WorkRequest request = new OneTimeWorkRequest.Builder(SurveyChillerUploadWorker.class)
                            .setConstraints(constraints)
                            .setBackoffCriteria(BackoffPolicy.LINEAR,60000, TimeUnit.MILLISECONDS)
                            .setInitialDelay(10, TimeUnit.SECONDS)
                            .setInputData(new Data.Builder()
                                    .putInt("taskId", apiItemDetailTugasResponse.taskID)
                                    .putString("token",userDetail.get("token"))
                                    .build())
                            .build();
                    WorkManager.getInstance(context).enqueue(request);

                    pDialog.dismiss();
                    // Sends the same payload directly on this thread, in addition to the queued
                    // worker.
                    submitSurveyChillerAPI(surveyChiller);
                }).start();
            }else{
                pDialog.dismiss();
                validationError();
                btnDone.setEnabled(true);
            }
        }catch(Exception e){
            e.printStackTrace();
            Log.d("SCC","Exception");
            pDialog.dismiss();
            btnDone.setEnabled(true);
        }
    }

    /**
     * Uploads the photo for one question and returns its file URL, or an empty string if the file
     * is missing, the response is not successful, or an exception is thrown. The call is
     * synchronous, so it must not run on the main thread.
     */
    public String uploadImage(String id) {
        try {
            String urls = "";
            ImageFile data = new ImageFile();
            // The file is located through ImageFile's current photo path after generating it from
            // "1", "SCC" and the question id, the same values the camera bundle carried, not from
            // the item's stored photo path.
            data.generateImagePath(context, "1", "SCC", id);
            fileImage = new File(ImageFile.getCurrentPhotoPath());

            Log.d("IMGUPLOAD", "Image file path: " + ImageFile.getCurrentPhotoPath());

            if (fileImage.exists()) {
                Log.d("IMGUPLOAD", "File exists and ready for upload.");
            } else {
                Log.d("IMGUPLOAD", "File does not exist at: " + ImageFile.getCurrentPhotoPath());
                return urls;
            }

            Log.d("IMGUPLOAD", "Begin");

            ApiInteface apiInterface = ApiClient.getClient();
            MediaType MEDIA_TYPE = MediaType.parse("image/jpeg");
            // Sends the raw file bytes as image/jpeg.
            RequestBody requestBody = RequestBody.create(MEDIA_TYPE, fileImage);

            Call<PhotoResponse> upload = apiInterface.postEventPhoto("Bearer " + userDetail.get("token"), requestBody);
            // Blocks until the server answers.
            Response<PhotoResponse> response = upload.execute();

            if (response.isSuccessful()) {
                photoresponses = response.body();
                Log.d("IMGUPLOAD", "Success uploading id " + id);
                return photoresponses.getFileUrl();
            } else {
                Log.d("IMGUPLOAD", "Not successful " + response.message());
                // Toasts must be shown on the UI thread, so they are posted through runOnUiThread.
                getActivity().runOnUiThread(() -> Toast.makeText(getActivity(), response.message(), Toast.LENGTH_SHORT).show());
            }

        } catch (Exception e) {
            Log.d("IMGUPLOAD", "Exception " + e.getMessage());
            getActivity().runOnUiThread(() -> Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_LONG).show());
        }
        return ""; // Default return if something fails
    }
    /**
     * Stores the survey JSON in the local post-task table, keyed by task id and journey plan id.
     * journeyPlanId must be numeric because Integer.parseInt throws otherwise.
     */
    private void handlePostTask(SurveyChillerPost surveyChiller){
        PostTask postTask = new PostTask(
                apiItemDetailTugasResponse.taskID,
                Integer.parseInt(apiJourneyPlanResponse.journeyPlanId),
                apiItemDetailTugasResponse.taskName,
                surveyChiller.toJson(),
                1);

        postTask.setStoreName(apiJourneyPlanResponse.shopName);
        // Creation time uses the device's default time zone in yyyy-MM-dd HH:mm:ss form.
        postTask.setCreated(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        postTask.setStoreCode(apiJourneyPlanResponse.storeCode);
        postTask.setTaskTitle(apiItemDetailTugasResponse.title);

        // Room queries block, which is why this runs on the submit thread.
        List<PostTask> existingTasks = AppDatabase.getAppDatabase(context).postTaskDao().getAllByTaskIdAndJourneyPlanId(
                apiItemDetailTugasResponse.taskID,
                Integer.parseInt(apiJourneyPlanResponse.journeyPlanId)
        );

        // Inserts when no row exists for this task and journey plan; otherwise updates, so a
        // resubmission does not add a second row.
        if (existingTasks.isEmpty()) {
            Log.d("localDB", "Insert survey visibility check into local db");
            AppDatabase.getAppDatabase(context).postTaskDao().insertAll(postTask);
        } else {
            Log.d("localDB", "Update survey visibility check into local db");
            AppDatabase.getAppDatabase(context).postTaskDao().update(postTask);
        }

    }

    /**
     * Posts the survey synchronously; the alerts, dialog dismissal and navigation are then posted
     * to the UI thread.
     */
    private void submitSurveyChillerAPI(SurveyChillerPost data) {
        try {
            Call<?> chillerPostCall = ApiClient.getClient()
                    .postSurveyChiller("Bearer " + userDetail.get("token"), data);
            Response<?> response = chillerPostCall.execute();

            if (response.isSuccessful()) {
                Log.d("SCC", "Success call");
                getActivity().runOnUiThread(() -> {
                    showAlert("Upload survey chiller berhasil!",
                            "Data Survey Chiller berhasil disimpan!", R.drawable.pentung);
                    pDialog.dismiss();
                    // Going back passes through any registered Back callbacks before leaving the
                    // form.
                    getActivity().onBackPressed();
                });
            } else {
                Log.d("SCC", "Failed call");
                getActivity().runOnUiThread(() -> {
                    // Shows the HTTP status message from the failed response.
                    showAlert("Upload survey gagal!", response.message(), R.drawable.pentung);
                    pDialog.dismiss();
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            getActivity().runOnUiThread(() -> {
                showAlert("Upload survey chiller gagal!", e.getMessage(), R.drawable.pentung);
                pDialog.dismiss();
            });
            Log.d("SCC", "Exception");
        }
    }

    /**
     * Builds and shows a cancelable alert with the given icon, using the stored context.
     */
    private void showAlert(String title, String message, int iconResId) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
        builder.setTitle(title)
                .setMessage(message)
                .setIcon(iconResId)
                .setCancelable(true);
        android.app.AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Assumes the host activity is MainActivity; any other host fails the cast.
        ActionBar toolbar = ((MainActivity) getActivity()).getSupportActionBar();
        toolbar.setTitle(getString(R.string.isisurvey));
        toolbar.setDisplayHomeAsUpEnabled(true);
        toolbar.setHomeButtonEnabled(true);
        toolbar.setHomeAsUpIndicator(R.drawable.ic_back);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            // The toolbar's up arrow is treated like the Back button.
            case android.R.id.home: {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
                return true;
            }
            default: {
                return super.onOptionsItemSelected(menuItem);
            }

        }
    }

    @Override
    public void onAttach(@NonNull Context mContext) {
        super.onAttach(mContext);
        // Keeps the attaching context, which is later replaced by the view's context in
        // onCreateView.
        context = mContext;
        // Clears the shared bundle so this new attachment never applies a photo or form list left
        // from an earlier survey.
        new ViewModelProvider(requireActivity()).get(SharedViewModel.class).setBundleTakePuzzle(null);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the listener reference so the detached activity is not held.
        mListener = null;
    }

    /**
     * Callback for passing a Uri to the host, used by onButtonPressed.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
