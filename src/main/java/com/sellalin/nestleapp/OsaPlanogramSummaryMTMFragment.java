/*
 * Shows and submits the shelf-availability and planogram results for one photo category of a store
 * visit. When the view is created, it builds SKU and brand rows from the task metadata JSON. In
 * portrait only, it then decodes each captured photo, draws the detections passed in the arguments
 * onto it, saves a copy, and counts detections per SKU, brand and competitor. These counts live in
 * shared lists that three RecyclerView adapters display, and the OOS list also collects a reason
 * for each missing SKU, either from its adapter or from a barcode scan dialog. Pressing save
 * checks that no missing SKU still has reason "-1", writes the result to the local database,
 * queues an upload worker and releases the detection model for the category.
 */
package com.sellalin.nestleapp;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ConfigurationInfo;
import android.content.res.Configuration;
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

import com.dailystudio.development.Logger;
import com.sellalin.nestleapp.adapter.RecyclerOSADetailAdapater;
import com.sellalin.nestleapp.adapter.RecyclerViewDetectionLabelAdapter;
import com.sellalin.nestleapp.adapter.RecyclerViewOsaItemAdapter;
import com.sellalin.nestleapp.adapter.RecyclerViewOsaPlanoOOSAdapter;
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
import com.sellalin.nestleapp.api.items.PushTask.RackCaptureTask.RackCapturePost;
import com.sellalin.nestleapp.api.items.task.Competitor;
import com.sellalin.nestleapp.api.items.task.GrammageMappingOCR;
import com.sellalin.nestleapp.api.items.task.IRLabel;
import com.sellalin.nestleapp.db.AppDatabase;
import com.sellalin.nestleapp.db.Task.PostTask;
import com.sellalin.nestleapp.itemmodel.BitmapAndDetectionData;
import com.sellalin.nestleapp.itemmodel.ItemDetailCategory;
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
 * Handles the save button click itself and implements the barcode-scan callback, so a valid scan
 * can give a missing SKU its OOS reason.
 */
public class OsaPlanogramSummaryMTMFragment extends Fragment implements View.OnClickListener, BarcodeScanFragment.OnValidBarcodeScan {
    private static final String ARG_SHOPJSON = "shopJson";
    /**
     * Parsed from tasksJson; its stmetadata supplies the SKU list, brand planogram, competitor
     * labels and task id used throughout this fragment.
     */
    public ItemDetailCategory skuResponse;
    SessionManager sessionManager;
    ProgressDialog pDialog;

    private String TAG = "OsaPlanoResultFragment";
    private String mShopJson;
    private String mTasksJson;
    private String mCategory;
    private TextView osaResultProsen;
    /**
     * Holds one row per SKU in the task metadata and is shared by osaItemAdapter and
     * osaPlanoOOSAdapter, so a change to availability, count or OOS reason shows in both lists
     * after a notify call.
     */
    private ArrayList<ItemOsaOos> listSkuOsaOosItem;
    /**
     * Holds one row per planogram brand; its counts and scores are filled in by calculatePlanogram
     * once all photos are analyzed.
     */
    private ArrayList<ItemPlanogram> listSkuPlanogramItem;

    private RecyclerViewOsaItemAdapter osaItemAdapter;
    private RecyclerViewPlanogramItemAdapter planogramItemAdapter;
    private RecyclerOSADetailAdapater recyclerOSADetailAdapater;
    private RecyclerViewOsaPlanoOOSAdapter osaPlanoOOSAdapter;

    private RecyclerView rvOsaItem, rvPlanogramItem, rvOsaPlanoOosItem;

    public static final String ARG_TASKSJSON = "tasksJson";
    private Context mContext;

    /**
     * Absolute paths of the captured photos; position i here matches key i of the
     * IMAGE_RECOGNITIONS_MAP bundle.
     */
    private ArrayList<String> pathImageList;
    /**
     * Paths of the saved copies, appended only when saving succeeds; its size numbers the next
     * saved file and is compared with pathImageList to decide when the DONE event hides the
     * progress dialog.
     */
    private ArrayList<String> analyzedImagePathList;
    private ArrayList<String> uploadedImageUrlList;
    private HashMap<String, String> userDetail;
    private int uploadingCount;
    private List<Competitor> competitorList;

    /**
     * These are running totals over all analyzed photos: detections whose final label is a listed
     * competitor, and detections whose label is among the planogram SKUs. Their sum is the
     * denominator of every brand score.
     */
    private int competitorsNumber;
    private int allSkusDetected;
    private Button btnSave;
    /**
     * Detection list of each photo whose analyzed copy was saved, in save order; an entry may be
     * null, and entries are read back by position when building bounding boxes.
     */
    private ArrayList<List<Classifier.Recognition>> recognitionResultList;
    private ItemDetailTugas itemDetailTugas;
    private ItemJourneyPlan itemJourneyPlanBundle;
    private ItemDetailTugas IdResponse;

    private boolean isLandscape(){
        int orientation = this.getResources().getConfiguration().orientation;
        return orientation == Configuration.ORIENTATION_LANDSCAPE; //constant value 2
    }

    /**
     * Only the shop and task JSON go into the arguments here; CATEGORY, PATH_ARRAY_LIST and
     * IMAGE_RECOGNITIONS_MAP are read from the same arguments bundle and must be supplied there by
     * the caller.
     */
    public static OsaPlanogramSummaryMTMFragment newInstance(String param1, String param2, String param3) {
        OsaPlanogramSummaryMTMFragment fragment = new OsaPlanogramSummaryMTMFragment();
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
            mCategory = getArguments().getString("CATEGORY");
        }

        // Requests portrait; onViewCreated skips the analysis while the screen is still landscape,
        // so the photos are processed only in portrait.
        if(isLandscape()){
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_osa_planogram_summary_mtm, container, false);

        // mContext was set in onAttach, which runs before onCreateView.
        sessionManager = new SessionManager(mContext);
        userDetail = sessionManager.getUserDetails();

        initiateDataAndView(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapters are created before initiateItemData fills the lists they wrap, and
        // setOosReasonData calls osaPlanoOOSAdapter, so this order must be kept.
        refreshRecyclerViewOsaItem();
        refreshRecyclerViewPlanogramItem();
        refreshRecyclerViewOsaPlanoOosItem();
        initiateItemData();
        // calculatePlanogram reads the per-SKU counts and detection totals built by
        // analyzeOsaItem, so it must run after it.
        if (!isLandscape()) {
            analyzeOsaItem();
            calculatePlanogram();
        }
    }

    /**
     * Parses the arguments into the task, category and journey plan models and resets the
     * per-screen lists and totals; it must run before any adapter is built, because the adapters
     * keep references to these lists.
     */
    private void initiateDataAndView(View mView) {
        skuResponse = ItemDetailCategory.fromJson(mTasksJson);
        itemDetailTugas = ItemDetailTugas.fromJson(mTasksJson);
        itemJourneyPlanBundle = ItemJourneyPlan.fromJson(mShopJson);
        listSkuOsaOosItem = new ArrayList<>();
        listSkuPlanogramItem = new ArrayList<>();
        analyzedImagePathList = new ArrayList<>();
        uploadedImageUrlList = new ArrayList<>();
        recognitionResultList = new ArrayList<>();
        competitorsNumber = 0;
        allSkusDetected = 0;

        // The order of these paths defines the image index used by the recognition map, the saved
        // file names and the submitted images.
        pathImageList = getArguments().getStringArrayList("PATH_ARRAY_LIST");

        btnSave = mView.findViewById(R.id.btn_save_summary);
        osaResultProsen = mView.findViewById(R.id.textViewOSAresultProsen);
        rvOsaItem = mView.findViewById(R.id.rv_osa_item);
        rvPlanogramItem = mView.findViewById(R.id.rv_planogram_item);
        rvOsaPlanoOosItem = mView.findViewById(R.id.rv_osa_plano_item);

        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Loading...");

        btnSave.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save_summary:
                uploadingCount = 0;
                uploadedImageUrlList.clear();
                pDialog.show();
                // Every unavailable SKU needs an OOS reason before submitting
                boolean a=true;
                // An unavailable SKU whose reason is still "-1" blocks the save; reason "0" (set
                // after analysis) and "NOT_DETECTED" (set by a valid barcode scan) both pass.
                for (int i = 0; i < listSkuOsaOosItem.size(); i++) {
                    if (!listSkuOsaOosItem.get(i).isAvailable) {
                        String skuId = listSkuOsaOosItem.get(i).getSku().skuId;
                        String reasonId = listSkuOsaOosItem.get(i).getOosReasonId();
                        Log.d(TAG,"skureasonid: "+reasonId+" "+skuId);
                        if(reasonId.equals("-1")){
                            a= false;
                        }
                    }
                }
                // submitTask writes the data and posts the dialog dismissal and back navigation to
                // the main looper, so the model release below still runs before that posted step.
                if(a) {
                                        submitTask();

                    // The GL ES version string is parsed as a number only to report GPU support in
                    // the logs; for example, "3.2" gives 3.2 > 3.0, which is true, while "3.0"
                    // gives false.
                    ActivityManager am = (ActivityManager)getActivity().getSystemService(Context.ACTIVITY_SERVICE);
                    ConfigurationInfo info = am.getDeviceConfigurationInfo();
                    String text = info.getGlEsVersion();
                    Double version = Double.parseDouble(text);
                    boolean isGpu = false;
                    if(version > 3.0) {
                        isGpu = true;
                    }

                    // The category name selects which of the five detection models to release; the
                    // destroy result only decides which log message is written.
                    if (mCategory.equals("Foto Kategori Baby Milk") || mCategory.equals("Foto Kategori Children Milk Premium")) {
                        Boolean stts = ObjectDetectionModel1.destroy(getContext(),true);
                        if(stts)
                            Log.d("tensorflow", "sukses destroy model 1. support gpu ? " + isGpu);
                        else
                            Log.d("tensorflow", "error");
                    } else if (mCategory.equals("Foto Kategori Breakfast Cereal") || mCategory.equals("Foto Kategori Children Milk") || mCategory.equals("Foto Kategori Chocolate Malt Beverages")) {
                        Boolean stts = ObjectDetectionModel2.destroy(getContext(),true);
                        if(stts)
                            Log.d("tensorflow", "sukses destroy model 2. support gpu ? " + isGpu);
                        else
                            Log.d("tensorflow", "error");
                    } else if (mCategory.equals("Foto Kategori Cofee & Creamer") || mCategory.equals("Foto Kategori Confectionery") || mCategory.equals("Foto Kategori Food") || mCategory.equals("Foto Kategori Hot Cereal") || mCategory.equals("Foto Kategori Infant Cereal") || mCategory.equals("Foto Kategori Biscuit")) {
                        Boolean stts = ObjectDetectionModel3.destroy(getContext(),true);
                        if(stts)
                            Log.d("tensorflow", "sukses destroy model 3. support gpu ? " + isGpu);
                        else
                            Log.d("tensorflow", "error");
                    } else if (mCategory.equals("Foto Kategori Petcare")) {
                        Boolean stts = ObjectDetectionModel4.destroy(getContext(),true);
                        if(stts)
                            Log.d("tensorflow", "sukses destroy model 4. support gpu ? " + isGpu);
                        else
                            Log.d("tensorflow", "error");
                    } else if (mCategory.equals("Foto Kategori RTD") || mCategory.equals("Foto Kategori SCM") || mCategory.equals("Foto Kategori Corporate") || mCategory.equals("Foto Kategori Adult Milk") || mCategory.equals("Foto Kategori Speciality Milk")) {
                        Boolean stts = ObjectDetectionModel5.destroy(getContext(),true);
                        if(stts)
                            Log.d("tensorflow", "sukses destroy model 5. support gpu ? " + isGpu);
                        else
                            Log.d("tensorflow", "error");
                    } else {
                        // Any category not named above also releases model 5.
                        Boolean stts = ObjectDetectionModel5.destroy(getContext(),true);
                        if(stts)
                            Log.d("tensorflow", "sukses destroy model 5. support gpu ? " + isGpu);
                        else
                            Log.d("tensorflow", "error");
                    }
                }
                else{
                    pDialog.dismiss();
                    validasi();
                }
                break;
        }
    }
    /**
     * Builds one ItemOsaOos per metadata SKU, each starting unavailable with zero counts, then
     * primes the OOS reasons and loads the brand rows.
     */
    private void initiateItemData() {
        for (int i = 0; i < skuResponse.stmetadata.getSku().size(); i++) {
            ItemSku item = new ItemSku(skuResponse.stmetadata.getSku().get(i).getSkuId(),
                    skuResponse.stmetadata.getSku().get(i).getName(),
                    skuResponse.stmetadata.getSku().get(i).getLabels(),
                    skuResponse.stmetadata.getSku().get(i).getGrammageMappingOCR(),
                    "",
                    skuResponse.stmetadata.getSku().get(i).getSkuCode(),
                    skuResponse.stmetadata.getSku().get(i).getMinPrice(),
                    skuResponse.stmetadata.getSku().get(i).getMaxPrice(),
                    skuResponse.stmetadata.getSku().get(i).getBaseline(),
                    "",
                    skuResponse.stmetadata.getSku().get(i).getBarcode());
            listSkuOsaOosItem.add(new ItemOsaOos(item, "0", false, 0f, 0, 0));
            Log.d("itemSKU", "Item SKU:"+skuResponse.stmetadata.getSku().get(i).getName());
            Log.d("itemSKU", "Item SKU:"+skuResponse.stmetadata.getSku().get(i).getLabels());
        }
        // Every SKU starts unavailable here, so each one gets reason "0".
        setOosReasonData();
       loadPlanogramItem();
    }
    /**
     * Each brand starts with a zero count and score; calculatePlanogram adds to them later.
     */
    private void loadPlanogramItem() {
        for (int i = 0; i < skuResponse.stmetadata.getPlanogram().getBrands().size(); i++) {
            ItemPlanogram item = new ItemPlanogram(skuResponse.stmetadata.getPlanogram().getBrands().get(i), 0f, 0, 0);
            listSkuPlanogramItem.add(item);
        }
        Log.d("planogram", ""+skuResponse.stmetadata.getPlanogram().getBrands());
    }
    /**
     * Sets the reason of every unavailable SKU to "0", which passes the save check, and refreshes
     * the OOS list. It also runs after each analyzed photo, so any reason set during analysis is
     * reset.
     */
    private void setOosReasonData() {
        for (int i = 0; i < listSkuOsaOosItem.size(); i++) {
           if(listSkuOsaOosItem.get(i).isAvailable==false){
               listSkuOsaOosItem.get(i).setOosReasonId("0");
           }
        }
        osaPlanoOOSAdapter.notifyDataSetChanged();
    }

    /**
     * Wraps listSkuOsaOosItem directly, so later changes to the list only need a notify call on
     * the adapter.
     */
    private void refreshRecyclerViewOsaItem() {
        osaItemAdapter = new RecyclerViewOsaItemAdapter(listSkuOsaOosItem,mContext);
        LinearLayoutManager mLayoutManager2 = new LinearLayoutManager(mContext);
        rvOsaItem.setLayoutManager(mLayoutManager2);
        rvOsaItem.setItemAnimator(new DefaultItemAnimator());
        rvOsaItem.setAdapter(osaItemAdapter);
        osaItemAdapter.notifyDataSetChanged();
    }

    private void refreshRecyclerViewPlanogramItem() {
        planogramItemAdapter = new RecyclerViewPlanogramItemAdapter(listSkuPlanogramItem, mContext);
        LinearLayoutManager mLayoutManager2 = new LinearLayoutManager(mContext);
        rvPlanogramItem.setLayoutManager(mLayoutManager2);
        rvPlanogramItem.setItemAnimator(new DefaultItemAnimator());
        rvPlanogramItem.setAdapter(planogramItemAdapter);
        planogramItemAdapter.notifyDataSetChanged();
    }

    /**
     * Clicking an OOS row opens the barcode scan dialog for that SKU; the adapter also receives
     * the task metadata.
     */
    private void refreshRecyclerViewOsaPlanoOosItem() {
        osaPlanoOOSAdapter = new RecyclerViewOsaPlanoOOSAdapter(
                listSkuOsaOosItem,
                mContext,
                skuResponse.stmetadata,
                new RecyclerViewOsaPlanoOOSAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position, ItemOsaOos osaOosItem) {
                        loadBarcodeScan(position,osaOosItem);
                    }
                });
        LinearLayoutManager mLayoutManager3 = new LinearLayoutManager(mContext);
        rvOsaPlanoOosItem.setLayoutManager(mLayoutManager3);
        rvOsaPlanoOosItem.setItemAnimator(new DefaultItemAnimator());
        rvOsaPlanoOosItem.setAdapter(osaPlanoOOSAdapter);
        osaPlanoOOSAdapter.notifyDataSetChanged();
    }

    /**
     * Passes the SKU name, code, accepted barcodes and row position to the dialog; the position
     * comes back through onValid to update the same row.
     */
    private void loadBarcodeScan(int position, ItemOsaOos sku) {
        BarcodeScanFragment barcodeScanFragment = BarcodeScanFragment.newInstance(Integer.toString(position),"");
        Bundle barcodeScanBundle = new Bundle();
        barcodeScanBundle.putString("SKU_NAME", sku.getSku().name);
        barcodeScanBundle.putString("PARENT_CODE", sku.getSku().skuCode);
        barcodeScanBundle.putStringArrayList("SKU_BARCODE", sku.getSku().barcode);
        barcodeScanBundle.putInt("POSITION", position);
        Log.d("BARCODENYAG", ""+ sku.getSku().barcode);
        barcodeScanFragment.setArguments(barcodeScanBundle);
        barcodeScanFragment.show(getChildFragmentManager(), "OOS Reason Barcode Scan");
    }

    /**
     * Marks the SKU at the scanned row with reason "NOT_DETECTED", which satisfies the save check,
     * and redraws only that row.
     */
    @Override
    public void onValid(int position) {
        listSkuOsaOosItem.get(position).setOosReasonId("NOT_DETECTED");
        osaPlanoOOSAdapter.notifyItemChanged(position);
    }


    /**
     * For each photo path whose file exists, this draws its detections, shows the tagged image
     * with a label legend, saves the untagged bitmap and records the detections. When there are
     * detections, it also adds them to the counts and recomputes the OSA percentage. It runs on
     * the calling thread, so the progress dialog is shown and dismissed within this one call.
     */
    private void analyzeOsaItem() {
        pDialog.show();
        HashMap<Integer, List<Classifier.Recognition>> resultMap = new HashMap<>();
        // Detections arrive as a bundle keyed by the photo index as a string, for example "0" and
        // "1"; they are rekeyed to integers to match pathImageList positions.
        Bundle resultBundle = getArguments().getBundle("IMAGE_RECOGNITIONS_MAP");
        if (resultBundle != null) {
            for (String key : resultBundle.keySet()) {
                ArrayList<Classifier.Recognition> result = resultBundle.getParcelableArrayList(key);
                resultMap.put(Integer.parseInt(key), result);
            }
        }

        for (int i=0; i < pathImageList.size(); i++) {
            File file = new File (pathImageList.get(i));
            // A photo with no entry in the map gets null; it is still drawn, saved and recorded,
            // but adds nothing to the counts.
            ArrayList<Classifier.Recognition> result = (ArrayList<Classifier.Recognition>) resultMap.get(i);
            if (file.exists()) {
                Bitmap analyzedBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                // Tags are drawn on a mutable copy, which leaves analyzedBitmap untouched for
                // saving.
                Bitmap mutableCopyBitmap = analyzedBitmap.copy(analyzedBitmap.getConfig(), true);
                // Add on image tags
                BitmapAndDetectionData bitmapAndDetectionData =
                        ImageDetection.tagRecognitionOnBitmap(mContext, mutableCopyBitmap, result);
                addImageToImageViewOsa(bitmapAndDetectionData.getBitmap());
                addRvLabelToViewLayout(bitmapAndDetectionData.getLabelAndColorIdMap());
                int savedCountBefore = analyzedImagePathList.size();
                saveAnalyzedImage(analyzedBitmap);
                // Appended only when saving succeeded, so position i matches saved file i.
                if (analyzedImagePathList.size() > savedCountBefore) {
                    recognitionResultList.add(result);
                }
                if (result != null) {
                    countOsaItemAndBrandCompetitor(result);
                    calculateOsaOosItem();
                }
            }
        }
        // The save button becomes usable only after the analysis finishes.
        pDialog.dismiss();
        btnSave.setEnabled(true);
        btnSave.setBackgroundResource(R.drawable.rounded_button_green);
    }

    /**
     * Each call appends one ImageView to the images container, below any earlier photo and legend.
     */
    private void addImageToImageViewOsa(Bitmap bitmap) {
        // Down-scale image to improve UI performance
        Bitmap workingBitmap = BitmapProcessor.downScaleImage(bitmap, 1024);
        // Add image
        LinearLayout llCont = getView().findViewById(R.id.ll_images_container);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.bottomMargin = 4;
        ImageView imageView = new ImageView(mContext);
        imageView.setLayoutParams(layoutParams);
        imageView.setAdjustViewBounds(true);
        imageView.setImageBitmap(workingBitmap);
        llCont.addView(imageView);
    }

    /**
     * Adds a two-column legend of label names and colours under the photo just added.
     */
    private void addRvLabelToViewLayout(HashMap<String, Integer> labelAndColorIdMap) {
        LinearLayout llCont = getView().findViewById(R.id.ll_images_container);

        // Add RecyclerView to LL
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        params.bottomMargin = 16;

        RecyclerViewDetectionLabelAdapter rvAdapter =
                new RecyclerViewDetectionLabelAdapter(labelAndColorIdMap);
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 2);
        RecyclerView recyclerView = new RecyclerView(mContext);
        recyclerView.setLayoutParams(params);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(rvAdapter);

        llCont.addView(recyclerView);
    }

    /**
     * Saves under /journeyPlanId/taskId/ with a name ending in the current count of saved images,
     * so files are numbered 0, 1, 2 in save order; a failed save shows a toast and records no
     * path.
     */
    private void saveAnalyzedImage(Bitmap bitmap) {
        File newFile = BitmapProcessor.saveBitmap(
                bitmap,
                String.format("/%s/%s/",  itemJourneyPlanBundle.journeyPlanId,skuResponse.sttaskID + ""),
                String.format("nestle_%s",  String.valueOf(analyzedImagePathList.size())),
                mContext,
                50);
        if (newFile == null) {
            // Notify image failed to be saved
            Toast.makeText(mContext, "Gagal menyimpan gambar yang dianalisis. Coba lagi", Toast.LENGTH_LONG).show();
        } else {
            analyzedImagePathList.add(newFile.getAbsolutePath());
            Log.d(TAG, "saveAnalyzedImage: " + analyzedImagePathList.toString());
        }
    }

    /**
     * Adds one photo's detections to the running totals. Where the detection's SKU defines a
     * grammage mapping, its label is first corrected by the OCR grammage. The result is then
     * counted as a competitor, as a planogram SKU, and against every SKU that carries that label
     * name.
     */
    private void countOsaItemAndBrandCompetitor(final List<Classifier.Recognition> listDetected) {
        // Map each IR label name to its grammage -> corrected label mapping
        HashMap<String, HashMap<String, String>> skuLabelGrammageMap = new HashMap<>();
        for (ItemOsaOos item : listSkuOsaOosItem) {
            List<IRLabel> labels = item.getSku().getLabels();
            List<GrammageMappingOCR> mappings = item.getSku().getGrammageMappingOCR();
            // Only SKUs that have labels and a non-empty grammage mapping take part; if two SKUs
            // share a label name, the later SKU's mapping replaces the earlier one.
            if (labels != null && mappings != null && !mappings.isEmpty()) {
                HashMap<String, String> grammageMap = new HashMap<>();
                for (GrammageMappingOCR mapping : mappings) {
                    String normalizedGrammage = normalizeGrammageKey(mapping.getGrammage());
                    grammageMap.put(normalizedGrammage, mapping.getLabel());
                }
                for (IRLabel label : labels) {
                    skuLabelGrammageMap.put(label.getName(), grammageMap);
                }
            }
        }

        // competitorSkus is a list of label strings used for the score denominator, while
        // competitorList holds objects whose count rises per matching detection and is later sent
        // as competitor rows.
        List<String> competitorSkus = skuResponse.stmetadata.getPlanogram().getCompetitors();
        competitorList = skuResponse.stmetadata.getPlanogram().getCompetitorList();

        for (Classifier.Recognition result : listDetected) {
            String detectedGrammage = result.getGrammage();
            String detectedLabel = result.getTitle();
            String correctedLabel = "";

            // Example: a detection titled X with grammage "250 GR" normalizes to "250g"; if X's
            // mapping has key "250g" pointing to Y, the detection is counted as Y. With no match,
            // the original title is kept.
            if (skuLabelGrammageMap.containsKey(detectedLabel)) {
                HashMap<String, String> grammageMapping = skuLabelGrammageMap.get(detectedLabel);
                String normalizedDetectedGrammage = normalizeGrammageKey(detectedGrammage);
                if (grammageMapping != null && grammageMapping.containsKey(normalizedDetectedGrammage)) {
                    correctedLabel = grammageMapping.get(normalizedDetectedGrammage);
                    Log.d(TAG, "OCR MATCH! SKU: " + detectedLabel + " | Grammage: " + detectedGrammage + " | Action: Change to " + correctedLabel);
                }
            }
            String finalLabelToCount = (correctedLabel == "") ? result.getTitle() : correctedLabel;

            // Perhitungan Score - Hanya SKU yang penting dan Kompetitor
            if (competitorSkus.contains(finalLabelToCount)) {
                competitorsNumber++;
            }
            // The same detection raises the count of every competitor entry whose label matches
            // it.
            if(competitorList != null) {
                for (int i = 0; i < competitorList.size(); i++) {
                    if (competitorList.get(i).getLabel().equals(finalLabelToCount)) {
                        competitorList.get(i).count++;
                    }
                }
            }
            if (skuResponse.stmetadata.getPlanogram().getSkus().contains(finalLabelToCount)) {
                allSkusDetected++;
            }

            // A detection marks every SKU that has a label of the same name as available and
            // raises its count, so one detection can count for more than one SKU; skuLabelId keeps
            // the id of the last matching label.
            for (int i = 0; i < listSkuOsaOosItem.size(); i++) {
                List<IRLabel> labels = listSkuOsaOosItem.get(i).getSku().getLabels();
                for (int j = 0; j < labels.size(); j++) {
                    if (labels.get(j).getName().equals(finalLabelToCount)) {
                        listSkuOsaOosItem.get(i).isAvailable = true;
                        listSkuOsaOosItem.get(i).count++;
                        listSkuOsaOosItem.get(i).skuLabelId = labels.get(j).getLabelId();
                    }
                    Log.i(TAG, "Comparing : " + labels.get(j).getName() + " : " + finalLabelToCount + " : " + labels.get(j).getName().equals(finalLabelToCount));
                }
            }
        }
    }

    /**
     * Makes OCR and metadata grammage comparable: null becomes empty, letters are lower-cased,
     * spaces are dropped and "gr" becomes "g", so "250 Gr" and "250g" both give "250g".
     */
    private String normalizeGrammageKey(String grammage) {
        if (grammage == null) return "";
        String normalizedKey = grammage.toLowerCase();
        normalizedKey = normalizedKey.replace(" ", "");
        normalizedKey = normalizedKey.replace("gr", "g");
        return normalizedKey;
    }

    /**
     * The OSA percentage is available SKUs divided by all SKUs; with 3 of 4 available, this gives
     * 0.75, shown as "75.00%".
     */
    private void calculateOsaOosItem() {
        double existingNumber = getExistProductOsaNumber();
        double prosentase = existingNumber / listSkuOsaOosItem.size();
        osaResultProsen.setText(new StringBuilder().append(String.format("%.2f", prosentase * 100)).append("%").toString());
        setOosReasonData();
        osaItemAdapter.notifyDataSetChanged();
    }

    /**
     * Counts the SKUs that any detection so far has marked available.
     */
    private double getExistProductOsaNumber() {
        double a = 0;
        for (int i = 0; i < listSkuOsaOosItem.size(); i++) {
            if (listSkuOsaOosItem.get(i).isAvailable == true)
                a++;
        }
        return a;
    }

    /**
     * For each available SKU, adds its detection count to every brand whose SKU list contains one
     * of its label names, once per matching label. Each brand's score is then its count divided by
     * all planogram-SKU and competitor detections, times 100, rounded. For example, a count of 6
     * with 10 planogram and 5 competitor detections gives 6 / 15 * 100 = 40.
     */
    private void calculatePlanogram() {
        for (ItemOsaOos itemSKUOSA: listSkuOsaOosItem) {
            if (itemSKUOSA.isAvailable) {
                for (ItemPlanogram item : listSkuPlanogramItem) {
                    List<IRLabel> labels = itemSKUOSA.getSku().getLabels();
                    for (int j = 0; j < labels.size(); j++) {
                      if (item.getBrand().getSkus().contains(itemSKUOSA.getSku().getLabels().get(j).getName()))
                          item.setCount(item.getCount() + itemSKUOSA.count);
                    }
                }
            }
        }
        for (ItemPlanogram item : listSkuPlanogramItem) {
            item.setScorePlanogram(Math.round((Float.valueOf(item.getCount()) / (allSkusDetected + competitorsNumber)) * 100));
            Log.d("planogram", "" + allSkusDetected + " " + item.getScorePlanogram() +" " + item.getTotalScore() + " " + item.getBrand().getStandart() + " " +  item.getCount());
        }
    }

    /**
     * Collects the saved photos with their bounding boxes and hands them to sendDataToApi; it runs
     * on the main thread from the save click.
     */
    public void submitTask(){
        ImageFile imageFile = new ImageFile();
        List<Images> listImages = new ArrayList<>();
        Log.d("Post photo", "Process");
        Log.d(TAG, "SummarySubmitAsync: "+analyzedImagePathList.toString());
        for (int i = 0; i < analyzedImagePathList.size(); i++) {
            // The path is rebuilt from the journey plan, the task id and index i, not read from
            // analyzedImagePathList; a path with no file is left out, so the image list can be
            // shorter.
            String imageUrl = imageFile.generateImagePath(getContext(), itemJourneyPlanBundle.journeyPlanId, skuResponse.sttaskID + "",String.valueOf(i));
            File imageDir = new File(imageUrl);
            if (!imageDir.exists()){
                Log.d("Image", "Error while capturing image" +imageUrl);
                Log.d("Image", "Submit Summary w/o photo");
            }else{
                listImages.add(new Images(imageUrl, getRequestApiBoundingBox(i)));
            }
        }
        sendDataToApi(listImages);
    }


    /**
     * Builds the upload payload, stores it as a PostTask row keyed by task id and journey plan id,
     * queues the upload worker, and returns to the category screen. The network upload itself is
     * left to RackCaptureUploadWorker, which receives only the task id and the user token.
     */
    private void sendDataToApi(List<Images> listImages) {
        RackCapturePost rackCapturePost = new RackCapturePost(
                getRequestApiOsaList(),
                getRequestApiPlanogramList(),
                listImages,
                getRequestApiOosReason(),
                itemJourneyPlanBundle.journeyPlanId,
                itemJourneyPlanBundle.storeID,
                userDetail.get("userid"),
                skuResponse.sttaskID,
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        // The task id and journey plan id must be numeric strings; Integer.parseInt throws
        // NumberFormatException otherwise.
        PostTask offlineTask = new PostTask(
                Integer.parseInt(skuResponse.sttaskID),
                Integer.parseInt(itemJourneyPlanBundle.journeyPlanId),
                skuResponse.sttaskName,
                rackCapturePost.toJson(),
                0);
        offlineTask.setStoreName(itemJourneyPlanBundle.shopName);
        offlineTask.setStoreCode(itemJourneyPlanBundle.storeCode);
        offlineTask.setTaskTitle(skuResponse.sttitle+" - "+mCategory);
        offlineTask.setCreated(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));

        // Inserts a row when none exists yet for this task and journey plan; otherwise the
        // existing row is updated with the new payload.
        List<PostTask> localData = AppDatabase.getAppDatabase(mContext).postTaskDao().getAllByTaskIdAndJourneyPlanId(
                Integer.parseInt(skuResponse.sttaskID),
                Integer.parseInt(itemJourneyPlanBundle.journeyPlanId));
        if (localData.size() == 0) {
            Log.d("localDB", "Insert OSA PLANO into local db");
            AppDatabase.getAppDatabase(mContext).postTaskDao().insertAll(offlineTask);
        } else {
            AppDatabase.getAppDatabase(mContext).postTaskDao().update(offlineTask);
            Log.d("localDB", "Update OSA PLANO check into local db");
        }

        // The worker waits for a network connection, starts no sooner than 10 seconds after
        // enqueueing and, on retry, backs off linearly from 60 seconds.
        Constraints constraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();

        OneTimeWorkRequest myWork =
                new OneTimeWorkRequest.Builder(RackCaptureUploadWorker.class)
                        .setConstraints(constraints)
                        .setBackoffCriteria(BackoffPolicy.LINEAR, 60000, TimeUnit.MILLISECONDS)
                        .setInitialDelay(10, TimeUnit.SECONDS)
                        .setInputData(
                                new Data.Builder()
                                        .putInt("taskId", Integer.parseInt(skuResponse.sttaskID))
                                        .putString("token",userDetail.get("token"))
                                        .build()
                        ).build();

        WorkManager.getInstance(getContext()).enqueue(myWork);

        // Posted to the main looper so it runs after the current click handling, including the
        // model release in onClick; the getActivity check skips navigation once the fragment is
        // detached.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                pDialog.dismiss();
                if (getActivity() != null) {
                    Navigation.findNavController(getView()).popBackStack(R.id.fotoCategoryFragment, false);
                }
            }
        });
    }

    /**
     * Builds one entry per SKU with its id, its availability as formatted by the item, and the
     * label id of its last matching detection.
     */
    private List<Osa> getRequestApiOsaList() {
        List<Osa> osaList = new ArrayList<>();
        for (int i = 0; i < listSkuOsaOosItem.size(); i++) {
            String skuId = listSkuOsaOosItem.get(i).getSku().skuId;
            String isAvailable = listSkuOsaOosItem.get(i).getAvailabilityIn10Format();
            int labelId = listSkuOsaOosItem.get(i).getSkuLabelId();
            osaList.add(new Osa(skuId, isAvailable, labelId));
        }
        return osaList;
    }

    /**
     * Brand rows carry competitor id 0; competitor rows follow with brand id 0, comply "0", zero
     * standard and score, and their detection count.
     */
    private List<Planogram> getRequestApiPlanogramList() {
        List<Planogram> planogramList = new ArrayList<>();
        for (int i = 0; i < listSkuPlanogramItem.size(); i++) {
            int brandId = listSkuPlanogramItem.get(i).getBrand().getId();
            String comply = listSkuPlanogramItem.get(i).getIsComplyIn10Format();
            float standart = listSkuPlanogramItem.get(i).getTotalScore();
            float score = listSkuPlanogramItem.get(i).getPercentageScore();
            int count = listSkuPlanogramItem.get(i).getCount();
            planogramList.add(new Planogram(brandId, 0, comply, standart, score, count));
        }
        if (competitorList != null){
            for (int i = 0; i < competitorList.size(); i++) {
                int brandId = 0;
                int competitorId = competitorList.get(i).getCompetitorId();
                String comply = "0";
                float standart = 0;
                float score = 0;
                int count = competitorList.get(i).count;
                planogramList.add(new Planogram(brandId, competitorId, comply, standart, score, count));
            }
        }
        return planogramList;
    }

    /**
     * Returns the boxes of the detection list at this position in recognitionResultList, each as
     * its title and [left, top, right, bottom]; a null list yields an empty result.
     */
    private List<BoundingBox> getRequestApiBoundingBox(int index) {
        List<BoundingBox> boundingBoxList = new ArrayList<>();
        if (recognitionResultList.get(index) == null) {
            return boundingBoxList;
        } else {
            for (int i = 0; i < recognitionResultList.get(index).size(); i++) {
                Classifier.Recognition result = recognitionResultList.get(index).get(i);
                float minY = result.getLocation().top;
                float maxY = result.getLocation().bottom;
                float minX = result.getLocation().left;
                float maxX = result.getLocation().right;
                String label = result.getTitle();
                float[] coordinateList = {minX, minY, maxX, maxY};
                boundingBoxList.add(new BoundingBox(label, coordinateList));
            }
            return boundingBoxList;
        }
    }

    /**
     * Lists the reason of every SKU that is still unavailable, the same set the save check
     * inspected.
     */
    private List<OosReason> getRequestApiOosReason() {
        List<OosReason> oosReasonList = new ArrayList<>();
        for (int i = 0; i < listSkuOsaOosItem.size(); i++) {
            if (!listSkuOsaOosItem.get(i).isAvailable) {
                String skuId = listSkuOsaOosItem.get(i).getSku().skuId;
                String reasonId = listSkuOsaOosItem.get(i).getOosReasonId();
                oosReasonList.add(new OosReason(skuId, reasonId));
                Log.d(TAG,"getRequestApiOosReason: "+reasonId+" "+skuId);
            }
        }
        return oosReasonList;
    }


    /**
     * Registers for detection events; the isRegistered check avoids a second registration when the
     * fragment starts again.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Delivered on the main thread, so dialog and toast calls are allowed here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onImageDetectionEvent(ImageDetectionEvent event) {
        Logger.debug("new detection state: %s", event.state);

        switch (event.state) {
            case DECODING:
                Log.i(TAG, getString(R.string.prompt_decoding));
                Toast.makeText(mContext.getApplicationContext(), "Analyzing", Toast.LENGTH_SHORT).show();
                pDialog.show();
                break;

            case DETECTING:
                Log.i(TAG, getString(R.string.prompt_detecting));
                break;

            case TAGGING:
                Log.i(TAG, getString(R.string.prompt_tagging));
                break;

            case DONE:
                Log.i(TAG, getString(R.string.prompt_done));
                Toast.makeText(mContext.getApplicationContext(), "Image Analyzed", Toast.LENGTH_SHORT).show();
                // Hides the dialog only once every photo has a saved copy; a failed save leaves
                // the two sizes unequal, and the dialog stays up.
                if (analyzedImagePathList.size() == pathImageList.size()) {
                    pDialog.dismiss();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Stores the host context used for the session, adapters, views and database.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    /**
     * Shown when the save check fails; the dialog can be cancelled, and the form is left
     * unchanged.
     */
    public void validasi(){

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage("Silahkan Lengkapi seluruh form");
        builder.setMessage("Mohon Lengkapi data").setIcon(R.drawable.pentung).setCancelable(true);
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
