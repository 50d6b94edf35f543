/*
 * Shows one shop's photo-check screen: it fills a header from shop JSON passed as arguments and
 * shows a result image whose path comes from the "image_result" argument. The screen also forwards
 * the same JSON to a puzzle-photo screen, opens a document picker for an image, and reacts to
 * ImageDetectionEvent posts on the default EventBus. When an analysis reaches DONE, it loads
 * AnalyzeImageResult.png from the app's external pictures folder into the same ImageView. callOSF
 * turns the adapter's SKU list, filled by initOSF, into an OSFCheckPost and a PostTask handed to
 * PushTask.
 */
package com.sellalin.nestleapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dailystudio.app.utils.ActivityLauncher;
import com.dailystudio.app.utils.FilePickUtils;
import com.dailystudio.development.Logger;
import com.sellalin.nestleapp.adapter.RecycleOSAPlanoFotoCategoryAdapter;
import com.sellalin.nestleapp.api.items.PushTask.OSFCheck.OSFCheckItem;
import com.sellalin.nestleapp.api.items.PushTask.OSFCheck.OSFCheckPost;
import com.sellalin.nestleapp.api.items.PushTask.StoreSurvey.Answer;
import com.sellalin.nestleapp.calltaskpush.PushTask;
import com.sellalin.nestleapp.db.Task.PostTask;
import com.sellalin.nestleapp.itemmodel.ItemDetailCategory;
import com.sellalin.nestleapp.itemmodel.ItemDetailTugas;
import com.sellalin.nestleapp.itemmodel.ItemJourneyPlan;
import com.sellalin.nestleapp.itemmodel.ItemSku;
import com.sellalin.nestleapp.ui.ImageDetectionEvent;
import com.sellalin.nestleapp.util.SessionManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * State is shared across callbacks: mShopJson and mTasksJson come from arguments in onCreate,
 * itemJourneyPlanBundle is set in initHeader, and resultPath is overwritten both by initHeader and
 * by onActivityResult.
 */
public class OsaPlanoMTRFotoCategoryFragment extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_SHOPJSON = "shopJson";
    /**
     * The same key is written by newInstance and by the bundle the mulai button passes on
     * navigation.
     */
    public static final String ARG_TASKSJSON = "tasksJson";
    private String TAG = "OsaPlanoFotoCategoryFragment";
    /**
     * Read by initOSF and callOSF; it must be assigned before either runs, or dereferencing it
     * throws NullPointerException (caught inside callOSF, not inside initOSF).
     */
    public ItemDetailCategory SkuResponse;
    private ItemJourneyPlan itemJourneyPlanBundle;
    /**
     * Supplies taskID and taskName for the PostTask built in callOSF.
     */
    private ItemDetailTugas IdResponse;
    int TotalQ;
    /**
     * Starts empty; initHeader replaces it with the "image_result" argument, which may be null,
     * and a successful pick replaces it with a fixed file path.
     */
    String resultPath="";
    ProgressDialog pDialog;
    private HashMap<String, String> userDetail;
    private String mShopJson;
    private String mTasksJson;
    SessionManager sessionManager;

    private OnFragmentInteractionListener mListener;

    private RecyclerView recyclerView;
    private RecycleOSAPlanoFotoCategoryAdapter recycleSkuStockCheckAdapter;
    public ArrayList<ItemSku> arrayListAccor;
    private Context context;
    List<Answer> answer = null;

    /**
     * Matched in onActivityResult to recognise the picker's result.
     */
    private static final int REQUEST_PICK_IMAGE = 2;
    public OsaPlanoMTRFotoCategoryFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment OsaPlanoMTRFotoCategoryFragment.
     */
    public static OsaPlanoMTRFotoCategoryFragment newInstance(String param1, String param2) {
        OsaPlanoMTRFotoCategoryFragment fragment = new OsaPlanoMTRFotoCategoryFragment();
        Bundle args = new Bundle();
        // param1 is the shop JSON and param2 the tasks JSON, stored under the keys onCreate reads
        // back.
        args.putString(ARG_SHOPJSON, param1);
        args.putString(ARG_TASKSJSON, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments both JSON fields stay null.
        if (getArguments() != null) {
            mShopJson = getArguments().getString(ARG_SHOPJSON);
            mTasksJson = getArguments().getString(ARG_TASKSJSON);
        }

        // Portrait is requested here and again in onCreateView.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_osa_plano_mtr_foto_category, container, false);
        // This context is reused for SessionManager, Toasts and the RecyclerView adapter.
        context = v.getContext();
        pDialog = new ProgressDialog(getActivity());

        sessionManager = new SessionManager(context);
        // The "token" entry of this map is passed with the OSF request in callOSF.
        userDetail =  sessionManager.getUserDetails();

        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        initHeader(v);

        return v;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Builds one OSFCheckItem per SKU in the adapter's current list, wraps them with task, store
     * and journey plan ids, attaches a PostTask to PushTask and sends. Any exception along the way
     * shows "Failed to send" and closes the dialog.
     */
    private void callOSF(final View rootview) {

        try{
            pDialog.setMessage("Loading... ");
            pDialog.show();
            // Non-cancelable, so the back button cannot dismiss the dialog while the request is
            // built.
            pDialog.setCancelable(false);

            // Requires recycleSkuStockCheckAdapter, which only initOSF creates.
            ArrayList<ItemSku> arrayList = recycleSkuStockCheckAdapter.getListNewValue();

            List<OSFCheckItem> osfCheckItems = new ArrayList<>();
            for(int i = 0; i < arrayList.size(); i++){
                osfCheckItems.add(new OSFCheckItem(
                        arrayList.get(i).getSkuId(),
                        "123121", //MOCK
                        "test.jpg"
                ));
            }


            // The ""+ concatenation turns each id into a String; a null field becomes the text
            // "null".
            OSFCheckPost osfCheckPost = new OSFCheckPost(
                    ""+SkuResponse.sttaskID, //Get Task  & Store ID
                    ""+itemJourneyPlanBundle.storeID,
                    ""+itemJourneyPlanBundle.journeyPlanId, //Get Journey Plan ID
                    osfCheckItems
            );

            // parseInt throws NumberFormatException for a non-numeric journeyPlanId, which lands
            // in the catch block and shows the failure Toast.
            PostTask postTask = new PostTask(IdResponse.taskID, Integer.parseInt(itemJourneyPlanBundle.journeyPlanId),
                   IdResponse.taskName, osfCheckPost.toJson(), 0);

            PushTask push = new PushTask();
            //Set Task Database
            push.setPostTask(postTask);

            push.callOSFCheckResponse(osfCheckPost, userDetail.get("token"));

            pDialog.dismiss();
        }catch (Exception e){
            e.printStackTrace();
            Toast.makeText(context, "Failed to send",Toast.LENGTH_SHORT).show();
            pDialog.dismiss();
        }
    }

    /**
     * Reads the shop JSON, fills the header texts, shows any passed result image and wires the
     * three click handlers.
     */
    private void initHeader(final View rootview){
        TextView textViewShopName = rootview.findViewById(R.id.textViewOSFShopName);
        TextView textViewAddress = rootview.findViewById(R.id.textViewOSFAddress);
        ItemJourneyPlan itemJourneyPlan = ItemJourneyPlan.fromJson(mShopJson);
        // Kept so callOSF can read storeID and journeyPlanId later.
        itemJourneyPlanBundle = itemJourneyPlan;


        textViewShopName.setText(itemJourneyPlan.shopName);
        textViewAddress.setText(itemJourneyPlan.channelL3);

        Button mulai =  rootview.findViewById(R.id.buttonOSAmulai);
        Button sendButton = rootview.findViewById(R.id.buttonKirimOsaCheck);
        ImageView hasil = rootview.findViewById(R.id.imageHasilStitch);
        Bundle bundle = getArguments();
        // Null when the argument is absent, and then the decode below is skipped.
        resultPath = bundle.getString("image_result",null);

        if(bundle.getString("image_result")!= null){
            // decodeFile returns null for a missing or unreadable file, and setImageBitmap(null)
            // leaves the ImageView empty.
            Bitmap resultBitmap = BitmapFactory.decodeFile(new File(resultPath).getAbsolutePath());
            hasil.setImageBitmap(resultBitmap);

        }
        mulai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the two JSON strings are forwarded; the "image_result" path is not.
                Bundle bundle = new Bundle();
                bundle.putString(ARG_TASKSJSON, mTasksJson);
                bundle.putString(ARG_SHOPJSON, mShopJson);
                Navigation.findNavController(rootview).
                        navigate(R.id.action_osaPlanoFotoCategoryFragment_to_takePuzzlePhotoFragment, bundle);
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i(TAG, "onActivityResult: Analyzing " + resultPath);
            }
        });

        // Tapping the result image opens a single-image document picker.
        hasil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                initModel();
                Intent intent;
                intent  = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
                // ACTION_OPEN_DOCUMENT with the persistable grant flag lets onActivityResult take
                // a lasting read permission on the chosen URI.
                intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                intent.setType("image/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                // The chooser is titled with the app name; its result comes back through
                // onActivityResult with REQUEST_PICK_IMAGE.
                ActivityLauncher.launchActivityForResult(
                        OsaPlanoMTRFotoCategoryFragment.this,
                        Intent.createChooser(intent,
                                getString(R.string.app_name)),
                        REQUEST_PICK_IMAGE);
            }
        });
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.debug("requestCode = %d, resultCode = %d, data = %s",
                requestCode,
                resultCode,
                data);

        // Any other request code, or a cancelled pick, is passed to the superclass.
        if ((requestCode == REQUEST_PICK_IMAGE) &&
                (resultCode == Activity.RESULT_OK)) {
            Uri picked = data.getData();

            Logger.debug("picked: %s", picked);
            if (picked != null) {
                // The returned flags are masked down to the read grant, because
                // takePersistableUriPermission accepts only flags that were actually granted.
                int takeFlags = data.getFlags();
                takeFlags &= Intent.FLAG_GRANT_READ_URI_PERMISSION;
                ContentResolver resolver = getActivity().getContentResolver();
                resolver.takePersistableUriPermission(picked, takeFlags);
                Log.i(TAG, "onActivityResult: Analyzing " + picked);
                // resultPath is set to a fixed file in the app's external pictures folder, not to
                // the picked URI; for example, a folder ".../files/Pictures" gives
                // ".../files/Pictures/AnalyzeImageResultNoBox.png".
                resultPath = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/AnalyzeImageResultNoBox.png";
            }

        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Resolves a content URI to a file path through FilePickUtils and only logs the result.
     */
    private void analyzeImage(Uri pickedImageUri) {
        String path = FilePickUtils.getPath(getActivity(), pickedImageUri);

        Logger.debug("file to detect: %s", path);
    }

    private void initOSF(final View rootview){
        recyclerView = (RecyclerView) rootview.findViewById(R.id.list);

        arrayListAccor = new ArrayList<>();
        // Copies each SKU field by field into ItemSku objects; this list backs the adapter whose
        // getListNewValue later feeds callOSF.
        for(int i = 0; i < SkuResponse.stmetadata.getSku().size(); i++){
            arrayListAccor.add(
                    new ItemSku(

                            (SkuResponse.stmetadata.getSku().get(i).getSkuId()),
                            (SkuResponse.stmetadata.getSku().get(i).getName()),
                            (SkuResponse.stmetadata.getSku().get(i).getLabels()),
                            (SkuResponse.stmetadata.getSku().get(i).getSkuName()),
                            (SkuResponse.stmetadata.getSku().get(i).getSkuCode()),
                            (SkuResponse.stmetadata.getSku().get(i).getMinPrice()),
                            (SkuResponse.stmetadata.getSku().get(i).getMaxPrice()),
                            (SkuResponse.stmetadata.getSku().get(i).getBaseline())
                    )
            );
        }

        Log.d("aaancoook", String.valueOf(arrayListAccor));
        recycleSkuStockCheckAdapter = new RecycleOSAPlanoFotoCategoryAdapter(arrayListAccor, context);
        recyclerView.setAdapter(recycleSkuStockCheckAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the listener so onButtonPressed does nothing after detaching.
        mListener = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs on every return to the foreground, and EventBus rejects a second register
        // call for the same subscriber, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initModel();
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
     * MAIN thread mode delivers events on the UI thread, which the Toast and ImageView updates
     * below need.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onImageDetectionEvent(ImageDetectionEvent event) {
        Logger.debug("new detection state: %s", event.state);

        switch (event.state) {
            case DECODING:
                Log.i(TAG, getString(R.string.prompt_decoding));
                Toast.makeText(getActivity().getApplicationContext(),
                        "Analyzing", Toast.LENGTH_SHORT).show();
                break;

            case DETECTING:
                Log.i(TAG, getString(R.string.prompt_detecting));
                break;

            case TAGGING:
                Log.i(TAG, getString(R.string.prompt_tagging));
                break;
            case DONE:
                Log.i(TAG, getString(R.string.prompt_done));
                // This reads AnalyzeImageResult.png, a different file name from the
                // AnalyzeImageResultNoBox.png that onActivityResult stores in resultPath.
                String path = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/AnalyzeImageResult.png";
                Log.i(TAG, "onActivityResult: AnalyzeImageResult.png loaded");
                // The view is looked up through the activity rather than the fragment's own root
                // view.
                ImageView hasil = getActivity().findViewById(R.id.imageHasilStitch);
                File imgFile = new  File(path);
                // When the file is missing the current image stays, but the "Image Analyzed" Toast
                // still shows.
                if(imgFile.exists()){
                    Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                    hasil.setImageBitmap(myBitmap);
                }
                Toast.makeText(getActivity().getApplicationContext(),
                        "Image Analyzed", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }
    /**
     * Called from onStart and before the picker opens; its body is empty, so both calls do
     * nothing.
     */
    private void initModel() {
    }
}
