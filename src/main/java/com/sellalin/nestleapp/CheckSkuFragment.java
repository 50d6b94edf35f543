/*
 * Runs one SKU availability check inside a store visit: the user answers whether the SKU is on the
 * shelf, photographs it if so, and the result is saved locally and pushed to the server. Shop and
 * task JSON come through static fields, are parsed in initView, and only the first SKU of the task
 * is used. A photo path arrives through the shared view model and goes through a blur test, then
 * object detection, and the detection callback fills the report and may mark the SKU available. On
 * save, a background task uploads the stored image, builds the request from the collected state,
 * stores it, pushes it and leaves the screen.
 */
package com.sellalin.nestleapp;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dailystudio.development.Logger;
import com.sellalin.nestleapp.adapter.RecyclerViewDetectionLabelAdapter;
import com.sellalin.nestleapp.api.ApiClient;
import com.sellalin.nestleapp.api.Classifier;
import com.sellalin.nestleapp.api.ObjectDetectionModel5;
import com.sellalin.nestleapp.api.items.Photo.PhotoResponse;
import com.sellalin.nestleapp.api.items.PushTask.RackCaptureTask.BoundingBox;
import com.sellalin.nestleapp.api.items.PushTask.RackCaptureTask.Images;
import com.sellalin.nestleapp.api.items.PushTask.RackCaptureTask.OosReason;
import com.sellalin.nestleapp.api.items.PushTask.RackCaptureTask.Osa;
import com.sellalin.nestleapp.api.items.PushTask.SkuCheck.SkuCheckPost;
import com.sellalin.nestleapp.api.items.task.IRLabel;
import com.sellalin.nestleapp.asynctask.DetectAsyncTasks;
import com.sellalin.nestleapp.calltaskpush.PushTask;
import com.sellalin.nestleapp.db.AppDatabase;
import com.sellalin.nestleapp.db.Task.PostTask;
import com.sellalin.nestleapp.interfaces.AnalyzeOsaPlanoDelegate;
import com.sellalin.nestleapp.itemmodel.BitmapAndDetectionData;
import com.sellalin.nestleapp.itemmodel.ItemDetailCategory;
import com.sellalin.nestleapp.itemmodel.ItemJourneyPlan;
import com.sellalin.nestleapp.itemmodel.ItemOsaOos;
import com.sellalin.nestleapp.itemmodel.ItemSku;
import com.sellalin.nestleapp.sharedviewmodel.SharedViewModel;
import com.sellalin.nestleapp.ui.ImageDetectionEvent;
import com.sellalin.nestleapp.util.BitmapProcessor;
import com.sellalin.nestleapp.util.ImageDetection;
import com.sellalin.nestleapp.util.ImageFile;
import com.sellalin.nestleapp.util.SessionManager;
import com.github.florent37.expansionpanel.ExpansionLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.opencv.android.Utils;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

import retrofit2.Call;
import retrofit2.Response;

public class CheckSkuFragment extends Fragment implements View.OnClickListener, AnalyzeOsaPlanoDelegate {

    private static final String TAG = "CheckSkuFragment";

    private static final int CAMERA_REQUEST_CODE = 1001;
    /**
     * Static, so the value outlives any single fragment instance; newInstance copies it into the
     * arguments and onCreate writes the argument back here before initView parses it.
     */
    private static String mShopJson;
    private static String mTasksJson;

    private static final String ARG_SHOPJSON = "shopJson";
    private static final String ARG_TASKSJSON = "tasksJson";

    private TextView tvHeaderSkuCode, tvHeaderSkuName, tvIsAvailable, tvSkuName, tvSkuStatus;
    private ProgressDialog pDialog;

    private FrameLayout flTakePhotoContainer;
    private LinearLayout llTakeSkuPhoto, llOosReason;
    private RadioGroup rgSkuAvailability;
    private RadioButton rbYes, rbNo;
    private ImageButton ibTakePhotoSku;
    private Spinner spinnerOosReason;
    private ExpansionLayout expansionLayout;
    private Button btnSave;
    /**
     * Session values read once in onCreateView; the "token" entry authorises both the photo upload
     * and the push call.
     */
    private HashMap<String, String> userDetail;
    private CardView cvMslReport;

    private ItemDetailCategory skuResponse;

    /**
     * Working record for the single SKU being checked, rebuilt by setInitialData; its availability
     * flag and OOS reason id feed the request built on save.
     */
    private ItemOsaOos skuOsaPlanoOosItem;

    private ItemJourneyPlan journeyPlanResponse;

    /**
     * Paths of saved analysed images, indexed in step with recognitionResultList so that entry i's
     * boxes go with image i on submit.
     */
    private ArrayList<String> analyzedImagePathList;

    /**
     * The latest analysis's detection result list, replaced in the completion callback and
     * cleared by setInitialData.
     */
    private ArrayList<List<Classifier.Recognition>> recognitionResultList;

    /**
     * Downscaled photo set in analyzeImage and read again in the detection callback, where it is
     * written to the image file that is uploaded.
     */
    private Bitmap bitmapOriginal;

    /**
     * Attach context kept from onAttach; the detection callback and the label grid use it instead
     * of getContext.
     */
    private Context mContext;

    private SharedViewModel sharedViewModel;

    /**
     * Gate for the save button: true blocks submission with a toast. Choosing "yes" sets it so
     * nothing is saved before a sharp photo has been analysed; choosing "no" clears it because no
     * photo is needed.
     */
    boolean imageBlur = false;

    public CheckSkuFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment with the currently stored shop and task JSON.
     *
     * @param param1 Parameter 1 (unused).
     * @param param2 Parameter 2 (unused).
     * @return A new instance of fragment CheckSkuFragment.
     */
    public static CheckSkuFragment newInstance(String param1, String param2) {
        // The arguments carry the static JSON values, not the two parameters, so every instance
        // receives whatever JSON was last stored.
        CheckSkuFragment fragment = new CheckSkuFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SHOPJSON, mShopJson);
        args.putString(ARG_TASKSJSON, mTasksJson);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only overwrites the static JSON when arguments exist; otherwise the previous static
        // values are used by initView.
        if (getArguments() != null) {
            mShopJson = getArguments().getString(ARG_SHOPJSON);
            mTasksJson = getArguments().getString(ARG_TASKSJSON);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_check_sku, container, false);
        // Locked to portrait while this screen is shown.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setHasOptionsMenu(true);
        initView(view);

        ActivityManager am = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo info = am.getDeviceConfigurationInfo();
        // Decides the GPU flag for the model: a version string of "3.2" parses to 3.2 and gives
        // true, while "3.0" gives false because the test is strictly greater. A string that is not
        // a plain number would throw NumberFormatException here.
        Boolean isSupportOpenGlTwo = Double.parseDouble(info.getGlEsVersion()) > 3.0;


        boolean initialObject = ObjectDetectionModel5.initialize(getContext(), isSupportOpenGlTwo);

        Log.d("tensorflow", initialObject ? "sukses inisiasi model 5. support gpu ? " + isSupportOpenGlTwo : "error");
        // A failed model load is only reported to Crashlytics; the screen stays usable, and
        // detection later reports failure through the null branch of the completion callback if it
        // cannot produce results.
        if (!initialObject) {
            FirebaseCrashlytics.getInstance().log("Failed to initiate");
            FirebaseCrashlytics.getInstance().recordException(new Exception("Failed to initiate tensorflow"));
        }

        SessionManager sessionManager = new SessionManager(getActivity());
        userDetail = sessionManager.getUserDetails();

        // observe result from foto puzzle take
        sharedViewModel = new ViewModelProvider(requireActivity()).get(SharedViewModel.class);
        // Observed with the view lifecycle so the observer stops when the view is destroyed. A
        // bundle with an IMAGE_PATH starts analysis; bundles without it, including the null set in
        // onAttach and the one stored by gotoCameraFragment, are ignored.
        sharedViewModel.getBundleTakePuzzleLiveData().observe(getViewLifecycleOwner(), bundle -> {
            if (bundle != null && bundle.getString("IMAGE_PATH") != null) {
                expansionLayout.toggle(false);
                analyzeImage(bundle.getString("IMAGE_PATH"));

            }
        });
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setInitialData must run before setStatusOsa, because it creates skuOsaPlanoOosItem which
        // setStatusOsa reads.
        setInitialData();
        setStatusOsa();
    }

    /**
     * Initiate view (findViewById)
     *
     * @param rootView
     */
    private void initView(View rootView) {
        // Parsing happens here rather than in onCreate, and every later method depends on these
        // two objects being non-null.
        skuResponse = ItemDetailCategory.fromJson(mTasksJson);
        journeyPlanResponse = ItemJourneyPlan.fromJson(mShopJson);

        llTakeSkuPhoto = rootView.findViewById(R.id.ll_take_sku_photo);
        llOosReason = rootView.findViewById(R.id.ll_oos_reason);
        flTakePhotoContainer = rootView.findViewById(R.id.fl_take_photo_container);
        btnSave = rootView.findViewById(R.id.btn_save);
        cvMslReport = rootView.findViewById(R.id.cv_msl_report);
        expansionLayout = rootView.findViewById(R.id.expansionLayout);
        ibTakePhotoSku = rootView.findViewById(R.id.ib_take_photo_sku);
        rgSkuAvailability = rootView.findViewById(R.id.rg_availability);
        rbYes = rootView.findViewById(R.id.rb_yes);
        rbNo = rootView.findViewById(R.id.rb_no);
        spinnerOosReason = rootView.findViewById(R.id.spinner_oos_reason);

        btnSave.setOnClickListener(this);
        ibTakePhotoSku.setOnClickListener(this);
        flTakePhotoContainer.setOnClickListener(this);

        tvHeaderSkuCode = rootView.findViewById(R.id.tv_header_sku_id);
        tvHeaderSkuName = rootView.findViewById(R.id.tv_header_sku_name);
        tvIsAvailable = rootView.findViewById(R.id.tv_is_available);
        tvSkuName = rootView.findViewById(R.id.tv_sku_name);
        tvSkuStatus = rootView.findViewById(R.id.tv_sku_status);

        rgSkuAvailability.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // "Yes" shows the photo section and blocks save until an analysed, non-blurry
                // photo arrives; any other checked id is treated as "no", which hides the report,
                // shows the OOS reason spinner and allows saving straight away.
                if (i == rbYes.getId()) {
                    llTakeSkuPhoto.setVisibility(View.VISIBLE);
                    llOosReason.setVisibility(View.GONE);
                    imageBlur = true;
                    btnSave.setEnabled(false);
                    btnSave.setBackgroundResource(R.drawable.rounded_button_grey);
                } else {
                    cvMslReport.setVisibility(View.GONE);
                    llTakeSkuPhoto.setVisibility(View.GONE);
                    llOosReason.setVisibility(View.VISIBLE);
                    imageBlur = false;
                    btnSave.setEnabled(true);
                    btnSave.setBackgroundResource(R.drawable.rounded_button_green);
                }
                // Rebuilds the SKU record and clears both result lists on every toggle, so a photo
                // analysed before switching answers is dropped from the next submission.
                setInitialData();
            }
        });

        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Loading...");

        // init status for button
        if (!rbYes.isChecked() && !rbNo.isChecked()) {
            btnSave.setEnabled(false);
            btnSave.setBackgroundResource(R.drawable.rounded_button_grey);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.fl_take_photo_container:
            case R.id.ib_take_photo_sku:
                gotoCameraFragment();
                break;
            case R.id.btn_save:
                // The blur flag doubles as "no usable photo yet" while "yes" is selected, so both
                // a blurry photo and no photo at all land on this toast.
                if (imageBlur) {
                    Toast.makeText(getContext(), "Gambar belum jelas/blur, tolong ambil ulang gambar", Toast.LENGTH_SHORT).show();
                } else {
                    pDialog.show();
                    // The dialog shown here is dismissed by sendDataToApi on the main thread once
                    // the submission has been handed off.
                    new CheckMslSubmitAsync().execute((Void) null);
                }
                break;
        }
    }

    private void analyzeImage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();

        // Decodes at full size first; the downscale with the 1024 limit follows before any further
        // processing.
        bitmapOriginal = BitmapFactory.decodeFile(path, options);

        bitmapOriginal = BitmapProcessor.downScaleImage(bitmapOriginal, 1024);

        // The blur result is stored in the field, so a blurry photo also keeps save blocked until
        // a sharp one is analysed.
        imageBlur = isBlurry(bitmapOriginal);
        if (imageBlur) {
            Toast.makeText(getContext(), "Gambar belum jelas/blur, tolong ambil ulang gambar", Toast.LENGTH_SHORT).show();
        } else {
            pDialog.show();

            // The rotation fix is best effort: any exception falls back to detecting on the
            // unrotated bitmap. The fragment passes itself as the delegate, so the result arrives
            // in analyzeCompletionBitmapResult.
            try {
                Bitmap rotatedBitmap = BitmapProcessor.normalizeRotatedCameraPortraitResult(bitmapOriginal, path);
                new DetectAsyncTasks(rotatedBitmap, this, "other", null).execute(getActivity().getApplicationContext());
            } catch (Exception e) {
                new DetectAsyncTasks(bitmapOriginal, this, "other", null).execute(getActivity().getApplicationContext());
            }

        }
    }

    private void gotoCameraFragment() {

        // The "0" id is the image index; replaceImageWithAnalyzedImage and the submit task use the
        // same index, so files for this task share one name slot.
        Bundle bundle = new Bundle();
        bundle.putString("journeyPlanId", journeyPlanResponse.journeyPlanId);
        bundle.putString("taskId", skuResponse.sttaskID);
        bundle.putString("id", "0");

        // Stored in the shared view model before navigating, on the same LiveData that
        // onCreateView observes.
        sharedViewModel.setBundleTakePuzzle(bundle);
        Navigation.findNavController(getView()).navigate(R.id.action_checkSkuFrament_to_cameraImageCaptureFragment, bundle);
    }

    private void setInitialData() {
        // Always reads element 0 of the SKU list, so a task with an empty SKU list throws
        // IndexOutOfBoundsException here and in matchingRecognitionResultToApiData.
        String sku_id = skuResponse.stmetadata.getSku().get(0).getSkuId();
        String sku_name = skuResponse.stmetadata.getSku().get(0).getName();
        List<IRLabel> sku_labels = skuResponse.stmetadata.getSku().get(0).getLabels();
        String sku_category = "";
        String sku_code = skuResponse.stmetadata.getSku().get(0).getSkuCode();
        String minPrice = skuResponse.stmetadata.getSku().get(0).getMinPrice();
        String maxPrice = skuResponse.stmetadata.getSku().get(0).getMaxPrice();
        String baseline = skuResponse.stmetadata.getSku().get(0).getBaseline();

        // Fresh lists on each call keep the per-image indexes of both lists aligned from zero for
        // the next analysis.
        recognitionResultList = new ArrayList<>();
        analyzedImagePathList = new ArrayList<>();

        ItemSku itemSku = new ItemSku(sku_id, sku_name, sku_labels, sku_category, sku_code, minPrice, maxPrice, baseline);
        skuOsaPlanoOosItem = new ItemOsaOos(itemSku, "0", false, 0, 0, 0);

        tvHeaderSkuName.setText(skuOsaPlanoOosItem.getSku().getName());
        tvHeaderSkuCode.setText(skuOsaPlanoOosItem.getSku().getSkuCode());
        tvIsAvailable.setText(String.format(getString(R.string.is_S_available_string_formatter), skuOsaPlanoOosItem.getSku().getName()));


        setSpinnerOosReason();
    }

    private void setSpinnerOosReason() {
        ArrayList<String> oosReasonListString = new ArrayList<>();

        // Spinner items are added in the same order as getOosReason, so the selected position in
        // onItemSelected can be used directly as an index into that list.
        for (int i = 0; i < skuResponse.stmetadata.getOosReason().size(); i++) {
            oosReasonListString.add(skuResponse.stmetadata.getOosReason().get(i).getName());
        }

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, oosReasonListString);

        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        spinnerOosReason.setAdapter(dataAdapter);

        spinnerOosReason.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                Log.d("oos", "oos selected");
                // Any selected reason marks the SKU unavailable and records that reason's id,
                // which getRequestApiOosReason later sends.
                String oosReasonId = skuResponse.stmetadata.getOosReason().get(position).getId();
                skuOsaPlanoOosItem.isAvailable = false;
                skuOsaPlanoOosItem.setOosReasonId(oosReasonId);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {

            }
        });
    }

    /**
     * Returns true when the strongest edge in the Laplacian of the grey image is too weak. The
     * final Mat is single-channel, so matToBitmap makes each pixel opaque grey, and getPixels
     * returns it as a signed ARGB int that rises with the grey level.
     */
    private boolean isBlurry(Bitmap bitmap) {
        Mat src = new Mat();
        Utils.bitmapToMat(bitmap, src);
        // converting into dst Mat to gray image as it required in the next step for Laplacian function
        Mat dst = new Mat();
        Imgproc.cvtColor(src, dst, Imgproc.COLOR_BGR2GRAY);

        // create the new bitmap version for the Laplacian function
        Bitmap myBitmap32 = Bitmap.createBitmap(bitmap);

        Mat tmp = new Mat();
        Utils.bitmapToMat(myBitmap32, tmp);

        // create the new mat for the destination mat
        Mat dest8Bit = new Mat();
        tmp.convertTo(dest8Bit, CvType.CV_8UC1);

        // Laplacian function
        Imgproc.Laplacian(dst, dest8Bit, 0);

        // converting 8 bite Mat to Bitmap destination
        Mat destination = new Mat();
        dest8Bit.convertTo(destination, CvType.CV_8UC1);

        //converting back to bmp to gray scale image
        Bitmap grey2bitmap = Bitmap.createBitmap(destination.cols(), destination.rows(), Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(destination, grey2bitmap);
        src.release();
        dst.release();
        tmp.release();
        dest8Bit.release();
        destination.release();

        //prepare blur detection
        int height = grey2bitmap.getHeight();
        int width = grey2bitmap.getWidth();
        int[] dataBuffer = new int[height * width];

        grey2bitmap.getPixels(dataBuffer, 0, grey2bitmap.getWidth(), 0, 0, grey2bitmap.getWidth(), grey2bitmap.getHeight());

        // Start value equals the lowest opaque pixel, so the loop yields the brightest Laplacian
        // pixel of the image.
        int maxLap = -16777216; // opaque black (0xFF000000)
        for (int aDataBuffer : dataBuffer) {
            if (aDataBuffer > maxLap)
                maxLap = aDataBuffer;
        }

        // Worked example: an opaque grey g is -16777216 + 65793·g. For g = 252 that is -197380,
        // above the threshold, so the photo counts as sharp; for g = 251 it is -263173, at or
        // below it, so the photo counts as blurry.
        int soglia = -250000;

        return maxLap <= soglia;
    }

    @Override
    public void analyzeCompletionBitmapResult(final Bitmap croppedBitmap, final List<Classifier.Recognition> results) {

        // A null bitmap or null result list means detection failed; a toast is shown and no report
        // or result is recorded, so save stays as it was.
        if (croppedBitmap == null || results == null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    pDialog.dismiss();
                    Toast.makeText(getContext(), "Gagal menganalisa gambar. Coba lagi.", Toast.LENGTH_LONG).show();
                }
            });
            return;
        }
        // Tagging runs on the calling thread, and only the view work below is posted to the main
        // looper.
        BitmapAndDetectionData bitmapAnddetectionData = ImageDetection.tagRecognitionOnBitmap(mContext, croppedBitmap, results);
        new Handler(Looper.getMainLooper())
                .post(
                        new Runnable() {
                            @Override
                            public void run() {
                                pDialog.dismiss();
                                btnSave.setEnabled(true);
                                btnSave.setBackgroundResource(R.drawable.rounded_button_green);

                                // Order matters: addImageToLayout clears the container before
                                // adding the image, and the label grid is appended after it, so
                                // the container holds only the latest image and its labels.
                                cvMslReport.setVisibility(View.VISIBLE);
                                addImageToLayout(bitmapAnddetectionData.getBitmap());
                                addRvLabelToViewLayout(bitmapAnddetectionData.getLabelAndColorIdMap());
                                replaceImageWithAnalyzedImage(bitmapOriginal);
                                // Replaced after replaceImageWithAnalyzedImage so that, like the
                                // path list, index 0 holds only the latest analysis.
                                recognitionResultList.clear();
                                recognitionResultList.add(results);

                                matchingRecognitionResultToApiData(results);
                            }
                        });
    }

    private void addRvLabelToViewLayout(HashMap<String, Integer> detectionData) {

        // Shares the container with addImageToLayout; the grid is only removed when the next image
        // clears the container.
        LinearLayout ll = getView().findViewById(R.id.ll_images_container);

        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        llParams.bottomMargin = 16;

        RecyclerViewDetectionLabelAdapter detectionLabelAdapter = new RecyclerViewDetectionLabelAdapter(detectionData);
        // Two columns of label entries built from the tag-to-colour map produced by
        // tagRecognitionOnBitmap.
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 2);

        RecyclerView rv = new RecyclerView(mContext);
        rv.setLayoutParams(llParams);
        rv.setLayoutManager(layoutManager);
        rv.setAdapter(detectionLabelAdapter);
        ll.addView(rv);

    }

    /**
     * Marks the SKU available when any detection title exactly equals the name of one of the SKU's
     * labels; for detections "A" and "B" against labels "B" and "C", the match on "B" sets it. It
     * only ever sets availability to true, never back to false.
     */
    private void matchingRecognitionResultToApiData(List<Classifier.Recognition> listDetected) {
        for (int i = 0; i < listDetected.size(); i++) {
            String detectionName = listDetected.get(i).getTitle();
            List<IRLabel> labels = skuResponse.stmetadata.getSku().get(0).getLabels();
            for (int j = 0; j < labels.size(); j++) {
                if (labels.get(j).getName().equals(detectionName)) {
                    skuOsaPlanoOosItem.isAvailable = true;
                    setStatusOsa();
                }
            }
        }
    }

    /**
     * Shows "yes" on green or "no" on red from the current availability flag, with the SKU name
     * alongside.
     */
    private void setStatusOsa(){

        tvSkuName.setText(skuOsaPlanoOosItem.getSku().getName());
        if (skuOsaPlanoOosItem.isAvailable) {
            tvSkuStatus.setText("yes");
            tvSkuStatus.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.green));
        } else {
            tvSkuStatus.setText("no");
            tvSkuStatus.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.red));
        }

    }

    private void addImageToLayout(Bitmap bitmap) {
        // Downscaled again with the 1024 limit before display because the tagged bitmap is a new
        // bitmap from the detection step.
        bitmap = BitmapProcessor.downScaleImage(bitmap, 1024);

        LinearLayout ll = getView().findViewById(R.id.ll_images_container);

        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        llParams.bottomMargin = 16;

        ImageView imgView = new ImageView(getContext());
        imgView.setLayoutParams(llParams);
        imgView.setAdjustViewBounds(true);
        imgView.setImageBitmap(bitmap);
        // Removes the previous image and label grid so repeated analyses do not stack up.
        ll.removeAllViews();
        ll.addView(imgView);
    }

    private void replaceImageWithAnalyzedImage(Bitmap analyzedImageBitmap) {

        File analyzedImageFile = null;
        try {

            // Saves the downscaled original photo, not the tagged copy, under index "0" at JPEG
            // quality 80; the submit task rebuilds this path with generateImagePath for index 0.
            analyzedImageFile = new ImageFile().createImageFile(getActivity(), journeyPlanResponse.journeyPlanId, skuResponse.sttaskID, "0");
            BitmapProcessor.saveBitmap(analyzedImageBitmap, analyzedImageFile, 80);
            // The list is cleared only after a successful save, so on IOException it keeps its
            // earlier contents and save stays blocked until a new photo is analysed.
            analyzedImagePathList.clear();
            analyzedImagePathList.add(analyzedImageFile.getAbsolutePath());

        } catch (IOException e) {
            e.printStackTrace();
            imageBlur = true;
            btnSave.setEnabled(false);
            btnSave.setBackgroundResource(R.drawable.rounded_button_grey);
            Toast.makeText(getContext(), "Gagal menyimpan gambar, tolong ambil ulang gambar", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Called from the submit task's background thread, so the database and push calls here run off
     * the UI thread; only the dialog and back navigation are posted to the main looper.
     */
    private void sendDataToApi(List<Images> imagesList) {

        SkuCheckPost requestApi = new SkuCheckPost(getRequestApiOsaList(),
                imagesList,
                getRequestApiOosReason(),
                journeyPlanResponse.journeyPlanId,
                journeyPlanResponse.storeID,
                skuResponse.sttaskID);

        // Task and journey-plan ids are parsed as integers for the local record, so a non-numeric
        // id throws NumberFormatException before anything is stored.
        PostTask checkSkuPostTask = new PostTask(Integer.parseInt(skuResponse.sttaskID), Integer.parseInt(journeyPlanResponse.journeyPlanId), skuResponse.sttaskName, requestApi.toJson(), 0);
        List<PostTask> postTasks = AppDatabase.getAppDatabase(getContext()).postTaskDao().getAllByTaskIdAndJourneyPlanId(Integer.parseInt(skuResponse.sttaskID), Integer.parseInt(journeyPlanResponse.journeyPlanId));
        // Acts as an insert-or-update keyed by task id and journey-plan id, so submitting the same
        // check again replaces the stored record rather than adding a second one.
        if (postTasks.size() == 0) {
            Log.d("localDB", "Insert OSA PLANO into local db");
            AppDatabase.getAppDatabase(getContext()).postTaskDao().insertAll(checkSkuPostTask);
        } else {
            AppDatabase.getAppDatabase(getContext()).postTaskDao().update(checkSkuPostTask);
            Log.d("localDB", "Update OSA PLANO check into local db");
        }

        PushTask pushTask = new PushTask();
        pushTask.setPostTask(checkSkuPostTask);
        pushTask.callSkuCheckRequest(requestApi, userDetail.get("token"));

        new Handler(Looper.getMainLooper())
                .post(
                        new Runnable() {
                            @Override
                            public void run() {
                                pDialog.dismiss();
                                // The fragment may have been detached while the background work
                                // ran, so back navigation only happens when an activity is still
                                // attached.
                                if (getActivity() != null)
                                    getActivity().onBackPressed();
                            }
                        });
    }

    /**
     * Always a single entry for the one SKU: its id, the availability string from
     * getAvailabilityIn10Format, and the value of getSkuLabelId.
     */
    private List<Osa> getRequestApiOsaList() {

        List<Osa> requestApi = new ArrayList<>();

        String idItemSku = skuOsaPlanoOosItem.getSku().skuId;
        String availabilityIn01Format = skuOsaPlanoOosItem.getAvailabilityIn10Format();
        int minimumFacingRequirement = skuOsaPlanoOosItem.getSkuLabelId();

        requestApi.add(new Osa(idItemSku, availabilityIn01Format, minimumFacingRequirement));

        return requestApi;
    }

    private List<OosReason> getRequestApiOosReason() {

        List<OosReason> requestApiList = new ArrayList<>();

        // An available SKU sends an empty reason list; only an unavailable one sends its id with
        // the reason id chosen in the spinner.
        if (skuOsaPlanoOosItem.isAvailable) {
            return requestApiList;
        }

        String idItemSku = skuOsaPlanoOosItem.getSku().skuId;
        String oosReasonId = skuOsaPlanoOosItem.getOosReasonId();

        requestApiList.add(new OosReason(idItemSku, oosReasonId));

        return requestApiList;
    }

    /**
     * Requires position to be below the size of recognitionResultList, otherwise get throws
     * IndexOutOfBoundsException. Each detection becomes its title plus a box ordered left, top,
     * right, bottom.
     */
    private List<BoundingBox> getRequestApiBoundingBox(int position) {
        List<BoundingBox> requestApiBoundingList = new ArrayList<>();

        if (recognitionResultList.get(position) == null) return requestApiBoundingList;

        for (int i = 0; i < recognitionResultList.get(position).size(); i++) {

            Classifier.Recognition result = recognitionResultList.get(position).get(i);
            float top = result.getLocation().top;
            float bottom = result.getLocation().bottom;
            float left = result.getLocation().left;
            float right = result.getLocation().right;
            String label = result.getTitle();

            float[] boxArray = new float[]{left, top, right, bottom};

            requestApiBoundingList.add(new BoundingBox(label, boxArray));
        }
        return requestApiBoundingList;
    }

    /**
     * on detection event from image detection process
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onImageDetectionEvent(ImageDetectionEvent event) {
        // Delivered on the main thread by EventBus; it only logs each stage and shows toasts for
        // the decoding and done stages, and changes no state.
        Logger.debug("new detection state: %s", event.state);
        switch (event.state) {
            case DECODING:
                Log.i(TAG, getString(R.string.prompt_decoding));
                Toast.makeText(getActivity().getApplicationContext(), "Analyzing", Toast.LENGTH_SHORT).show();
                break;
            case DETECTING:
                Log.i(TAG, getString(R.string.prompt_detecting));
                break;
            case TAGGING:
                Log.i(TAG, getString(R.string.prompt_tagging));
                break;
            case DONE:
                Log.i(TAG, getString(R.string.prompt_done));
                Toast.makeText(getActivity().getApplicationContext(), "Image Analyzed", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Kept so the detection callback has a context even when it runs on a worker thread.
        mContext = context;
        // Clears any bundle left from an earlier visit, because LiveData hands its last value to a
        // new observer and a stale IMAGE_PATH would otherwise be analysed again as soon as
        // onCreateView observes it.
        new ViewModelProvider(requireActivity()).get(SharedViewModel.class).setBundleTakePuzzle(null);
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Assumes the host activity is MainActivity and that it has a support action bar;
        // otherwise the cast or the title call throws.
        ActionBar actionBar = ((MainActivity) getActivity()).getSupportActionBar();
        actionBar.setTitle(getString(R.string.msl_check));
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
    }


    /**
     * Runs the network and database part of saving off the UI thread, then releases the detection
     * model, since saving ends the check.
     */
    public class CheckMslSubmitAsync extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            ImageFile imgFile = new ImageFile();
            List<Images> imagesList = new ArrayList<>();

            Log.d("Post photo", "Process");
            // When "no" was chosen or nothing was analysed, the path list is empty and no image is
            // sent at all.
            for (int i = 0; i < analyzedImagePathList.size(); i++) {

                // Rebuilds the file path for index i instead of reading the stored path, relying
                // on generateImagePath and createImageFile using the same naming for the same
                // index.
                String files = imgFile.generateImagePath(getContext(), journeyPlanResponse.journeyPlanId, skuResponse.sttaskID + "", String.valueOf(i));
                File myFile = new File(files);

                // A missing file still yields an image entry, with a null link and the detected
                // boxes, so the boxes are sent even without a photo.
                if (!myFile.exists()) {
                    Log.d("Image", "Error while capturing image" + files);
                    Log.d("Image", "Submit Summary w/o photo");
                    imagesList.add(new Images(null, getRequestApiBoundingBox(i)));
                } else {
                    Log.d("Image", "Image found");
                    RequestBody requestFileBody = RequestBody.create(MediaType.parse("image/jpeg"), myFile);
                    Call<PhotoResponse> serviceCall = ApiClient.getClient().postEventPhoto("Bearer " + userDetail.get("token"), requestFileBody);

                    try {
                        // Synchronous execute is allowed here because doInBackground runs on a
                        // worker thread; an IOException falls back to an entry with a null link.
                        Response<PhotoResponse> fileUploadResponse = serviceCall.execute();
                        PhotoResponse uploadResponse = fileUploadResponse.body();

                        String getLink = uploadResponse != null ? uploadResponse.getFileUrl() : null;

                        imagesList.add(new Images(getLink, getRequestApiBoundingBox(i)));
                    } catch (IOException e) {
                        e.printStackTrace();
                        imagesList.add(new Images(null, getRequestApiBoundingBox(i)));
                    }
                }
            }
            // Sent only after every upload has finished, so the request carries the links returned
            // by the server.
            sendDataToApi(imagesList);

            // release the detection model
            Boolean isSupportOpenGlTwo = Double.parseDouble(((ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE))
                    .getDeviceConfigurationInfo().getGlEsVersion()) > 3.0;

            boolean initialObject = ObjectDetectionModel5.destroy(mContext, true);
            Log.d("tensorflow", initialObject ? "sukses destroy model 5. support gpu ? " + isSupportOpenGlTwo : "error");

            return null;
        }
    }

}
