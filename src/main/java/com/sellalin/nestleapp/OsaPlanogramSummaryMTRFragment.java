/*
 * Shows shelf-availability and planogram results for a set of captured rack images, using
 * detections passed in the fragment arguments, and then queues a spot-check submission. The task
 * and shop JSON are parsed first. SKU and brand rows are seeded from the task metadata, and
 * analyzeOsaItem draws the detections on each image, saves a copy and adds to the shared counters.
 * The two row lists are shared with the adapters and changed in place, so every change must be
 * followed by an adapter notify. On save, the out-of-stock reasons are checked, the payload is
 * stored in the local database, a network-bound upload worker is enqueued and the detection models
 * named in the metadata are destroyed.
 */
package com.sellalin.nestleapp;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;

import com.sellalin.nestleapp.adapter.RecyclerOSADetailAdapater;
import com.sellalin.nestleapp.adapter.RecyclerViewDetectionLabelAdapter;
import com.sellalin.nestleapp.adapter.RecyclerViewOsaItemAdapter;
import com.sellalin.nestleapp.adapter.RecyclerViewOsaPlanoOOSMTRAdapter;
import com.sellalin.nestleapp.adapter.RecyclerViewPlanogramItemAdapter;
import com.sellalin.nestleapp.api.Classifier;
import com.sellalin.nestleapp.api.ObjectDetectionModel1;
import com.sellalin.nestleapp.api.ObjectDetectionModel2;
import com.sellalin.nestleapp.api.ObjectDetectionModel3;
import com.sellalin.nestleapp.api.ObjectDetectionModel4;
import com.sellalin.nestleapp.api.ObjectDetectionModel5;
import com.sellalin.nestleapp.api.items.PushTask.RackCaptureTask.BoundingBox;
import com.sellalin.nestleapp.api.items.PushTask.RackCaptureTask.Images;
import com.sellalin.nestleapp.api.items.PushTask.RackCaptureTask.OosReason;
import com.sellalin.nestleapp.api.items.PushTask.RackCaptureTask.Osa;
import com.sellalin.nestleapp.api.items.PushTask.RackCaptureTask.Planogram;
import com.sellalin.nestleapp.api.items.PushTask.SpotCheck.SpotCheckPost;
import com.sellalin.nestleapp.api.items.PushTask.StoreSurvey.Answer;
import com.sellalin.nestleapp.api.items.task.IRLabel;
import com.sellalin.nestleapp.db.AppDatabase;
import com.sellalin.nestleapp.db.Task.PostTask;
import com.sellalin.nestleapp.itemmodel.BitmapAndDetectionData;
import com.sellalin.nestleapp.itemmodel.ItemDetailTugas;
import com.sellalin.nestleapp.itemmodel.ItemJourneyPlan;
import com.sellalin.nestleapp.itemmodel.ItemOsaOos;
import com.sellalin.nestleapp.itemmodel.ItemPlanogram;
import com.sellalin.nestleapp.itemmodel.ItemSku;
import com.sellalin.nestleapp.ui.ImageDetectionEvent;
import com.sellalin.nestleapp.util.BitmapProcessor;
import com.sellalin.nestleapp.util.ImageDetection;
import com.sellalin.nestleapp.util.ImageFile;
import com.sellalin.nestleapp.util.SessionManager;
import com.sellalin.nestleapp.worker.RackCaptureUploadWorker;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements OnValidBarcodeScan so that a barcode sheet shown from a row can report a valid scan
 * back through onValid.
 */
public class OsaPlanogramSummaryMTRFragment extends Fragment implements View.OnClickListener, BarcodeScanFragment.OnValidBarcodeScan {

    /**
     * Argument key for the task JSON; ARG_SHOPJSON holds the shop JSON under a second key.
     */
    public static final String ARG_TASKSJSON = "tasksJson";
    private static final String ARG_SHOPJSON = "shopJson";
    /**
     * mShopJson and mTasksJson keep the raw JSON read in onCreate until initiateDataAndView parses
     * it.
     */
    private String mShopJson, mTasksJson, mParam1, mParam2;

    TextView osaResultProsen;
    private Button btnSave;
    private RecyclerViewOsaPlanoOOSMTRAdapter osaPlanoOOSAdapter;
    private RecyclerViewOsaItemAdapter osaItemAdapter;
    private RecyclerView rvOsaItem, rvOsaPlanoOosItem, rvPlanogramItem;
    private RecyclerViewPlanogramItemAdapter planogramItemAdapter;
    private RecyclerOSADetailAdapater recyclerOSADetailAdapater;

    private static final int REQUEST_PICK_IMAGE = 2;
    /**
     * Request code sent with the storage permission request in requestRequiredPermissions.
     */
    private static final int REQUEST_REQUIRED_PERMISSION = 1;
    private String mFilePath;
    private static final int MAX_OUTPUT_SIZE = 1920;
    private String TAG = "OsaPlanoResultFragment";

    private ItemDetailTugas spotCheckResponse;
    private ItemJourneyPlan itemJourneyPlanBundle;

    /**
     * Holds one row per SKU in the task metadata. The same list object is given to both the OSA
     * adapter and the OOS adapter, so in-place edits appear after a notify.
     */
    private ArrayList<ItemOsaOos> listSkuOsaOosItem;
    private ArrayList<ItemPlanogram> listSkuPlanogramItem;

    /**
     * Read from the "PATH_ARRAY_LIST" argument; analyzeOsaItem walks it in order.
     */
    private ArrayList<String> pathImageList;
    /**
     * Paths of saved analysed images. Its current size also serves as the numeric suffix of the
     * next file name.
     */
    private ArrayList<String> analyzedImagePathList;
    private ArrayList<String> uploadedImageUrlList;
    /**
     * One entry per image that exists on disk, in processing order, and an entry may be null.
     * getRequestApiBoundingBox indexes it with the same index used for analyzedImagePathList.
     */
    private ArrayList<List<Classifier.Recognition>> recognitionResultList;
    /**
     * Counts every detection whose title appears in the planogram SKU list, across all images. It
     * is the denominator of every brand's planogram score.
     */
    private int allSkusDetected;
    private ProgressDialog pDialog;
    private int uploadingCount;

    SessionManager sessionManager;
    private HashMap<String, String> userDetail;
    List<Answer> answer = null;

    public OsaPlanogramSummaryMTRFragment() {
        // Required empty public constructor
    }

    /**
     * param1 is stored as the shop JSON and param2 as the task JSON. The caller must also put
     * "PATH_ARRAY_LIST" and "IMAGE_RECOGNITIONS_LIST" into the same arguments, because
     * initiateDataAndView and analyzeOsaItem read them from there.
     */
    public static OsaPlanogramSummaryMTRFragment newInstance(String param1, String param2) {
        OsaPlanogramSummaryMTRFragment fragment = new OsaPlanogramSummaryMTRFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SHOPJSON, param1);
        args.putString(ARG_TASKSJSON, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mShopJson = getArguments().getString(ARG_SHOPJSON);
            mTasksJson = getArguments().getString(ARG_TASKSJSON);
        }
        // Locks the host activity to portrait. Nothing in this fragment restores the previous
        // orientation.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_osa_planogram_summary_mtr, container, false);
        // The session details are loaded before the view is built because sendDataToApi later
        // reads the "token" entry from userDetail.
        sessionManager = new SessionManager(getActivity());
        userDetail = sessionManager.getUserDetails();
        initiateDataAndView(view);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapters must exist before initiateItemData runs, because setOosReasonData calls
        // osaPlanoOOSAdapter.notifyDataSetChanged and would throw on a null adapter. The adapters
        // keep references to lists that are filled only afterwards.
        refreshRecyclerViewOsaItem();
        refreshRecyclerViewPlanogramItem();
        refreshRecyclerViewOsaPlanoOosItem();
        initiateItemData();
        // Runs after the rows are seeded, because counting matches each detection against the SKU
        // rows and the planogram brands.
        analyzeOsaItem();
    }

    private void initiateDataAndView(final View rootView) {
        spotCheckResponse = ItemDetailTugas.fromJson(mTasksJson);
        itemJourneyPlanBundle = ItemJourneyPlan.fromJson(mShopJson);

        listSkuOsaOosItem = new ArrayList<>();
        listSkuPlanogramItem = new ArrayList<>();
        analyzedImagePathList = new ArrayList<>();
        uploadedImageUrlList = new ArrayList<>();
        recognitionResultList = new ArrayList<>();

        // Unlike onCreate, this read does not check getArguments() for null. If the key is
        // missing, pathImageList is null and analyzeOsaItem throws on size().
        pathImageList = getArguments().getStringArrayList("PATH_ARRAY_LIST");

        btnSave = (Button) rootView.findViewById(R.id.btn_save_summary);
        osaResultProsen = (TextView) rootView.findViewById(R.id.textViewOSAresultProsen);
        rvOsaItem = (RecyclerView) rootView.findViewById(R.id.rv_osa_item);
        rvOsaPlanoOosItem = (RecyclerView) rootView.findViewById(R.id.rv_osa_plano_item);
        rvPlanogramItem = (RecyclerView) rootView.findViewById(R.id.rv_planogram_item);

        allSkusDetected = 0;
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Loading...");

        // The button is only wired here; analyzeOsaItem enables it and turns it green once every
        // image has been processed.
        btnSave.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // uploadingCount and uploadedImageUrlList are reset on each press, so a repeated save
        // starts from empty.
        if (v.getId() == R.id.btn_save_summary) {
            uploadingCount = 0;
            uploadedImageUrlList.clear();
            pDialog.show();
            boolean AllOSAremarkisValid = true;
            // Checks only rows still marked unavailable. Any such row whose reason id is the
            // string "-1" makes the form invalid, and validasi() is shown instead of submitting.
            // Rows seeded by setOosReasonData carry "0", and rows set by onValid carry
            // "NOT_DETECTED".
            for (int i = 0; i < listSkuOsaOosItem.size(); i++) {
                if (!listSkuOsaOosItem.get(i).isAvailable) {
                    String sku = listSkuOsaOosItem.get(i).getSku().skuId;
                    String alasan = listSkuOsaOosItem.get(i).getOosReasonId().toString();
                    Log.d(TAG, "skureasonid: " + alasan + " " + sku);
                    if (alasan.equals("-1")) {
                        AllOSAremarkisValid = false;
                    }
                }
            }
            if (AllOSAremarkisValid) {
                // The submission runs synchronously before the models are destroyed. Its
                // navigation and dialog dismissal are posted to the main looper, so they run only
                // after this click handler returns.
                submitTask();
                ActivityManager am = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
                // Parses the GL ES version string as a double and tests it against 3.0. For
                // example, "3.2" gives true and "3.0" gives false. The result is used only in the
                // log messages below.
                Boolean supportsEs3 = Double.parseDouble(am.getDeviceConfigurationInfo().getGlEsVersion()) > 3.0;
                // Destroys every model named in the metadata. A null name or an unrecognised name
                // falls through to model 5, and a name listed twice is destroyed twice.
                for (String string : spotCheckResponse.metadata.getModels()) {
                    if (string == null) {
                        if (ObjectDetectionModel5.destroy(this.getContext(), true)) {
                            Log.d("tensorflow", "sukses destroy model 5. support gpu ? " + supportsEs3);
                        } else {
                            Log.d("tensorflow", "error");
                        }
                    } else {
                        switch (string) {
                            case "model1":
                                if (ObjectDetectionModel1.destroy(this.getContext(), true)) {
                                    Log.d("tensorflow", "sukses destroy model 1. support gpu ? " + supportsEs3);
                                } else {
                                    Log.d("tensorflow", "error");
                                }
                                break;
                            case "model2":
                                if (ObjectDetectionModel2.destroy(this.getContext(), true)) {
                                    Log.d("tensorflow", "sukses destroy model 2. support gpu ? " + supportsEs3);
                                } else {
                                    Log.d("tensorflow", "error");
                                }
                                break;
                            case "model3":
                                if (ObjectDetectionModel3.destroy(this.getContext(), true)) {
                                    Log.d("tensorflow", "sukses destroy model 3. support gpu ? " + supportsEs3);
                                } else {
                                    Log.d("tensorflow", "error");
                                }
                                break;
                            case "model4":
                                if (ObjectDetectionModel4.destroy(this.getContext(), true)) {
                                    Log.d("tensorflow", "sukses destroy model 4. support gpu ? " + supportsEs3);
                                } else {
                                    Log.d("tensorflow", "error");
                                }
                                break;
                            default:
                                if (ObjectDetectionModel5.destroy(this.getContext(), true)) {
                                    Log.d("tensorflow", "sukses destroy model 5. support gpu ? " + supportsEs3);
                                } else {
                                    Log.d("tensorflow", "error");
                                }
                                break;
                        }
                    }
                }
                // Closes the dialog opened at the start of the click. The runnable posted by
                // sendDataToApi calls dismiss again later.
                pDialog.dismiss();
            } else {
                pDialog.dismiss();
                validasi();
            }
        }
    }

    /**
     * Builds one ItemSku per metadata SKU, with empty strings in two of its fields. Each one is
     * wrapped in an ItemOsaOos that starts unavailable with reason "0" and zero counters. The
     * reasons are then reset and the planogram rows are built.
     */
    private void initiateItemData() {
        for (int i = 0; i < spotCheckResponse.metadata.getSku().size(); i++) {
            ItemSku item = new ItemSku(
                        spotCheckResponse.metadata.getSku().get(i).getSkuId(),
                        spotCheckResponse.metadata.getSku().get(i).getSkuName(),
                        spotCheckResponse.metadata.getSku().get(i).getLabels(),
                        "",
                        spotCheckResponse.metadata.getSku().get(i).getSkuCode(),
                        spotCheckResponse.metadata.getSku().get(i).getMinPrice(),
                        spotCheckResponse.metadata.getSku().get(i).getMaxPrice(),
                        spotCheckResponse.metadata.getSku().get(i).getBaseline(),
                        "",spotCheckResponse.metadata.getSku().get(i).getBarcode()
                );
            listSkuOsaOosItem.add(new ItemOsaOos(item, "0", false, 0, 0, 0));
        }
        setOosReasonData();
        loadPlanogramItem();
    }

    private void loadPlanogramItem() {
        // Adds one ItemPlanogram per planogram brand, with all three counters at zero.
        for (int i = 0; i < spotCheckResponse.metadata.getPlanogram().getBrands().size(); i++) {
            ItemPlanogram item = new ItemPlanogram(
                    spotCheckResponse.metadata.getPlanogram().getBrands().get(i)
                    , 0, 0, 0);
            listSkuPlanogramItem.add(item);
        }
    }

    /**
     * Sets the reason of every unavailable row back to "0". Because calculateOsaOosItem calls this
     * after every image, a reason chosen before analysis ends is overwritten. A row that later
     * becomes available keeps its old value, but getRequestApiOosReason leaves it out.
     */
    private void setOosReasonData() {
        for (int i = 0; i < listSkuOsaOosItem.size(); i++) {
            if (!listSkuOsaOosItem.get(i).isAvailable) {
                listSkuOsaOosItem.get(i).setOosReasonId("0");
            }
        }
        osaPlanoOOSAdapter.notifyDataSetChanged();
    }

    /**
     * Each call creates a new adapter over the same list rather than reusing the existing one.
     */
    private void refreshRecyclerViewOsaItem() {
        osaItemAdapter = new RecyclerViewOsaItemAdapter(listSkuOsaOosItem, getActivity());
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        rvOsaItem.setLayoutManager(mLayoutManager);
        rvOsaItem.setItemAnimator(new DefaultItemAnimator());
        rvOsaItem.setAdapter(osaItemAdapter);
        osaItemAdapter.notifyDataSetChanged();
    }

    private void refreshRecyclerViewPlanogramItem() {
        planogramItemAdapter = new RecyclerViewPlanogramItemAdapter(listSkuPlanogramItem, getActivity());
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        rvPlanogramItem.setLayoutManager(mLayoutManager);
        rvPlanogramItem.setItemAnimator(new DefaultItemAnimator());
        rvPlanogramItem.setAdapter(planogramItemAdapter);
        planogramItemAdapter.notifyDataSetChanged();
    }

    private void refreshRecyclerViewOsaPlanoOosItem() {
        // A row click opens the barcode scan sheet for that row's position.
        osaPlanoOOSAdapter = new RecyclerViewOsaPlanoOOSMTRAdapter(listSkuOsaOosItem, getActivity(), spotCheckResponse.metadata, new RecyclerViewOsaPlanoOOSMTRAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, ItemOsaOos item) {
                loadBarcodeScan(position, item);
            }
        });
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        rvOsaPlanoOosItem.setLayoutManager(mLayoutManager);
        rvOsaPlanoOosItem.setItemAnimator(new DefaultItemAnimator());
        rvOsaPlanoOosItem.setAdapter(osaPlanoOOSAdapter);
        osaPlanoOOSAdapter.notifyDataSetChanged();
    }

    /**
     * The sheet is shown through the child fragment manager. The row position goes both as the
     * first newInstance string and as "POSITION"; onValid uses a position as an index into
     * listSkuOsaOosItem.
     */
    private void loadBarcodeScan(int pos, ItemOsaOos item) {
        BarcodeScanFragment barcodeBottomSheet = BarcodeScanFragment.newInstance(Integer.toString(pos), "");
        Bundle data = new Bundle();
        data.putString("SKU_NAME", item.getSku().name);
        data.putString("PARENT_CODE", item.getSku().skuCode);
        data.putStringArrayList("SKU_BARCODE", item.getSku().barcode);
        data.putInt("POSITION",pos);
        Log.d("BARCODENYAG",item.getSku().barcode+"");
        barcodeBottomSheet.setArguments(data);
        barcodeBottomSheet.show(getChildFragmentManager(), "OOS Reason Barcode Scan");
    }

    /**
     * For each image file that exists, the image is decoded and a mutable copy is tagged with the
     * detections. The tagged image and its label grid are appended to the view, and the unmarked
     * original is saved. The counters are then updated. The same "IMAGE_RECOGNITIONS_LIST"
     * argument is read for every path, so each image adds that list's detections again.
     */
    private void analyzeOsaItem() {
        pDialog.show();
        for (int i = 0; i < pathImageList.size(); i++) {
            File imageFile = new File(pathImageList.get(i));
            // Missing files are skipped without adding to recognitionResultList or
            // analyzedImagePathList. Indexes therefore line up only across the files that exist.
            if (imageFile.exists()) {
                Bitmap bitmapOrg = (BitmapFactory.decodeFile(imageFile.getAbsolutePath()));
                // Drawing needs a mutable bitmap, so the tags go onto this copy while bitmapOrg
                // stays unmarked for saving.
                Bitmap bm = bitmapOrg.copy(bitmapOrg.getConfig(), true);

                ArrayList<Classifier.Recognition> list = getArguments().getParcelableArrayList("IMAGE_RECOGNITIONS_LIST");

                BitmapAndDetectionData results = ImageDetection.tagRecognitionOnBitmap(getActivity(), bm, list);
                addImageToImageViewOsa(results.getBitmap());
                addRvLabelToViewLayout(results.getLabelAndColorIdMap());
                saveAnalyzedImage(bitmapOrg);
                // The list is recorded even when it is null, which is why getRequestApiBoundingBox
                // checks each entry for null.
                recognitionResultList.add(list);
                // With a null list this image is left out of the counting, and processing moves on
                // to the next image.
                if (list == null) continue;

                countOsaItemAndBrandCompetitor(list);
                calculateOsaOosItem();
                calculatePlanogram();
            }
        }
        pDialog.dismiss();
        btnSave.setEnabled(true);
        btnSave.setBackgroundResource(R.drawable.rounded_button_green);
    }

    /**
     * Scales the image down to 1080 before display and appends it with a 16 bottom margin. The
     * container ends up alternating image and label grid, in processing order.
     */
    private void addImageToImageViewOsa(Bitmap bmResult) {
        LinearLayout llContainer = (LinearLayout) getView().findViewById(R.id.ll_images_container);
        Bitmap bmResultscaled = BitmapProcessor.downScaleImage(bmResult, 1080);
        ViewGroup.LayoutParams layParamsScrollView = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ((LinearLayout.LayoutParams) layParamsScrollView).setMargins(0, 0, 0, 16);
        ImageView mImageScan = new ImageView(getActivity());
        mImageScan.setLayoutParams(layParamsScrollView);
        mImageScan.setAdjustViewBounds(true);
        mImageScan.setImageBitmap(bmResultscaled);
        llContainer.addView(mImageScan);
    }

    /**
     * Shows the label-to-colour map returned by the tagging step as a two-column grid under the
     * matching image.
     */
    private void addRvLabelToViewLayout(HashMap<String, Integer> mapItemData) {
        LinearLayout llContainer = (LinearLayout) getView().findViewById(R.id.ll_images_container);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, 16);

        RecyclerViewDetectionLabelAdapter detectionLabelAdapter = new RecyclerViewDetectionLabelAdapter(mapItemData);
        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 2);
        RecyclerView recyclerViewDetectionLabel = new RecyclerView(getActivity());
        recyclerViewDetectionLabel.setLayoutParams(layoutParams);
        recyclerViewDetectionLabel.setLayoutManager(mLayoutManager);
        recyclerViewDetectionLabel.setAdapter(detectionLabelAdapter);
        llContainer.addView(recyclerViewDetectionLabel);
    }

    /**
     * The file goes under a journeyPlanId/taskID folder and is named "nestle_" plus the count of
     * paths already saved, so the first one is "nestle_0". If saving fails, a toast is shown and
     * no path is recorded, which shifts the later indexes.
     */
    private void saveAnalyzedImage(Bitmap bitmap) {
        File mFile = BitmapProcessor.saveBitmap(bitmap,
                String.format("/%s/%s/", itemJourneyPlanBundle.journeyPlanId, spotCheckResponse.taskID + ""),
                String.format("nestle_%s", String.valueOf(analyzedImagePathList.size())), getActivity(), 50);
        if (mFile == null) {
            Toast.makeText(getActivity(), "Gagal menyimpan gambar yang dianalisis. Coba lagi", Toast.LENGTH_LONG).show();
            return;
        }
        analyzedImagePathList.add(mFile.getAbsolutePath());
    }

    /**
     * For each detection, allSkusDetected is increased if its title is a planogram SKU. Every row
     * that owns a label with that exact name then becomes available, gets count+1 and takes that
     * label's id. For example, detections "A","A","B" give a row labelled [A] a count of 2. If two
     * rows share a label name, both are credited.
     */
    private void countOsaItemAndBrandCompetitor(final List<Classifier.Recognition> listRecognitions) {
        for (final Classifier.Recognition recognition : listRecognitions) {
            final String modelName = recognition.getTitle();

            if (spotCheckResponse.metadata.getPlanogram().getSkus().contains(modelName)) {
                allSkusDetected++;
            }

            for (int k = 0; k < listSkuOsaOosItem.size(); k++) {
                List<IRLabel> skuLabels = listSkuOsaOosItem.get(k).getSku().labels;
                for (int j = 0; j < skuLabels.size(); j++) {
                    if (skuLabels.get(j).getName().equals(modelName)) {
                        listSkuOsaOosItem.get(k).isAvailable = true;
                        listSkuOsaOosItem.get(k).count++;
                        listSkuOsaOosItem.get(k).skuLabelId = skuLabels.get(j).getLabelId();
                    }
                }
                Log.i(TAG, "Comparing : " + skuLabels + " : " + modelName);
            }
        }
    }

    /**
     * Availability is the share of available rows. For example, 3 of 4 gives 0.75, shown as
     * "75.00%". With zero rows the division yields NaN and the text becomes "NaN%". The decimal
     * separator follows the default locale.
     */
    private void calculateOsaOosItem() {
        double availabilityProsen = getExistProductOsaNumber() / (double) listSkuOsaOosItem.size();
        osaResultProsen.setText(new StringBuilder().append(String.format("%.2f", availabilityProsen * 100)).append("%").toString());
        setOosReasonData();
        osaItemAdapter.notifyDataSetChanged();
        osaPlanoOOSAdapter.notifyDataSetChanged();
    }

    /**
     * Returns a double so that the division in calculateOsaOosItem is floating-point rather than
     * integer.
     */
    private double getExistProductOsaNumber() {
        double number = 0.0;
        for (int i = 0; i < listSkuOsaOosItem.size(); i++) {
            if (listSkuOsaOosItem.get(i).isAvailable) {
                number++;
            }
        }
        return number;
    }

    /**
     * Adds each available row's count to every brand whose getSkus() contains one of that row's
     * label names. Brand counts are reset first, because the row counts already hold the totals.
     */
    private void calculatePlanogram() {
        for (ItemPlanogram itemPlanogram : listSkuPlanogramItem) {
            itemPlanogram.setCount(0);
        }
        for (ItemOsaOos skuOsaOosItem : listSkuOsaOosItem) {
            if (skuOsaOosItem.isAvailable) {
                for (ItemPlanogram itemPlanogram : listSkuPlanogramItem) {
                    if (skuOsaOosItem.getSku().labels.stream().anyMatch(label -> itemPlanogram.getBrand().getSkus().contains(label.getName()))) {
                        itemPlanogram.setCount(itemPlanogram.getCount() + skuOsaOosItem.count);
                    }
                }
            }
        }

        for (ItemPlanogram itemPlanogram : listSkuPlanogramItem) {
            // The score is count / allSkusDetected * 100 in float. For example, a count of 3
            // against 12 detections gives 25.0. Only the case where both are zero is mapped to 0;
            // a positive count over zero detections divides by zero and yields Infinity.
            itemPlanogram.setScorePlanogram(itemPlanogram.getCount() == 0 && allSkusDetected == 0 ? 0 : Float.valueOf(itemPlanogram.getCount()) / allSkusDetected * 100);
            Log.d("planogram", allSkusDetected + " " + itemPlanogram.getScorePlanogram() + " " + itemPlanogram.getTotalScore() + " " + itemPlanogram.getBrand().getStandart() + " " + itemPlanogram.getCount());
        }
        planogramItemAdapter.notifyDataSetChanged();
    }

    /**
     * Builds the spot-check payload stamped with local device time. It is stored as a PostTask
     * keyed by task id and journey plan id, and an upload worker is queued. journeyPlanId must be
     * a numeric string, or Integer.parseInt throws.
     */
    private void sendDataToApi(List<Images> uploadedPhotos) {
        // Register task in local db and upload when network is connected
        SpotCheckPost requestApi = new SpotCheckPost(
                getRequestApiOsaList(),
                getRequestApiPlanogramList(),
                uploadedPhotos,
                getRequestApiOosReason(),
                itemJourneyPlanBundle.journeyPlanId,
                itemJourneyPlanBundle.storeID,
                String.valueOf(spotCheckResponse.taskID),
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())); // Local time

        PostTask task = new PostTask(spotCheckResponse.taskID, Integer.parseInt(itemJourneyPlanBundle.journeyPlanId), spotCheckResponse.taskName, requestApi.toJson(), 0);
        task.setStoreName(itemJourneyPlanBundle.shopName);
        task.setStoreCode(itemJourneyPlanBundle.storeCode);
        task.setTaskTitle(spotCheckResponse.title);
        task.setCreated(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())); // Local time

        // If a row already exists for this task and journey plan pair, it is updated; otherwise a
        // new one is inserted. Saving again therefore replaces the earlier payload instead of
        // adding a second one.
        int isRegisteredInLocalDb = AppDatabase.getAppDatabase(getActivity()).postTaskDao().getAllByTaskIdAndJourneyPlanId(spotCheckResponse.taskID, Integer.parseInt(itemJourneyPlanBundle.journeyPlanId)).size();
        if (isRegisteredInLocalDb == 0) {
            Log.d("localDB", "Insert OSA PLANO into local db");
            AppDatabase.getAppDatabase(getActivity()).postTaskDao().insertAll(task);
        } else {
            AppDatabase.getAppDatabase(getActivity()).postTaskDao().update(task);
            Log.d("localDB", "Update OSA PLANO check into local db");
        }

        // The worker waits for a connected network and starts no sooner than 10 seconds. It
        // retries with a linear backoff of 60000 ms. Only the task id and token travel in its
        // input data; the payload stays in the local database.
        Constraints constraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();
        WorkRequest uploadWorkRequest = new OneTimeWorkRequest.Builder(RackCaptureUploadWorker.class)
                .setConstraints(constraints)
                .setBackoffCriteria(BackoffPolicy.LINEAR, 60000, TimeUnit.MILLISECONDS) // Linear retry backoff of 1 min
                .setInitialDelay(10, TimeUnit.SECONDS)
                .setInputData(new Data.Builder().putInt("taskId", spotCheckResponse.taskID).putString("token", userDetail.get("token")).build())
                .build();
        WorkManager.getInstance(getContext()).enqueue(uploadWorkRequest);

        // Posted to the main looper so that it runs after the click handling ends. The
        // getActivity() check skips navigation once the fragment is detached. popBackStack with
        // false keeps detailTugasFragment on the stack.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                pDialog.dismiss();
                if (getActivity() != null) {
                    Navigation.findNavController(getView()).popBackStack(R.id.detailTugasFragment, false);
                }
            }
        });
    }

    /**
     * Produces one Osa per SKU row, in row order. skuLabelId is the last label matched in
     * countOsaItemAndBrandCompetitor, or the row's starting value if nothing matched.
     */
    @NonNull
    private List<Osa> getRequestApiOsaList() {
        List<Osa> list = new ArrayList<>();
        for (int i = 0; i < listSkuOsaOosItem.size(); i++) {
            String sku = listSkuOsaOosItem.get(i).getSku().skuId;
            String availability = listSkuOsaOosItem.get(i).getAvailabilityIn10Format();
            int skulabel = listSkuOsaOosItem.get(i).getSkuLabelId();
            list.add(new Osa(sku, availability,skulabel));
        }
        return list;
    }

    /**
     * Produces one Planogram per brand row, with the second constructor value fixed at 0 and
     * skuMatch taken from the accumulated count.
     */
    @NonNull
    private List<Planogram> getRequestApiPlanogramList() {
        List<Planogram> list = new ArrayList<>();
        for (int i = 0; i < listSkuPlanogramItem.size(); i++) {
            int id = listSkuPlanogramItem.get(i).getBrand().getId();
            String complay = listSkuPlanogramItem.get(i).getIsComplyIn10Format();
            float score = listSkuPlanogramItem.get(i).getTotalScore();
            float percentage = listSkuPlanogramItem.get(i).getPercentageScore();
            int skuMatch = listSkuPlanogramItem.get(i).getCount();
            list.add(new Planogram(id, 0, complay, score, percentage, skuMatch));
        }
        return list;
    }

    /**
     * Converts the detections of image i into boxes ordered left, top, right, bottom, which
     * differs from the order the fields are read in. A null entry yields an empty list. i must be
     * below recognitionResultList.size().
     */
    private List<BoundingBox> getRequestApiBoundingBox(int i) {
        List<BoundingBox> boundingBoxes = new ArrayList<>();
        if (recognitionResultList.get(i) == null) return boundingBoxes;
        for (int j = 0; j < recognitionResultList.get(i).size(); j++) {
            Classifier.Recognition recognition = recognitionResultList.get(i).get(j);
            float top = recognition.getLocation().top;
            float bottom = recognition.getLocation().bottom;
            float left = recognition.getLocation().left;
            float right = recognition.getLocation().right;
            String sku = recognition.getTitle();
            float[] box = {left, top, right, bottom};
            boundingBoxes.add(new BoundingBox(sku, box));
        }
        return boundingBoxes;
    }

    /**
     * Only SKUs still marked unavailable are reported, each with its current reason id.
     */
    @NonNull
    private List<OosReason> getRequestApiOosReason() {
        List<OosReason> list = new ArrayList<>();
        for (int i = 0; i < listSkuOsaOosItem.size(); i++) {
            if (!listSkuOsaOosItem.get(i).isAvailable) {
                String sku = listSkuOsaOosItem.get(i).getSku().skuId;
                String reason = listSkuOsaOosItem.get(i).getOosReasonId();
                list.add(new OosReason(sku, reason));
            }
        }
        return list;
    }

    /**
     * Returns the write-storage grant as it stands at call time. A request triggered here is
     * answered later through the activity callback, so this call still returns false.
     */
    private boolean checkRequiredPermissions(boolean okToRequest) {
        boolean permissionToWriteAccepted = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        if (!permissionToWriteAccepted && okToRequest) requestRequiredPermissions();
        return permissionToWriteAccepted;
    }

    private void requestRequiredPermissions() {
        ActivityCompat.requestPermissions(getActivity(),
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                REQUEST_REQUIRED_PERMISSION);
    }

    /**
     * The isRegistered check is needed because EventBus throws if the same subscriber is
     * registered twice, and onStart runs again on every return to the foreground.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Delivered on the main thread. Every state is logged, and only DECODING and DONE also show a
     * toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onImageDetectionEvent(ImageDetectionEvent event) {
        switch (event.state) {
            case DECODING:
                Log.i(TAG, getString(R.string.prompt_decoding));
                Toast.makeText(this.getActivity().getApplicationContext(), "Analyzing", Toast.LENGTH_SHORT).show();
                break;
            case DETECTING:
                Log.i(TAG, getString(R.string.prompt_detecting));
                break;
            case TAGGING:
                Log.i(TAG, getString(R.string.prompt_tagging));
                break;
            case DONE:
                Log.i(TAG, getString(R.string.prompt_done));
                Toast.makeText(this.getActivity().getApplicationContext(), "Image Analyzed", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Adds one Images entry per saved analysed image. The path is rebuilt with
     * ImageFile.generateImagePath for index i rather than read from analyzedImagePathList. When
     * that file is missing, the entry keeps its bounding boxes but has a null path.
     */
    public void submitTask() {
        ImageFile imageFile = new ImageFile();
        List<Images> uploadedPhotos = new ArrayList<Images>();
        Log.d("Post photo","Process");
        for (int i = 0; i < analyzedImagePathList.size(); i++) {
            String imagePath = imageFile.generateImagePath(getContext(), itemJourneyPlanBundle.journeyPlanId, spotCheckResponse.taskID + "", String.valueOf(i));

            if (new File(imagePath).exists()) {
                uploadedPhotos.add(new Images(imagePath, getRequestApiBoundingBox(i)));
            } else {
                Log.d("Image","Error while capturing image"+imagePath);
                Log.d("Image","Submit Summary w/o photo");
                uploadedPhotos.add(new Images(null, getRequestApiBoundingBox(i)));
            }
        }
        sendDataToApi(uploadedPhotos);
    }

    /**
     * A valid barcode scan marks the row's reason as "NOT_DETECTED" and redraws only that row.
     */
    @Override
    public void onValid(int position) {
        listSkuOsaOosItem.get(position).setOosReasonId("NOT_DETECTED");
        osaPlanoOOSAdapter.notifyItemChanged(position);
    }

    /**
     * The second setMessage replaces the first, so only "Mohon Lengkapi data" is shown. The dialog
     * can be dismissed with the back button.
     */
    public void validasi() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage("Silahkan Lengkapi seluruh form");
        builder.setMessage("Mohon Lengkapi data")
                .setIcon(R.drawable.pentung)
                .setCancelable(true);
        AlertDialog alert1 = builder.create();
        alert1.show();
    }
}
