/*
 * Lets a user build a list of display entries (investment type, brand or competitor, photo) for
 * one shop visit, then queues them for upload. The entry list is created in onCreate, either from
 * saved state or seeded with one blank entry, and InitHeader in onCreateView hands that same list
 * instance to the adapter, so edits and additions are visible to both. A photo tap goes through
 * onChildClick to a camera screen, and the resulting image path returns through the
 * activity-scoped SharedViewModel and is written into the entry at the returned index. Sending
 * validates every entry, stores the payload as a PostTask row in the local database, and enqueues
 * a network-constrained upload worker.
 */
package com.sellalin.nestleapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.sellalin.nestleapp.adapter.RecyclerFreeAdditionalDisplayItemAdapter;
import com.sellalin.nestleapp.api.items.PushTask.FreeAdditionalDisplay.FreeAdditionalDisplayItem;
import com.sellalin.nestleapp.api.items.PushTask.FreeAdditionalDisplay.FreeAdditionalDisplayPost;
import com.sellalin.nestleapp.db.AppDatabase;
import com.sellalin.nestleapp.db.Task.PostTask;
import com.sellalin.nestleapp.itemmodel.ItemDetailTugas;
import com.sellalin.nestleapp.itemmodel.ItemJourneyPlan;
import com.sellalin.nestleapp.sharedviewmodel.SharedViewModel;
import com.sellalin.nestleapp.util.ImageFile;
import com.sellalin.nestleapp.util.SessionManager;
import com.sellalin.nestleapp.worker.FreeAdditionalDisplayUploadWorker;

import java.net.URI;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class FreeAdditionalDisplayFragment extends Fragment implements RecyclerFreeAdditionalDisplayItemAdapter.OnTakePhotoButtonClick{

    /**
     * Argument keys for the shop (journey plan) JSON and the task JSON passed by newInstance.
     */
    private static final String ARG_SHOPJSON = "shopJson";
    public static final String ARG_TASKSJSON = "tasksJson";

    private String mShopJson;
    private String mTasksJson;
    private Context context;
    private HashMap<String, String> userDetail;

    RecyclerFreeAdditionalDisplayItemAdapter freeAdditionalDisplayItemAdapter;
    public RecyclerView submissions;
    public Button addItem;
    public Button sendButton;

    public ItemDetailTugas itemDetailTugasBundle;
    private ItemJourneyPlan itemJourneyPlanBundle;
    ProgressDialog pDialog;
    SessionManager sessionManager;
    private SharedViewModel sharedViewModel;

    /**
     * Backing list for the adapter; adding to it must be followed by an adapter notify call for
     * the row to appear.
     */
    ArrayList<FreeAdditionalDisplayItem> freeAdditionalDisplayItem;
    FreeAdditionalDisplayItem newFreeAdditionalDisplayItem;



    /**
     * Path of the most recently delivered photo; each new delivery overwrites it.
     */
    public String urlPhoto;

    public FreeAdditionalDisplayFragment() {}


    /**
     * Puts both JSON strings in the fragment arguments, so onCreate can read them again when the
     * fragment is recreated.
     */
    public static FreeAdditionalDisplayFragment newInstance(String shopJson, String tasksJson) {
        FreeAdditionalDisplayFragment fragment = new FreeAdditionalDisplayFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SHOPJSON, shopJson);
        args.putString(ARG_TASKSJSON, tasksJson);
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

        // Both models are parsed before the list is built, because a blank entry takes its
        // investment type, brand and competitor options from the task metadata.
        itemDetailTugasBundle = ItemDetailTugas.fromJson(mTasksJson);
        itemJourneyPlanBundle = ItemJourneyPlan.fromJson(mShopJson);

        // A non-empty list saved under "LIST" by onSaveInstanceState replaces the default and
        // skips seeding. An empty saved list falls through and gets one blank entry.
        if(savedInstanceState != null){
            ArrayList<FreeAdditionalDisplayItem> savedItems = savedInstanceState.getParcelableArrayList("LIST");
            if(savedItems != null && !savedItems.isEmpty()){
                freeAdditionalDisplayItem = savedItems;
                return;
            }
        }

        if(freeAdditionalDisplayItem == null || freeAdditionalDisplayItem.isEmpty()){
            freeAdditionalDisplayItem = new ArrayList<>();
            // Zero ids and a null image mark the entry as unfilled, which the send button's
            // validation rejects until the user completes it.
            freeAdditionalDisplayItem.add(new FreeAdditionalDisplayItem(
                    0,
                    0,
                    0,
                    null,
                    itemDetailTugasBundle.metadata.getInvestmentTypes(),
                    itemDetailTugasBundle.metadata.getBrands(),
                    itemDetailTugasBundle.metadata.getCompetitors(),
                    ""
            ));
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_free_additional_display, container, false);
        context = view.getContext();
        // Locks the host activity to portrait while this screen is shown.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        sessionManager = new SessionManager(context);
        userDetail = sessionManager.getUserDetails();
        pDialog = new ProgressDialog(getActivity());
        InitHeader(view);

        // Scoping the ViewModel to the activity lets the camera screen and this fragment share one
        // instance. The observer is tied to the view lifecycle, and LiveData replays its latest
        // value to a new observer, so a photo bundle is cleared once applied, and onAttach clears
        // one left by an earlier screen.
        sharedViewModel = new ViewModelProvider(requireActivity()).get(SharedViewModel.class);
        sharedViewModel.getBundleTakePuzzleLiveData().observe(getViewLifecycleOwner(), bundle -> {
            if (bundle != null) {
                String imagePath = bundle.getString("IMAGE_PATH");
                ImageFile.resize(imagePath);
                if (imagePath != null) {

                    try {
                        URI uri = new URI(imagePath);
                        String path = uri.getPath();
                        String idAWS =  path.substring(path.lastIndexOf('/') + 1);
                        String[] serialID = idAWS.split("_");
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }

                    urlPhoto = imagePath;

                    Log.d("OKE KITA KLARIFIKASI YA", bundle.getInt("indexItem") + " " + freeAdditionalDisplayItem.size());

                    // The index is checked against the current list size. For example, indexItem 2
                    // with two entries (valid indices 0 and 1) is ignored.
                    if(bundle.getInt("indexItem") < freeAdditionalDisplayItem.size()){
                        Log.d("ISINYA", " Set Url of index" + bundle.getInt("indexItem"));
                        freeAdditionalDisplayItem.get(bundle.getInt("indexItem")).setImageUrl(urlPhoto);
                        // Refreshes only the row whose photo changed.
                        freeAdditionalDisplayItemAdapter.notifyItemChanged(bundle.getInt("indexItem"));
                    }
                    Log.d("PHOTO", urlPhoto);
                    sharedViewModel.setBundleTakePuzzle(null);
                }
            }
        });

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        new ViewModelProvider(requireActivity()).get(SharedViewModel.class).setBundleTakePuzzle(null);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the values the adapter reports, which onCreate restores under the same "LIST" key.
        outState.putParcelableArrayList("LIST", freeAdditionalDisplayItemAdapter.getListNewValue());
        super.onSaveInstanceState(outState);
    }

    /**
     * Requires itemJourneyPlanBundle, itemDetailTugasBundle and the entry list to be set by
     * onCreate. Passing this to the adapter routes its photo-button taps to onChildClick.
     */
    private void InitHeader(final View v) {
        TextView shopName = v.findViewById(R.id.textViewPromoShopName);
        TextView shopAddress = v.findViewById(R.id.textViewPromoShopAddress);
        shopName.setText(itemJourneyPlanBundle.shopName);
        shopAddress.setText(itemJourneyPlanBundle.channelL3);

        sendButton = v.findViewById(R.id.btnSend);
        submissions = v.findViewById(R.id.submissions);
        freeAdditionalDisplayItemAdapter = new RecyclerFreeAdditionalDisplayItemAdapter(freeAdditionalDisplayItem, context, v, this);
        freeAdditionalDisplayItemAdapter.setJourneyPlanId(itemJourneyPlanBundle.journeyPlanId);
        freeAdditionalDisplayItemAdapter.setTaskId(String.valueOf(itemDetailTugasBundle.taskID));
        freeAdditionalDisplayItemAdapter.setHasStableIds(true);
        submissions.setAdapter(freeAdditionalDisplayItemAdapter);
        submissions.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));


        addItem = v.findViewById(R.id.buttonAddItem);
        addItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                freeAdditionalDisplayItem.add(new FreeAdditionalDisplayItem(
                        0,
                        0,
                        0,
                        null,
                        itemDetailTugasBundle.metadata.getInvestmentTypes(),
                        itemDetailTugasBundle.metadata.getBrands(),
                        itemDetailTugasBundle.metadata.getCompetitors(),
                        ""
                ));
                // The new entry is last, so its position is size - 1. For example, after adding a
                // third entry, position 2 is inserted.
                freeAdditionalDisplayItemAdapter.notifyItemInserted(freeAdditionalDisplayItem.size()-1);
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An entry is incomplete when neither a brand nor a competitor is chosen, when no
                // investment type is chosen, or when it has no photo. For example, brand 5,
                // competitor 0, investment 3 with an image passes. Any incomplete entry shows an
                // alert and blocks sendData.
                boolean statusData = false;
                for (FreeAdditionalDisplayItem data :freeAdditionalDisplayItem){
                    if((data.getBrandId() == 0 && data.getCompetitorId() == 0)
                            || data.getInvestmentTypeId() == 0
                            || data.getImageUrl() == null){
                        statusData = true;
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle("Data belum lengkap");
                        builder.setMessage("Silahkan lengkapi semua data!")
                                .setIcon(R.mipmap.ic_launcher)
                                .setCancelable(false)
                                .setPositiveButton("Ya", (dialog, id) -> dialog.dismiss());
                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                        break;
                    }
                }

                if(!statusData){
                    sendData();
                }
            }
        });

    }

    @Override
    public void onChildClick(Context context, int indexItem, String journeyPlanId, String taskId) {
        Bundle bundle = new Bundle();
        bundle.putInt("indexItem", indexItem);
        bundle.putString("journeyPlanId", journeyPlanId);
        bundle.putString("taskId", taskId);
        bundle.putString("id", String.valueOf(indexItem));
        bundle.putParcelableArrayList("freeAdditionalDisplayItem", freeAdditionalDisplayItem);
        sharedViewModel.setBundleTakePuzzle(bundle);

        NavController nav = Navigation.findNavController(getView());
        nav.navigate(R.id.action_freeAdditionalDisplayFragment_to_cameraImageCaptureFragment, bundle);
    }



    /**
     * Builds the payload, writes or updates the local PostTask row for this task and journey plan,
     * enqueues the upload, and leaves the screen. Any exception along the way shows a "Failed to
     * send" toast and closes the progress dialog, so the user stays on the form.
     */
    private void sendData() {
        try {

            pDialog.setMessage("Loading... ");
            pDialog.show();
            pDialog.setCancelable(false);

            // The payload timestamp uses the device's local time in yyyy-MM-dd HH:mm:ss format.
            FreeAdditionalDisplayPost data = new FreeAdditionalDisplayPost(
                    "" + itemDetailTugasBundle.taskID,
                    itemJourneyPlanBundle.storeID,
                    itemJourneyPlanBundle.journeyPlanId,
                    freeAdditionalDisplayItemAdapter.getListNewValue(),
                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())
            );

            // journeyPlanId is parsed as an int here and again below. A non-numeric value throws
            // NumberFormatException, which the catch block turns into the failure toast.
            PostTask postTask = new PostTask(
                    itemDetailTugasBundle.taskID,
                    Integer.parseInt(itemJourneyPlanBundle.journeyPlanId),
                    itemDetailTugasBundle.taskName,
                    data.toJson(),
                    0
            );

            postTask.setStoreName( itemJourneyPlanBundle.shopName);
            postTask.setCreated(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            postTask.setStoreCode(itemJourneyPlanBundle.storeCode);
            postTask.setTaskTitle(itemDetailTugasBundle.title);

            List<PostTask> PostTaskDB = AppDatabase.getAppDatabase(context).postTaskDao()
                    .getAllByTaskIdAndJourneyPlanId(itemDetailTugasBundle.taskID, Integer.parseInt(itemJourneyPlanBundle.journeyPlanId));

            // Keeps at most one pending row per task and journey plan: it inserts when none exists
            // and otherwise updates.
            if(PostTaskDB.size() == 0){
                Log.d("localDB", "Insert Freeadditional display to DB");
                AppDatabase.getAppDatabase(context).postTaskDao().insertAll(postTask);
            }else{
                AppDatabase.getAppDatabase(context).postTaskDao().update(postTask);
                Log.d("localDB", "Update Freeadditional display into local db");
            }

            // The worker runs only with a network connection, starts after a 10-second delay, and
            // on retry waits linearly longer (60 s, 120 s, 180 s, and so on).
            Constraints constraints = new Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build();

            OneTimeWorkRequest uploadWorkRequest = new OneTimeWorkRequest.Builder(FreeAdditionalDisplayUploadWorker.class)
                    .setConstraints(constraints)
                    .setBackoffCriteria(
                            BackoffPolicy.LINEAR,
                            60000,
                            TimeUnit.MILLISECONDS)
                    .setInitialDelay(10, TimeUnit.SECONDS)
                    .setInputData(
                            new Data.Builder()
                                    .putInt("taskId", itemDetailTugasBundle.taskID)
                                    .putString("token", userDetail.get("token"))
                                    .build()
                    )
                    .build();

            WorkManager.getInstance(context).enqueue(uploadWorkRequest);

            pDialog.dismiss();

            // Returns to the previous screen right after enqueuing, without waiting for the
            // upload. The activity is checked because the fragment may already be detached.
            if(getActivity() != null){
                getActivity().onBackPressed();
            }

        } catch (Exception e) {
            e.printStackTrace();

            Toast.makeText(context, "Failed to send", Toast.LENGTH_SHORT).show();
            pDialog.dismiss();
        }
    }
}
