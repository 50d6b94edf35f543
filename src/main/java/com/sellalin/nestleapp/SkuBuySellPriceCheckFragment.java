/*
 * Lets a user enter a buy price and a sell price for each SKU of a store task, then checks every
 * value against that SKU's minimum and maximum. The fragment arguments carry a shop JSON and a
 * task JSON. initHeader parses them, and initPrice builds the rows from the task's SKU metadata.
 * Submitting a valid form logs an analytics event and writes the payload to the local database,
 * keyed by task and journey plan. It then enqueues a WorkManager upload that waits for network and
 * returns to the previous screen. startTime, set in onResume, is used to compute how long the form
 * was open.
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.sellalin.nestleapp.adapter.RecycleSkuBuySellPriceCheckAdapter;
import com.sellalin.nestleapp.api.items.PushTask.PriceCheck.BuySellPriceCheckItem;
import com.sellalin.nestleapp.api.items.PushTask.PriceCheck.BuySellPriceCheckPost;
import com.sellalin.nestleapp.db.AppDatabase;
import com.sellalin.nestleapp.db.Task.PostTask;
import com.sellalin.nestleapp.itemmodel.ItemDetailTugas;
import com.sellalin.nestleapp.itemmodel.ItemJourneyPlan;
import com.sellalin.nestleapp.itemmodel.ItemSku;
import com.sellalin.nestleapp.sharedviewmodel.SharedViewModel;
import com.sellalin.nestleapp.util.SessionManager;
import com.sellalin.nestleapp.worker.BuySellPriceCheckUploadWorker;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link SkuBuySellPriceCheckFragment#newInstance} factory method to
 * create an instance of this fragment.
 *
 */
public class SkuBuySellPriceCheckFragment extends Fragment {
    /**
     * Argument key for the task JSON. ARG_SHOPJSON holds the shop/journey-plan JSON.
     */
    public static final String ARG_TASKSJSON = "tasksJson";
    private static final String ARG_SHOPJSON = "shopJson";
    private String mTasksJson;
    private String mShopJson;
    private String mParentJson;
    private ItemDetailTugas itemDetailTugas;
    private ItemJourneyPlan itemJourneyPlanBundle;
    int TotalQ;
    private Context context;
    SessionManager sessionManager;
    private HashMap<String, String> userDetail;
    ProgressDialog pDialog;
    public ArrayList<ItemSku> arrayListAccor;
    private RecycleSkuBuySellPriceCheckAdapter recyclerBuySellPriceSkuAdapter;
    private SkuStockCheckFragment.OnFragmentInteractionListener mListener;
    private RecyclerView recyclerView;

    public SkuBuySellPriceCheckFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment SkuBuySellPriceCheckFragment.
     */
    public static SkuBuySellPriceCheckFragment newInstance(String param1,String param2, String param3) {
        SkuBuySellPriceCheckFragment fragment = new SkuBuySellPriceCheckFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SHOPJSON, param1);
        args.putString(ARG_TASKSJSON, param2);
        fragment.setArguments(args);
        return fragment;
    }
    private FirebaseAnalytics firebaseAnalytics;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs an attached context, which is why it is created in onCreate rather than in the
        // constructor.
        firebaseAnalytics = FirebaseAnalytics.getInstance(requireContext());
        // Without arguments both JSON fields stay null, and initHeader then parses null.
        if (getArguments() != null) {
            mShopJson = getArguments().getString(ARG_SHOPJSON);
            mTasksJson = getArguments().getString(ARG_TASKSJSON);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.fragment_sku_price_check, container, false);
        getActivity().setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        context = rootView.getContext();
        pDialog = new ProgressDialog(getActivity());
        sessionManager = new SessionManager(context);
        // userDetail must be loaded here because submitSKU later reads the token from it for the
        // upload worker.
        userDetail      =   sessionManager.getUserDetails();


        // setHasOptionsMenu lets onOptionsItemSelected receive the home arrow tap.
        initHeader(rootView);
        setHasOptionsMenu(true);

        return rootView;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    private void initHeader(final View rootView) {
        TextView txtHeadShopName = (TextView) rootView.findViewById(R.id.textViewSKUPriceShopName);
        TextView txtHeadShopCode = (TextView) rootView.findViewById(R.id.textViewSKUPriceAddress);

        // Both objects must be parsed before initPrice runs, because it reads the task's SKU
        // metadata and the journey plan id.
        itemDetailTugas = ItemDetailTugas.fromJson(mTasksJson);
        itemJourneyPlanBundle = ItemJourneyPlan.fromJson(mShopJson);

        initPrice(rootView);

        txtHeadShopName.setText(itemJourneyPlanBundle.shopName);
        txtHeadShopCode.setText(itemJourneyPlanBundle.channelL3);

        Button btnSubmit = rootView.findViewById(R.id.buttonKirimPriceCheck);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callPriceCheck(rootView);
            }
        });
    }

    private void callPriceCheck(final View rootview) {

        try {
            // Made non-cancelable so the user cannot dismiss it while the form is being checked.
            pDialog.setMessage("Mengirim hasil cek harga... ");
            pDialog.show();
            pDialog.setCancelable(false);

            // validation check
            Boolean validationStatus = true;
            // Reads the values the user typed, as collected by the adapter, not the original list.
            ArrayList<ItemSku> getListValue = recyclerBuySellPriceSkuAdapter.getListNewValue();
            // Every row is checked even after one fails. The flag only ever moves from true to
            // false.
            for (int x = 0; x < getListValue.size(); x++) {
                int buyPrice = 0;
                int sellPrice = 0;

                // A missing price marks the form invalid and leaves that price at 0 for the range
                // checks below. Non-numeric text makes parseInt throw, which sends control to the
                // outer catch.
                if(getListValue.get(x).getBuyPrice() != null) {
                    buyPrice = Integer.parseInt(getListValue.get(x).getBuyPrice());
                } else {
                    validationStatus = false;
                }

                if(getListValue.get(x).getSellPrice() != null) {
                    sellPrice = Integer.parseInt(getListValue.get(x).getSellPrice());
                } else {
                    validationStatus = false;
                }

                // The bounds are inclusive. For example, with min 1000 and max 5000, a buy price
                // of 4500 and a sell price of 5200 fail because 5200 is above the max. Prices of
                // exactly 1000 or 5000 pass.
                if(buyPrice > Integer.parseInt(getListValue.get(x).maxPrice) ||
                        sellPrice > Integer.parseInt(getListValue.get(x).maxPrice)){
                    validationStatus = false;
                }

                if(buyPrice < Integer.parseInt(getListValue.get(x).minPrice) ||
                        sellPrice < Integer.parseInt(getListValue.get(x).minPrice)) {
                    validationStatus = false;
                }


            }

            if (validationStatus){
                Toast.makeText(context, "Form is valid, submitting", Toast.LENGTH_SHORT).show();
                // Whole seconds since the last onResume, with the remainder dropped. For example,
                // 95,400 ms gives 95.
                long endTime = System.currentTimeMillis();
                long duration = (endTime - startTime) / 1000;
                Bundle bundle = new Bundle();
                bundle.putString("task_name", "buy_sell_price");
                bundle.putString("status", "success");
                bundle.putLong("duration_seconds", duration);
                // Optional analytics fields are added only when the parsed objects have them.
                if (itemDetailTugas != null && itemDetailTugas.taskName != null) {
                    bundle.putString("task_name_detail", itemDetailTugas.taskName);
                }
                if (itemJourneyPlanBundle != null && itemJourneyPlanBundle.channelL3 != null) {
                    bundle.putString("channel_l3", itemJourneyPlanBundle.channelL3);
                }
                firebaseAnalytics.logEvent("task_submit", bundle);
                List<BuySellPriceCheckItem> skuItems = new ArrayList<>();

                Log.d("Post photo", "Process");
                for (int i = 0; i < getListValue.size(); i++) {
                    // Prices are parsed again as long. A parse failure leaves that price at 0, but
                    // values that reached this point have already passed parseInt.
                    long buyPrice = 0;
                    long sellPrice = 0;

                    try {
                        buyPrice = Long.parseLong(getListValue.get(i).getBuyPrice());
                        sellPrice = Long.parseLong(getListValue.get(i).getSellPrice());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The SKU id must be a numeric string, and the fourth field is always null
                    // here.
                    BuySellPriceCheckItem skuItem = new BuySellPriceCheckItem(Integer.parseInt(getListValue.get(i).getSkuId()), String.valueOf(buyPrice), String.valueOf(sellPrice), null);
                    skuItems.add(skuItem);
                }
                submitSKU(skuItems);
                pDialog.dismiss();
            } else {
                Toast.makeText(context, "Form is invalid", Toast.LENGTH_SHORT).show();
                Bundle bundle = new Bundle();
                bundle.putString("task_name", "buy_sell_price");
                bundle.putString("status", "error");
                bundle.putString("error_type", "validation_failed");
                if (itemJourneyPlanBundle != null && itemJourneyPlanBundle.channelL3 != null) {
                    bundle.putString("channel_l3", itemJourneyPlanBundle.channelL3);
                }
                firebaseAnalytics.logEvent("task_submit", bundle);

                // On invalid input the progress dialog is closed and the alert is shown with the
                // stored context; the screen stays open with the entered prices.
                pDialog.dismiss();
                validasi();
            }
        } catch (Exception e) {
            // Any exception ends here, including NumberFormatException from price text or min/max
            // values, and only a toast is shown.
            e.printStackTrace();
            Toast.makeText(context, "Failed to send", Toast.LENGTH_SHORT).show();
            pDialog.dismiss();
        }


    }
    /**
     * Builds the upload payload, saves it locally, schedules the background upload and leaves the
     * screen.
     */
    private void submitSKU(List<BuySellPriceCheckItem> salesItemList) {
        Date now = Calendar.getInstance().getTime();//get current date time with Calendar()

        // Task, store and journey plan ids are turned into strings by concatenating them with an
        // empty string. Both the payload and the stored row are stamped with the current local
        // time.
        BuySellPriceCheckPost newsku = new BuySellPriceCheckPost(itemDetailTugas.taskID + "",
                itemJourneyPlanBundle.storeID + "", itemJourneyPlanBundle.journeyPlanId + "", salesItemList, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));

        // simpan local db
        PostTask postTasks = new PostTask(Integer.parseInt(itemDetailTugas.taskID + ""),
                Integer.parseInt(itemJourneyPlanBundle.journeyPlanId), itemDetailTugas.taskName,
                itemDetailTugas.title, newsku.toJson(), 0, "",
                0, 0, itemJourneyPlanBundle.shopName, itemJourneyPlanBundle.storeCode,
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));

        // Inserts a row when none exists for this task id and journey plan id, and updates it
        // otherwise, so submitting again replaces the earlier entry. journeyPlanId must parse as
        // an int.
        if (AppDatabase.getAppDatabase(context).postTaskDao().getAllByTaskIdAndJourneyPlanId(itemDetailTugas.taskID, Integer.parseInt(itemJourneyPlanBundle.journeyPlanId)).size() == 0) {
            Log.d("localDB", "Insert sku price check into local db");
            AppDatabase.getAppDatabase(context).postTaskDao().insertAll(postTasks);
        } else {
            AppDatabase.getAppDatabase(context).postTaskDao().update(postTasks);
            Log.d("localDB", "Update sku price check into local db");
        }
        //end simpan local db

        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        // The work runs only when a network is connected and waits at least 10 seconds. If it asks
        // for a retry, the delay grows linearly by 60 seconds per attempt: 60, 120, 180 and so on.
        // Its input is only the task id and the token.
        OneTimeWorkRequest txWork = new OneTimeWorkRequest.Builder(BuySellPriceCheckUploadWorker.class)
                .setConstraints(constraints)
                .setBackoffCriteria(BackoffPolicy.LINEAR, 60000L, TimeUnit.MILLISECONDS)
                .setInitialDelay(10L, TimeUnit.SECONDS)
                .setInputData(new Data.Builder().putInt("taskId", itemDetailTugas.taskID).putString("token", userDetail.get("token")).build())
                .build();


        // The request is enqueued without a unique name, so every submission adds another upload
        // request.
        WorkManager.getInstance(context).enqueue(txWork);

        if (getActivity() != null) {

            // Closing the dialog and going back are posted to the UI thread. Both are skipped when
            // the fragment is no longer attached to an activity.
            getActivity().runOnUiThread(() -> {

                pDialog.dismiss();

                assert getActivity() != null;
                getActivity().onBackPressed();
            });

        }
    }

    /**
     * Copies each SKU from the task metadata into a row, keeping its min and max price strings,
     * which callPriceCheck uses for validation.
     */
    private void initPrice(final View rootView) {

        recyclerView = (RecyclerView) rootView.findViewById(R.id.list);
        arrayListAccor = new ArrayList<>();

        for (int i=0; i < itemDetailTugas.metadata.getSku().size(); i++){
            arrayListAccor.add(new ItemSku(itemDetailTugas.metadata.getSku().get(i).getSkuId(),
                    itemDetailTugas.metadata.getSku().get(i).getName(), itemDetailTugas.metadata.getSku().get(i).getLabels(),
                    itemDetailTugas.metadata.getSku().get(i).getSkuName(),itemDetailTugas.metadata.getSku().get(i).getSkuCode(),
                    itemDetailTugas.metadata.getSku().get(i).getMinPrice(), itemDetailTugas.metadata.getSku().get(i).getMaxPrice(),
                    itemDetailTugas.metadata.getSku().get(i).getBaseline()));
        }

        Log.d("aaancoook", String.valueOf(arrayListAccor));

        recyclerBuySellPriceSkuAdapter = new RecycleSkuBuySellPriceCheckAdapter(arrayListAccor, context);

        // The adapter is given the journey plan and task ids as strings.
        recyclerBuySellPriceSkuAdapter.setJourneyPlanId(itemJourneyPlanBundle.journeyPlanId);
        recyclerBuySellPriceSkuAdapter.setTaskId(itemDetailTugas.taskID + "");

        recyclerView.setAdapter(recyclerBuySellPriceSkuAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    public void validasi() {
        AlertDialog.Builder builder2 = new AlertDialog.Builder(context);
        builder2.setMessage("Silahkan Lengkapi seluruh form");
        builder2.setMessage("Mohon Lengkapi data")
                .setIcon(R.drawable.pentung)
                .setCancelable(true);
        AlertDialog alertDialog2 = builder2.create();
        alertDialog2.show();

    }
    /**
     * Clears a value in the SharedViewModel, which is scoped to the activity, so other fragments
     * of the same activity see it as cleared.
     */
    @Override
    public void onAttach(@NonNull Context mContext) {
        super.onAttach(mContext);
        this.context = mContext;

        SharedViewModel sharedViewModel = new ViewModelProvider(requireActivity()).get(SharedViewModel.class);
        sharedViewModel.setBundleTakePuzzle(null);

    }

    private long startTime;
    @Override
    public void onResume() {
        super.onResume();
        // Reset on every resume, so the logged duration counts from the most recent return to this
        // screen.
        startTime = System.currentTimeMillis();
        Bundle bundle = new Bundle();
        bundle.putString("screen_name", "task_buy_sell_price");
        bundle.putString("screen_class", "SkuBuySellPriceCheckFragment");

        if (itemDetailTugas != null && itemDetailTugas.taskName != null) {
            bundle.putString("task_name", itemDetailTugas.taskName);
        }
        if (itemJourneyPlanBundle != null && itemJourneyPlanBundle.channelL3 != null) {
            bundle.putString("channel_l3", itemJourneyPlanBundle.channelL3);
        }
        firebaseAnalytics.logEvent("screen_view", bundle);

        // Assumes the host is MainActivity with a support action bar, as in the history screen.
        ActionBar actionBar = ((MainActivity) getActivity()).getSupportActionBar();

        actionBar.setTitle(getString(R.string.isisurvey));
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Treats the action bar's home arrow like the back button and reports the event as
        // handled.
        if (item.getItemId() == android.R.id.home) {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
