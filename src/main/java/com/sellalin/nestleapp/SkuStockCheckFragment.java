/*
 * Shows the SKU list of one stock-check task for a store visit, takes a stock figure per SKU and a
 * purchase-order frequency, then saves the answers locally and schedules their upload. onCreate
 * copies the shop, task and parent-task JSON strings from the arguments. onCreateView calls
 * initHeader, which parses them into SkuResponse, parentTaskResponse and itemJourneyPlanBundle and
 * calls initStock to fill the adapter. The adapter is the shared state: the spinner pushes a
 * schedule into it, and the send button reads its edited rows back through callStockCheckitem.
 * That method validates the rows before callStockCheck builds the post, writes it to the local
 * database and enqueues StockCheckUploadWorker.
 */
package com.sellalin.nestleapp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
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

import com.sellalin.nestleapp.adapter.RecycleSkuStockCheckAdapter;
import com.sellalin.nestleapp.api.items.PushTask.StockCheck.InputStock;
import com.sellalin.nestleapp.api.items.PushTask.StockCheck.StockCheckPost;
import com.sellalin.nestleapp.api.items.PushTask.StoreSurvey.Answer;
import com.sellalin.nestleapp.db.AppDatabase;
import com.sellalin.nestleapp.db.Task.PostTask;
import com.sellalin.nestleapp.itemmodel.ItemDetailCategory;
import com.sellalin.nestleapp.itemmodel.ItemDetailTugas;
import com.sellalin.nestleapp.itemmodel.ItemJourneyPlan;
import com.sellalin.nestleapp.itemmodel.ItemSku;
import com.sellalin.nestleapp.util.SessionManager;
import com.sellalin.nestleapp.worker.StockCheckUploadWorker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SkuStockCheckFragment extends Fragment implements AdapterView.OnItemSelectedListener {

    /**
     * Argument keys. ARG_PARENT_TASKSJSON is read in onCreate but newInstance does not put it, so
     * a caller that needs the parent task must add it to the Bundle itself.
     */
    public static final String ARG_TASKSJSON = "tasksJson";
    private static final String ARG_SHOPJSON = "shopJson";
    private static final String ARG_PARENT_TASKSJSON = "parentTasksJson";

    /**
     * Set in onCreateView from the inflated view and used for the database, WorkManager, dialogs
     * and toasts, so every method that uses it must run after onCreateView.
     */
    private Context context;
    private OnFragmentInteractionListener mListener;

    private String mTasksJson;
    private String mShopJson;
    private String mParentTasksJson;
    private RecycleSkuStockCheckAdapter recycleSkuStockCheckAdapter;
    public ArrayList<ItemSku> arrayListAccor;
    private RecyclerView recyclerView;
    Spinner spinnerPOSchedule;
    ProgressDialog pDialog;
    public ItemDetailCategory SkuResponse;

    private ItemDetailTugas parentTaskResponse;

    private ItemDetailTugas IdResponse;
    private ItemJourneyPlan itemJourneyPlanBundle;

    SessionManager sessionManager;
    private HashMap<String, String> userDetail;

    int TotalQ;

    List<Answer> answer = null;

    public SkuStockCheckFragment() {
    }

    /**
     * param1 is the shop (journey plan) JSON and param2 the task JSON; both are only parsed later,
     * in initHeader.
     */
    public static SkuStockCheckFragment newInstance(String param1, String param2) {
        SkuStockCheckFragment fragment = new SkuStockCheckFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SHOPJSON, param1);
        args.putString(ARG_TASKSJSON, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only raw strings are kept here; without arguments all three fields stay null until
        // initHeader tries to parse them.
        if (getArguments() != null) {
            mShopJson = getArguments().getString(ARG_SHOPJSON);
            mTasksJson = getArguments().getString(ARG_TASKSJSON);
            mParentTasksJson = getArguments().getString(ARG_PARENT_TASKSJSON);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View myInflatedView = inflater.inflate(R.layout.fragment_sku_stock_check_with_so, container, false);

        context = myInflatedView.getContext();

        // Created once per view and shared by the validation path and the send path.
        pDialog = new ProgressDialog(getActivity());

        sessionManager = new SessionManager(context);
        // get user data from session
        userDetail = sessionManager.getUserDetails();

        // Runs after sessionManager and pDialog exist, because the button it wires leads to
        // callStockCheck, which needs both the dialog and the token in userDetail.
        initHeader(myInflatedView);

        // Needed so that onOptionsItemSelected receives the up-arrow press.
        setHasOptionsMenu(true);

        return myInflatedView;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * Send-button handler. A row counts as unanswered only when its input stock is null, so an
     * empty string passes here and is later sent as zeros. Every row is checked, because the loop
     * does not stop at the first null. Afterwards either the post is built or the alert from
     * validasi is shown.
     */
    private void callStockCheckitem(final View rootview) {
        pDialog.setMessage("Loading... ");
        pDialog.show();
        pDialog.setCancelable(false);
        ArrayList<ItemSku> labelList = recycleSkuStockCheckAdapter.getListNewValue();
        Boolean validated = true;

        for (int j = 0; j < labelList.size(); j++) {
            if (labelList.get(j).getInputStock() == null) {
                validated = false;
            }
        }


        // Example: row inputs "5", "", null fail on the third row and show the alert, while "5",
        // "", "0" pass.
        if (validated == true) {
            callStockCheck(rootview);
            pDialog.dismiss();
        } else {
            pDialog.dismiss();
            validasi();
        }
    }

    /**
     * Builds one InputStock per adapter row and wraps them in a StockCheckPost stamped with the
     * current local time. It stores that as a PostTask, schedules the upload and leaves the
     * screen. Any exception, such as a non-numeric ID in Integer.parseInt, is caught and shown as
     * a toast, and the user stays on the screen.
     */
    private void callStockCheck(final View rootView) {

        try {
            ArrayList<ItemSku> labelList = recycleSkuStockCheckAdapter.getListNewValue();

            List<InputStock> inputStockList = new ArrayList<>();

            for (int i = 0; i < labelList.size(); i++) {

                String S = "";
                String B = "";
                String C = "";

                // A blank stock entry turns the whole row into zeros and drops its baseline and
                // suggested order. Example: input "" gives S=B=C="0"; input "12" with baseline
                // "10" and suggestion "3" gives S="12", B="10", C="3".
                if (labelList.get(i).getInputStock().equals("")) {
                    S = "0";
                    B = "0";
                    C = "0";
                } else {
                    S = labelList.get(i).getInputStock();
                    C = labelList.get(i).getSuggestionOrder();
                    B = labelList.get(i).getBaseline();
                }

                // A SKU id that is not an integer throws NumberFormatException here, which ends in
                // the catch block below.
                inputStockList.add(new InputStock(
                        Integer.parseInt(labelList.get(i).getSkuId()),
                        labelList.get(i).getSkuName(),
                        labelList.get(i).getSkuCode(),
                        S,
                        B,
                        C
                ));
            }

            // Concatenating with "" turns each ID into a string, and a null becomes the text
            // "null" rather than throwing.
            StockCheckPost stockCheckPost = new StockCheckPost(
                    "" + SkuResponse.sttaskID,
                    "" + itemJourneyPlanBundle.storeID,
                    "" + itemJourneyPlanBundle.journeyPlanId,
                    inputStockList,
                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())
            );

            // The task and journey-plan IDs are parsed as integers here and again for the lookup
            // below, so both must be numeric.
            PostTask postTask = new PostTask(
                    Integer.parseInt(SkuResponse.sttaskID),
                    Integer.parseInt(itemJourneyPlanBundle.journeyPlanId),
                    SkuResponse.sttaskName,
                    stockCheckPost.toJson(),
                    0
            );

            postTask.setStoreName(itemJourneyPlanBundle.shopName);
            postTask.setCreated(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            postTask.setStoreCode(itemJourneyPlanBundle.storeCode);
            // The title joins the subtask title with the parent task's title, so
            // parentTaskResponse must have been parsed from ARG_PARENT_TASKSJSON.
            postTask.setTaskTitle(SkuResponse.sttitle + " - " + parentTaskResponse.title);

            // The lookup by task and journey-plan IDs decides between insert and update, so
            // sending the same task again for the same visit takes the update branch.
            List<PostTask> localPostTaskList = AppDatabase.getAppDatabase(context).postTaskDao().getAllByTaskIdAndJourneyPlanId(Integer.parseInt(SkuResponse.sttaskID),
                    Integer.parseInt(itemJourneyPlanBundle.journeyPlanId));
            if (localPostTaskList.size() == 0) {
                Log.d("localDB", "Insert sku stock check into local db");
                AppDatabase.getAppDatabase(context).postTaskDao().insertAll(postTask);
            } else {
                AppDatabase.getAppDatabase(context).postTaskDao().update(postTask);
                Log.d("localDB", "Update sku stock check into local db");
            }

            // The upload waits for a network connection and starts no sooner than 10 seconds after
            // enqueue. Retries back off linearly from 60 seconds: 60 s, 120 s, 180 s and so on.
            Constraints constraints = new Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build();
            // The worker receives only the task ID and the session token; the post body is not in
            // its input data, only in the saved PostTask.
            WorkRequest mWorkRequest = new OneTimeWorkRequest.Builder(StockCheckUploadWorker.class)
                    .setConstraints(constraints)
                    .setBackoffCriteria(BackoffPolicy.LINEAR, 60000L, TimeUnit.MILLISECONDS)
                    .setInitialDelay(10, TimeUnit.SECONDS)
                    .setInputData(new Data.Builder()
                            .putInt("taskId", Integer.parseInt(SkuResponse.sttaskID))
                            .putString("token", userDetail.get("token"))
                            .build())
                    .build();

            WorkManager.getInstance(context).enqueue(mWorkRequest);
            pDialog.dismiss();
            // getActivity is null once the fragment is detached. Otherwise the back action returns
            // to the previous screen after the upload is queued.
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "Failed to send", Toast.LENGTH_SHORT).show();
            pDialog.dismiss();
        }
    }

    /**
     * Parses the three JSON arguments before calling initStock, because initStock reads
     * SkuResponse's SKU list. The address view is filled with channelL3, not a street address.
     */
    private void initHeader(final View rootView) {
        TextView txtShopName = rootView.findViewById(R.id.textViewSKUStockShopName);
        TextView txtStoreAddress = rootView.findViewById(R.id.textViewSKUStockAddress);

        SkuResponse = ItemDetailCategory.fromJson(mTasksJson);
        parentTaskResponse = ItemDetailTugas.fromJson(mParentTasksJson);
        itemJourneyPlanBundle = ItemJourneyPlan.fromJson(mShopJson);

        Log.d("Cek size subtask Stock", "" + SkuResponse.stmetadata.getSku().size());

        initStock(rootView);

        txtShopName.setText(itemJourneyPlanBundle.shopName);
        txtStoreAddress.setText(itemJourneyPlanBundle.channelL3);

        Button buttonKirimStockCheck = rootView.findViewById(R.id.buttonKirimStockCheck);
        buttonKirimStockCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callStockCheckitem(rootView);
            }
        });
    }

    /**
     * Copies each SKU in the task metadata into a new ItemSku list, which the adapter holds for
     * editing; callStockCheck later reads the edited rows back from the adapter. Setting the
     * spinner listener leads to an initial onItemSelected for position 0 after layout. By then the
     * adapter below exists, so the one-per-month schedule is applied first.
     */
    private void initStock(final View rootview) {
        recyclerView = rootview.findViewById(R.id.list);
        arrayListAccor = new ArrayList<>();

        spinnerPOSchedule = rootview.findViewById(R.id.spinner_po_schedule);

        // Spinner Drop down elements
        List<String> categories = new ArrayList<String>();
        // Order matters: onItemSelected maps positions 0 to 3 to 1, 2, 4 and 8 orders a month, so
        // adding or reordering entries means changing that switch too.
        categories.add("Sebulan 1x");
        categories.add("Sebulan 2x");
        categories.add("Seminggu 1x");
        categories.add("Seminggu 2x");

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, categories);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerPOSchedule.setAdapter(dataAdapter);
        spinnerPOSchedule.setOnItemSelectedListener(this);

        for (int j = 0; j < SkuResponse.stmetadata.getSku().size(); j++) {
            arrayListAccor.add(new ItemSku(
                    SkuResponse.stmetadata.getSku().get(j).getSkuId(),
                    SkuResponse.stmetadata.getSku().get(j).getName(),
                    SkuResponse.stmetadata.getSku().get(j).getLabels(),
                    SkuResponse.stmetadata.getSku().get(j).getSkuName(),
                    SkuResponse.stmetadata.getSku().get(j).getSkuCode(),
                    SkuResponse.stmetadata.getSku().get(j).getMinPrice(),
                    SkuResponse.stmetadata.getSku().get(j).getMaxPrice(),
                    SkuResponse.stmetadata.getSku().get(j).getBaseline()
            ));
            Log.d("isinyaaah", SkuResponse.stmetadata.getSku().get(j).getBaseline() + " " + SkuResponse.stmetadata.getSku().get(j).getSkuId());
        }
        Log.d("isinyaaah", "" + arrayListAccor);
        recycleSkuStockCheckAdapter = new RecycleSkuStockCheckAdapter(arrayListAccor, context);
        recyclerView.setAdapter(recycleSkuStockCheckAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Turns the chosen position into orders per month, counting a month as four weeks, and passes
     * the number to the adapter before redrawing every row. Example: position 2 gives 4 and
     * position 3 gives 8; any other position keeps the default of 1.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // number of purchase orders per month for the selected schedule
        int totalPOScheduleInAMonth = 1;

        switch (position) {
            case 0:
                totalPOScheduleInAMonth = 1;
                break;

            case 1:
                totalPOScheduleInAMonth = 2;
                break;

            case 2:
                totalPOScheduleInAMonth = 4;
                break;

            case 3:
                totalPOScheduleInAMonth = 8;
                break;
        }
        recycleSkuStockCheckAdapter.updatePOSchedule(totalPOScheduleInAMonth);
        recycleSkuStockCheckAdapter.notifyDataSetChanged();

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Shows a cancellable alert without buttons asking the user to complete the entries; it is
     * reached only from callStockCheckitem.
     */
    public void validasi(){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("Silahkan Lengkapi seluruh form");
        builder.setMessage("Mohon Lengkapi data")
                .setIcon(R.drawable.pentung)
                .setCancelable(true);
        AlertDialog alert = builder.create();
        alert.show();
    }


    /**
     * Callback to the host; onDetach clears mListener, and onButtonPressed does nothing while it
     * is null.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Casts the host to MainActivity, so this fragment can only be shown inside that activity
        // or this line throws ClassCastException.
        ActionBar actionBar = ((MainActivity) getActivity()).getSupportActionBar();
        actionBar.setTitle(getString(R.string.isisurvey));
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
     }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow enabled in onResume acts like the system back button.
        if (id == android.R.id.home) {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
