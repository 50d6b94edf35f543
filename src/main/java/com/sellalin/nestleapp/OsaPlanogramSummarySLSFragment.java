/*
 * Shows the result of checking a shelf against a SKU list and submits it for one store visit task.
 * The shop and task JSON arguments are parsed into a journey plan and the SKU list, and each SKU
 * becomes one row in a list that both recycler views show. Each analyzed bitmap comes back through
 * analyzeCompletionBitmapResult: it is saved, shown, and its detected labels mark matching SKUs as
 * available, which updates the percentage. For SKUs that stay unavailable the user gives a reason
 * by barcode scan. On save, SummarySubmitAsync uploads the photos in the background and
 * sendDataToApi stores the payload locally before pushing it.
 */
package com.sellalin.nestleapp;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dailystudio.development.Logger;
import com.sellalin.nestleapp.adapter.RecyclerOSADetailAdapater;
import com.sellalin.nestleapp.adapter.RecyclerViewOsaItemAdapter;
import com.sellalin.nestleapp.adapter.RecyclerViewOsaPlanoOOSAdapter;
import com.sellalin.nestleapp.api.ApiClient;
import com.sellalin.nestleapp.api.Classifier;
import com.sellalin.nestleapp.api.items.Photo.PhotoResponse;
import com.sellalin.nestleapp.api.items.PushTask.RackCaptureTask.BoundingBox;
import com.sellalin.nestleapp.api.items.PushTask.RackCaptureTask.Images;
import com.sellalin.nestleapp.api.items.PushTask.RackCaptureTask.OosReason;
import com.sellalin.nestleapp.api.items.PushTask.RackCaptureTask.Osa;
import com.sellalin.nestleapp.api.items.PushTask.SkuCheck.SkuCheckPost;
import com.sellalin.nestleapp.api.items.PushTask.StoreSurvey.Answer;
import com.sellalin.nestleapp.api.items.task.IRLabel;
import com.sellalin.nestleapp.asynctask.DetectAsyncTasks;
import com.sellalin.nestleapp.calltaskpush.PushTask;
import com.sellalin.nestleapp.db.AppDatabase;
import com.sellalin.nestleapp.db.Task.PostTask;
import com.sellalin.nestleapp.interfaces.AnalyzeOsaPlanoDelegate;
import com.sellalin.nestleapp.itemmodel.ItemDetailCategory;
import com.sellalin.nestleapp.itemmodel.ItemDetailTugas;
import com.sellalin.nestleapp.itemmodel.ItemJourneyPlan;
import com.sellalin.nestleapp.itemmodel.ItemOsaOos;
import com.sellalin.nestleapp.itemmodel.ItemSku;
import com.sellalin.nestleapp.ui.ImageDetectionEvent;
import com.sellalin.nestleapp.util.BitmapProcessor;
import com.sellalin.nestleapp.util.ImageFile;
import com.sellalin.nestleapp.util.SessionManager;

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

import retrofit2.Call;
import retrofit2.Response;

/**
 * Receives analyzed bitmaps through AnalyzeOsaPlanoDelegate, handles the save button through
 * OnClickListener, and gets the barcode scan result for a row through OnValidBarcodeScan.
 */
public class OsaPlanogramSummarySLSFragment extends Fragment implements AnalyzeOsaPlanoDelegate, View.OnClickListener,
        BarcodeScanFragment.OnValidBarcodeScan {

    private  String TAG = "OsaPlanoResultFragment";

    List<Answer> answer = null;
    private static final int REQUEST_REQUIRED_PERMISSION = 1;
    private static final int REQUEST_PICK_IMAGE = 2;
    private static final int MAX_OUTPUT_SIZE = 1920;
    private static final String ARG_SHOPJSON = "shopJson";
    /**
     * Public so callers can build the argument bundle with the same key that onCreate reads.
     */
    public static final String ARG_TASKSJSON = "tasksJson";
    private  ItemDetailTugas StockCheckResponse;
    private RecyclerOSADetailAdapater recyclerOSADetailAdapater;
    private  ItemJourneyPlan itemJourneyPlanBundle;
    private  ItemDetailTugas IdResponse;
    private String mShopJson;
    private String mTasksJson;
    private RecyclerViewOsaPlanoOOSAdapter osaPlanoOOSAdapter;
    private RecyclerViewOsaItemAdapter osaItemAdapter;
    /**
     * One entry per SKU in metadata order, created in initiateItemData and shared by both
     * adapters; the row positions passed to the barcode dialog and back to onValid index into this
     * list.
     */
    private ArrayList<ItemOsaOos> listSkuOsaPlanoOosItem;
    /**
     * Absolute paths of saved analyzed bitmaps in arrival order; its size also names the next file
     * and sets how many images the submit task uploads.
     */
    private ArrayList<String> analyzedImagePathList;
    private ArrayList<String> pathImageList;
    /**
     * One entry per analyzed bitmap, in the same order as the images; an entry may be null when
     * nothing was detected, and getRequestApiBoundingBox reads it by image index.
     */
    private ArrayList<List<Classifier.Recognition>> recognitionResultList;
    private Button btnSave;
    private ArrayList<String> uploadedImageUrlList;
    private ProgressDialog pDialog ;
    private HashMap<String, String> userDetail;
    private int uploadingCount;
    TextView osaResultProsen;
    public ItemDetailCategory skuResponse;
    private String mFilePath;
    private RecyclerView rvOsaItem;
    private RecyclerView rvOsaPlanoOosItem;
    SessionManager sessionManager;

    private String mParam1;
    private String mParam2;


    public OsaPlanogramSummarySLSFragment() {
    }

    /**
     * param1 is the shop JSON and param2 the task JSON; the image path list under
     * "PATH_ARRAY_LIST" is not set here, so the caller must add it to the arguments before the
     * view is created.
     */
    public static OsaPlanogramSummarySLSFragment newInstance(String param1, String param2) {
        OsaPlanogramSummarySLSFragment fragment = new OsaPlanogramSummarySLSFragment();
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
        // Locks this screen to portrait.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_osa_planogram_summary_sls, container, false);
        sessionManager = new SessionManager(view.getContext());
        // The user details supply the "token" value sent as the bearer credential on upload and
        // push.
        userDetail = sessionManager.getUserDetails();
        initiateDataAndView(view);
        return view;
    }


    /**
     * The order matters: the OSA item adapter must exist before initiateItemData and any
     * recognition callback notify it. initiateItemData then fills the shared list, which the OOS
     * adapter is rebuilt to show.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshRecyclerViewOsaItem();
        refreshRecyclerViewOsaPlanoOosItem();
        initiateItemData();
        analyzeOsaItem();
    }

    /**
     * Both the SKU metadata and StockCheckResponse are parsed from the same task JSON. Unlike
     * onCreate, this method does not check getArguments() for null.
     */
    private void initiateDataAndView(final View rootView) {
        skuResponse = ItemDetailCategory.fromJson(mTasksJson);
        StockCheckResponse = ItemDetailTugas.fromJson(mTasksJson);
        itemJourneyPlanBundle = ItemJourneyPlan.fromJson(mShopJson);
        listSkuOsaPlanoOosItem = new ArrayList<>();
        analyzedImagePathList = new ArrayList<>();
        uploadedImageUrlList = new ArrayList<>();
        recognitionResultList = new ArrayList<>();

        // Null if the caller did not supply the list, in which case analyzeOsaItem fails when it
        // reads the size.
        pathImageList = getArguments().getStringArrayList("PATH_ARRAY_LIST");

        btnSave = (Button) rootView.findViewById(R.id.btn_save_summary);
        osaResultProsen = (TextView) rootView.findViewById(R.id.textViewOSAresultProsen);
        rvOsaItem = (RecyclerView) rootView.findViewById(R.id.rv_osa_item);
        rvOsaPlanoOosItem = (RecyclerView) rootView.findViewById(R.id.rv_osa_plano_item);

        pDialog = new ProgressDialog(getActivity());
        btnSave.setOnClickListener(this);
    }

    /**
     * Sending is blocked if any unavailable SKU still has the unset reason id "0" or "-1".
     * Otherwise the background submit task starts.
     */
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btn_save_summary){
            uploadingCount = 0;
            uploadedImageUrlList.clear();
            pDialog.show();
            boolean isReadyToSend = true;
            // Only rows not marked available are checked; an available SKU needs no reason.
            for (int i = 0; i < listSkuOsaPlanoOosItem.size() ; i++) {
                if(!(listSkuOsaPlanoOosItem.get(i).isAvailable == true)){
                    String skuName = listSkuOsaPlanoOosItem.get(i).getSku().skuId;
                    String skuReasonId = listSkuOsaPlanoOosItem.get(i).getOosReasonId();
                    Log.d(TAG, "skureasonid: " + skuReasonId + " " + skuName);
                    if(skuReasonId.equals("-1") || skuReasonId.equals("0")) {
                        isReadyToSend = false;
                    }
                }
            }
            if(isReadyToSend){
                // upload image and send processed data to api
                new SummarySubmitAsync().execute();

                // The dialog closes as soon as the task is started, not when the upload ends;
                // sendDataToApi dismisses it again once it has finished.
                pDialog.dismiss();
            } else {
                pDialog.dismiss();

                validasi();
            }

        }
    }

    /**
     * Builds one row per metadata SKU, copying id, name, labels, code, price range, baseline and
     * barcodes. The two empty strings fill ItemSku fields that this screen does not use.
     */
    private void initiateItemData() {
        for (int i = 0; i < skuResponse.stmetadata.getSku().size(); i++) {
            ItemSku itemSku = new ItemSku(skuResponse.stmetadata.getSku().get(i).getSkuId(),
            skuResponse.stmetadata.getSku().get(i).getName(),
            skuResponse.stmetadata.getSku().get(i).getLabels(),
                    "",
            skuResponse.stmetadata.getSku().get(i).getSkuCode(),
            skuResponse.stmetadata.getSku().get(i).getMinPrice(),
            skuResponse.stmetadata.getSku().get(i).getMaxPrice(),
            skuResponse.stmetadata.getSku().get(i).getBaseline(),
            "",
                    skuResponse.stmetadata.getSku().get(i).getBarcode());

            // Every SKU starts as not available, so until a detection matches it, it counts as out
            // of stock.
            listSkuOsaPlanoOosItem.add(new ItemOsaOos(itemSku, "0", false, 0, 0,0));
            Log.d("itemSKU", "Item SKU:" +skuResponse.stmetadata.getSku().get(i).getName());
        }
        setOosReasonData();
    }

    /**
     * Sets the reason id to "0" on every unavailable row that has no reason yet and rebuilds the
     * OOS list. It runs after each recognition result, so a reason set earlier on a
     * still-unavailable row, such as "NOT_DETECTED" from a scan, is kept.
     */
    private void setOosReasonData() {
        for (int i = 0; i < listSkuOsaPlanoOosItem.size(); i++) {
            if(listSkuOsaPlanoOosItem.get(i).isAvailable == false
                    && listSkuOsaPlanoOosItem.get(i).getOosReasonId() == null){
                listSkuOsaPlanoOosItem.get(i).setOosReasonId("0");
            }
        }

        refreshRecyclerViewOsaPlanoOosItem();
    }

    /**
     * The adapter holds the shared list itself, so later changes to its rows show up after a
     * notify, with no need to rebuild the adapter.
     */
    private void refreshRecyclerViewOsaItem(){
        osaItemAdapter = new RecyclerViewOsaItemAdapter(listSkuOsaPlanoOosItem, getContext());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity().getApplicationContext());

        rvOsaItem.setLayoutManager(layoutManager);
        rvOsaItem.setItemAnimator(new DefaultItemAnimator());
        rvOsaItem.setAdapter(osaItemAdapter);
        osaItemAdapter.notifyDataSetChanged(); // data set changed
    }

    /**
     * Makes a new adapter on each call, so whatever display state the old adapter held is lost. A
     * row click opens the barcode scan for that row's position.
     */
    private void refreshRecyclerViewOsaPlanoOosItem() {
        osaPlanoOOSAdapter = new RecyclerViewOsaPlanoOOSAdapter(listSkuOsaPlanoOosItem, getContext(),skuResponse.stmetadata, new RecyclerViewOsaPlanoOOSAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, ItemOsaOos itemOsaOos) {
                loadBarcodeScan(position,itemOsaOos);
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity().getApplicationContext());

        rvOsaPlanoOosItem.setLayoutManager(layoutManager);
        rvOsaPlanoOosItem.setItemAnimator(new DefaultItemAnimator());
        rvOsaPlanoOosItem.setAdapter(osaPlanoOOSAdapter);
        osaPlanoOOSAdapter.notifyDataSetChanged(); // data set changed
    }

    /**
     * Passes the SKU's name, code, barcode list and row position to the scan dialog; the dialog
     * reports the position back through onValid.
     */
    private void loadBarcodeScan(int pos, ItemOsaOos sku) {
            BarcodeScanFragment barcodeScanFragment = BarcodeScanFragment.newInstance(Integer.toString(pos), "");

            Bundle args = new Bundle();
            args.putString("SKU_NAME", sku.getSku().name);
            args.putString("PARENT_CODE", sku.getSku().skuCode);
            args.putStringArrayList("SKU_BARCODE", sku.getSku().barcode);
            args.putInt("POSITION", pos);

            Log.d("BARCODENYAG", ""+sku.getSku().barcode);
            barcodeScanFragment.setArguments(args);
            barcodeScanFragment.show(getChildFragmentManager(), "OOS Reason Barcode Scan");
    }

    /**
     * Decodes each listed image that exists on disk and starts detection on it, whose result comes
     * back through analyzeCompletionBitmapResult; paths whose file is missing are skipped.
     */
    private void analyzeOsaItem() {
        for (int i = 0; i < pathImageList.size(); i++) {
            File imageFile = new File(pathImageList.get(i));
            if (imageFile.exists()) {
                new DetectAsyncTasks(BitmapFactory.decodeFile(imageFile.getAbsolutePath()), this, "other", null).execute(getContext());
            }
        }
    }

    /**
     * Appends one ImageView per analyzed bitmap, in arrival order, with a bottom margin of 16
     * pixels. getView() must be non-null, which holds only while the view exists.
     */
    private void addImageToImageViewOsa(Bitmap bitmap) {
        LinearLayout llImagesContainer = (LinearLayout) getView().findViewById(R.id.ll_images_container);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.bottomMargin = 16;
        ImageView imageView = new ImageView(getContext());
        imageView.setLayoutParams(layoutParams);
        imageView.setAdjustViewBounds(true);
        imageView.setImageBitmap(bitmap);
        llImagesContainer.addView(imageView);
    }



    /**
     * May be called off the main thread, so the toast and all view and list updates are posted to
     * the main looper. A null bitmap only shows a failure toast; nothing is saved or recorded.
     */
    @Override
    public void analyzeCompletionBitmapResult(final Bitmap result, final List<Classifier.Recognition> listDetected) {
        if(result == null){
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getContext(), "Gagal menganalisa gambar. Coba periksa gambar dan kembali ke halaman ini", Toast.LENGTH_LONG).show();
                }
            });
        } else {
            // Runs on the calling thread before the post, so the image path is recorded before the
            // recognitions for the same image.
            saveAnalyzedImage(result); // save for upload later

            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    addImageToImageViewOsa(result);
                    // Added even when null so that recognition entries stay in the same order as
                    // the images; a null list then skips matching.
                    recognitionResultList.add(listDetected);
                    if(listDetected == null){
                        return;
                    }

                    matchingRecognitionResultToApiData(listDetected);
                }
            });

        }
    }



    /**
     * Saves under "/<journeyPlanId>/<taskId>/" with a name taken from the current list size, so
     * the first image is nestle_0 and the second nestle_1. If saving fails, the user gets a toast
     * and no path is added.
     */
    private void saveAnalyzedImage(Bitmap result) {
        File filePath = null;
        filePath = BitmapProcessor.saveBitmap(
                result,  String.format("/%s/%s/",itemJourneyPlanBundle.journeyPlanId, ""+skuResponse.sttaskID),
                String.format("nestle_%s",String.valueOf(analyzedImagePathList.size())),  getContext(), 50);
        if(filePath == null){
            Toast.makeText(getActivity(), "Gagal menyimpan gambar yang dianalisis. Coba lagi", Toast.LENGTH_LONG).show();
            return;
        }
        analyzedImagePathList.add(filePath.getAbsolutePath());
    }

    /**
     * For each SKU, each detection whose title equals any label name of that SKU marks it
     * available and adds one to its count. For example, labels {A, B} and detections A, A, C give
     * count 2. Counts add up across images, and a SKU once marked available stays available.
     */
    private void matchingRecognitionResultToApiData(List<Classifier.Recognition> listDetected) {
        int detectedSize = listDetected.size(); // based on detected found
        for (int i = 0; i < listSkuOsaPlanoOosItem.size(); i++) { // each osa list
            List<IRLabel> listApi = listSkuOsaPlanoOosItem.get(i).getSku().labels; // label per osa
            for (int j = 0; j < detectedSize; j++) {
                String detectedLabelName = listDetected.get(j).getTitle();
                // a detection counts once if it matches any label of this sku
                boolean isMatched = false;
                for (IRLabel label : listApi) {
                    if (label.getName().equals(detectedLabelName)) {
                        isMatched = true;
                        break;
                    }
                }
                if(isMatched){
                    listSkuOsaPlanoOosItem.get(i).isAvailable = true;
                    listSkuOsaPlanoOosItem.get(i).count++;
                }
                Log.i(TAG, "Comparing : " + listApi + " : "+ detectedLabelName);
            }
        }
        osaItemAdapter.notifyDataSetChanged();
        // For example, 3 of 4 SKUs available gives 0.75 × 100 = "75.00%". With an empty SKU list
        // the division is 0.0/0 and the text becomes "NaN%".
        osaResultProsen.setText(String.format("%.2f", ((getExistProductOsa()/listSkuOsaPlanoOosItem.size()) * 100))+"%");
        // Runs last so that SKUs still unavailable after this image keep a reason and the
        // OOS list is rebuilt.
        setOosReasonData();
    }

    /**
     * Returns a double so that the caller's division by the list size is floating point, not
     * integer division.
     */
    private double getExistProductOsa() {
        double count = 0;
        for (int i = 0; i < listSkuOsaPlanoOosItem.size(); i++) {
            if(listSkuOsaPlanoOosItem.get(i).isAvailable){
                count++;
            }
        }
        return count;
    }

    /**
     * Called from SummarySubmitAsync.doInBackground, so the database and push calls below run off
     * the main thread. Only the dialog and navigation work is posted back to the main thread.
     */
    private void sendDataToApi(List<Images> images) {
        // Prepare data to save or send to api
        SkuCheckPost skuCheckPost = new SkuCheckPost(
                getRequestApiOsaList(),
                images,
                getRequestApiOosReason(),
                itemJourneyPlanBundle.journeyPlanId,
                itemJourneyPlanBundle.storeID,
                skuResponse.sttaskID
        );

        // The task id and journey plan id must be numeric strings, or parseInt throws
        // NumberFormatException and nothing is stored or sent.
        PostTask postTask = new PostTask(Integer.parseInt(skuResponse.sttaskID),
                Integer.parseInt(itemJourneyPlanBundle.journeyPlanId), skuResponse.sttaskName, skuCheckPost.toJson(), 0);

        // Keeps a single stored row per task and journey plan: the first save inserts it and later
        // saves overwrite it.
        List<PostTask> postTasks = AppDatabase.getAppDatabase(getContext()).postTaskDao().getAllByTaskIdAndJourneyPlanId(Integer.parseInt(skuResponse.sttaskID), Integer.parseInt(itemJourneyPlanBundle.journeyPlanId));
        if(postTasks.size()==0){
            Log.d("localDB", "Insert OSA PLANO into local db");
            AppDatabase.getAppDatabase(getContext()).postTaskDao().insertAll(postTask);
        } else {
            AppDatabase.getAppDatabase(getContext()).postTaskDao().update(postTask);
            Log.d("localDB", "Update OSA PLANO check into local db");
        }

        // The PushTask is handed the stored PostTask together with the payload and the token.
        PushTask pushTask = new PushTask();
        pushTask.setPostTask(postTask);
        pushTask.callSkuCheckRequest(skuCheckPost, userDetail.get("token"));

        // hide PDialog
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Dialog and navigation calls must run on the main thread, so they are posted from
                // the background task.
                pDialog.dismiss();
                // Skips navigation if the fragment has already been detached from its activity;
                // otherwise the app returns to the checkSkuFrament destination and keeps that
                // destination on the stack.
                if (getActivity() != null) {
                    Navigation.findNavController(getView()).popBackStack(R.id.checkSkuFrament, false);
                }
            }
        });

    }

    /**
     * Sends one entry per SKU, available or not, with its id, its availability as formatted by
     * getAvailabilityIn10Format, and its label id.
     */
    private List<Osa> getRequestApiOsaList() {
        List<Osa> osaList = new ArrayList<>();
        for (int i = 0; i < listSkuOsaPlanoOosItem.size(); i++) {
            String skuId = listSkuOsaPlanoOosItem.get(i).getSku().skuId;
            String value = listSkuOsaPlanoOosItem.get(i).getAvailabilityIn10Format();
            int skuLabelId = listSkuOsaPlanoOosItem.get(i).getSkuLabelId();
            osaList.add(new Osa(skuId, value, skuLabelId));
        }

        return osaList;
    }

    private List<Images> getRequestApiImageList() {
        List<Images> imagesList = new ArrayList<>();
        for (int i = 0; i < uploadedImageUrlList.size() ; i++) {
            imagesList.add(new Images(uploadedImageUrlList.get(i), getRequestApiBoundingBox(i)));
        }
        return imagesList;
    }

    /**
     * position must be a valid index into recognitionResultList, meaning an image that has already
     * produced a callback.
     */
    private List<BoundingBox> getRequestApiBoundingBox(int position) {
        // label, [left, top, right, bottom]
        List<BoundingBox> boundingBoxList = new ArrayList<>();

        // A null entry means nothing was detected for that image, so it gets an empty box list.
        if(recognitionResultList.get(position) == null)
            return boundingBoxList;

        for (int i = 0; i < recognitionResultList.get(position).size(); i++) {
            Classifier.Recognition recognition = recognitionResultList.get(position).get(i);
            float top = recognition.getLocation().top;
            float bottom = recognition.getLocation().bottom;
            float left = recognition.getLocation().left;
            float right = recognition.getLocation().right;
            String label = recognition.getTitle();
            boundingBoxList.add(new BoundingBox(label, new float[]{left, top, right, bottom}));
        }
        return boundingBoxList;
    }

    /**
     * Builds a reason entry for each unavailable SKU, with the reason id its row holds at submit
     * time.
     */
    private List<OosReason> getRequestApiOosReason() {
        List<OosReason> oosList = new ArrayList<>();
        for (int i = 0; i < listSkuOsaPlanoOosItem.size(); i++) {
            if(listSkuOsaPlanoOosItem.get(i).isAvailable)// only unavailable items get a reason
                continue;

            String skuId = listSkuOsaPlanoOosItem.get(i).getSku().skuId;
            String oosReasonId = listSkuOsaPlanoOosItem.get(i).getOosReasonId();
            oosList.add(new OosReason(skuId, oosReasonId));
        }

        return oosList;
    }

    /**
     * Returns whether WRITE_EXTERNAL_STORAGE is granted. When askOnDenied is set, a request is
     * also started, but the result arrives later, so the returned value still shows the state
     * before the request.
     */
    private boolean checkRequiredPermissions(boolean askOnDenied) {
        boolean isGranted = (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED);

        Logger.debug("storage permission granted: %s", isGranted);

        if (!isGranted && askOnDenied) {
            requestRequiredPermissions();
        }

        return isGranted;
    }

    /**
     * The result goes to the host activity's permission callback, tagged with
     * REQUEST_REQUIRED_PERMISSION.
     */
    private void requestRequiredPermissions() {
        ActivityCompat.requestPermissions(getActivity(),
                new String[] {
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                }, REQUEST_REQUIRED_PERMISSION);
    }

    /**
     * The check is needed because EventBus throws if the same subscriber registers twice, which
     * could happen when onStart runs again.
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
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Delivered on the main thread. Each detection stage is logged, and the user sees a toast when
     * decoding starts and when detection is done.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onImageDetectionEvent(ImageDetectionEvent event) {
        Logger.debug("new detection state: %s", event.state);

        switch (event.state) {


            case DECODING:

                Log.i(TAG, getString(R.string.prompt_decoding));
                Toast.makeText(getActivity().getApplicationContext(),"Analyzing",Toast.LENGTH_SHORT).show();
                break;

            case DETECTING:

                Log.i(TAG, getString(R.string.prompt_detecting));
                break;

            case TAGGING:

                Log.i(TAG, getString(R.string.prompt_tagging));
                break;

            case DONE:

                Log.i(TAG, getString(R.string.prompt_done));
                Toast.makeText(getActivity().getApplicationContext(),"Image Analyzed",Toast.LENGTH_SHORT).show();
                break;

            default:
                break;
        }
    }

    /**
     * A valid barcode scan for row pos sets its reason to "NOT_DETECTED" and refreshes only that
     * row.
     */
    @Override
    public void onValid(int pos) {
        listSkuOsaPlanoOosItem.get(pos).setOosReasonId("NOT_DETECTED");
        osaPlanoOOSAdapter.notifyItemChanged(pos);

    }

    /**
     * Uploads each analyzed image in turn, then calls sendDataToApi from the same background
     * thread. Each index yields exactly one Images entry, so the list keeps image order. If the
     * second of three files is missing, the result is [url0, null, url2], each with its own boxes.
     */
    public class SummarySubmitAsync extends AsyncTask<Void, Void, Void> {


        @Override
        protected Void doInBackground(Void... voids) {
            // upload image
            ImageFile imageFile = new ImageFile();
            List<Images> images = new ArrayList<>();
            File photoFile;
            Log.d("Post photo","Process");
            for (int i = 0; i < analyzedImagePathList.size(); i++) {
                String fileUrl;
                // The path is rebuilt from the journey plan id, task id and index, not read from
                // analyzedImagePathList; that list only decides how many images there are.
                String imagePath = imageFile.generateImagePath(getContext(),itemJourneyPlanBundle.journeyPlanId,""+skuResponse.sttaskID,String.valueOf(i));
                photoFile = new File(imagePath);
                if (!photoFile.exists()){
                    Log.d("Image", "Error while capturing image" + imagePath);
                    Log.d("Image", "Submit Summary w/o photo");
                    // The boxes are still sent when the photo is missing, with a null URL.
                    images.add(new Images(null, getRequestApiBoundingBox(i)));
                    continue;
                }else{
                    Log.d("Image", "Image found");
                }

                // The file is sent as the request body with type image/jpeg and the token as a
                // Bearer header.
                RequestBody requestFile = RequestBody.create(MediaType.parse("image/jpeg"), photoFile);

                Call<PhotoResponse> responseBodyCall = ApiClient.getClient().postEventPhoto("Bearer "+userDetail.get("token"), requestFile);

                try {
                    // A blocking call, allowed here only because doInBackground runs off the main
                    // thread.
                    Response<PhotoResponse> call = responseBodyCall.execute();
                    PhotoResponse photoResponse = call.body();
                    // an unsuccessful response has no body; submit without photo url
                    if (photoResponse == null) {
                        images.add(new Images(null, getRequestApiBoundingBox(i)));
                        continue;
                    }
                    fileUrl = photoResponse.getFileUrl();

                    images.add(new Images(fileUrl, getRequestApiBoundingBox(i)));

                }
                catch (IOException e){
                    // A network failure does not stop the loop: the image is submitted without a
                    // URL and the next index is tried.
                    e.printStackTrace();
                    images.add(new Images(null, getRequestApiBoundingBox(i)));
                }

            }
            // Runs after every image has been tried, whether each upload worked or not.
            sendDataToApi(images);
            return null;
        }
    }

    /**
     * Shows a cancelable dialog asking the user to complete the data; onClick shows it when an
     * unavailable SKU has no reason yet.
     */
    public void validasi() {
        AlertDialog.Builder alertdialogbuilder = new AlertDialog.Builder(getContext());
        alertdialogbuilder.setMessage("Silahkan Lengkapi seluruh form");

        alertdialogbuilder.setMessage("Mohon Lengkapi data")
                .setIcon(R.drawable.pentung)
                .setCancelable(true);

        AlertDialog alertDialog = alertdialogbuilder.create();

        alertDialog.show();
    }

}
