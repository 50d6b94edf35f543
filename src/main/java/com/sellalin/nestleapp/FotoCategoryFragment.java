/*
 * Shows the subtasks of one photo category for a shop visit. It lets the user open the check
 * screen of each unfinished subtask and records the category as finished once every subtask is
 * pending or done. The arguments carry shop and task JSON, which onCreateView parses before it
 * fills the header and loads the task list. The list comes from the local database, or from the
 * API when nothing is cached for the journey plan, and the API response is then cached.
 * initDetailCategoryList merges each subtask's server status with locally saved PostTask rows and
 * counts the finished ones, and fotocategorydone compares those counts to decide whether to save
 * the category and go back.
 */
package com.sellalin.nestleapp;

import android.app.AlertDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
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
import com.sellalin.nestleapp.itemmodel.ItemMetadata;
import com.sellalin.nestleapp.itemmodel.ItemQuestions;
import com.sellalin.nestleapp.util.SessionManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FotoCategoryFragment extends Fragment {
    /**
     * Argument keys; ARG_TASKSJSON and ARG_SHOPJSON are also reused as keys in the bundle handed
     * to the subtask screens.
     */
    private static final String ARG_SHOPJSON = "shopJson";
    public static final String ARG_TASKSJSON = "tasksJson";
    /**
     * In this class this key is only written, into the bundle passed to the subtask screens.
     */
    private static final String ARG_PARENT_TASKSJSON = "parentTasksJson";

    /**
     * Raw JSON strings as received in the arguments; mShopJson is forwarded unchanged to every
     * subtask screen.
     */
    private String mShopJson;
    private String mTasksJson;

    private ItemJourneyPlan itemJourneyPlanBundle;
    private ItemDetailTugas itemDetailTugas;
    /**
     * Set either from the cached GetTask row or from the API response; the list itself is built
     * from itemDetailTugas.
     */
    private Tasks TasksResponse;
    private ItemMetadata itemMetadata;
    private ItemQuestions itemQuestions;

    /**
     * Typed as DetailCategoryFragment's listener interface, not this class's; in this class it is
     * only read by onButtonPressed and cleared in onDetach.
     */
    private DetailCategoryFragment.OnFragmentInteractionListener mListener;
    private RecyclerView recyclerView;
    /**
     * Rebuilt on every initDetailCategoryList call with one entry per subtask in subtask order, so
     * adapter positions index straight into it.
     */
    public ArrayList<ItemDetailCategory> arrayListwajib;
    private RecycleDetailCategoryAdapter recycleDetailCategoryAdapter;
    private Context context;
    int TotalQ;
    SessionManager sessionManager;
    private HashMap<String, String> userDetail;
    /**
     * Filled by initDetailCategoryList and compared in fotocategorydone to decide whether the
     * category may be closed.
     */
    int countTaskDone,countAllTask;

    public FotoCategoryFragment() { }

    /**
     * param1 is the shop (journey plan) JSON and param2 the category task JSON; both are only
     * stored here and parsed later in onCreateView.
     */
    public static FotoCategoryFragment newInstance(String param1, String param2) {
        FotoCategoryFragment fragment = new FotoCategoryFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SHOPJSON, param1);
        args.putString(ARG_TASKSJSON, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both JSON fields stay null and are passed as null to fromJson in
        // onCreateView.
        if (getArguments() != null) {
            mShopJson = getArguments().getString(ARG_SHOPJSON);
            mTasksJson = getArguments().getString(ARG_TASKSJSON);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_foto_category, container, false);
        context = view.getContext();

        // Needed so that onOptionsItemSelected receives the home/up item set up in onResume.
        setHasOptionsMenu(true);
        sessionManager = new SessionManager(context);

        // Parsing must come before initHeader and loadTaskListLocal, because both read these
        // parsed items.
        itemJourneyPlanBundle = ItemJourneyPlan.fromJson(mShopJson);
        itemDetailTugas = ItemDetailTugas.fromJson(mTasksJson);

        initHeader(view);
        loadTaskListLocal(view);

        return view;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * Uses the cache keyed by the journey plan id, which must be a numeric string or parseInt
     * throws; only the first cached row is read, and an empty result falls through to the network
     * call.
     */
    private void loadTaskListLocal(final View rootView) {
        List<GetTask> getDB = AppDatabase.getAppDatabase(context).taskDao().getAllByJourneyPlanId(Integer.parseInt(itemJourneyPlanBundle.journeyPlanId));
        if (getDB.size() == 0) {
            callTaskList(rootView);
        } else {
            TasksResponse = Tasks.fromJson(getDB.get(0).getTasksList());
            initDetailCategoryList(rootView);
        }
    }

    /**
     * Fills the shop name, channel and category title, and wires the finish button.
     */
    private void initHeader(final View rootView) {
        ((TextView) rootView.findViewById(R.id.content)).setText(itemJourneyPlanBundle.shopName);
        ((TextView) rootView.findViewById(R.id.item_number)).setText(itemJourneyPlanBundle.channelL3);
        ((TextView) rootView.findViewById(R.id.category_name)).setText(itemDetailTugas.title);
        Log.d("Cek size subtask", "" + itemDetailTugas.subtask.size());
        ((Button) rootView.findViewById(R.id.buttonFoto)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fotocategorydone(rootView);
            }
        });
    }

    /**
     * Builds the visible subtask list by overlaying the local save state on the server status of
     * each subtask, and counts how many are finished.
     */
    private void initDetailCategoryList(final View rootView) {
        recyclerView = rootView.findViewById(R.id.list);
        arrayListwajib = new ArrayList<>();
        // Returns every saved PostTask for this journey plan, including those of other categories;
        // the id comparison below keeps only this category's subtasks.
        List<PostTask> getDB = AppDatabase.getAppDatabase(context).postTaskDao().getAllByJourneyPlanId(Integer.parseInt(itemJourneyPlanBundle.journeyPlanId));
        Map<Integer,String> tmp = new HashMap<>();
        // Three parallel arrays, all indexed by countidx, hold each saved row's name, task id and
        // push flag.
        String[] nametask = new String[getDB.size()];
        int[] taskidn = new int[getDB.size()];
        int[] statuspush = new int[getDB.size()];
        int countidx = 0;
        for (PostTask item : getDB) {
            tmp.put(item.getTaskId(), item.getTaskName());
            nametask[countidx] = item.getTaskName();
            taskidn[countidx] = item.getTaskId();
            statuspush[countidx] = item.getStatusPush();
            countidx++;
        }
        // Reset before counting so that a second build does not add to earlier totals.
        countTaskDone = 0; countAllTask=0;
        for (int i = 0; i < itemDetailTugas.subtask.size(); i++) {
            countAllTask++;
            // Starts from the server-side status and is replaced below when a local row exists.
            String ststatus = itemDetailTugas.subtask.get(i).getStstatus();

            // A locally saved task overrides the status: not yet pushed is pending, pushed is done
            for(int n=0; n<getDB.size(); n++){
                // Every row is checked, so if two rows share the same task id the last one wins.
                // Example: subtask id "12" with a row of id 12 and statusPush 0 becomes "pending".
                if (Integer.parseInt(itemDetailTugas.subtask.get(i).getSttaskId())==taskidn[n]){
                    if(statuspush[n]==0){
                        ststatus = "pending";
                    }else{
                        ststatus="done";
                    }
                }
            }
            // Example: with 3 subtasks, one "done" from the server and one saved locally but not
            // pushed, countTaskDone is 2 and countAllTask is 3, so the category cannot be finished
            // yet.
            if(ststatus.equals("pending") || ststatus.equals("done")){
                countTaskDone++;
            }

                // Added in subtask order with the merged status, which the click handler and the
                // adapter rely on.
                arrayListwajib.add(new ItemDetailCategory(
                        itemDetailTugas.subtask.get(i).getSttaskId(),
                        itemDetailTugas.subtask.get(i).getSttaskName(),
                        itemDetailTugas.subtask.get(i).getSttitle(),
                        itemDetailTugas.subtask.get(i).getStdescription(),
                        itemDetailTugas.subtask.get(i).getStmandatory(),
                        ststatus,
                        itemDetailTugas.subtask.get(i).getStmetadata()));

        }
        Log.d("DCF TASK ID  loop  ", String.valueOf(arrayListwajib));
        recycleDetailCategoryAdapter = new RecycleDetailCategoryAdapter(arrayListwajib, context, new RecycleDetailCategoryAdapter.OnItemClickListener() {
            // Debounce state belongs to this listener instance, so it starts again whenever the
            // list is rebuilt.
            private static final long CLICK_INTERVAL = 600;
            private long mLastClickedTime;

            @Override
            public void onItemClick(ArrayList<ItemDetailCategory> item, int position) {
                // uptimeMillis is monotonic. Example: clicks at 1000 and 1400 ms give 400 < 600,
                // so the second is ignored; the timestamp is updated even for ignored clicks, so a
                // steady burst keeps being ignored.
                long currentTimeOfClick = SystemClock.uptimeMillis();
                long elapsedTimeSinceLastClick = currentTimeOfClick - mLastClickedTime;
                mLastClickedTime = currentTimeOfClick;

                // Ignore clicks that follow the previous one too quickly
                if (elapsedTimeSinceLastClick < CLICK_INTERVAL ) {
                    Log.d("kecepeten", "onItemClick: ");
                } else {
                    // The bundle carries the chosen subtask as JSON, the unchanged shop JSON and
                    // the whole parent category as JSON.
                    Bundle bundle = new Bundle();
                    bundle.putString(ARG_TASKSJSON, arrayListwajib.get(position).toJson());
                    bundle.putString(ARG_SHOPJSON, mShopJson);
                    bundle.putString(ARG_PARENT_TASKSJSON, itemDetailTugas.toJson());

                    Log.d("initHeader: ", "Task Name: " + arrayListwajib.get(position).sttaskName);

                    // Subtasks already pending or done are not reopened; the click has no effect.
                    if (arrayListwajib.get(position).ststatus.equals("done") || arrayListwajib.get(position).ststatus.equals("pending")) {

                    } else {
                        // Dispatches on the subtask name to a navigation action; any name not
                        // matched here leaves the click with no effect.
                        if (arrayListwajib.get(position).sttaskName.equals("RackCaptureTask")) {
                            // Reads the list handed in by the adapter rather than arrayListwajib.
                            Log.d("asssooo", String.valueOf(item.get(position).stmetadata));
                            Navigation.findNavController(rootView).navigate(R.id.action_fotoCategoryFragment_to_osaPlanoFotoCategoryFragment, bundle);
                        } else if (arrayListwajib.get(position).sttaskName.equals("PromotionCheckTask")) {
                            Log.d("menuju promo", String.valueOf(arrayListwajib.get(position).stmetadata.getPromo().size()));
                            Navigation.findNavController(rootView).navigate(R.id.action_fotoCategoryFragment_to_promoCheckFragment, bundle);
                        }
                        else if (arrayListwajib.get(position).sttaskName.equals("PriceCheckTask")) {
                            Log.d("menuju harga", String.valueOf(arrayListwajib.get(position).stmetadata.getSku().size()));
                            Navigation.findNavController(rootView).navigate(R.id.action_fotoCategoryFragment_to_skuPriceCheckFragment, bundle);
                        } else if (arrayListwajib.get(position).sttaskName.equals("StockCheckTask")) {
                            Navigation.findNavController(rootView).navigate(R.id.action_fotoCategoryFragment_to_skuStockCheckFragment, bundle);
                        } else if (arrayListwajib.get(position).sttaskName.equals("OSFCheckTask")) {
                            Navigation.findNavController(rootView).navigate(R.id.action_fotoCategoryFragment_to_skuFreshessCheckFragment, bundle);
                        } else if (arrayListwajib.get(position).sttaskName.equals("CompetitorPromoCheckTask")) {
                            Log.d("CompetitorPromoCheck", String.valueOf(arrayListwajib.get(position).stmetadata.getCompetitor().size()));
                            Navigation.findNavController(rootView).navigate(R.id.action_fotoCategoryFragment_to_competitorActivityFragment, bundle);
                        } else if (arrayListwajib.get(position).sttaskName.equals("SKUCheckTask")) {
                            // getSku().get(0) requires at least one SKU in the metadata, otherwise
                            // this throws before navigation.
                            Log.d("SKUCheckTask", String.valueOf(arrayListwajib.get(position).stmetadata.getSku().get(0).getName()));
                            Navigation.findNavController(rootView).navigate(R.id.action_fotoCategoryFragment_to_competitorActivityFragment, bundle);}
                        else if (arrayListwajib.get(position).sttaskName.equals("OSFCheckTask")) {
                            Log.d("SKUCheckTask", String.valueOf(arrayListwajib.get(position).stmetadata.getSku().get(0).getName()));
                            Navigation.findNavController(rootView).navigate(R.id.action_fotoCategoryFragment_to_skuFreshessCheckFragment, bundle);
                        }else if (arrayListwajib.get(position).sttaskName.equals("FreshnessCheckTask")) {
                            Navigation.findNavController(rootView).navigate(R.id.action_fotoCategoryFragment_to_freshnessCheckFragment, bundle);}
                    }
                }
            }
        });
        // The adapter is replaced on each build rather than updated in place.
        recyclerView.setAdapter(recycleDetailCategoryAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Fetches the task list asynchronously with the session's bearer token. On success it builds
     * the list first and then caches the response, so later visits with the same journey plan use
     * loadTaskListLocal's cached path.
     */
    private void callTaskList(final View rootView) {
        try {
            ApiInteface mApiService = ApiClient.getClient();
            userDetail = sessionManager.getUserDetails();

            Call<Tasks> call = mApiService.getTaskList(itemJourneyPlanBundle.journeyPlanId, "Bearer " + userDetail.get("token"));
            Log.d("Task", "journeyPlanId: " + itemJourneyPlanBundle.journeyPlanId);
            call.enqueue(new Callback<Tasks>() {
                @Override
                public void onResponse(Call<Tasks> call, Response<Tasks> response) {
                    // Non-successful responses are only logged; the list stays unbuilt and nothing
                    // is cached.
                    if (response.isSuccessful()) {
                        TasksResponse = response.body();
                        // The first task's status is logged only when the task list is not empty.
                        if (TasksResponse.getTasks().size() > 0) {
                            Log.d("Task", TasksResponse.getTasks().get(0).getStatus());
                        }
                        Log.d("Task", "getTaskList success");
                        Log.d("Task", "getTaskList success " + response.body().toString());
                        initDetailCategoryList(rootView);

                        // The cache row stores the journey plan id, the serialized response and
                        // the constants 0 and 1.
                        GetTask newTask = new GetTask(
                                Integer.parseInt(itemJourneyPlanBundle.journeyPlanId),
                                TasksResponse.toJson(),
                                0, 1);
                        AppDatabase.getAppDatabase(context).taskDao().insertAll(newTask);

                    } else {
                        Log.d("Response", "Failed Response");

                    }
                }

                @Override
                public void onFailure(Call<Tasks> call, Throwable t) {
                    // Network failures are only logged, and no list is shown.
                    Log.d("Taskslist", "Failed to call Tasks list : " + t.toString());
                }
            });

        } catch (Exception e) {
            // Only covers setting up and enqueueing the call; exceptions inside the callbacks are
            // not caught here.
            e.printStackTrace();
        }
    }
    /**
     * Saves the category as a PostTask and returns to the previous screen, but only when every
     * subtask was counted as pending or done in the last list build.
     */
    private void fotocategorydone(final View rootView) {
        Log.d("itemDetailTugas: ", String.valueOf(itemDetailTugas.subtask.size()));
        Log.d(String.valueOf(countAllTask) ,"  "+String.valueOf(countTaskDone));
        // Relies on the counters from initDetailCategoryList; a subtask finished after that build
        // is counted only once the list is rebuilt.
        if(arrayListwajib != null && countAllTask==countTaskDone){

            String notechange = "";
            // The row takes the category's task id, the journey plan id, the category name, an
            // empty note and the constant 1.
            PostTask saveskustock = new PostTask(itemDetailTugas.taskID,
                    Integer.parseInt(itemJourneyPlanBundle.journeyPlanId),
                    itemDetailTugas.taskName,
                    notechange,1);

            saveskustock.setStoreName(itemJourneyPlanBundle.shopName);

            // Local time in the device's default time zone, for example "2020-01-31 14:05:09" for
            // that moment.
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String currentDate = dateFormat.format(new Date());
            saveskustock.setCreated(currentDate);
            saveskustock.setStoreCode(itemJourneyPlanBundle.storeCode);
            saveskustock.setTaskTitle(itemDetailTugas.title);
            // An existing row for this task and journey plan decides between insert and update;
            // which row update touches depends on the DAO's key.
            List<PostTask> getDB = AppDatabase.getAppDatabase(context).postTaskDao().getAllByTaskIdAndJourneyPlanId(itemDetailTugas.taskID, Integer.parseInt(itemJourneyPlanBundle.journeyPlanId));
                    if (getDB.size() == 0) {
                        Log.d("localDB", "Insert sku stock check into local db");
                        AppDatabase.getAppDatabase(context).postTaskDao().insertAll(saveskustock);
                    }else {
                        AppDatabase.getAppDatabase(context).postTaskDao().update(saveskustock);
                        Log.d("localDB", "Update sku stock check into local db");
                    }
            // Closes this screen after saving; nothing happens if the fragment is no longer
            // attached.
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        }else{
                // Shows a cancelable dialog with an icon instead of saving.
                android.app.AlertDialog.Builder builder=new android.app.AlertDialog.Builder(context);
                builder.setMessage("Selesaikan seluruh task");
                builder.setMessage("Selesaikan seluruh task").setIcon(R.drawable.pentung).setCancelable(true);
                android.app.AlertDialog alert=builder.create();
                alert.show();
            }
        }

    @Override
    public void onResume() {
        super.onResume();
        // Casts the host to MainActivity, so this fragment must be hosted there; it also assumes a
        // support action bar exists.
        ActionBar ab = ((MainActivity) getActivity()).getSupportActionBar();
        ab.setTitle(getString(R.string.detailpekerjaan));
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeButtonEnabled(true);
        ab.setHomeAsUpIndicator(R.drawable.ic_back);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            // The home/up arrow acts like the back key; other items go to the default handling.
            case android.R.id.home:
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
                return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
