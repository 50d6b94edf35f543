/*
 * Runs one shop category-photo task: it reads shop, task and parent-task JSON from the fragment
 * arguments, fills the header, and initializes one of five object-detection models chosen by the
 * parent task's title. It lists the captured photo paths in a RecyclerView. New photos come back
 * from the photo-taking destination through this back stack entry's SavedStateHandle key
 * "RESULT_LIST_DATA", which replaces the path list and records per-image recognitions in a map
 * keyed by image ID. The save button packs the paths and that map into a Bundle for the summary
 * destination. The back handler asks for confirmation, destroys the model chosen by the same title
 * rules, and pops the back stack.
 */
package com.sellalin.nestleapp;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavBackStackEntry;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dailystudio.development.Logger;
import com.sellalin.nestleapp.adapter.RecycleOSAPlanoFotoCategoryAdapter;
import com.sellalin.nestleapp.adapter.RecyclerViewPhotoGridAdapter;
import com.sellalin.nestleapp.api.Classifier;
import com.sellalin.nestleapp.api.ObjectDetectionModel1;
import com.sellalin.nestleapp.api.ObjectDetectionModel2;
import com.sellalin.nestleapp.api.ObjectDetectionModel3;
import com.sellalin.nestleapp.api.ObjectDetectionModel4;
import com.sellalin.nestleapp.api.ObjectDetectionModel5;
import com.sellalin.nestleapp.api.items.PushTask.StoreSurvey.Answer;
import com.sellalin.nestleapp.itemmodel.ItemDetailCategory;
import com.sellalin.nestleapp.itemmodel.ItemDetailTugas;
import com.sellalin.nestleapp.itemmodel.ItemJourneyPlan;
import com.sellalin.nestleapp.itemmodel.ItemSku;
import com.sellalin.nestleapp.util.BitmapProcessor;
import com.sellalin.nestleapp.util.SessionManager;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Holds all captured-photo state itself, in imagePathList and recognitionResultMap. Leaving
 * through the back callback discards that state, which is why the back dialog warns that the photo
 * data will be lost.
 */
public class OsaPlanoFotoCategoryFragment extends Fragment implements View.OnClickListener {
    /**
     * Argument keys for the shop, task and parent-task JSON. The summary navigation writes the
     * literal strings "shopJson" and "tasksJson" rather than these constants, so the key values
     * must stay equal to those strings.
     */
    private static final String ARG_SHOPJSON = "shopJson";
    private static final String ARG_TASKSJSON = "tasksJson";
    private static final String ARG_PARENT_TASKSJSON = "parentTasksJson";

    private String mShopJson;
    private String mTasksJson;
    private String mParentTasksJson;

    private OnFragmentInteractionListener mListener;

    private HashMap<String, String> userDetail;

    int TotalQ;


    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    private String stitchedImage1Path;
    private ImageView imageView;
    private LinearLayout btnAddPicture;
    private Button btnSimpanPuzzle;


    List<Answer> answer = null;
    /**
     * One ItemSku per SKU in the task metadata, built in onCreateView in the same order as
     * stmetadata.getSku().
     */
    public ArrayList<ItemSku> arrayListAccor;
    private RecycleOSAPlanoFotoCategoryAdapter recycleSkuStockCheckAdapter;

    SessionManager sessionManager;

    /**
     * Parsed from the same task JSON as SkuResponse, but as ItemDetailTugas instead of
     * ItemDetailCategory.
     */
    private ItemDetailTugas StockCheckResponse;

    /**
     * Its title selects the detection model, fills the category label, and is sent as "CATEGORY"
     * to both navigation targets.
     */
    private ItemDetailTugas parentTaskResponse;
    public ItemDetailCategory SkuResponse;
    ProgressDialog pDialog;
    private ItemJourneyPlan itemJourneyPlanBundle;

    private String TAG = OsaPlanoFotoCategoryFragment.class.getSimpleName();
    String resultPath = "";

    /**
     * Request code that onActivityResult compares against to recognize a picked-image result; any
     * other code goes to the superclass.
     */
    private static final int REQUEST_PICK_IMAGE = 2;

    private ImageView imageViewGuidance;

    // parameter untuk mendefinisikan daftar path dari setiap foto yang diambil, sesuai urutan
    private ArrayList<String> imagePathList = new ArrayList<>();
    // map yang menyimpan ID foto -> hasil deteksi, untuk kirim ke summary
    private HashMap<Integer, ArrayList<Classifier.Recognition>> recognitionResultMap = new HashMap<>();


    public OsaPlanoFotoCategoryFragment() {
        // Required empty public constructor
    }



    /**
     * Stores the two JSON strings in the arguments Bundle so they survive fragment re-creation;
     * onCreate reads them back under the same keys.
     */
    public static OsaPlanoFotoCategoryFragment newInstance(String param1, String param2) {
        OsaPlanoFotoCategoryFragment fragment = new OsaPlanoFotoCategoryFragment();
        Bundle args = new Bundle();

        // These strings are the serialized shop and task JSON
        args.putString(ARG_SHOPJSON, param1);
        args.putString(ARG_TASKSJSON, param2);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the three JSON fields stay null, and onCreateView hands those nulls to
        // the fromJson parsers.
        if (getArguments() != null) {
            mShopJson = getArguments().getString(ARG_SHOPJSON);
            mTasksJson = getArguments().getString(ARG_TASKSJSON);
            mParentTasksJson = getArguments().getString(ARG_PARENT_TASKSJSON);
        }

        // Portrait is requested here and again in onCreateView, so the activity is locked to
        // portrait whenever this fragment is created or its view is rebuilt.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_osa_plano_foto_category, container, false);

        // Needed so onOptionsItemSelected receives the action-bar home clicks that route into the
        // back-confirmation dialog.
        setHasOptionsMenu(true);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // initiateView runs before setObservable because the observer calls setupRecyclerView,
        // which uses recyclerView as assigned here.
        initiateView(v);
        setObservable();
        setCustomBackButtonHandler();

        TextView tvShopName = (TextView) v.findViewById(R.id.tv_shop_name);
        TextView tvShopAddress = (TextView) v.findViewById(R.id.tv_shop_address);
        TextView tvCategory = (TextView) v.findViewById(R.id.tv_category);
        imageViewGuidance = (ImageView) v.findViewById(R.id.image_guideline_capture);



        // The parent task supplies the category title; the task JSON is parsed twice, once for SKU
        // and guideline metadata and once as a task.
        parentTaskResponse = ItemDetailTugas.fromJson(mParentTasksJson);
        SkuResponse = ItemDetailCategory.fromJson(mTasksJson);

        StockCheckResponse = ItemDetailTugas.fromJson(mTasksJson);
        itemJourneyPlanBundle = ItemJourneyPlan.fromJson(mShopJson);
        tvShopName.setText(itemJourneyPlanBundle.shopName);
        tvShopAddress.setText(itemJourneyPlanBundle.channelL3);
        tvCategory.setText(parentTaskResponse.title);
        Log.e("GUIDELINE IMAGE: ", "" +SkuResponse.stmetadata.getGuidelinePicture());

        //check GPU_Status
        ActivityManager am = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo configurationInfo = am.getDeviceConfigurationInfo();
        // The GLES version string is parsed as a number, e.g. "3.2" gives 3.2 and turns GPU
        // support on, while "2.0" gives 2.0 and turns it off. A non-numeric string would throw
        // NumberFormatException here.
        Double glesVersion  =  Double.parseDouble(configurationInfo.getGlEsVersion());
        Boolean isSupported;
        if(glesVersion >= 3.0 ) {
            isSupported = true;
        } else {
            isSupported = false;
        }

        Log.d("tensorflow", "open gl version: "+glesVersion);

        // Titles are matched with exact, case-sensitive equals, and any unmatched title falls
        // through to model 5. The grouping must stay identical to the destroy chain in
        // setCustomBackButtonHandler so that the same model that was loaded is the one released.
        if (parentTaskResponse.title.equals("Foto Kategori Baby Milk") || parentTaskResponse.title.equals("Foto Kategori Baby Milk Premium")) {
            // Model 1
            boolean result = ObjectDetectionModel1.initialize(getContext(), isSupported);

            Log.d("tensorflow", result ? "sukses inisiasi model 1. support gpu ? "+isSupported: "error");

            // A failed initialize is only logged and reported to Crashlytics; the view is still
            // built and returned.
            if(!result){
                FirebaseCrashlytics.getInstance().log("Failed to initiate");
                FirebaseCrashlytics.getInstance().recordException(new Exception("Failed to initiate tensorflow"));
            }

        } else if (parentTaskResponse.title.equals("Foto Kategori Breakfast Cereal")
                || parentTaskResponse.title.equals("Foto Kategori Children Milk")
                || parentTaskResponse.title.equals("Foto Kategori Chocolate Malt Beverages")) {
            // Model 2
            boolean result = ObjectDetectionModel2.initialize(getContext(), isSupported);

            Log.d("tensorflow", result ? "sukses inisiasi model 2. support gpu ? "+isSupported: "error");
            if(!result){
                FirebaseCrashlytics.getInstance().log("Failed to initiate");
                FirebaseCrashlytics.getInstance().recordException(new Exception("Failed to initiate tensorflow"));
            }

        } else if (parentTaskResponse.title.equals("Foto Kategori Cofee & Creamer") ||
                parentTaskResponse.title.equals("Foto Kategori Confectionery") ||
                parentTaskResponse.title.equals("Foto Kategori Food") ||
                parentTaskResponse.title.equals("Foto Kategori Hot Cereal") ||
                parentTaskResponse.title.equals("Foto Kategori Infant Cereal") ||
                parentTaskResponse.title.equals("Foto Kategori Biscuit")) {
            // Model 3
            boolean result = ObjectDetectionModel3.initialize(getContext(), isSupported);

            Log.d("tensorflow", result ? "sukses inisiasi model 3. support gpu ? "+isSupported: "error");

            if(!result){
                FirebaseCrashlytics.getInstance().log("Failed to initiate");
                FirebaseCrashlytics.getInstance().recordException(new Exception("Failed to initiate tensorflow"));
            }

        } else if (parentTaskResponse.title.equals("Foto Kategori Petcare")) {
            // Model 4
            boolean result = ObjectDetectionModel4.initialize(getContext(), isSupported);

            Log.d("tensorflow", result ? "sukses inisiasi model 4. support gpu ? "+isSupported: "error");

            if(!result){
                FirebaseCrashlytics.getInstance().log("Failed to initiate");
                FirebaseCrashlytics.getInstance().recordException(new Exception("Failed to initiate tensorflow"));
            }

        } else if (parentTaskResponse.title.equals("Foto Kategori RTD") ||
            parentTaskResponse.title.equals("Foto Kategori SCM") ||
            parentTaskResponse.title.equals("Foto Kategori Corporate") ||
            parentTaskResponse.title.equals("Foto Kategori Adult Milk") ||
            parentTaskResponse.title.equals("Foto Kategori Speciality Milk")) {
            // model 5
            boolean result = ObjectDetectionModel5.initialize(getContext(), isSupported);

            Log.d("tensorflow", result ? "sukses inisiasi model 5. support gpu ? "+isSupported: "error");

            if(!result){
                FirebaseCrashlytics.getInstance().log("Failed to initiate");
                FirebaseCrashlytics.getInstance().recordException(new Exception("Failed to initiate tensorflow"));
            }

        } else {
            // default, model 5
            boolean result = ObjectDetectionModel5.initialize(getContext(), isSupported);

            Log.d("tensorflow", result ? "sukses inisiasi model 5. support gpu ? "+isSupported: "error");

            if(!result){
                FirebaseCrashlytics.getInstance().log("Failed to initiate");
                FirebaseCrashlytics.getInstance().recordException(new Exception("Failed to initiate tensorflow"));
            }
        }

        arrayListAccor = new ArrayList<>();
        // Copies each SKU's id, name, labels, SKU name, code, price range and baseline into
        // ItemSku; getSku() is called again for every field of every element.
        for (int i = 0; i < SkuResponse.stmetadata.getSku().size(); i++) {
            arrayListAccor.add(new ItemSku(SkuResponse.stmetadata.getSku().get(i).getSkuId(), SkuResponse.stmetadata.getSku().get(i).getName(),
                    SkuResponse.stmetadata.getSku().get(i).getLabels(), SkuResponse.stmetadata.getSku().get(i).getSkuName(), SkuResponse.stmetadata.getSku().get(i).getSkuCode(),
                    SkuResponse.stmetadata.getSku().get(i).getMinPrice(), SkuResponse.stmetadata.getSku().get(i).getMaxPrice(), SkuResponse.stmetadata.getSku().get(i).getBaseline()));
            Log.d("itemSKU", "Item SKU:" + SkuResponse.stmetadata.getSku().get(i).getLabels());
        }


        // With no guideline picture the thumbnail is hidden and no click handler is attached.
        if(SkuResponse.stmetadata.getGuidelinePicture() == null || SkuResponse.stmetadata.getGuidelinePicture().isEmpty()){
            imageViewGuidance.setVisibility(View.GONE);
        } else {
            imageViewGuidance.setVisibility(View.VISIBLE);
            // Picasso resize with a width of 0 scales the thumbnail to a height of 256 while
            // keeping its aspect ratio.
            Picasso.get().load(SkuResponse.stmetadata.getGuidelinePicture()).resize(0 , 256).into(imageViewGuidance);

            imageViewGuidance.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking the thumbnail opens a full-screen dialog titled with the task
                    // description, which loads the same picture without resizing.
                    final AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.DialogImageGuidelineStyle );
                    builder.setTitle(SkuResponse.stdescription);
                    final AlertDialog dialog = builder.create();
                    LayoutInflater inf = (LayoutInflater)
                            getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View dialoglayout = inf.inflate(R.layout.guideline_image_view, null);
                    dialog.setView(dialoglayout);
                    // The no-title feature is requested before show, while the dialog's window
                    // content is not yet installed.
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.getWindow().setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);


                    ImageView dialogImageView = dialoglayout.findViewById(R.id.image_guideline_dialog);
                    Picasso.get().load(SkuResponse.stmetadata.getGuidelinePicture()).into(dialogImageView);
                    dialog.show();
                }
            });
        }



        return v;
    }

    /**
     * The callback is created enabled and registered with this fragment's view lifecycle as owner.
     * It therefore intercepts back presses only while the view is at least started, and it is
     * removed when the view is destroyed.
     */
    public void setCustomBackButtonHandler() {
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // Handle the back button event
                new AlertDialog.Builder(getContext())
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle("Pemberitahuan")
                        .setMessage("Data foto akan hilang. Yakin ingin kembali ?")
                        .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                            // Only the "Ya" choice tears down the model and leaves; "Tidak" has a
                            // null listener, so the dialog simply closes and the fragment stays.
                            public void onClick(DialogInterface dialog, int which) {
                                //destroy model tensorflow sesuai kategori
                                ActivityManager am = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
                                ConfigurationInfo configurationInfo = am.getDeviceConfigurationInfo();
                                // isSupported here only feeds the log text; every destroy call
                                // below receives true regardless of its value.
                                Double glesVersion  =  Double.valueOf(Double.parseDouble(configurationInfo.getGlEsVersion()));
                                Boolean isSupported;

                                if(glesVersion > 3.0) {
                                    isSupported = true;
                                } else {
                                    isSupported = false;
                                }

                                // Same title-to-model grouping as in onCreateView, with unmatched
                                // titles again defaulting to model 5.
                                if (parentTaskResponse.title.equals("Foto Kategori Baby Milk") ||
                                    parentTaskResponse.title.equals("Foto Kategori Baby Milk Premium")) {
                                    // Model 1
                                    boolean result = ObjectDetectionModel1.destroy(getContext(), true);
                                    Log.d("tensorflow", result ? "sukses destroy model 1. support gpu ? "+isSupported: "error");

                                } else if (parentTaskResponse.title.equals("Foto Kategori Breakfast Cereal") ||
                                        parentTaskResponse.title.equals("Foto Kategori Children Milk") ||
                                        parentTaskResponse.title.equals("Foto Kategori Chocolate Malt Beverages")) {
                                    // Model 2
                                    boolean result = ObjectDetectionModel2.destroy(getContext(), true);
                                    Log.d("tensorflow", result ? "sukses destroy model 2. support gpu ? "+isSupported: "error");

                                } else if (parentTaskResponse.title.equals("Foto Kategori Cofee & Creamer") ||
                                        parentTaskResponse.title.equals("Foto Kategori Confectionery") ||
                                        parentTaskResponse.title.equals("Foto Kategori Food") ||
                                        parentTaskResponse.title.equals("Foto Kategori Hot Cereal") ||
                                        parentTaskResponse.title.equals("Foto Kategori Infant Cereal") ||
                                        parentTaskResponse.title.equals("Foto Kategori Biscuit")) {
                                    // Model 3
                                    boolean result = ObjectDetectionModel3.destroy(getContext(), true);
                                    Log.d("tensorflow", result ? "sukses destroy model 3. support gpu ? "+isSupported: "error");

                                } else if (parentTaskResponse.title.equals("Foto Kategori Petcare")) {
                                    // Model 4
                                    boolean result = ObjectDetectionModel4.destroy(getContext(), true);
                                    Log.d("tensorflow", result ? "sukses destroy model 4. support gpu ? "+isSupported: "error");

                                } else if (parentTaskResponse.title.equals("Foto Kategori RTD") ||
                                        parentTaskResponse.title.equals("Foto Kategori SCM") ||
                                        parentTaskResponse.title.equals("Foto Kategori Corporate") ||
                                        parentTaskResponse.title.equals("Foto Kategori Adult Milk") ||
                                        parentTaskResponse.title.equals("Foto Kategori Speciality Milk")) {
                                    // Model 5
                                    boolean result = ObjectDetectionModel5.destroy(getContext(), true);
                                    Log.d("tensorflow", result ? "sukses destroy model 5. support gpu ? "+isSupported: "error");

                                } else {
                                    // default, model 5
                                    boolean result = ObjectDetectionModel5.destroy(getContext(), true);
                                    Log.d("tensorflow", result ? "sukses destroy model 5. support gpu ? "+isSupported: "error");
                                }

                                // Popping happens after the model is destroyed. The path list and
                                // recognition map go with the fragment and are never sent
                                // anywhere.
                                NavController navController = Navigation.findNavController(getView());
                                navController.popBackStack();
                            }
                        })
                        .setNegativeButton("Tidak", null)
                        .show();
            }
        };
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), callback);
    }

    /**
     * Registers this fragment as the click listener for three views. onClick has no case for
     * imageView, so taps on it do nothing.
     */
    public void initiateView(final View v) {
        btnAddPicture =  (LinearLayout)  v.findViewById(R.id.buttonOSAmulai);
        btnSimpanPuzzle =  (Button)  v.findViewById(R.id.buttonSimpanPuzzle);
        imageView = (ImageView) v.findViewById(R.id.imageView);

        recyclerView = (RecyclerView) v.findViewById(R.id.rvPhotoGrid);

        btnAddPicture.setOnClickListener(this);
        btnSimpanPuzzle.setOnClickListener(this);
        imageView.setOnClickListener(this);

        pDialog = new ProgressDialog(getActivity());

        setupRecyclerView();
    }

    /**
     * Builds a new adapter around whatever list imagePathList references at the time of the call.
     * For that reason the observer calls this again after replacing the field, instead of
     * notifying the old adapter.
     */
    private void setupRecyclerView(){
        // use a linear layout manager
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // specify an adapter
        adapter = new RecyclerViewPhotoGridAdapter(imagePathList, getContext(), getView());
        recyclerView.setAdapter(adapter);
    }

    /**
     * The add-photo case sends the full current path list to the photo destination, labelled
     * ADD_NEW_PHOTO with the category. The observer later receives the updated list back.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.buttonOSAmulai:
                Bundle resultBundle = new Bundle();
                resultBundle.putStringArrayList("PATH_ARRAY_LIST", imagePathList);
                resultBundle.putString("TAKE_PHOTO_TYPE", "ADD_NEW_PHOTO");
                resultBundle.putString("CATEGORY", parentTaskResponse.title);

                Log.d("OsaPlanoFotoCat", "onClick: "+parentTaskResponse.title);

                NavController navController = Navigation.findNavController(getView());
                // navigate to TakePuzzlePhotoFragment
                navController.navigate(R.id.action_osaPlanoFotoCategoryFragment_to_takePuzzlePhotoFragment, resultBundle);
                break;
            case R.id.buttonSimpanPuzzle:
                // navigate to osaPlanogramSummaryFragment
                if(imagePathList.size()==0){
                    Toast.makeText(getActivity(), "Harap ambil foto terlebih dahulu!", Toast.LENGTH_LONG).show();
                } else {
                    Bundle resultBundle2 = new Bundle();
                    resultBundle2.putString("shopJson", mShopJson);
                    resultBundle2.putString("tasksJson", mTasksJson);
                    resultBundle2.putStringArrayList("PATH_ARRAY_LIST", imagePathList);

                    // pindahkan map jadi Bundle agar dapat ditransfer ke summary
                    Bundle imageRecognitionsBundle = new Bundle();
                    // Each image ID becomes a string key in a nested Bundle, e.g. ID 3 is stored
                    // under "3", holding that image's recognition list. A null list is stored as a
                    // null entry.
                    for(Integer id : recognitionResultMap.keySet()){
                        ArrayList<Classifier.Recognition> extractedRecognitions = recognitionResultMap.get(id);

                        // DEBUG TRACE SEBELUM DIKIRIM KE SUMMARY
                        if(extractedRecognitions != null && extractedRecognitions.size() > 0){
                            // Logs only the first recognition's grammage per image, and only for
                            // non-empty lists.
                            Log.e("GRAMMAGE_TRACE", "Step 3 (Category Send): ID " + id + " has: [" + extractedRecognitions.get(0).getGrammage() + "]");
                        }
                        // END DEBUG TRACE

                        imageRecognitionsBundle.putParcelableArrayList(String.valueOf(id), extractedRecognitions);
                    }
                    resultBundle2.putBundle("IMAGE_RECOGNITIONS_MAP", imageRecognitionsBundle);
                    resultBundle2.putString("CATEGORY", parentTaskResponse.title);

                    NavController navController2 = Navigation.findNavController(getView());
                    navController2.navigate(R.id.action_osaPlanoFotoCategoryFragment_to_osaPlanogramSummaryFragment, resultBundle2);
                }
        }
    }

    /**
     * Listens on this fragment's own back stack entry, so a result written under
     * "RESULT_LIST_DATA" into its SavedStateHandle arrives here after returning. Because LiveData
     * replays its last value to a new observer, a rebuilt view receives the most recent result
     * again.
     */
    public void setObservable() {
        NavBackStackEntry navBackStackEntry = NavHostFragment.findNavController(this)
                .getCurrentBackStackEntry();

        SavedStateHandle savedStateHandle = navBackStackEntry.getSavedStateHandle();
        LiveData stateLiveData = savedStateHandle.getLiveData("RESULT_LIST_DATA");

        stateLiveData.observe(getViewLifecycleOwner(), new Observer<Object>() {
            @Override
            public void onChanged(@Nullable Object result) {
                // The stored value is treated as a Bundle carrying IMAGE_ID, PATH_ARRAY_LIST and
                // IMAGE_RECOGNITIONS_LIST.
                Bundle resultBundle = (Bundle) result;

                // DEBUG BUNDLE KEYS
                Set<String> bundleKeys = resultBundle.keySet();
                for(String key : bundleKeys){
                    Log.e("DEBUG_BUNDLE", "Key: " + key);
                }

                // getInt yields 0 when IMAGE_ID is absent, so such results all land under key 0.
                int imageId = resultBundle.getInt("IMAGE_ID");
                ArrayList<String> pathArrayList = resultBundle.getStringArrayList("PATH_ARRAY_LIST");
                ArrayList<Classifier.Recognition> extractedRecognitions = resultBundle.getParcelableArrayList("IMAGE_RECOGNITIONS_LIST");

                // Selalu REPLACE daftar resultnya pake id INI
                recognitionResultMap.put(imageId, extractedRecognitions);

                // The returned list replaces the field entirely, so it must hold every path and
                // not just the newly added one.
                imagePathList = pathArrayList;

                setupRecyclerView();
            }
        });
    }

    /**
     * Forwards the URI only when a listener is set; onDetach clears it, after which this is a
     * no-op.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        Logger.debug("requestCode = %d, resultCode = %d, data = %s",
                requestCode, resultCode, data);

        // Handles only a successful result for REQUEST_PICK_IMAGE; every other combination goes to
        // the superclass.
        if (requestCode == REQUEST_PICK_IMAGE &&
                resultCode == Activity.RESULT_OK) {

            Uri uri = data.getData();
            Logger.debug("picked: %s", uri);

            if (uri != null) {
                // Keeps only the read-grant bit from the result's flags and persists that
                // permission for the picked URI.
                final int takeFlags = data.getFlags()
                        & Intent.FLAG_GRANT_READ_URI_PERMISSION;

                ContentResolver resolver = getActivity().
                        getContentResolver();

                resolver.takePersistableUriPermission(uri, takeFlags);
                //convert uri into bitmap

                try {
                    // The picked image is decoded and saved through BitmapProcessor under "temp_"
                    // plus the current list size, e.g. with two paths already listed the file is
                    // named from "temp_2". The value 100 is passed as its last argument.
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContext().getContentResolver(), uri);
                    File file = BitmapProcessor.saveBitmap(bitmap, "temp_" + imagePathList.size(), getContext(), 100);

                    // A null file means the save failed; the user is told to retry, and the list
                    // is left unchanged.
                    if (file == null) {
                        Toast.makeText(getActivity(), "Gagal menyimpan gambar. coba lagi", Toast.LENGTH_LONG).show();
                        return;
                    }

                    // The path is appended in place and the existing adapter is notified, unlike
                    // the observer path, which rebuilds the adapter.
                    imagePathList.add(file.getAbsolutePath());

                    adapter.notifyDataSetChanged();
                } catch (IOException e) {
                    // An IOException from decoding or saving is printed and the user is told to
                    // retry; no path is added.
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "Gagal menyimpan gambar. coba lagi", Toast.LENGTH_LONG).show();
                }
            }

        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The action bar is shared through MainActivity, so the title and back indicator are set
        // again on every resume.
        ActionBar actionBar = ((MainActivity) getActivity()).getSupportActionBar();
        actionBar.setTitle(getString(R.string.foto_rack));
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Home is routed through the activity's back press so that it reaches the registered
            // back callback and its confirmation dialog.
            case android.R.id.home:
                if (getActivity() != null) getActivity().onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears the listener so that onButtonPressed stops forwarding after detachment.
        mListener = null;
    }

    /**
     * Callback contract for passing a URI to the host; onButtonPressed calls it only while
     * mListener is non-null.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
