/*
 * Shows one store's survey questions, grouped in a list, and saves the filled-in answers as a task
 * that is uploaded in the background. onCreate parses the shop and task JSON arguments. It then
 * picks the working list of question groups, either from saved state or from the task metadata.
 * Taking a photo navigates to another screen with the current answers in a bundle; the
 * SharedViewModel LiveData brings a bundle back, and the list is rebuilt with the photo. On
 * submit, every answer is checked, the payload is written to the local Room table as a PostTask,
 * and a WorkManager upload is queued.
 */
package com.sellalin.nestleapp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import androidx.work.WorkRequest;

import com.sellalin.nestleapp.adapter.RecycleQuestionGroupAdapter;
import com.sellalin.nestleapp.api.items.PushTask.StoreSurvey.Answer;
import com.sellalin.nestleapp.api.items.PushTask.StoreSurveyComplex.StoreSurveyComplexPost;
import com.sellalin.nestleapp.api.items.task.Question;
import com.sellalin.nestleapp.db.AppDatabase;
import com.sellalin.nestleapp.db.Task.PostTask;
import com.sellalin.nestleapp.interfaces.OnTakePhotoSurveyClick;
import com.sellalin.nestleapp.itemmodel.ItemDetailTugas;
import com.sellalin.nestleapp.itemmodel.ItemJourneyPlan;
import com.sellalin.nestleapp.itemmodel.ItemQuestionGroup;
import com.sellalin.nestleapp.itemmodel.ItemQuestions;
import com.sellalin.nestleapp.sharedviewmodel.SharedViewModel;
import com.sellalin.nestleapp.util.ImageFile;
import com.sellalin.nestleapp.util.SessionManager;
import com.sellalin.nestleapp.worker.StoreSurveyComplexUploadWorker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class StoreSurveyComplexFragment extends Fragment implements OnTakePhotoSurveyClick
{
    /**
     * Argument keys: the shop (journey plan) JSON and the task JSON that newInstance stores and
     * onCreate reads back.
     */
    private static final String ARG_SHOPJSON = "shopJson";
    public static final String ARG_TASKSJSON = "tasksJson";
    private String mShopJson;
    private String mTasksJson;
    private ItemDetailTugas StoreSurveyResponse;
    public ItemDetailTugas itemDetailTugasBundle;
    private ItemJourneyPlan itemJourneyPlanBundle;
    private RecyclerView recyclerView;
    private RecycleQuestionGroupAdapter recycleQuestionGroupAdapter;
    /**
     * Working list of question groups shown by the adapter; it is replaced on restore, on return
     * from the photo screen and when read back from the adapter on submit.
     */
    private ArrayList<ItemQuestionGroup> itemQuestionGroupArrayList;
    private ArrayList<ItemQuestionGroup> questionGroups;
    private ArrayList<ItemQuestions> questions;

    private Context context;
    /**
     * Sent to the photo screen under PATH_ARRAY_LIST; this class does not add to it.
     */
    private ArrayList<String> imagePathList = new ArrayList<>();

    private SharedViewModel sharedViewModel;
    private OnFragmentInteractionListener mListener;
    List<Answer> answer = null;
    AlertDialog alertDialog;
    ProgressDialog pDialog;
    SessionManager sessionManager;
    private HashMap<String, String> userDetail; // user detail
    int TotalQ;

    public StoreSurveyComplexFragment()
    {
        // Required empty public constructor
    }

    /**
     * param1 is the shop JSON and param2 is the task JSON, both kept as strings in the arguments
     * bundle.
     */
    public static StoreSurveyComplexFragment newInstance(String param1, String param2)
    {
        StoreSurveyComplexFragment fragment = new StoreSurveyComplexFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SHOPJSON, param1);
        args.putString(ARG_TASKSJSON, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

            mShopJson = getArguments().getString(ARG_SHOPJSON);
            mTasksJson = getArguments().getString(ARG_TASKSJSON);
        }

        // Both are parsed here so later steps can read the shop name, store and journey plan ids,
        // and the task id and title.
        itemDetailTugasBundle = ItemDetailTugas.fromJson(mTasksJson);
        itemJourneyPlanBundle = ItemJourneyPlan.fromJson(mShopJson);

        // A list saved under "LIST" wins over the task metadata, so answers typed before the
        // fragment was recreated are kept.
        ArrayList<ItemQuestionGroup> savedList = savedInstanceState != null
                ? savedInstanceState.<ItemQuestionGroup>getParcelableArrayList("LIST")
                : null;

        if(savedList != null)
        {
            itemQuestionGroupArrayList = savedList;

            /* CHECK DATA ADA SEBELUM DIROTATION */
            Question q = (Question) itemQuestionGroupArrayList.get(0).getQuestionList().get(0);
            String a = q.getAnswer();
            Log.d("ADA DATA LAMA", String.valueOf(a));
        }
        else
        {
            itemQuestionGroupArrayList = itemDetailTugasBundle.metadata.getQuestionGroups();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState)
    {
        super.onSaveInstanceState(outState);
        if (recycleQuestionGroupAdapter != null)
        {
            outState.putParcelableArrayList("LIST", recycleQuestionGroupAdapter.getListNewValue());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_store_survey_complex, container, false);
        // This context is shared by the session manager, the adapters, the database and
        // WorkManager calls below.
        context = rootView.getContext();
        pDialog = new ProgressDialog(getActivity());
        sessionManager = new SessionManager(context);
        // The "token" entry of these details is later passed to the upload worker.
        userDetail = sessionManager.getUserDetails();
        // Must run after onCreate has set itemQuestionGroupArrayList, because initHeader calls
        // initQuestion, which hands that list to the adapter.
        initHeader(rootView);
        setHasOptionsMenu(true);

        sharedViewModel = new ViewModelProvider(requireActivity()).get(SharedViewModel.class);

        // Observed with the view's lifecycle, so a bundle already held by the LiveData is
        // delivered again when the view is recreated on return from the photo screen.
        sharedViewModel.getBundleTakePuzzleLiveData().observe(getViewLifecycleOwner(), new Observer<Bundle>() {

            @Override

            public void onChanged(Bundle bundle) {

                if (bundle != null)
                {

                    /* CHECK DATA AFTER BACK FROM TAKEFOTO */
                    itemQuestionGroupArrayList = bundle.getParcelableArrayList("ITEM_QUESTION_GROUP_LIST");
                    Question q = (Question) itemQuestionGroupArrayList.get(0).getQuestionList().get(0);
                    String a = q.getAnswer();
                    Log.d("NYIMPEN DATA", String.valueOf(a));

                    // A fresh adapter wraps the returned list, because the one made in
                    // initQuestion still holds the list from before navigation.
                    recycleQuestionGroupAdapter = new RecycleQuestionGroupAdapter(itemQuestionGroupArrayList, context, StoreSurveyComplexFragment.this);
                    recyclerView.setAdapter(recycleQuestionGroupAdapter);
                    recyclerView.setNestedScrollingEnabled(true);
                    recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

                    /* PROSES SAVE BITMAP */
                    String pathSesudahCaptured = bundle.getString("IMAGE_PATH");
                    Bitmap bitmap = ImageFile.resize(pathSesudahCaptured);
                    // The captured image goes to the question of the first group whose camera
                    // button was pressed (indexItem). The bitmap is used for display, and the file
                    // path becomes the answer, so that question passes the empty-answer check on
                    // submit.
                    int indexItem = bundle.getInt("indexItem");
                    itemQuestionGroupArrayList.get(0).getQuestionList().get(indexItem).setPhotoTaken(bitmap);
                    itemQuestionGroupArrayList.get(0).getQuestionList().get(indexItem).setAnswer(pathSesudahCaptured);
                    recycleQuestionGroupAdapter.notifyDataSetChanged();
                }
            }

        });
        return rootView;
    }

    public void onButtonPressed(Uri uri)
    {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * Fills the shop name and channelL3 into the header, builds the question list through
     * initQuestion, and wires the send button to validate and then call sendData.
     */
    private void initHeader(View rootView)
    {
        /* SET HEADER START */
        TextView tvShopName = rootView.findViewById(R.id.textViewSKUPriceShopName);
        TextView tvAddress = rootView.findViewById(R.id.textViewSKUPriceAddress);
        Log.d("Response Activation", mShopJson);

        initQuestion(rootView);

        tvShopName.setText(itemJourneyPlanBundle.shopName);
        tvAddress.setText(itemJourneyPlanBundle.channelL3);

        Button btnCheck = rootView.findViewById(R.id.buttonKirimSurveyCheck);

        btnCheck.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Takes the adapter's current values, so the check sees what the user entered
                // rather than the list the adapter was built with.
                itemQuestionGroupArrayList = recycleQuestionGroupAdapter.getListNewValue();
                boolean checkEmpty = false;

                // checkEmpty ends true if any question in any group has a null or empty answer.
                // For example, with two groups where one answer is "", the dialog is shown and
                // nothing is saved.
                for(int i = 0; i < itemQuestionGroupArrayList.size(); i++)
                {
                    for(int j = 0; j < itemQuestionGroupArrayList.get(i).getQuestionList().size(); j++)
                    {
                        for(Question objQuestion : itemQuestionGroupArrayList.get(i).getQuestionList())
                        {
                            if(objQuestion.getAnswer() == null || objQuestion.getAnswer().isEmpty())
                            {
                                checkEmpty = true;
                            }
                        }
                    }
                }

                // The dialog only dismisses itself; the user stays on the form with the answers
                // kept.
                if(checkEmpty)
                {
                    androidx.appcompat.app.AlertDialog.Builder builder1 = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
                    builder1.setTitle("Data belum lengkap");
                    builder1.setMessage("Silahkan lengkapi semua data!")
                            .setIcon(R.drawable.pentung)
                            .setCancelable(false)
                            .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });
                    androidx.appcompat.app.AlertDialog alert11 = builder1.create();
                    alert11.show();
                }
                else
                {
                    sendData();
                }
            }
        });


        /* SET HEADER END */
    }

    /**
     * Builds the submission, stores it in the local database, and queues the upload, all behind a
     * non-cancelable progress dialog. On success it leaves the screen; on any exception it shows a
     * toast and stays.
     */
    private void sendData()
    {
        try
        {
            pDialog.setMessage("Loading... ");
            pDialog.show();
            pDialog.setCancelable(false);

            // Local device time in the form yyyy-MM-dd HH:mm:ss, sent inside the payload.
            String simpleDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            // The question groups are read from the adapter again, so the payload holds the values
            // that just passed the check.
            StoreSurveyComplexPost storeSurveyComplexPost = new StoreSurveyComplexPost(itemDetailTugasBundle.taskID+"",itemJourneyPlanBundle.storeID ,itemJourneyPlanBundle.journeyPlanId,recycleQuestionGroupAdapter.getListNewValue(),simpleDate);
            // journeyPlanId is parsed as an int here and again below. A non-numeric id throws
            // NumberFormatException, which the catch turns into "Failed to send".
            final PostTask model = new PostTask(itemDetailTugasBundle.taskID,Integer.parseInt(itemJourneyPlanBundle.journeyPlanId),itemDetailTugasBundle.taskName,storeSurveyComplexPost.toJson(),0);
            model.setStoreName(itemJourneyPlanBundle.shopName);
            model.setCreated(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            model.setStoreCode(itemJourneyPlanBundle.storeCode);
            model.setTaskTitle(itemDetailTugasBundle.title);

            // Lookup by the task id and journey plan id pair: no row means insert. Otherwise
            // update, so a second submit for the same pair does not add a new row.
            if (AppDatabase.getAppDatabase(context).postTaskDao().getAllByTaskIdAndJourneyPlanId(itemDetailTugasBundle.taskID, Integer.parseInt(itemJourneyPlanBundle.journeyPlanId)).size() == 0)
            {
                //insert task
                Log.d("localDB", "Insert Store Issue to DB");
                AppDatabase.getAppDatabase(context).postTaskDao().insertAll(model);
            } else
            {
                //update task
                AppDatabase.getAppDatabase(context).postTaskDao().update(model);
                Log.d("localDB", "Update Store Issue display into local db");
            }
            // The worker starts only when a network connection is available.
            Constraints constraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED)
                    .build();

            // Waits 10 s before the first run. Retries back off linearly from 60 s: 60 s, then 120
            // s, then 180 s. Only the task id and token are passed as input; the payload itself
            // stays in the database row.
            WorkRequest uploadWorkRequest = new OneTimeWorkRequest.Builder(StoreSurveyComplexUploadWorker.class)
                    .setConstraints(constraints)
                    .setBackoffCriteria(
                            BackoffPolicy.LINEAR,
                            60000L,
                            TimeUnit.MILLISECONDS
                    ).setInitialDelay(10, TimeUnit.SECONDS)
                    .setInputData(new Data.Builder()
                            .putInt("taskId", itemDetailTugasBundle.taskID)
                            .putString("token", userDetail.get("token"))
                            .build())
                    .build();

            WorkManager.getInstance(context).enqueue(uploadWorkRequest);

            pDialog.dismiss();
            // Checked because the fragment may already be detached when this runs.
            if (getActivity() != null)
            {
                getActivity().onBackPressed();
            }

        } catch (Exception e)
        {
            // if there is a problem (casting, etc)
            e.printStackTrace();
            Toast.makeText(context, "Failed to send", Toast.LENGTH_SHORT).show();
            pDialog.dismiss();
        }
    }

    /**
     * Needs context and itemQuestionGroupArrayList to be set first; this fragment is passed in as
     * the photo click callback.
     */
    private void initQuestion(View rootView)
    {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.groupList);
        recycleQuestionGroupAdapter = new RecycleQuestionGroupAdapter(itemQuestionGroupArrayList, context, StoreSurveyComplexFragment.this);
        recyclerView.setAdapter(recycleQuestionGroupAdapter);
        recyclerView.setNestedScrollingEnabled(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
    }

    /**
     * Packs the adapter's current answers with the journey plan, task, item index and id so they
     * survive the trip to the photo screen. The observer in onCreateView reads the same
     * ITEM_QUESTION_GROUP_LIST key back. The store's position goes along as the check-in point
     * that the grid's camera measures the photo's location against.
     */
    @Override
    public void onTakePhotoGridClick(Context context, int indexItem, int id)
    {
        Bundle b = new Bundle();
        b.putStringArrayList("PATH_ARRAY_LIST", imagePathList);
        b.putString("TAKE_PHOTO_TYPE", "ADD_NEW_PHOTO");

        b.putString("journeyPlanId", itemJourneyPlanBundle.journeyPlanId);
        b.putString("taskId", itemDetailTugasBundle.taskID+"");
        b.putString("id", id+"");
        b.putString("checkin_geoloc", itemJourneyPlanBundle.shopGeoloc);
        b.putParcelableArrayList("ITEM_QUESTION_GROUP_LIST",(recycleQuestionGroupAdapter.getListNewValue()));
        b.putInt("indexItem", indexItem);
        Navigation.findNavController(this.getView()).navigate(R.id.action_storeSurveyComplexFragment_to_takePuzzlePhotoInvestmentFragment,b);
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // Clears a photo bundle left by an earlier screen, such as the check-in photo.
        new ViewModelProvider(requireActivity()).get(SharedViewModel.class).setBundleTakePuzzle(null);
    }

    @Override
    public void onDetach()
    {
        // Drops the listener reference so no callback goes to a host that is no longer attached.
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener
    {
        void onFragmentInteraction(Uri uri);
    }

    @Override

    public void onResume() {

        super.onResume();
        // Casts the host to MainActivity, so this fragment only works inside that activity.
        ActionBar actionBar = ((MainActivity)getActivity()).getSupportActionBar();
        actionBar.setTitle(getString(R.string.isisurvey));
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The toolbar's up arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
