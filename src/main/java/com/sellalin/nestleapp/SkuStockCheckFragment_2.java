/*
 * Shows the SKUs of a stock-check task for one store visit, collects a stock value for each, saves
 * the result in the local database and schedules a background upload. newInstance stores the store
 * JSON and the task JSON, and onCreate reads them back. initHeader parses both and has initStock
 * build the adapter rows. The submit button runs callStockCheckitem, which checks the rows. Only
 * if they pass does callStockCheck write a PostTask record and enqueue StockCheckUploadWorker with
 * the task id and session token. onCreateView must run before any submit, because it sets context,
 * pDialog and userDetail, which are used afterwards.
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
import android.widget.Button;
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

import com.sellalin.nestleapp.adapter.RecycleSkuStockCheckAdapter_2;
import com.sellalin.nestleapp.api.items.PushTask.StockCheck.InputStock;
import com.sellalin.nestleapp.api.items.PushTask.StockCheck.StockCheckPost;
import com.sellalin.nestleapp.api.items.PushTask.StoreSurvey.Answer;
import com.sellalin.nestleapp.db.AppDatabase;
import com.sellalin.nestleapp.db.Task.PostTask;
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

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link SkuStockCheckFragment_2#newInstance} factory method to
 * create an instance of this fragment.
 */
public class SkuStockCheckFragment_2 extends Fragment {
    /**
     * Bundle keys. newInstance and onCreate write the literal "shopJson", which matches
     * ARG_SHOPJSON, so both keys agree.
     */
    private static final String ARG_SHOPJSON = "shopJson";
    public static final String ARG_TASKSJSON = "tasksJson";


    private String mShopJson;
    private String mTasksJson;
    private HashMap<String, String> userDetail;
    private Context context;
    private RecyclerView recyclerView;
    private RecycleSkuStockCheckAdapter_2 recycleSkuStockCheckAdapter;
    private ItemJourneyPlan itemJourneyPlanBundle;
    private ItemDetailTugas IdResponse;
    /**
     * The parsed task detail. Its taskID, taskName, title and metadata SKU list feed both the list
     * rows and the record saved on submit.
     */
    public  ItemDetailTugas SkuResponse;
    ProgressDialog pDialog;
    SessionManager sessionManager;
    List<Answer> answer=null;
    int TotalQ;
    /**
     * One ItemSku per SKU in the task metadata, kept in metadata order. This list is handed to the
     * adapter, which holds the user's edits.
     */
    public ArrayList<ItemSku> arrayListAccor;

    private SkuStockCheckFragment_2.OnFragmentInteractionListener mListener;

    public SkuStockCheckFragment_2() {
        // Required empty public constructor
    }

    /**
     * param1 is the store JSON and param2 the task JSON. Both are stored as plain strings and are
     * parsed only later, in initHeader.
     */
    public static SkuStockCheckFragment_2 newInstance(String param1, String param2) {
        SkuStockCheckFragment_2 fragment = new SkuStockCheckFragment_2();
        Bundle args = new Bundle();
        args.putString("shopJson", param1);
        args.putString(ARG_TASKSJSON, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, both JSON fields stay null, and initHeader then parses null.
        if (getArguments() != null) {
            mShopJson = getArguments().getString("shopJson");
            mTasksJson = getArguments().getString(ARG_TASKSJSON);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView=inflater.inflate(R.layout.fragment_sku_stock_check, container, false);
        // The context taken from the inflated view is kept for the session manager, database,
        // toasts and dialogs used after submission.
        context = rootView.getContext();
        pDialog=new ProgressDialog(getActivity());
        sessionManager=new SessionManager(context);
        userDetail=sessionManager.getUserDetails();


        // initHeader parses the arguments that onCreate stored and builds the list, so it has to
        // run after onCreate.
        initHeader(rootView);
        setHasOptionsMenu(true);

        return rootView;
    }

    /**
     * Reads the adapter's current rows and submits only if every row has a non-empty input and no
     * error flag; the first failing row stops the scan. For example, with three rows where the
     * second is empty, validasi becomes false and the validation alert is shown without saving. An
     * empty list passes the check and saves a record with no items.
     */
    private void callStockCheckitem(final View view){
        pDialog.setMessage("Loading... ");
        pDialog.show();
        pDialog.setCancelable(false);

        boolean validasi=true;
        ArrayList<ItemSku> listSku = recycleSkuStockCheckAdapter.getListNewValue();
        for(int i=0;i<listSku.size();i++){

            if (listSku.get(i).getInputStock().equals("") || listSku.get(i).getError()){
                validasi=false;
                break;
            }
        }
        if(validasi == true){
            callStockCheck(view);
            pDialog.dismiss();
        }else{
            pDialog.dismiss();
            validasi();
        }
    }



    /**
     * Turns each row into an InputStock holding the entered value plus two fixed "0" fields. It
     * wraps them in a StockCheckPost with task, store and journey plan ids and the current time,
     * and stores that JSON in a PostTask. Any exception lands in the catch, which shows a toast
     * and keeps the fragment open. Examples are a non-numeric SKU id or journey plan id reaching
     * Integer.parseInt.
     */
    private void callStockCheck(final View rootView){
        try {
            ArrayList<ItemSku> dataReport = recycleSkuStockCheckAdapter.getListNewValue();

            List<InputStock> dataItem = new ArrayList<>();

            for (int i=0;i<dataReport.size();i++){
                String value = dataReport.get(i).getInputStock();

                // Empty inputs are sent as "0" rather than as an empty string.
                if (value.equals("")){
                    value = "0";
                }


                dataItem.add(new InputStock(
                        Integer.parseInt(dataReport.get(i).getSkuId()),
                        dataReport.get(i).getSkuName(),
                        dataReport.get(i).getSkuCode(),
                        value,
                        "0",
                        "0"
                ));

            }
            // The timestamp uses the pattern yyyy-MM-dd HH:mm:ss in the device's default time
            // zone.
            StockCheckPost stockCheckPost = new StockCheckPost(SkuResponse.taskID+"", ""+itemJourneyPlanBundle.storeID, ""+itemJourneyPlanBundle.journeyPlanId, dataItem, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            PostTask mPostTask =new PostTask(
                    SkuResponse.taskID,
                    Integer.parseInt(itemJourneyPlanBundle.journeyPlanId),
                    SkuResponse.taskName,
                    stockCheckPost.toJson(),
                    0
            );

            mPostTask.setStoreName(itemJourneyPlanBundle.shopName);

            mPostTask.setCreated(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            mPostTask.setStoreCode(itemJourneyPlanBundle.storeCode);
            mPostTask.setTaskTitle(SkuResponse.title);

            // At most one local record is kept per task id and journey plan id pair. If none
            // exists it is inserted; otherwise it is updated with the new payload, so submitting
            // again replaces rather than adds.
            if (AppDatabase.getAppDatabase(context).postTaskDao().getAllByTaskIdAndJourneyPlanId(SkuResponse.taskID, Integer.parseInt(itemJourneyPlanBundle.journeyPlanId)).size() == 0) {
                Log.d("localDB", "Insert sku stock check into local db");
                AppDatabase.getAppDatabase(context).postTaskDao().insertAll(mPostTask);
            } else {
                AppDatabase.getAppDatabase(context).postTaskDao().update(mPostTask);
                Log.d("localDB", "Update sku stock check into local db");
            }

            // Upload the stored task in the background once a network is available
            Constraints constraints = new Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build();


            // The work runs only while a network is connected, and its first attempt waits 10
            // seconds. If the worker asks for a retry, the wait grows linearly in 60-second steps.
            // Only the task id and token are passed as input data, not the payload itself.
            WorkRequest uploadWorkRequest =
                    new OneTimeWorkRequest.Builder(StockCheckUploadWorker.class)
                            .setConstraints(constraints)
                            .setBackoffCriteria(
                                    BackoffPolicy.LINEAR,
                                    60000,
                                    TimeUnit.MILLISECONDS)
                            .setInitialDelay(10, TimeUnit.SECONDS)
                            .setInputData(
                                    new Data.Builder()
                                            .putInt("taskId", SkuResponse.taskID)
                                            .putString("token", userDetail.get("token"))
                                            .build()
                            )
                            .build();

            // Each submit enqueues a separate, non-unique request.
            WorkManager.getInstance(context).enqueue(uploadWorkRequest);

            pDialog.dismiss();

            // The screen closes right after scheduling, so the user does not wait for the upload.
            // The null check covers a fragment that is no longer attached.
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        } catch (Exception e){
            e.printStackTrace();
            Toast.makeText(context, "Failed to send", Toast.LENGTH_SHORT).show();
            pDialog.dismiss();
        }
    }

    private void initHeader(final View rootView){
        TextView shopNameT = (TextView)rootView.findViewById(R.id.textViewSKUStockShopName);
        TextView addressT = (TextView)rootView.findViewById(R.id.textViewSKUStockAddress);

        // These two fields must be set before initStock and the submit handler read them.
        SkuResponse = ItemDetailTugas.fromJson(mTasksJson);
        itemJourneyPlanBundle = ItemJourneyPlan.fromJson(mShopJson);
        Log.d("Cek size subtask Stock",""+SkuResponse.metadata.getSku().size());

        initStock(rootView);

        shopNameT.setText(itemJourneyPlanBundle.shopName);
        addressT.setText(itemJourneyPlanBundle.channelL3);


        Button surveySubmit = (Button)rootView.findViewById(R.id.buttonKirimStockCheck);


        surveySubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callStockCheckitem(rootView);
            }
        });
    }
    /**
     * The fields of each SKUCheck in the metadata are copied into an ItemSku. The
     * metadata-wide validation, input type and error alert are added to every row, so all rows
     * share the same validation settings. callStockCheckitem reads the edited rows back through
     * getListNewValue.
     */
    private void initStock(final View rootView){
        recyclerView = (RecyclerView) rootView.findViewById(R.id.list);

            arrayListAccor = new ArrayList<>();

            for (int i=0; i<SkuResponse.metadata.getSku().size(); i++){
                arrayListAccor.add(
                        new ItemSku(
                                SkuResponse.metadata.getSku().get(i).getSkuId(),
                                SkuResponse.metadata.getSku().get(i).getName(),
                                SkuResponse.metadata.getSku().get(i).getLabels(),
                                SkuResponse.metadata.getSku().get(i).getSkuName(),
                                SkuResponse.metadata.getSku().get(i).getSkuCode(),
                                SkuResponse.metadata.getSku().get(i).getMinPrice(),
                                SkuResponse.metadata.getSku().get(i).getMaxPrice(),
                                SkuResponse.metadata.getSku().get(i).getBaseline(),

                                SkuResponse.metadata.getValidation(),
                                SkuResponse.metadata.getInputType(),
                                SkuResponse.metadata.getErrorAlert()
                        )
                );
            }

            Log.d("aaancoook",String.valueOf(arrayListAccor));
            recycleSkuStockCheckAdapter=new RecycleSkuStockCheckAdapter_2(arrayListAccor,context);
            recyclerView.setAdapter(recycleSkuStockCheckAdapter);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(mLayoutManager);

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
     * Forwards the uri only when a listener is set.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * Shows a cancelable alert with a warning icon asking the user to complete the form correctly.
     * Entered values are left as they are.
     */
    public void validasi(){

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

        // set message
        alertDialogBuilder.setMessage("Silahkan Lengkapi seluruh form dan pastikan isi dengan format yang benar");


// set dialog message
        alertDialogBuilder
                .setMessage("Silahkan Lengkapi seluruh form dan pastikan isi dengan format yang benar")
                .setIcon(R.drawable.pentung)
                .setCancelable(true);

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

    }

    @Override
    public void onResume() {
        super.onResume();

        // The cast requires the host to be MainActivity with a support action bar. The title and
        // back arrow are set again on every resume.
        ActionBar ab = ((MainActivity) getActivity()).getSupportActionBar();
        ab.setTitle(getString(R.string.isisurvey));
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeButtonEnabled(true);
        ab.setHomeAsUpIndicator(R.drawable.ic_back);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow behaves like the back button; other items fall through to the default
            // handling.
            case android.R.id.home:
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
