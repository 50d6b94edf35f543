/*
 * Shows one store's competitor list for a task. The user answers each competitor, attaches a photo
 * and fills in details, and the answers are then saved locally and an upload is scheduled. The
 * shop and task JSON arguments are parsed in initHeader into itemJourneyPlanBundle and
 * SkuResponse, and initCompetitor, the photo observer and the submit path all read those
 * afterwards. Photos travel through SharedViewModel: onChildClick puts the current list and item
 * index into a bundle and opens the camera screen. The observer in onCreateView then rebuilds the
 * adapter from the returned bundle and marks that item as photographed.
 */
package com.sellalin.nestleapp;

import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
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

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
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

import com.sellalin.nestleapp.adapter.RecyclerCompetitorAdapter;
import com.sellalin.nestleapp.api.items.PushTask.CompetitorActivity.CompetitorActivityCheckPost;
import com.sellalin.nestleapp.api.items.PushTask.CompetitorActivity.Competitor;
import com.sellalin.nestleapp.api.items.PushTask.StoreSurvey.Answer;
import com.sellalin.nestleapp.db.AppDatabase;
import com.sellalin.nestleapp.db.Task.PostTask;
import com.sellalin.nestleapp.interfaces.OnTakePhotoCompetitorItemClick;
import com.sellalin.nestleapp.itemmodel.ItemCompetitorActivity;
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
 * Serves as the adapter's photo-click callback through OnTakePhotoCompetitorItemClick, so each
 * row's photo tap ends up in onChildClick.
 */
public class CompetitorActivityFragment_2 extends Fragment implements OnTakePhotoCompetitorItemClick {
    private static final String ARG_SHOPJSON = "shopJson";
    public static final String ARG_TASKSJSON = "tasksJson";

    private String mShopJson;
    private String mTasksJson;

    private OnFragmentInteractionListener mListener;
    private RecyclerCompetitorAdapter recyclerCompetitorAdapter;
    private RecyclerView recyclerView;
    /**
     * Parsed from mShopJson; it supplies the journey plan ID, store ID, store code, name and
     * channelL3 to the header, the adapter and the stored post.
     */
    private ItemJourneyPlan itemJourneyPlanBundle;
    SessionManager sessionManager;
    private SharedViewModel sharedViewModel;
    private HashMap<String, String> userDetail;
    /**
     * Parsed from mTasksJson; its taskID, names and competitor metadata drive both the list shown
     * and the submission built from it.
     */
    public ItemDetailTugas SkuResponse;
    private Context context;
    private ItemDetailTugas IdResponse;
    /**
     * The live list behind the adapter. The observer replaces it with the list carried back in a
     * photo bundle, so answers entered before opening the camera are kept.
     */
    public ArrayList<ItemCompetitorActivity> arrayListAccor;
    public ArrayList<ItemCompetitorActivity> arrayListCompetitor;
    ProgressDialog pDialog;
    int TotalQ;

    List<Answer> answer = null;

    public CompetitorActivityFragment_2() {
        // Required empty public constructor
    }

    /**
     * param1 is the shop JSON and param2 the task JSON, stored under ARG_SHOPJSON and
     * ARG_TASKSJSON and read back in onCreate.
     */
    public static CompetitorActivityFragment_2 newInstance(String param1, String param2) {
        CompetitorActivityFragment_2 fragment = new CompetitorActivityFragment_2();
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
    }

    @Override
    public void onAttach(Context mContext) {
        super.onAttach(mContext);
        context = mContext;
        // Clearing the shared bundle on attach stops a photo bundle from an earlier visit being
        // replayed. LiveData hands its latest value to new observers, and the observer in
        // onCreateView ignores null.
        SharedViewModel model = new ViewModelProvider(requireActivity()).get(SharedViewModel.class);
        model.setBundleTakePuzzle(null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_competitor_activity, container, false);
        getActivity().setRequestedOrientation(SCREEN_ORIENTATION_PORTRAIT);
        // context is reset to the inflated view's context, which the adapters, session manager and
        // alert dialog below use.
        context = rootView.getContext();
        pDialog = new ProgressDialog(getActivity());
        sessionManager = new SessionManager(context);
        userDetail = sessionManager.getUserDetails();
        // initHeader parses both JSON arguments. It must run before the observer is registered,
        // because the observer reads SkuResponse and itemJourneyPlanBundle.
        initHeader(rootView);
        setHasOptionsMenu(true);

        sharedViewModel = new ViewModelProvider(requireActivity()).get(SharedViewModel.class);
        // Observed with the view lifecycle, so the callback stops when the view is destroyed and
        // is fed the latest bundle again when the view is recreated after coming back from the
        // camera.
        sharedViewModel.getBundleTakePuzzleLiveData().observe(getViewLifecycleOwner(), new Observer<Bundle>() {
            @Override
            public void onChanged(Bundle bundle) {
                if (bundle != null) {
                    Log.d("cek", "ada foto masuk" + bundle.getString("taskId") + " " + SkuResponse.taskID);
                    int indexItem = bundle.getInt("indexItem");
                    // The adapter is rebuilt from the list carried in the bundle rather than the
                    // one built in initCompetitor, because that is the list holding the answers
                    // that were current when the photo was requested.
                    arrayListAccor = bundle.getParcelableArrayList("arrayListCompetitor");
                    recyclerCompetitorAdapter = new RecyclerCompetitorAdapter(
                            arrayListAccor, context, CompetitorActivityFragment_2.this);
                    recyclerCompetitorAdapter.setJourneyPlanId(itemJourneyPlanBundle.journeyPlanId);
                    recyclerCompetitorAdapter.setTaskId(SkuResponse.taskID + "");
                    recyclerView.setAdapter(recyclerCompetitorAdapter);
                    recyclerView.setLayoutManager(new LinearLayoutManager(context,
                            LinearLayoutManager.VERTICAL, false));
                    // Bundle.getInt gives 0 if indexItem is missing. The resized bitmap from
                    // IMAGE_PATH goes onto that row, and the non-null photoStatus set here is what
                    // the submit check requires of a "ya" row.
                    if (bundle.getString("IMAGE_PATH") != null) {
                        Bitmap bp = ImageFile.resize(bundle.getString("IMAGE_PATH"));
                        arrayListAccor.get(indexItem).setPhotoStatus("1");
                        arrayListAccor.get(indexItem).setPhotoTaken(bp);
                    }
                    recyclerCompetitorAdapter.notifyDataSetChanged();
                }
            }
        });
        return rootView;
    }

    private void initHeader(View rootView) {
        TextView shopName = (TextView) rootView.findViewById(R.id.textviewCompetitorShopname);
        TextView shopAddress = (TextView) rootView.findViewById(R.id.textviewCompetitorShopAddress);
        Log.d("JSON NYA", mTasksJson);
        SkuResponse = ItemDetailTugas.fromJson(mTasksJson);
        itemJourneyPlanBundle = ItemJourneyPlan.fromJson(mShopJson);
        Log.d("Cek Competitor", "" + mShopJson);
        Log.d("Cek size Competitor", "" + SkuResponse);

        initCompetitor(rootView);

        shopName.setText(itemJourneyPlanBundle.shopName);
        shopAddress.setText(itemJourneyPlanBundle.channelL3);
        Button button = rootView.findViewById(R.id.buttonKirimCompetitor);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callCompetitorItemCheck(rootView);
            }
        });
    }

    @Override
    public void onChildClick(Context context, int indexItem, String journeyPlanId, String taskId, String id) {
        // Packs the tapped row's position, the IDs and the whole current list into one bundle. The
        // same bundle object is both stored in the shared view model and passed to navigation, so
        // the camera screen can hand it back with the list intact.
        Bundle bundle = new Bundle();
        bundle.putInt("indexItem", indexItem);
        bundle.putString("journeyPlanId", journeyPlanId);
        bundle.putString("taskId", taskId);
        bundle.putString("id", id);
        bundle.putParcelableArrayList("arrayListCompetitor", arrayListAccor);
        sharedViewModel.setBundleTakePuzzle(bundle);
        Navigation.findNavController(getView())
                .navigate(R.id.action_competitorActivityFragment2_to_cameraImageCaptureFragment, bundle);
    }

    /**
     * Builds one row per competitor in the task metadata, and every row carries the same
     * competitor activity type value from the metadata. For example, three competitors give three
     * rows sharing that value; an empty competitor list gives an empty screen.
     */
    private void initCompetitor(View rootView){
        recyclerView = (RecyclerView) rootView.findViewById(R.id.list);
            arrayListAccor = new ArrayList<>();
            for (int i = 0; i < SkuResponse.metadata.getCompetitors().size(); i++ ) {
                Log.d("testing ajah", SkuResponse.metadata.toString());
                arrayListAccor.add(
                        new ItemCompetitorActivity(
                                SkuResponse.metadata.getCompetitors().get(i).getCompetitorId(),
                                SkuResponse.metadata.getCompetitors().get(i).getName(),
                                SkuResponse.metadata.getCompetitorActivityType()
                        )
                );
            }
        Log.d("aaancoook", String.valueOf(arrayListAccor));
            recyclerCompetitorAdapter = new RecyclerCompetitorAdapter(
                    arrayListAccor, context, this);
            // The adapter is given the journey plan and task IDs so that row clicks can pass them
            // back through onChildClick.
            recyclerCompetitorAdapter.setJourneyPlanId(itemJourneyPlanBundle.journeyPlanId);
            recyclerCompetitorAdapter.setTaskId(SkuResponse.taskID + "");
            recyclerView.setAdapter(recyclerCompetitorAdapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(context,
                    LinearLayoutManager.VERTICAL, false));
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
     * Validates the rows, then saves the submission locally and queues a background upload. Any
     * exception along the way, including a task or journey plan ID that does not parse as an
     * integer, lands in the catch, which shows a failure toast and dismisses the dialog.
     */
    private void callCompetitorItemCheck(View rootview) {
        try {
        pDialog.setMessage("Loading... ");
        pDialog.show();
        pDialog.setCancelable(false);
            // Any answered ("ya") item with missing data blocks the submission
            boolean imageSubmit = true;
            // Reads the rows as currently held by the adapter, so the check sees the user's latest
            // edits.
            List<ItemCompetitorActivity> inputCompetitorActivity = recyclerCompetitorAdapter.getListNewValue();
            for (int i = 0; i < inputCompetitorActivity.size(); i++) {
                if (inputCompetitorActivity.get(i).getInputAnswer().equals("ya"))
                {
                        // An activity type of "0" is rejected just like a missing field. One
                        // failing row clears the flag but the loop keeps scanning, so one
                        // incomplete row or many give the same result.
                        if (inputCompetitorActivity.get(i).getPhotoStatus()==null||
                            "0".equals(inputCompetitorActivity.get(i).getActivityTypeId()) ||
                            inputCompetitorActivity.get(i).getGramasi() == null ||
                            inputCompetitorActivity.get(i).getPeriodStart() == null ||
                            inputCompetitorActivity.get(i).getPeriodEnd() == null ||
                            inputCompetitorActivity.get(i).getMechanism() == null ||
                            inputCompetitorActivity.get(i).getBrand() == null){
                        imageSubmit = false;
                    }
                }
            }
            if (imageSubmit) {
                Log.d("Post photo", "Process");

                List<ItemCompetitorActivity> inputCompetitorActivity2 = recyclerCompetitorAdapter.getListNewValue();
                // Only "ya" rows are sent: with four rows of which two are answered "ya",
                // competitorList holds two entries. The seventh Competitor argument is always an
                // empty string on this path.
                List<Competitor> competitorList = new ArrayList();
                for (int i = 0; i < inputCompetitorActivity2.size(); i++) {
                    if(inputCompetitorActivity2.get(i).getInputAnswer().equals("ya")) {
                        competitorList.add(new Competitor(String.valueOf(inputCompetitorActivity2.get(i).getCompetitorId()),
                                inputCompetitorActivity2.get(i).getActivityTypeId(),
                                inputCompetitorActivity2.get(i).getGramasi(),
                                inputCompetitorActivity2.get(i).getPeriodStart(),
                                inputCompetitorActivity2.get(i).getPeriodEnd(),
                                inputCompetitorActivity2.get(i).getMechanism(),
                                "",
                                inputCompetitorActivity2.get(i).getBrand()));
                    }
                }
                // The created time is formatted in the device's default time zone, as yyyy-MM-dd
                // HH:mm:ss.
                CompetitorActivityCheckPost competitorActivityCheckPost = new CompetitorActivityCheckPost(
                        "" + SkuResponse.taskID,
                        "" + itemJourneyPlanBundle.storeID,
                        "" + itemJourneyPlanBundle.journeyPlanId,
                        competitorList,
                        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())
                );

                // What gets stored is the serialized request JSON, keyed by the task and journey
                // plan IDs parsed as integers.
                PostTask postTask = new PostTask(
                        Integer.parseInt("" + SkuResponse.taskID),
                        Integer.parseInt(itemJourneyPlanBundle.journeyPlanId),
                        SkuResponse.taskName,
                        competitorActivityCheckPost.toJson(),
                        0
                );
                postTask.setStoreName(itemJourneyPlanBundle.shopName);
                postTask.setCreated(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                postTask.setStoreCode(itemJourneyPlanBundle.storeCode);
                postTask.setTaskTitle(SkuResponse.title);
                // A row is inserted only when none exists yet for this task and journey plan pair,
                // so resubmitting the same task updates that row instead of adding a second one.
                if (AppDatabase.getAppDatabase(context).postTaskDao()
                        .getAllByTaskIdAndJourneyPlanId(Integer.parseInt(SkuResponse.taskID + ""), Integer.parseInt(itemJourneyPlanBundle.journeyPlanId)).size() == 0) {
                    Log.d("localDB", "Insert competitor activity check into local db");
                    AppDatabase.getAppDatabase(context).postTaskDao().insertAll(postTask);
                } else {
                    AppDatabase.getAppDatabase(context).postTaskDao().update(postTask);
                    Log.d("localDB", "Update competitor activity check into local db");
                }

                // The work runs only with a network connection and no sooner than 10 seconds after
                // enqueue. Retries back off linearly from 60000 ms (1 × 60 × 1000), so they wait
                // roughly 1, 2, then 3 minutes.
                Constraints constraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();
                OneTimeWorkRequest oneTimeWorkRequest
                        = new OneTimeWorkRequest.Builder(CompetitorCheckUploadWorker.class)
                        .setConstraints(constraints)
                        .setBackoffCriteria(BackoffPolicy.LINEAR, 1 * 60 * 1000, TimeUnit.MILLISECONDS)
                        .setInitialDelay(10, TimeUnit.SECONDS)
                        .setInputData(new Data.Builder()
                                .putInt("taskId", SkuResponse.taskID)
                                .putString("token", userDetail.get("token"))
                                .build())
                        .build();
                WorkManager.getInstance(context).enqueue(oneTimeWorkRequest);
                pDialog.dismiss();
            // Leaves the screen through the activity's back handling, and only while the fragment
            // is still attached.
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        }
            else {
                pDialog.dismiss();
                validasi();
            }
    }catch (Exception e){
            e.printStackTrace();
            Toast.makeText(context, "Failed to send", Toast.LENGTH_SHORT).show();
            pDialog.dismiss();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }


    /**
     * Shows a dismissable warning alert with an icon when the submit check finds an incomplete
     * "ya" row.
     */
    public void validasi() {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
        builder1.setMessage("Silahkan Lengkapi seluruh form");
        builder1.setMessage("Mohon Lengkapi data");
        builder1.setIcon(R.drawable.pentung);
        builder1.setCancelable(true);

        AlertDialog alert11 = builder1.create();
        alert11.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The cast requires the host activity to be MainActivity. The up arrow set here is handled
        // in onOptionsItemSelected.
        ActionBar ab = ((MainActivity) getActivity()).getSupportActionBar();
        ab.setTitle(getString(R.string.isisurvey));
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeButtonEnabled(true);

        ab.setHomeAsUpIndicator(R.drawable.ic_back);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id){
            // The up arrow is routed to the activity's back handling, and the event counts as
            // handled even when no activity is attached.
            case android.R.id.home: {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }
}
