/*
 * Shows a store-issue form for one shop visit: three editable lists of SKU rows plus a PO plan
 * date, then stores the result as a pending post and schedules a background upload. The shop and
 * task arrive as JSON strings in the fragment arguments, are parsed in onCreate, and must be ready
 * before onCreateView runs InitHeader. Each of the three row lists is shared by reference between
 * the fragment's add buttons and its RecyclerStoreIssueItemAdapter, so a row added here shows up
 * in the adapter without copying. The send button checks every row and only then calls sendData,
 * which writes to AppDatabase and enqueues StoreIssueUploadWorker.
 */
package com.sellalin.nestleapp;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;

import com.sellalin.nestleapp.adapter.RecyclerStoreIssueItemAdapter;
import com.sellalin.nestleapp.api.items.PushTask.StoreIssue.SkuAndOosReasonItem;
import com.sellalin.nestleapp.api.items.PushTask.StoreIssue.StoreIssuePost;
import com.sellalin.nestleapp.db.AppDatabase;
import com.sellalin.nestleapp.db.Task.PostTask;
import com.sellalin.nestleapp.itemmodel.ItemDetailTugas;
import com.sellalin.nestleapp.itemmodel.ItemJourneyPlan;
import com.sellalin.nestleapp.sharedviewmodel.SharedViewModel;
import com.sellalin.nestleapp.util.SessionManager;
import com.sellalin.nestleapp.worker.StoreIssueUploadWorker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/**
 * A simple {@link Fragment} subclass.
 * Factory methods to
 * create an instance of this fragment.
 */
public class StoreIssueFragment extends Fragment {


    /**
     * Argument keys that pair newInstance with onCreate; renaming one without the other leaves the
     * matching field null.
     */
    private static final String ARG_SHOPJSON = "shopJson";
    public static final String ARG_TASKSJSON = "tasksJson";

    private String mShopJson;
    private String mTasksJson;

    ProgressDialog pDialog;
    SessionManager sessionManager;
    /**
     * Session values read once in onCreateView; sendData takes the "token" entry from here for the
     * worker input.
     */
    private HashMap<String, String> userDetail;

    private Context context;

    /**
     * Orientation the host activity requested before this form locked it to portrait.
     */
    private int previousOrientation;


    private SharedViewModel sharedViewModel;

    //SKU
    public RecyclerView recyclerSkuMslNotListed, recyclerSkuOosInStore, recyclerSkuOosInDistributor;
    public Button addSkuMslNotListed, addSkuOosInStore, addSkuOosInDistributor, sendButton;

    /**
     * Backing lists for the three adapters. The add buttons append to them directly, so they must
     * be the same objects handed to the adapters in InitHeader.
     */
    ArrayList<SkuAndOosReasonItem> skuMslNotListedItem, skuOosInStoreItem, skuOosInDistributorItem;
    SkuAndOosReasonItem skuAndOosReasonItem;
    RecyclerStoreIssueItemAdapter skuMslNotListedAdapter, skuOosInStoreAdapter, skuOosInDistributorAdapter;

    //DATE
    public Button datePicker;
    public TextView poPlanDate;
    /**
     * Year-month-day string with no zero padding. It stays null until the user picks a date, and
     * the send check uses that null to tell whether a date was chosen.
     */
    public String datePlanPo;


    public ItemDetailTugas itemDetailTugasBundle;
    private ItemJourneyPlan itemJourneyPlanBundle;

    public StoreIssueFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param shopJson Parameter 1.
     * @param tasks    Parameter 2.
     * @return A new instance of fragment StoreIssueFragment.
     */
    public static StoreIssueFragment newInstance(String shopJson, String tasks) {
        StoreIssueFragment fragment = new StoreIssueFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SHOPJSON, shopJson);
        args.putString(ARG_TASKSJSON, tasks);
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

        // Both JSON strings are parsed here rather than in onCreateView, so InitHeader can read
        // them as soon as the view is inflated.
        itemDetailTugasBundle = ItemDetailTugas.fromJson(mTasksJson);
        itemJourneyPlanBundle = ItemJourneyPlan.fromJson(mShopJson);

        this.skuAndOosReasonItem = new SkuAndOosReasonItem(0, 0, itemDetailTugasBundle.metadata.getOosReason(), itemDetailTugasBundle.metadata.getSkuMdSurveys());

        // Each list starts empty, so every section starts with no rows until its add button is
        // pressed.
        skuMslNotListedItem = new ArrayList<>();
        skuOosInStoreItem = new ArrayList<>();
        skuOosInDistributorItem = new ArrayList<>();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_store_issue, container, false);

        context = view.getContext();
        // Locks the host activity to portrait while this form is shown.
        previousOrientation = getActivity().getRequestedOrientation();
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        sessionManager = new SessionManager(context);
        userDetail = sessionManager.getUserDetails();

        // One dialog is created per view and reused by each sendData call.
        pDialog = new ProgressDialog(getActivity());

        InitHeader(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Gives the host activity back the orientation it had before this form was shown.
        getActivity().setRequestedOrientation(previousOrientation);
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the superclass state is saved; the rows and the chosen date exist only in fields.
        super.onSaveInstanceState(outState);
    }

    /**
     * Fills the shop header, wires each of the three sections to its own adapter, and sets up the
     * add, date and send buttons. It reads itemJourneyPlanBundle and itemDetailTugasBundle, so
     * onCreate must have run first.
     */
    private void InitHeader(final View rootView) {

        TextView shopName = (TextView) rootView.findViewById(R.id.textViewPromoShopName);
        TextView shopAddress = (TextView) rootView.findViewById(R.id.textViewPromoShopAddress);
        shopName.setText(itemJourneyPlanBundle.shopName);
        // The address view is filled with channelL3, not with an address field.
        shopAddress.setText(itemJourneyPlanBundle.channelL3);

        poPlanDate = (TextView) rootView.findViewById(R.id.poPlanDate);
        datePicker = (Button) rootView.findViewById(R.id.datePicker);

        recyclerSkuMslNotListed = (RecyclerView) rootView.findViewById(R.id.skuMslNotListed);
        recyclerSkuOosInStore = (RecyclerView) rootView.findViewById(R.id.skuOosInStore);
        recyclerSkuOosInDistributor = (RecyclerView) rootView.findViewById(R.id.skuOosInDistributor);

        addSkuMslNotListed = (Button) rootView.findViewById(R.id.addSkuMslNotListed);
        addSkuOosInStore = (Button) rootView.findViewById(R.id.addSkuOosInStore);
        addSkuOosInDistributor = (Button) rootView.findViewById(R.id.addSkuOosInDistributor);
        sendButton = (Button) rootView.findViewById(R.id.btnSend);

        skuMslNotListedAdapter = new RecyclerStoreIssueItemAdapter(skuMslNotListedItem, context, rootView);
        skuMslNotListedAdapter.setJourneyPlanId(itemJourneyPlanBundle.journeyPlanId);
        skuMslNotListedAdapter.setTaskId(String.valueOf(itemDetailTugasBundle.taskID));
        // setHasStableIds must come before setAdapter, because RecyclerView refuses to change this
        // once the adapter has observers.
        skuMslNotListedAdapter.setHasStableIds(true);
        recyclerSkuMslNotListed.setAdapter(skuMslNotListedAdapter);
        recyclerSkuMslNotListed.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));

        skuOosInStoreAdapter = new RecyclerStoreIssueItemAdapter(skuOosInStoreItem, context, rootView);
        skuOosInStoreAdapter.setJourneyPlanId(itemJourneyPlanBundle.journeyPlanId);
        skuOosInStoreAdapter.setTaskId(String.valueOf(itemDetailTugasBundle.taskID));
        skuOosInStoreAdapter.setHasStableIds(true);
        recyclerSkuOosInStore.setAdapter(skuOosInStoreAdapter);
        recyclerSkuOosInStore.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));

        skuOosInDistributorAdapter = new RecyclerStoreIssueItemAdapter(skuOosInDistributorItem, context, rootView);
        skuOosInDistributorAdapter.setJourneyPlanId(itemJourneyPlanBundle.journeyPlanId);
        skuOosInDistributorAdapter.setTaskId(String.valueOf(itemDetailTugasBundle.taskID));
        skuOosInDistributorAdapter.setHasStableIds(true);
        recyclerSkuOosInDistributor.setAdapter(skuOosInDistributorAdapter);
        recyclerSkuOosInDistributor.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));

        addSkuMslNotListed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each new row gets the same reason and SKU choices from the task metadata. After
                // the add, the new row's position is size minus one: a list of 2 grows to 3 and
                // position 2 is announced.
                skuMslNotListedItem.add(new SkuAndOosReasonItem(0, 0, itemDetailTugasBundle.metadata.getOosReason(), itemDetailTugasBundle.metadata.getSkuMdSurveys()));
                skuMslNotListedAdapter.notifyItemInserted(skuMslNotListedItem.size() - 1);
            }
        });
        addSkuOosInStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skuOosInStoreItem.add(new SkuAndOosReasonItem(0, 0, itemDetailTugasBundle.metadata.getOosReason(), itemDetailTugasBundle.metadata.getSkuMdSurveys()));
                skuOosInStoreAdapter.notifyItemInserted(skuOosInStoreItem.size() - 1);
            }
        });
        addSkuOosInDistributor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skuOosInDistributorItem.add(new SkuAndOosReasonItem(0, 0, itemDetailTugasBundle.metadata.getOosReason(), itemDetailTugasBundle.metadata.getSkuMdSurveys()));
                skuOosInDistributorAdapter.notifyItemInserted(skuOosInDistributorItem.size() - 1);
            }
        });

        datePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on today's date, taken from the device calendar.
                Calendar mcurrentDate = Calendar.getInstance();
                int mYear = mcurrentDate.get(Calendar.YEAR);
                int mMonth = mcurrentDate.get(Calendar.MONTH);
                int mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);


                final DatePickerDialog dpd = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // DatePicker months start at 0, so monthOfYear 2 is shown and stored as 3.
                        // The label reads day/month/year while datePlanPo keeps year-month-day.
                        poPlanDate.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
                        datePlanPo = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                    }
                }, mYear, mMonth, mDay);
                dpd.show();
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Debug log of the first two sections' row counts.
                Log.d("ISINYA", skuMslNotListedAdapter.getItemCount() + " " + skuOosInStoreAdapter.getItemCount() + " ");
                // Every row with a chosen SKU needs a reason, and then a PO plan date as well
                boolean isReadyToSend = true;
                // The same two checks run over all three sections. A row whose SKU id is still 0
                // passes both checks, so rows left empty do not block sending; the date is only
                // required once at least one row has a SKU.
                for (SkuAndOosReasonItem item : skuMslNotListedAdapter.getListNewValue()) {
                    if (item.getOosReasonId() == 0 && item.getSkuId() != 0) {
                        isReadyToSend = false;
                    }
                    if (item.getSkuId() != 0 && datePlanPo == null) {
                        isReadyToSend = false;
                    }

                }
                for (SkuAndOosReasonItem item : skuOosInStoreAdapter.getListNewValue()) {
                    if (item.getOosReasonId() == 0 && item.getSkuId() != 0) {
                        isReadyToSend = false;
                    }
                    if (item.getSkuId() != 0 && datePlanPo == null) {
                        isReadyToSend = false;
                    }
                }
                for (SkuAndOosReasonItem item : skuOosInDistributorAdapter.getListNewValue()) {
                    if (item.getOosReasonId() == 0 && item.getSkuId() != 0) {
                        isReadyToSend = false;
                    }
                    if (item.getSkuId() != 0 && datePlanPo == null) {
                        isReadyToSend = false;
                    }
                }
                // Any failing row in any section shows one blocking dialog, and nothing is stored
                // or sent until the user fixes the data and presses send again.
                if (!isReadyToSend) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("Data belum lengkap");
                    builder.setMessage("Silahkan lengkapi semua data!")
                            .setIcon(R.mipmap.ic_launcher)
                            .setCancelable(false)
                            .setPositiveButton("Ya", (dialog, which) -> dialog.dismiss());
                    AlertDialog dialog = builder.create();
                    dialog.show();
                } else {
                    sendData();
                }
            }
        });
    }

    /**
     * Builds the post from the three adapter lists, saves it locally as a PostTask, and queues an
     * upload job. The worker receives only the task id and token, not the post body. Any exception
     * in these steps, including a journeyPlanId that Integer.parseInt cannot read, ends in the
     * catch block. That block shows a toast and closes the progress dialog, and the fragment stays
     * open.
     */
    private void sendData() {
        try {
            pDialog.setMessage("Loading... ");
            pDialog.show();
            pDialog.setCancelable(false);
            // The adapter lists go in exactly as returned by getListNewValue, so rows with SKU id
            // 0 are included too. The last argument is the current local time as yyyy-MM-dd
            // HH:mm:ss.
            StoreIssuePost storeIssuePost = new StoreIssuePost(
                    itemDetailTugasBundle.taskID + "",
                    itemJourneyPlanBundle.storeID,
                    itemJourneyPlanBundle.journeyPlanId,
                    skuMslNotListedAdapter.getListNewValue(),
                    skuOosInStoreAdapter.getListNewValue(),
                    skuOosInDistributorAdapter.getListNewValue(),
                    datePlanPo,
                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()
                    ));
            // The last constructor argument is 0, and the post body is stored as the JSON from
            // storeIssuePost.toJson().
            PostTask postTask = new PostTask(itemDetailTugasBundle.taskID, Integer.parseInt(itemJourneyPlanBundle.journeyPlanId), itemDetailTugasBundle.taskName, storeIssuePost.toJson(), 0);
            postTask.setStoreName(itemJourneyPlanBundle.shopName);
            // A second new Date() is taken here, so this created time can differ slightly from the
            // one inside the post body.
            postTask.setCreated(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            postTask.setStoreCode(itemJourneyPlanBundle.storeCode);
            postTask.setTaskTitle(itemDetailTugasBundle.title);

            // The pair of taskId and journeyPlanId decides insert versus update. The first send
            // for a task and visit inserts a row, and later sends go to update instead.
            if (AppDatabase.getAppDatabase(context).postTaskDao().getAllByTaskIdAndJourneyPlanId(itemDetailTugasBundle.taskID, Integer.parseInt(itemJourneyPlanBundle.journeyPlanId)).size() == 0) {
                Log.d("localDB", "Insert Store Issue to DB");
                AppDatabase.getAppDatabase(context).postTaskDao().insertAll(postTask);
            } else {
                AppDatabase.getAppDatabase(context).postTaskDao().update(postTask);
                Log.d("localDB", "Update Store Issue display into local db");
            }
            // The job waits for any connected network before it can run.
            Constraints constraints = new Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build();

            // The job starts at least 10 seconds after enqueueing. If the worker asks for a retry,
            // the wait grows linearly from 60 seconds: about 60, then 120, then 180.
            WorkRequest uploadImage =
                    new OneTimeWorkRequest.Builder(StoreIssueUploadWorker.class)
                            .setConstraints(constraints)
                            .setBackoffCriteria(BackoffPolicy.LINEAR, 60 * 1000, TimeUnit.MILLISECONDS)
                            .setInitialDelay(10, TimeUnit.SECONDS)
                            .setInputData(new Data.Builder()
                                    .putInt("taskId", itemDetailTugasBundle.taskID)
                                    .putString("token", userDetail.get("token"))
                                    .build())
                            .build();
            WorkManager.getInstance(context).enqueue(uploadImage);
            pDialog.dismiss();
            // getActivity can be null if the fragment was detached during the database work, so
            // leaving the screen is skipped in that case.
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Uses the context saved in onCreateView, because this path can run when getActivity
            // is no longer available.
            Toast.makeText(context, "Failed to send", Toast.LENGTH_SHORT).show();
            pDialog.dismiss();
        }
    }
}
