/*
 * Shows a store survey as a list of questions, checks the answers and queues them for upload.
 * onCreate keeps the shop and task JSON arguments, and onCreateView builds the header and question
 * list from them. It also observes an activity-scoped view model through which a camera screen
 * hands back a photo path for one question. Submitting checks the adapter's answers, writes a
 * PostTask row to the local Room database, schedules a WorkManager upload that needs a network
 * connection, then goes back. onResume logs a screen view, restarts the submit timer and scrolls
 * to a question whose photo was just returned.
 */
package com.sellalin.nestleapp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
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

import com.sellalin.nestleapp.adapter.RecycleQuestionAdapter;
import com.sellalin.nestleapp.api.items.PushTask.StoreSurvey.Answer;
import com.sellalin.nestleapp.api.items.PushTask.StoreSurvey.StoreSurveyPost;
import com.sellalin.nestleapp.db.AppDatabase;
import com.sellalin.nestleapp.db.Task.PostTask;
import com.sellalin.nestleapp.itemmodel.ItemDetailTugas;
import com.sellalin.nestleapp.itemmodel.ItemJourneyPlan;
import com.sellalin.nestleapp.itemmodel.ItemQuestions;
import com.sellalin.nestleapp.sharedviewmodel.SharedViewModel;
import com.sellalin.nestleapp.util.SessionManager;
import com.sellalin.nestleapp.worker.StoreSurveyCheckUploadWorker;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class StoreSurveyCheckFragment extends Fragment {

    /**
     * Argument key for the shop JSON, which is parsed into the journey plan item.
     */
    private static final String ARG_SHOPJSON = "shopJson";

    /**
     * Argument key for the tasks JSON, which is parsed into the task detail with its survey
     * metadata.
     */
    public static final String ARG_TASKSJSON = "tasksJson";
    private String mShopJson;
    private String mTasksJson;
    private OnFragmentInteractionListener mListener;

    private RecyclerView recyclerView;
    private ArrayList<ItemQuestions> arrayListAccor;
    private RecycleQuestionAdapter recycleQuestionAdapter;
    private Context context;
    /**
     * Task detail that supplies the task id, name, title, survey id and question list used both to
     * build the screen and to build the submitted post.
     */
    private ItemDetailTugas StoreSurveyResponse;
    private ItemJourneyPlan itemJourneyPlanBundle;
    AlertDialog alertDialog;
    ProgressDialog pDialog;
    List<Answer> answer = null;
    SessionManager sessionManager;
    private HashMap<String, String> userDetail;
    int TotalQ;
    private FirebaseAnalytics firebaseAnalytics;
    /**
     * Set on every onResume, so the submit duration counts from the latest resume rather than from
     * first display.
     */
    private long startTime;
    private ScrollView scrollView;
    private SharedViewModel sharedViewModel;
    /**
     * Adapter position whose photo result is waiting to be scrolled to; -1 means nothing is
     * pending, and onResume resets it after use.
     */
    private int pendingScrollPosition = -1;

    public StoreSurveyCheckFragment() {
        // Required empty public constructor
    }


    /**
     * The first parameter is stored as the shop JSON and the second as the tasks JSON.
     */
    public static StoreSurveyCheckFragment newInstance(String param1, String param2) {
        StoreSurveyCheckFragment fragment = new StoreSurveyCheckFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SHOPJSON, param1);
        args.putString(ARG_TASKSJSON, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        firebaseAnalytics = FirebaseAnalytics.getInstance(requireContext());
        if (getArguments() != null) {
            mShopJson = getArguments().getString(ARG_SHOPJSON);
            mTasksJson = getArguments().getString(ARG_TASKSJSON);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootview= inflater.inflate(R.layout.fragment_store_survey_check, container, false);
        // The host activity is locked to portrait while this screen is built.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        context = rootview.getContext();
        pDialog = new ProgressDialog(getActivity());
        sessionManager = new SessionManager(context);
        userDetail = sessionManager.getUserDetails();

        initHeader(rootview);


        // Needed so the home (up) button press reaches onOptionsItemSelected.
        setHasOptionsMenu(true);
        // Scoped to the activity so this fragment and the camera screen it navigates to share one
        // instance.
        sharedViewModel = new ViewModelProvider(requireActivity()).get(SharedViewModel.class);

        // The bundle is expected to carry "IMAGE_PATH" and "indexItem"; a null bundle, a missing
        // path or an index outside the list is ignored.
        sharedViewModel.getBundleTakePuzzleLiveData().observe(getViewLifecycleOwner(), bundleResult -> {
            if (bundleResult == null) return;

            String path = bundleResult.getString("IMAGE_PATH");
            int index = bundleResult.getInt("indexItem", -1);

            if (path != null && index >= 0 && index < arrayListAccor.size()) {
                // Update data
                arrayListAccor.get(index).setImagePath(path);
                // The path is also stored as the typed answer, so the submit check sees a photo
                // question as answered.
                arrayListAccor.get(index).setInputAnswer(path);

                // Update adapter hanya item ini
                recycleQuestionAdapter.notifyItemChanged(index);

                // Simpan posisi target scroll
                pendingScrollPosition = index;


            }
        });

        return rootview;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }


    private void callStoreSurvey(final View rootview) {
        try {


            // A question blocks submission only when its answer is empty or its option id is 0 and
            // its isError flag is also set; an empty answer without the flag passes.
            ArrayList<ItemQuestions> NewArray = recycleQuestionAdapter.getListNewValue();
            boolean isButtonToggled = true;

            for (int i=0;i<NewArray.size();i++){
                if (NewArray.get(i).getInputAnswer().equals("") || NewArray.get(i).getInputOptionId() == 0) {
                    if (NewArray.get(i).isError()){
                        isButtonToggled = false;
                    }
                }

            }

            if (isButtonToggled) {
                pDialog.setMessage("Loading... ");
                pDialog.show();
                pDialog.setCancelable(false);



                // Integer division truncates, so 95,500 ms since the last resume is logged as 95
                // seconds.
                long endTime = System.currentTimeMillis();
                long durationInMillis = endTime - startTime;
                long durationInSeconds = durationInMillis / 1000;

                Bundle bundle = new Bundle();
                bundle.putString("task_name", "store_survey");
                bundle.putString("status", "success");
                bundle.putLong("duration_seconds", durationInSeconds);

                if (StoreSurveyResponse != null && StoreSurveyResponse.title != null) {
                    bundle.putString("survey_title", StoreSurveyResponse.title);
                }
                if (itemJourneyPlanBundle != null && itemJourneyPlanBundle.channelL3 != null) {
                    bundle.putString("channel_l3", itemJourneyPlanBundle.channelL3);
                }

                firebaseAnalytics.logEvent("task_submit", bundle);

                List<Answer> listAnswer = new ArrayList<>();

                for (int i=0;i<NewArray.size();i++){

                    // An option id of 0 means no option was chosen and is sent as null.
                    String OptionID=""+NewArray.get(i).getInputOptionId();

                    if (OptionID.equals("0")) OptionID=null;
                    // Question ids are parsed as integers; a non-numeric id throws, and the catch
                    // below dismisses the progress dialog without saving anything.
                    Answer dataAnswer=new Answer(Integer.parseInt(NewArray.get(i).getQuestionId()),""+NewArray.get(i).getInputAnswer(),OptionID);
                    listAnswer.add(dataAnswer);
                }


                // The post is timestamped with the device's local time, and its JSON form becomes
                // the stored payload of the PostTask.
                StoreSurveyPost storeSurveyPost = new StoreSurveyPost(
                        ""+StoreSurveyResponse.taskID,
                        ""+StoreSurveyResponse.metadata.getSurveyId(),
                        ""+itemJourneyPlanBundle.storeID,
                        ""+itemJourneyPlanBundle.journeyPlanId,
                        listAnswer,
                        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())
                        );


                // The journey plan id is parsed to an int here and again in the lookup below, so a
                // non-numeric id also ends in the catch.
                PostTask postTask = new PostTask(StoreSurveyResponse.taskID, Integer.parseInt(itemJourneyPlanBundle.journeyPlanId),
                        StoreSurveyResponse.taskName, storeSurveyPost.toJson(),0);
                postTask.setStoreName(itemJourneyPlanBundle.shopName);
                postTask.setCreated(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                postTask.setStoreCode(itemJourneyPlanBundle.storeCode);
                postTask.setTaskTitle(StoreSurveyResponse.title);

                // Keyed by task id and journey plan id: the first submission inserts a row, and a
                // later one for the same pair updates it instead of adding a duplicate.
                if (AppDatabase.getAppDatabase(context).postTaskDao().getAllByTaskIdAndJourneyPlanId(StoreSurveyResponse.taskID, Integer.parseInt(itemJourneyPlanBundle.journeyPlanId)).size() == 0) {
                    Log.d("localDB", "Insert survey into local db");
                    AppDatabase.getAppDatabase(context).postTaskDao().insertAll(postTask);
                } else {
                    AppDatabase.getAppDatabase(context).postTaskDao().update(postTask);
                    Log.d("localDB", "Update survey into local db");
                }

                // The upload runs only while a network connection is available.
                Constraints constraints = new Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build();

                // The worker gets only the task id and the session token, so it has to read the
                // saved payload from the local database. It starts after at least 10 seconds, and
                // a retried run waits a linearly growing delay starting at 60 seconds.
                OneTimeWorkRequest uploadWorkRequest =new OneTimeWorkRequest
                        .Builder(StoreSurveyCheckUploadWorker.class)
                        .setConstraints(constraints)
                        .setBackoffCriteria(BackoffPolicy.LINEAR, 60000L, TimeUnit.MILLISECONDS)
                        .setInitialDelay(10, TimeUnit.SECONDS)
                        .setInputData(
                                new Data.Builder()
                                        .putInt("taskId", StoreSurveyResponse.taskID)
                                        .putString("token", userDetail.get("token"))
                                        .build()
                        )
                        .build();


                WorkManager
                        .getInstance(context)
                        .enqueue(uploadWorkRequest);



                // The screen closes right after queueing, before any upload has happened; the
                // answers survive only through the database row and the queued work.
                pDialog.dismiss();
                if (getActivity() != null) { getActivity().onBackPressed(); }

            } else {
                // Shown when any flagged question is unanswered; the list and answers stay as they
                // are so the user can correct them.
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                alertDialogBuilder.setMessage("Isi semua pertanyaan dan pastikan format jawaban sudah sesuai!")
                        .setIcon(R.drawable.pentung)
                        .setCancelable(true);

                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }


        } catch (Exception e) {
            e.printStackTrace();
            pDialog.dismiss();
            Toast.makeText(context, "Gagal menyimpan laporan", Toast.LENGTH_SHORT).show();
        }
    }


        //Header

    private void initHeader(final View rootview) {

        scrollView = rootview.findViewById(R.id.scrollViewSurvey);

        TextView textViewItemNama = rootview.findViewById(R.id.textViewSKUPriceShopName);
        TextView textViewItemNoUtama = rootview.findViewById(R.id.textViewSKUPriceAddress);
        // The task detail ends up parsed from the tasks JSON, since the second assignment replaces
        // the first; the journey plan comes from the shop JSON.
        StoreSurveyResponse= ItemDetailTugas.fromJson(mShopJson);
        StoreSurveyResponse = ItemDetailTugas.fromJson(mTasksJson);
            itemJourneyPlanBundle = ItemJourneyPlan.fromJson(mShopJson);

        Log.d("Response Activation",mShopJson);

        // Must run after the parsing above, because the question list and the click handler read
        // the task detail and the journey plan.
        initQuestion(rootview);

        //Add data
        textViewItemNama.setText(itemJourneyPlanBundle.shopName);
        textViewItemNoUtama.setText(itemJourneyPlanBundle.channelL3);

        Button buttonNext = rootview.findViewById(R.id.buttonKirimSurveyCheck);
        buttonNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callStoreSurvey(rootview);
            }
        });
    }



    //List Survey Store
    private void initQuestion(final View rootview) {
        recyclerView = rootview.findViewById(R.id.list);

        // The list is built only once per fragment instance, so answers already entered survive
        // when the view is recreated, for example after returning from the camera.
        if (arrayListAccor==null){
            arrayListAccor = new ArrayList<>();

            Log.d("Sukses Accordion", String.valueOf(StoreSurveyResponse.metadata.getQuestions().size()));
            for (int i = 0; i < StoreSurveyResponse.metadata.getQuestions().size(); i++) {
                arrayListAccor.add(
                        new ItemQuestions(
                                StoreSurveyResponse.metadata.getQuestions().get(i).getQuestionId(),
                                StoreSurveyResponse.metadata.getQuestions().get(i).getQuestion(),
                                StoreSurveyResponse.metadata.getQuestions().get(i).getSurveyType(),
                                StoreSurveyResponse.metadata.getQuestions().get(i).getOptions(),
                                "",
                                StoreSurveyResponse.metadata.getQuestions().get(i).getValidation(),
                                StoreSurveyResponse.metadata.getQuestions().get(i).getValidationAlert(),
                                StoreSurveyResponse.metadata.getQuestions().get(i).getDefaultAnswer(),
                                false
                        )
                );

            }
        }

        // A new adapter is made for every view but wraps the same list, so the answers held in it
        // carry over.
        recycleQuestionAdapter = new RecycleQuestionAdapter(arrayListAccor, context);



        // The camera screen receives the item position and the question id in the bundle, so it
        // can return the photo to the right row.
        recycleQuestionAdapter.setOnImageCaptureClickListener(position -> {
            Bundle bundle = new Bundle();
            bundle.putInt("indexItem", position);
            bundle.putString("journeyPlanId", itemJourneyPlanBundle.journeyPlanId);
            bundle.putString("taskId", ""+StoreSurveyResponse.taskID);
            bundle.putString("id", arrayListAccor.get(position).getQuestionId());
            bundle.putString("taskName", StoreSurveyResponse.taskName);

            // Clearing the shared result first stops an old photo path from being applied again
            // when this screen's observer starts once more.
            sharedViewModel.setBundleTakePuzzle(null);

            Navigation.findNavController(rootview).navigate(R.id.action_storeSurveyCheck_to_cameraImageCaptureFragment, bundle);

        });

        recyclerView.setAdapter(recycleQuestionAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
    }


    @Override
    public void onAttach(@NonNull Context mContext) {
        super.onAttach(mContext);
        SharedViewModel sharedViewModel = new ViewModelProvider(requireActivity()).get(SharedViewModel.class);
        sharedViewModel.setBundleTakePuzzle(null);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs only when a photo result set a target position and the views exist; the target is
        // cleared before the posted work so it is used at most once.
        if (pendingScrollPosition >= 0 && recyclerView != null && scrollView != null) {

            int targetPosition = pendingScrollPosition;
            pendingScrollPosition = -1; // Reset setelah diproses

            // Post ke message queue untuk memastikan dieksekusi setelah view setup
            recyclerView.post(() -> {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                View itemView = layoutManager.findViewByPosition(targetPosition);

                if (itemView != null) {
                    // Item sudah visible, langsung scroll
                    int[] itemPos = new int[2];
                    itemView.getLocationOnScreen(itemPos);

                    int[] scrollViewPos = new int[2];
                    scrollView.getLocationOnScreen(scrollViewPos);

                    // Adds the row's on-screen offset from the ScrollView's top to the current
                    // scroll. For example, with a scroll of 200, the row at y 900 and the
                    // ScrollView at y 300, it scrolls to 800.
                    int targetScrollY = scrollView.getScrollY() + (itemPos[1] - scrollViewPos[1]);

                    scrollView.smoothScrollTo(0, targetScrollY);
                }
            });
        }

        startTime = System.currentTimeMillis();

        Bundle bundle = new Bundle();
        bundle.putString("screen_name", "task_store_survey");
        bundle.putString("screen_class", "StoreSurveyCheckFragment");
        if (StoreSurveyResponse != null && StoreSurveyResponse.title != null) {
            bundle.putString("survey_title", StoreSurveyResponse.title);
        }
        if (itemJourneyPlanBundle != null && itemJourneyPlanBundle.channelL3 != null) {
            bundle.putString("channel_l3", itemJourneyPlanBundle.channelL3);
        }

        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);

        // Assumes the host is MainActivity with a support action bar.
        MainActivity activity = (MainActivity) getActivity();
        ActionBar actionBar = activity.getSupportActionBar();
        actionBar.setTitle(getString(R.string.isisurvey));
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        actionBar.setHomeAsUpIndicator(R.drawable.ic_back);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow behaves like the system back press, leaving without saving.
        if (item.getItemId() == android.R.id.home) {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Callback contract for a host that wants to receive a Uri from this fragment through
     * onButtonPressed.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
