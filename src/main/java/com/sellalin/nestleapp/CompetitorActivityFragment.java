/*
 * Lets the user fill in a competitor-activity check for one store visit, then stores it locally
 * and queues it for upload. The arguments hold JSON for the store, the task and the parent task.
 * initHeader parses them, binds the store header, and initCompetitor builds one row per competitor
 * in the task metadata. For photos, onChildClick puts the current rows in a bundle in the
 * activity-scoped SharedViewModel and navigates to the camera fragment. When a bundle comes back
 * through the same LiveData, the rows are rebuilt from it and the photo is attached at indexItem.
 * On send, callCompetitorItemCheck checks the rows answered "ya", saves them as a PostTask in the
 * Room database and enqueues a WorkManager upload that waits for a network.
 */
package com.sellalin.nestleapp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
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

import com.sellalin.nestleapp.adapter.RecyclerCompetitorAdapter;
import com.sellalin.nestleapp.api.items.PushTask.CompetitorActivity.Competitor;
import com.sellalin.nestleapp.api.items.PushTask.CompetitorActivity.CompetitorActivityCheckPost;
import com.sellalin.nestleapp.api.items.PushTask.StoreSurvey.Answer;
import com.sellalin.nestleapp.api.items.task.Kompetitor;
import com.sellalin.nestleapp.db.AppDatabase;
import com.sellalin.nestleapp.db.Task.PostTask;
import com.sellalin.nestleapp.interfaces.OnTakePhotoCompetitorItemClick;
import com.sellalin.nestleapp.itemmodel.ItemCompetitorActivity;
import com.sellalin.nestleapp.itemmodel.ItemDetailCategory;
import com.sellalin.nestleapp.itemmodel.ItemDetailTugas;
import com.sellalin.nestleapp.itemmodel.ItemJourneyPlan;
import com.sellalin.nestleapp.sharedviewmodel.SharedViewModel;
import com.sellalin.nestleapp.util.ImageFile;
import com.sellalin.nestleapp.util.SessionManager;
import com.sellalin.nestleapp.worker.CompetitorCheckUploadWorker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link CompetitorActivityFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class CompetitorActivityFragment extends Fragment implements OnTakePhotoCompetitorItemClick {
    /**
     * Argument keys read in onCreate. newInstance fills only the first two, so the parent key is
     * read only when a caller put it in the arguments.
     */
    private static final String ARG_SHOPJSON = "shopJson";
    public static final String ARG_TASKSJSON = "tasksJson";
    private static final String ARG_PARENT_TASKSJSON = "parentTasksJson";

    /**
     * Raw JSON strings that initHeader parses: tasks into SkuResponse, parent tasks into
     * parentTaskResponse and shop into itemJourneyPlanBundle.
     */
    private String mShopJson;
    private String mTasksJson;
    private String mParentTasksJson;

    private Context context;
    private RecyclerCompetitorAdapter recyclerCompetitorAdapter;
    private RecyclerView recyclerView;
    /**
     * The rows currently bound to the adapter; this list is replaced when a photo bundle returns.
     */
    public ArrayList<ItemCompetitorActivity> arrayListAccor;
    public ArrayList<ItemCompetitorActivity> arrayListCompetitor;
    /**
     * Parsed task, whose sttaskID, sttaskName, sttitle and stmetadata feed the rows, the adapter
     * and the saved PostTask.
     */
    public ItemDetailCategory SkuResponse;
    /**
     * Scoped to the activity, so it outlives this fragment's view while the camera screen is open
     * and carries the photo bundle back.
     */
    private SharedViewModel sharedViewModel;
    private ItemJourneyPlan itemJourneyPlanBundle;
    private ItemDetailTugas parentTaskResponse;
    private ItemDetailTugas IdResponse;
    SessionManager sessionManager;
    private HashMap<String, String> userDetail;
    /**
     * Loading dialog shown during a send and dismissed on every outcome, including exceptions.
     */
    ProgressDialog pDialog;
    int TotalQ;

    List<Answer> answer = null;

    private OnFragmentInteractionListener mListener;

    public CompetitorActivityFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment CompetitorActivityFragment.
     */

    public static CompetitorActivityFragment newInstance(String param1, String param2) {
        // Stores the shop JSON and the tasks JSON under their keys so they survive recreation
        // through the empty constructor.
        CompetitorActivityFragment fragment = new CompetitorActivityFragment();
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
            mParentTasksJson = getArguments().getString(ARG_PARENT_TASKSJSON);
        }

    }

    /**
     * Clears the pending bundle whenever a new instance attaches, so LiveData does not replay a
     * photo bundle left by an earlier screen.
     */
    @Override
    public void onAttach(@NonNull Context mContext) {
        super.onAttach(mContext);
        context = mContext;

        SharedViewModel sharedViewModelSharedView = new ViewModelProvider(requireActivity()).get(SharedViewModel.class);
        sharedViewModelSharedView.setBundleTakePuzzle(null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_competitor_activity, container, false);
        // Locks this screen to portrait for as long as the activity stays in that state.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        context = view.getContext();
        pDialog = new ProgressDialog(getActivity());
        sessionManager = new SessionManager(context);
        // Read once here; the token is later passed to the upload worker.
        userDetail = sessionManager.getUserDetails();
        // initHeader must run first because it parses SkuResponse and itemJourneyPlanBundle and
        // finds recyclerView, and the observer below uses all three.
        initHeader(view);

        setHasOptionsMenu(true);

        sharedViewModel = new ViewModelProvider(requireActivity()).get(SharedViewModel.class);

        // Observed with the view lifecycle, so the observer goes away when the view is destroyed
        // and is added again when it is recreated; LiveData then delivers the latest bundle. For
        // example, after a photo for row 2 the bundle holds indexItem 2, and this block marks row
        // 2 with status "1" and the resized bitmap.
        sharedViewModel.getBundleTakePuzzleLiveData().observe(getViewLifecycleOwner(), bundle -> {
            if (bundle != null) {
                Log.d("cek", "ada foto masuk" + bundle.getString("taskId") + " " + SkuResponse.sttaskID);
                int indexItem = bundle.getInt("indexItem");
                // Replaces the rows that initCompetitor built with the list that was put into the
                // bundle.
                arrayListAccor = bundle.getParcelableArrayList("arrayListCompetitor");
                // A new adapter is needed because the list object has changed, and the journey
                // plan and task ids are set again on it.
                recyclerCompetitorAdapter = new RecyclerCompetitorAdapter(arrayListAccor, context, this);

                recyclerCompetitorAdapter.setJourneyPlanId(itemJourneyPlanBundle.journeyPlanId);
                recyclerCompetitorAdapter.setTaskId(SkuResponse.sttaskID);
                recyclerView.setAdapter(recyclerCompetitorAdapter);
                recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));


                // Loads and scales the image at the bundled path before it is stored on the row;
                // the camera tap's own bundle has no path, so no row is marked for it.
                if (bundle.getString("IMAGE_PATH") != null) {
                    Bitmap image = ImageFile.resize(bundle.getString("IMAGE_PATH"));
                    arrayListAccor.get(indexItem).setPhotoStatus("1");
                    arrayListAccor.get(indexItem).setPhotoTaken(image);
                }

                // Refreshes every row so the new photo status and image are shown.
                recyclerCompetitorAdapter.notifyDataSetChanged();

            }
        });

        return view;
    }

    private void initHeader(final View rootView) {
        TextView textViewCompetitorShopName = (TextView) rootView.findViewById(R.id.textviewCompetitorShopname);
        TextView textviewCompetitorShopAddress = (TextView) rootView.findViewById(R.id.textviewCompetitorShopAddress);

        //Extract Json to sku & shop value
        SkuResponse = ItemDetailCategory.fromJson(mTasksJson);
        // All three arguments must hold JSON the fromJson methods can read; initCompetitor, called
        // next, depends on SkuResponse.
        parentTaskResponse = ItemDetailTugas.fromJson(mParentTasksJson);
        itemJourneyPlanBundle = ItemJourneyPlan.fromJson(mShopJson);

        Log.d("Cek Competitor", "" + mTasksJson);
        Log.d("Cek size Competitor", "" + SkuResponse);

        //Binding Data
        initCompetitor(rootView);
        // The second TextView shows the store's channelL3 value.
        textViewCompetitorShopName.setText(itemJourneyPlanBundle.shopName);
        textviewCompetitorShopAddress.setText(itemJourneyPlanBundle.channelL3);

        // The send button runs the check, the local save and the upload queueing in
        // callCompetitorItemCheck.
        Button buttonSimpanpFsa =  rootView.findViewById(R.id.buttonKirimCompetitor);
        buttonSimpanpFsa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callCompetitorItemCheck(rootView);
            }
        });


    }

    /**
     * Called by the adapter when a row's camera button is pressed. The same bundle is stored in
     * the shared ViewModel and passed as navigation arguments, together with the whole row list,
     * so the rows can be rebuilt on return.
     */
    @Override
    public void onChildClick(Context context, int indexItem, String journeyPlanId, String taskId, String id) {
        //onClick Button Camera
        Bundle bundle = new Bundle();
        bundle.putInt("indexItem", indexItem);
        bundle.putString("journeyPlanId", journeyPlanId);
        bundle.putString("taskId", taskId);
        bundle.putString("id", id);
        bundle.putParcelableArrayList("arrayListCompetitor", arrayListAccor);
        sharedViewModel.setBundleTakePuzzle(bundle);
        Navigation.findNavController(getView()).navigate(R.id.action_competitorActivityFragment_to_cameraImageCaptureFragment, bundle);
    }

    //Bind data ke activity component
    private void initCompetitor(final View rootView) {
        // Nama list Competitor
        recyclerView = rootView.findViewById(R.id.list);
        // A fresh list on each call, so rows are never duplicated.
        arrayListAccor = new ArrayList<>();


        // One row per competitor in the task metadata, all sharing the metadata's activity type.
        // For example, three competitors give three rows.
        for (int i = 0; i < SkuResponse.stmetadata.getCompetitor().size(); i++) {
            arrayListAccor.add(new ItemCompetitorActivity(SkuResponse.stmetadata.getCompetitor().get(i).getCompetitorId(), SkuResponse.stmetadata.getCompetitor().get(i).getName(), SkuResponse.stmetadata.getCompetitorActivityType()));

        }
        Log.d("aaancoook", String.valueOf(arrayListAccor));

        // This fragment is passed as the OnTakePhotoCompetitorItemClick, so a camera button press
        // in a row reaches onChildClick.
        recyclerCompetitorAdapter = new RecyclerCompetitorAdapter(arrayListAccor, context, this);

        recyclerCompetitorAdapter.setJourneyPlanId(itemJourneyPlanBundle.journeyPlanId);
        recyclerCompetitorAdapter.setTaskId(SkuResponse.sttaskID);
        recyclerView.setAdapter(recyclerCompetitorAdapter);

        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));

    }


    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * Runs on the main thread: the database reads and writes happen before returning, and only the
     * upload is deferred to WorkManager.
     */
    private void callCompetitorItemCheck(final View rootview) {
        try {

            pDialog.setMessage("Loading... ");
            pDialog.show();
            pDialog.setCancelable(false);
            // Stays 1 unless some row fails the check below.
            int isAll = 1;
            ArrayList<ItemCompetitorActivity> listNewValue = recyclerCompetitorAdapter.getListNewValue();
            for (int i = 0; i < listNewValue.size(); i++) {
                // Only rows answered "ya" are checked. Such a row fails when its photo status is
                // null, its activity type is "0", or its gramasi, period start, period end,
                // mechanism or brand is null. For example, one "ya" row with no brand sets isAll
                // to 0 and nothing is saved. A null answer throws, which ends in the catch block.
                if (listNewValue.get(i).getInputAnswer().equals("ya") && (
                        listNewValue.get(i).getPhotoStatus() == null ||
                        "0".equals(listNewValue.get(i).getActivityTypeId()) ||

                        listNewValue.get(i).getGramasi() == null ||
                        listNewValue.get(i).getPeriodStart() == null ||
                        listNewValue.get(i).getPeriodEnd()== null ||
                        listNewValue.get(i).getMechanism() == null ||

                        listNewValue.get(i).getBrand() == null )) {
                    isAll = 0;
                }
            }

            if (isAll != 0) {
                Log.d("Post photo", "Process");

                // Only rows answered "ya" become Competitor entries; the competitor id is turned
                // into a String and the seventh field is an empty string.
                List<ItemCompetitorActivity> itemCompetitors =  recyclerCompetitorAdapter.getListNewValue();
                List<Competitor> competitorList = new ArrayList<>();

                for (int i = 0; i < itemCompetitors.size(); i++) {
                    if (itemCompetitors.get(i).getInputAnswer().equals("ya")){
                        Competitor competitor = new Competitor(String.valueOf(itemCompetitors.get(i).getCompetitorId()), itemCompetitors.get(i).getActivityTypeId(),
                                itemCompetitors.get(i).getGramasi(), itemCompetitors.get(i).getPeriodStart(),
                                itemCompetitors.get(i).getPeriodEnd(), itemCompetitors.get(i).getMechanism(),
                                "", itemCompetitors.get(i).getBrand());
                        competitorList.add(competitor);
                    }
                }

                // Task, store and journey plan ids are turned into strings by concatenation, and
                // the timestamp is the device's local time in yyyy-MM-dd HH:mm:ss.
                CompetitorActivityCheckPost competitorActivityCheckPost = new CompetitorActivityCheckPost(("" + SkuResponse.sttaskID), "" + itemJourneyPlanBundle.storeID, ("" + itemJourneyPlanBundle.journeyPlanId), competitorList, (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));

                // Integer.parseInt throws on ids that are not numeric, which ends in the catch
                // block with the failure toast; the JSON payload is stored with a last argument of
                // 0.
                PostTask postTaskItem = new PostTask(Integer.parseInt(SkuResponse.sttaskID), Integer.parseInt(itemJourneyPlanBundle.journeyPlanId), SkuResponse.sttaskName, competitorActivityCheckPost.toJson(), 0);

                postTaskItem.setStoreName(itemJourneyPlanBundle.shopName); //Add Store Name
                postTaskItem.setCreated(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())); //Calculate Created at Android Phone
                postTaskItem.setStoreCode(itemJourneyPlanBundle.storeCode); //Add Store Code
                // The saved title joins the task title and the parent task title with " - ".
                postTaskItem.setTaskTitle(SkuResponse.sttitle + " - " + parentTaskResponse.title);



                //Cek status data di database
                List<PostTask> postTask = AppDatabase.getAppDatabase(context).postTaskDao().getAllByTaskIdAndJourneyPlanId(Integer.parseInt(SkuResponse.sttaskID), Integer.parseInt(itemJourneyPlanBundle.journeyPlanId));
                // A lookup by task id and journey plan id decides between inserting and updating.
                // For example, no stored rows means insert, and a send for the same pair again
                // means update.
                if (postTask.size() == 0) {//Insert data to sql
                    Log.d("localDB", "Insert competitor activity check into local db");

                    AppDatabase.getAppDatabase(context).postTaskDao().insertAll(postTaskItem);
                } else {//Update data to sql
                    AppDatabase.getAppDatabase(context).postTaskDao().update(postTaskItem);
                    Log.d("localDB", "Update competitor activity check into local db");

                }

                // The upload may only run while a network is connected.
                Constraints constraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();

                // The job starts no earlier than 10 seconds after it is enqueued. Linear backoff
                // makes retries wait 60 seconds times the attempt number. The worker receives only
                // the task id and the token.
                WorkRequest uploadWorkRequest =
                        new OneTimeWorkRequest.Builder(CompetitorCheckUploadWorker.class)
                                .setConstraints(constraints)
                                .setBackoffCriteria(
                                        BackoffPolicy.LINEAR,
                                        60000L,
                                        TimeUnit.MILLISECONDS)
                                .setInitialDelay(10, TimeUnit.SECONDS)
                                .setInputData(
                                        new Data.Builder()
                                                .putInt("taskId", Integer.parseInt(SkuResponse.sttaskID))
                                                .putString("token", userDetail.get("token"))
                                                .build()
                                )
                                .build();

                // Each successful send enqueues a new request, so sending twice queues two
                // uploads.
                WorkManager.getInstance(context).enqueue(uploadWorkRequest);

                pDialog.dismiss();

                // Leaves the screen once the data is saved locally, without waiting for the
                // upload.
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            } else {
                // Hides the loading dialog before the validation alert is shown.
                pDialog.dismiss();
                validasi();

            }

        } catch (Exception e) {
            //handle exception
            e.printStackTrace();
            // Any exception in parsing, the database or the queueing shows a toast and hides the
            // dialog, and the screen stays open.
            Toast.makeText(context, "Failed to send", Toast.LENGTH_SHORT).show();
            pDialog.dismiss();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the listener reference when the fragment leaves its activity.
        mListener = null;
    }


    /**
     * The second setMessage call replaces the first one, so the alert shows only the later text.
     */
    public void validasi(){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("Silahkan Lengkapi seluruh form");
        builder.setMessage("Mohon Lengkapi data").setIcon(R.drawable.pentung).setCancelable(true);;

        // Create the AlertDialog
        AlertDialog dialog = builder.create();
        dialog.show();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Assumes a MainActivity host; this runs on each resume, so the title comes back after the
        // camera screen.
        ActionBar actionBar = ((MainActivity) getActivity()).getSupportActionBar();
        actionBar.setTitle(getString(R.string.isisurvey));
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // handle arrow click here
        if (item.getItemId() == android.R.id.home) {
            // The up arrow goes to the activity's back handling and is consumed; other items fall
            // through to the superclass.
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Callback for interactions in this fragment.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Implemented by a host to receive the uri passed to onButtonPressed.
         */
        void onFragmentInteraction(Uri uri);
    }
}
