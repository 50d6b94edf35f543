/*
 * Shows a shop header and the subtasks of one task, gives each subtask a pending or done status
 * from locally stored post records, and saves the parent task as finished once every subtask has a
 * status. The shop and task arrive as JSON arguments. onCreateView parses them and builds the
 * header. It then takes the task list from the local database, or fetches it over the network and
 * caches it when nothing is stored for the journey plan. initJourneyPlan rebuilds the list and the
 * two counters that markMslAsDone compares. Tapping an SKU-check subtask opens the SKU check
 * screen.
 */
package com.sellalin.nestleapp;

import android.app.AlertDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sellalin.nestleapp.adapter.RecycleDetailCategoryAdapter;
import com.sellalin.nestleapp.api.ApiClient;
import com.sellalin.nestleapp.api.ApiInteface;
import com.sellalin.nestleapp.api.items.task.Tasks;
import com.sellalin.nestleapp.db.AppDatabase;
import com.sellalin.nestleapp.db.Task.GetTask;
import com.sellalin.nestleapp.db.Task.PostTask;
import com.sellalin.nestleapp.itemmodel.ItemDetailCategory;
import com.sellalin.nestleapp.itemmodel.ItemDetailTugas;
import com.sellalin.nestleapp.itemmodel.ItemJourneyPlan;
import com.sellalin.nestleapp.util.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds the parsed arguments and the two counters that list building writes and the confirm button
 * reads.
 */
public class CheckMSLFragment extends Fragment {
    private static final String ARG_SHOPJSON = "shopJson";
    public static final String ARG_TASKSJSON = "tasksJson";
    /**
     * Task list for the journey plan, filled either from the cached JSON row in the local database
     * or from the network response body.
     */
    private  Tasks TasksResponse;
    private String mShopJson;
    private String mTasksJson;
    private Context context;
    private RecyclerView recyclerView, recyclerViewTambahan;
    private ItemJourneyPlan itemJourneyPlanBundle ;
    private ItemDetailTugas itemDetailTugas;
    private ArrayList<ItemDetailCategory> arrayListwajib;
    private RecycleDetailCategoryAdapter recycleDetailCategoryAdapter;
    private OnFragmentInteractionListener mListener;
    SessionManager sessionManager;

    private HashMap<String, String> userDetail;
    /**
     * Number of subtasks shown, recounted from zero on every initJourneyPlan run.
     */
    private int countAllTask;
    /**
     * Subtasks whose final status is pending or done; markMslAsDone requires this to equal
     * countAllTask.
     */
    private int tasksCompletedCount = 0;
    public CheckMSLFragment() {
        // Required empty public constructor
    }

    /**
     * Puts both JSON strings into the argument bundle so they survive fragment recreation;
     * onCreate reads them back under the same keys.
     */
    public static CheckMSLFragment newInstance(String shopJson, String tasksJson) {
        CheckMSLFragment fragment = new CheckMSLFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SHOPJSON, shopJson);
        args.putString(ARG_TASKSJSON, tasksJson);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both JSON fields stay null, and the parsing in onCreateView receives
        // null.
        if (getArguments() != null) {
            mShopJson = getArguments().getString(ARG_SHOPJSON);
            mTasksJson = getArguments().getString(ARG_TASKSJSON);


        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_check_msl, container, false);
        context = v.getContext();

        itemDetailTugas = ItemDetailTugas.fromJson(mTasksJson);
        setHasOptionsMenu(true);
        sessionManager = new SessionManager(context);
        // initHeader must run first because it parses itemJourneyPlanBundle, whose journeyPlanId
        // loadTaskListLocal needs for its database query.
        initHeader(v);
        loadTaskListLocal(v);
        return v;
    }
    /**
     * Looks up cached task lists by journey plan id. An empty result starts the asynchronous
     * network fetch. Otherwise only the first cached row's JSON is parsed and the list is built at
     * once.
     */
    private void loadTaskListLocal(View rootView){
        List<GetTask> task = AppDatabase.getAppDatabase(context).taskDao().getAllByJourneyPlanId(Integer.parseInt(itemJourneyPlanBundle.journeyPlanId));
        if(task.size()==0){
            callTaskList(rootView);
        }else{
            TasksResponse = Tasks.fromJson(task.get(0).getTasksList());
            initJourneyPlan(rootView);
        }


    }
    /**
     * Parses the shop JSON, shows the shop name and channel, and wires the confirm button to
     * markMslAsDone.
     */
    private void initHeader(View v){
        TextView tvTitle = v.findViewById(R.id.content);
        TextView tvCode = v.findViewById(R.id.item_number);
        itemJourneyPlanBundle = ItemJourneyPlan.fromJson(mShopJson);
        itemDetailTugas = ItemDetailTugas.fromJson(mTasksJson);

        tvTitle.setText(itemJourneyPlanBundle.shopName);
        tvCode.setText(itemJourneyPlanBundle.channelL3);

        Button confirmButton = (Button) v.findViewById(R.id.buttonDetailTugas);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               markMslAsDone();
            }
        });

    }
    /**
     * Finishes the parent task only when every subtask counted in initJourneyPlan has a status.
     * For example, 3 subtasks with 3 statuses write a PostTask with status 1 and go back, while 3
     * subtasks with 2 statuses show an alert instead.
     */
    private void markMslAsDone(){
        if(arrayListwajib != null && countAllTask == tasksCompletedCount) {
            PostTask post = new PostTask(itemDetailTugas.taskID,Integer.parseInt(itemJourneyPlanBundle.journeyPlanId), itemDetailTugas.taskName, "", 1);
            // The lookup by task id and journey plan id decides the write: insert when no row
            // exists yet, update otherwise.
            List<PostTask> stockCheck = AppDatabase.getAppDatabase(getContext()).postTaskDao().getAllByTaskIdAndJourneyPlanId(itemDetailTugas.taskID,Integer.parseInt(itemJourneyPlanBundle.journeyPlanId));
            if (stockCheck.size() == 0) {
                Log.d("localDB", "Insert sku stock check into local db");
                AppDatabase.getAppDatabase(context).postTaskDao().insertAll(post);
            } else {
                AppDatabase.getAppDatabase(context).postTaskDao().update(post);
                Log.d("localDB", "Update sku stock check into local db");
            }
            // Going back only happens while the fragment is still attached to an activity.
            if(getActivity()!=null)
            getActivity().onBackPressed();
        }else{
            // Shown when at least one subtask still lacks a status. The second setMessage call
            // replaces the first message, and the dialog can be dismissed.
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
            alertDialogBuilder.setMessage("Selesaikan seluruh task terlebih dahulu");
            alertDialogBuilder.setMessage("Selesaikan seluruh task").setIcon(R.drawable.pentung).setCancelable(true);

            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }

    }
    /**
     * Maps each locally posted task id to its statusPush, so duplicate task ids keep the last row
     * read. Each subtask's status then comes from that map: 0 becomes pending, 1 becomes done, and
     * any other value or a missing entry keeps the status from the task JSON.
     */
    private  void initJourneyPlan(final View rootView){

        Map<Integer, Integer> getAllByJourneyPlanId = new HashMap<>();
        List<PostTask> PostTask = AppDatabase.getAppDatabase(context).postTaskDao().getAllByJourneyPlanId(Integer.parseInt(itemJourneyPlanBundle.journeyPlanId));
        for (PostTask storeId : PostTask) {

            getAllByJourneyPlanId.put(storeId.getTaskId(), storeId.getStatusPush());
            Log.d("Liat sini 1",""+storeId.getTaskId());
        }


        recyclerView = rootView.findViewById(R.id.list);
        arrayListwajib = new ArrayList<>();
        int i;
        String ststatus;
        tasksCompletedCount = 0;
        countAllTask = 0;

        for (i = 0; i < itemDetailTugas.subtask.size(); i++)
        {
            countAllTask++;

            ststatus = itemDetailTugas.subtask.get(i).getStstatus();

            // The subtask id string is parsed to an int to match the map keys, so a non-numeric id
            // throws NumberFormatException.
            if (getAllByJourneyPlanId.get(Integer.parseInt(itemDetailTugas.subtask.get(i).getSttaskId())) != null) {
                if (getAllByJourneyPlanId.get(Integer.parseInt(itemDetailTugas.subtask.get(i).getSttaskId())) == 0) {
                    ststatus = "pending";
                } else if (getAllByJourneyPlanId.get(Integer.parseInt(itemDetailTugas.subtask.get(i).getSttaskId())) == 1) {
                    ststatus = "done";
                }
            }

            // A subtask with statusPush 0 (pending) also counts as completed here. A subtask with
            // a post record of 1 counts even if its JSON status was something else.
            if (ststatus.equals("pending") || ststatus.equals("done")) {
                tasksCompletedCount++;
            }

            arrayListwajib.add(

                    new ItemDetailCategory(

                            itemDetailTugas.subtask.get(i).getSttaskId() ,
                            itemDetailTugas.subtask.get(i).getSttaskName()  ,
                            itemDetailTugas.subtask.get(i).getSttitle() ,
                            itemDetailTugas.subtask.get(i).getStdescription() ,
                            itemDetailTugas.subtask.get(i).getStmandatory() ,
                            ststatus,
                            itemDetailTugas.subtask.get(i).getStmetadata() ));
        }


        // Clicks hand the tapped subtask's JSON and the shop JSON to the next screen. position
        // indexes both arrayListwajib and itemDetailTugas.subtask, which line up because the list
        // was built in subtask order.
        recycleDetailCategoryAdapter = new RecycleDetailCategoryAdapter(arrayListwajib, context, new RecycleDetailCategoryAdapter.OnItemClickListener() {


            @Override
            public void onItemClick(ArrayList<ItemDetailCategory> item, int position) {

                Bundle extras = new Bundle();
                extras.putString("tasksJson", arrayListwajib.get(position).toJson());
                extras.putString("shopJson", mShopJson);
                // Only subtasks named SKUCheckTask navigate; taps on any other subtask do nothing.
                if(itemDetailTugas.subtask.get(position).getSttaskName().equals("SKUCheckTask"))
                    Navigation.findNavController(rootView).navigate(R.id.action_checkMSLFragment_to_checkSkuFrament, extras);


            }
        });

        recyclerView.setAdapter(recycleDetailCategoryAdapter);

        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
    }

    /**
     * Resets the action bar title and back arrow every time the fragment becomes visible. It casts
     * the host to MainActivity, so it expects that activity as host.
     */
    @Override
    public void onResume() {
        super.onResume();
        ActionBar mAbar = ((MainActivity) getActivity()).getSupportActionBar();
        mAbar.setTitle(getString(R.string.detailpekerjaan));
        mAbar.setDisplayHomeAsUpEnabled(true);
        mAbar.setHomeButtonEnabled(true);
        mAbar.setHomeAsUpIndicator(R.drawable.ic_back);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The up arrow behaves like the system back button.
        if(id == android.R.id.home){
            if(getActivity()!=null)
                getActivity().onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Forwards the uri only when a listener has been set.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * Fetches the task list asynchronously, using the session token as a bearer header. On success
     * it stores the body, builds the list and caches the JSON under the journey plan id, so the
     * next load comes from the database.
     */
    private void callTaskList(final View rootView){
        try {

            ApiInteface apiService = ApiClient.getClient();


            userDetail = sessionManager.getUserDetails();
            Call<Tasks> call  = apiService.getTaskList(
                    itemJourneyPlanBundle.journeyPlanId,
                    "Bearer " + userDetail.get("token")
            );
            Log.d("Task","journeyPlanId: " + itemJourneyPlanBundle.journeyPlanId);

            call.enqueue(new Callback<Tasks>() {
                @Override
                public void onResponse(Call<Tasks> call, Response<Tasks> response) {
                    // A non-successful response or a network failure is only logged, so the list
                    // stays unbuilt and both counters keep their earlier values.
                    if (response.isSuccessful()) {

                        TasksResponse = response.body();

                        if (!TasksResponse.getTasks().isEmpty())
                            Log.d("Task", TasksResponse.getTasks().get(0).getStatus());
                        Log.d("Task", "getTaskList success");
                        Log.d("Task", "getTaskList success " + response.body().toString());
                        // The list is built before caching, so the screen fills even if the
                        // database insert fails afterwards.
                        initJourneyPlan(rootView);

                        GetTask getTask = new GetTask(Integer.parseInt(itemJourneyPlanBundle.journeyPlanId), TasksResponse.toJson(), 0 , 1);
                        AppDatabase.getAppDatabase(context).taskDao().insertAll(getTask);
                    }else{
                        Log.d("Response","Failed Response");
                    }


                }

                @Override
                public void onFailure(Call<Tasks> call, Throwable t) {
                    // Log error here since request failed
                    Log.d("Taskslist", "Failed to call Tasks list : "+t.toString());

                }
            });
        } catch (Exception e) {
            // Exceptions thrown while building or enqueuing the call are printed and otherwise
            // ignored.
            e.printStackTrace();
        }
    }


    /**
     * Callback the host can implement to receive the uri passed to onButtonPressed.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
