/*
 * Shows one store's price-check task as a list of SKUs and submits the entered prices. onCreate
 * reads the shop and task JSON from the arguments, initHeader parses them and fills the header,
 * and initPrice turns the task's SKU metadata into the adapter's rows. Pressing the send button
 * runs callPriceCheck, then buildParamAndSendData, then submitSKU. Each step checks the prices and
 * either shows the validasi alert or moves to the next one. submitSKU saves the result in the
 * local PostTask table, pushes it with the session token and leaves the screen, while one
 * ProgressDialog is shared across the chain.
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

import com.sellalin.nestleapp.adapter.RecycleSkuPriceCheckAdapter_2;
import com.sellalin.nestleapp.api.items.PushTask.PriceCheck.PriceCheckItem;
import com.sellalin.nestleapp.api.items.PushTask.PriceCheck.PriceCheckPost;
import com.sellalin.nestleapp.api.items.PushTask.StoreSurvey.Answer;
import com.sellalin.nestleapp.calltaskpush.PushTask;
import com.sellalin.nestleapp.db.AppDatabase;
import com.sellalin.nestleapp.db.Task.PostTask;
import com.sellalin.nestleapp.itemmodel.ItemDetailTugas;
import com.sellalin.nestleapp.itemmodel.ItemJourneyPlan;
import com.sellalin.nestleapp.itemmodel.ItemSku;
import com.sellalin.nestleapp.util.ImageFile;
import com.sellalin.nestleapp.util.SessionManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class SkuPriceCheckFragment_2 extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_SHOPJSON = "shopJson";
    public static final String ARG_TASKSJSON = "tasksJson";

    /**
     * Raw argument strings, kept from onCreate until initHeader parses them, null when the
     * fragment has no arguments.
     */
    private String mShopJson;
    private String mTasksJson;
    /**
     * Parsed shop; its journeyPlanId, storeID, storeCode and shopName are used when building and
     * saving the submission.
     */
    private ItemJourneyPlan itemJourneyPlanBundle;

    /**
     * Only cleared in onDetach; onButtonPressed forwards to it only while it is non-null.
     */
    private SkuStockCheckFragment.OnFragmentInteractionListener mListener;

    SessionManager sessionManager;

    private Context context;

    private ItemDetailTugas IdResponse;
    /**
     * Rows built once in initPrice from the task's SKU metadata and handed to the adapter, which
     * owns the edited values.
     */
    public ArrayList<ItemSku> arrayListAccor;
    List<Answer> answer = null;
    private RecyclerView recyclerView;

    int TotalQ;

    private HashMap<String, String> userDetail;

    /**
     * Source of the edited prices: both validation passes read getListNewValue from it.
     */
    private RecycleSkuPriceCheckAdapter_2 recycleSkuPriceCheckAdapter;

    /**
     * Parsed task whose taskID, taskName, title and metadata SKUs drive the list and the saved and
     * pushed records.
     */
    public ItemDetailTugas SkuResponse;

    /**
     * Single dialog reused by every step of the send chain, so each step re-shows it with its own
     * message and dismisses it on every exit path.
     */
    ProgressDialog pDialog;

    public SkuPriceCheckFragment_2() {}

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of SkuPriceCheckFragment_2.
     */
    public static SkuPriceCheckFragment_2 newInstance(String param1, String param2) {
        // param1 becomes the shop JSON and param2 the tasks JSON.
        SkuPriceCheckFragment_2 fragment = new SkuPriceCheckFragment_2();
        Bundle args = new Bundle();
        args.putString(ARG_SHOPJSON, param1);
        args.putString(ARG_TASKSJSON, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both JSON strings stay null.
        if (getArguments() != null) {
            mShopJson = getArguments().getString(ARG_SHOPJSON);
            mTasksJson = getArguments().getString(ARG_TASKSJSON);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_sku_price_check_2, container, false);

        // context must be set before the session and initHeader, because initPrice builds the
        // adapter with it and later toasts and database calls use it.
        context = view.getContext();

        pDialog = new ProgressDialog(getActivity());

        sessionManager =new SessionManager(context);
        // userDetail is kept for submitSKU, which sends its "token" entry with the push.
        userDetail = sessionManager.getUserDetails();

        initHeader(view);
        // Needed so this fragment's onOptionsItemSelected receives the toolbar home press.
        setHasOptionsMenu(true);

        return view;
    }

    /**
     * Forwards the uri only when a listener is set; onDetach nulls it.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }



    /**
     * Parsing must come before initPrice, which reads SkuResponse.metadata and
     * itemJourneyPlanBundle.journeyPlanId.
     */
    private void initHeader(final View rootview){
        TextView textViewSkuShopName = (TextView) rootview.findViewById(R.id.textViewSKUPriceShopName);
        TextView textViewSkuAddress = (TextView) rootview.findViewById(R.id.textViewSKUPriceAddress);
        SkuResponse = ItemDetailTugas.fromJson(mTasksJson);
        itemJourneyPlanBundle = ItemJourneyPlan.fromJson(mShopJson);
        Log.d("Cek size subtask Price", ""+mTasksJson);
        initPrice(rootview);

        textViewSkuShopName.setText(itemJourneyPlanBundle.shopName);
        // The address line shows the shop's channelL3 value.
        textViewSkuAddress.setText(itemJourneyPlanBundle.channelL3);
        Button buttonKirim = (Button) rootview.findViewById(R.id.buttonKirimPriceCheck);
        buttonKirim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callPriceCheck(rootview);
            }
        });

    }

    /**
     * First check: every row needs some non-zero price. A non-numeric entry throws in parseInt and
     * ends in the catch, which shows "Failed to send".
     */
    private void callPriceCheck(final View rootview){
        try{
            pDialog.setMessage("Loading... ");
            pDialog.show();
            pDialog.setCancelable(false);
            ImageFile imageHandler = new ImageFile();
            ArrayList<ItemSku> items = recycleSkuPriceCheckAdapter.getListNewValue();
            // every SKU needs a non-zero price, typed or read from an image
            boolean valid = true;
            for (int i = 0 ; i < items.size() ; i ++){
                int v = 0;
                // The typed price wins over the image price. For example, typed null and image
                // "2500" gives v = 2500, while both null leaves v = 0 and fails the form.
                if(items.get(i).getInputPrice() != null){
                    v = Integer.parseInt(items.get(i).getInputPrice());
                }else if(items.get(i).getInputPriceFromImage() != null){
                    v = Integer.parseInt(items.get(i).getInputPriceFromImage());
                }

                if (v == 0){
                    valid = false;
                }
            }
            Toast.makeText(context, "validity : "+  valid, Toast.LENGTH_SHORT).show();
            if (valid){
                // buildParamAndSendData re-shows the dialog, so dismissing it afterwards closes it
                // on any of its paths.
                buildParamAndSendData();
                pDialog.dismiss();
            }else{
                pDialog.dismiss();
                validasi();
            }
        }catch (Exception e){
            e.printStackTrace();
            Toast.makeText(context, "Failed to send", Toast.LENGTH_SHORT).show();
            pDialog.dismiss();
        }
    }

    /**
     * Second check: each typed price must lie within minPrice..maxPrice inclusive, then the prices
     * are converted to PriceCheckItems.
     */
    private void buildParamAndSendData() {
        try{
            pDialog.setMessage("Mengirim hasil cek harga... ");
            pDialog.show();
            pDialog.setCancelable(false);
            ImageFile imageHandler = new ImageFile();
            ArrayList<ItemSku> items = recycleSkuPriceCheckAdapter.getListNewValue();
            // every entered price must lie within the SKU's min/max range
            boolean valid = true;
            for (int i = 0 ; i < items.size() ; i ++){
                int value = 0;
                // The typed price wins over the image price; with neither the value stays 0 and is
                // compared against minPrice.
                if(items.get(i).getInputPrice() != null){
                    value = Integer.parseInt(items.get(i).getInputPrice());
                }else if(items.get(i).getInputPriceFromImage() != null){
                    value = Integer.parseInt(items.get(i).getInputPriceFromImage());
                }

                // Example: with minPrice "1000" and maxPrice "5000", a typed "6000" fails here,
                // "1000" and "5000" pass, and "999" fails on the next check.
                if (value > Integer.parseInt(items.get(i).maxPrice)){
                    valid = false;
                }
                if (value < Integer.parseInt(items.get(i).minPrice)){
                    valid = false;
                }
            }

            if (valid){
                Toast.makeText(context, "Form is valid, submitting", Toast.LENGTH_SHORT).show();
                List<PriceCheckItem> priceCheckItems = new ArrayList<>();
                for (int i = 0 ; i < items.size() ; i ++){
                    // Parsing as a long and converting back turns a typed "03000" into "3000" in
                    // the PriceCheckItem; the third argument is always null here.
                    String price = items.get(i).getInputPrice() != null
                            ? items.get(i).getInputPrice() : items.get(i).getInputPriceFromImage();
                    long value = Long.parseLong(price);
                    PriceCheckItem priceCheckItem = new PriceCheckItem(
                            Integer.parseInt(items.get(i).getSkuId()) ,
                            ""+ value,
                            null);
                    priceCheckItems.add(priceCheckItem);
                }

                submitSKU(priceCheckItems);
            }
            else{
                Toast.makeText(context, "Form is invalid", Toast.LENGTH_SHORT).show();
                pDialog.dismiss();
                // The screen stays open with the entered prices, and the alert uses context from
                // the inflated view.
                validasi();
            }
        }catch (Exception e){
            e.printStackTrace();
            Toast.makeText(context, "Failed to send", Toast.LENGTH_SHORT).show();
            pDialog.dismiss();
        }
    }

    /**
     * Builds the post with the current time in yyyy-MM-dd HH:mm:ss form, wraps its JSON in a
     * PostTask, saves it locally and then pushes it.
     */
    private void submitSKU(List<PriceCheckItem> arraySKUPriceCheck) {
        PriceCheckPost priceCheckPost = new PriceCheckPost("" + SkuResponse.taskID, ""+ itemJourneyPlanBundle.storeID, ""+ itemJourneyPlanBundle.journeyPlanId, arraySKUPriceCheck, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        PostTask  postTask = new PostTask(SkuResponse.taskID, Integer.parseInt(itemJourneyPlanBundle.journeyPlanId), SkuResponse.taskName, priceCheckPost.toJson(), 0);
        postTask.setStoreName(itemJourneyPlanBundle.shopName);
        postTask.setCreated(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        postTask.setStoreCode(itemJourneyPlanBundle.storeCode);
        postTask.setTaskTitle(SkuResponse.title);
        // One local row per task and journey plan: the first send inserts and later sends update
        // that row.
        List<PostTask> existing = AppDatabase.getAppDatabase(context).postTaskDao().getAllByTaskIdAndJourneyPlanId(SkuResponse.taskID, Integer.parseInt(itemJourneyPlanBundle.journeyPlanId));
        if(existing.size() == 0){
            Log.d("localDB", "Insert sku price check into local db");
            AppDatabase.getAppDatabase(context)
                    .postTaskDao()
                    .insertAll(postTask);

        }else{
            AppDatabase.getAppDatabase(context)
                    .postTaskDao()
                    .update(postTask);
            Log.d("localDB", "Update sku price check into local db");
        }
        PushTask pushTask = new PushTask();
        pushTask.setPostTask(postTask);
        // The push uses the token saved in the session, so the PostTask set just before goes with
        // the call.
        pushTask.callPriceCheckResponse(priceCheckPost, userDetail.get("token"));
        pDialog.dismiss();

        // Leaving the screen happens right after the push call returns, without a success check on
        // the server reply.
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    /**
     * Copies each metadata SKU into an ItemSku, including the min, max and baseline prices, so the
     * adapter and the range check share one source.
     */
    private void initPrice(final View rootview){
        recyclerView = (RecyclerView) rootview.findViewById(R.id.list);
        arrayListAccor = new ArrayList<ItemSku>();
        for ( int i = 0; i < SkuResponse.metadata.getSku().size(); i++){
            arrayListAccor.add(new ItemSku(SkuResponse.metadata.getSku().get(i).getSkuId(),
                    SkuResponse.metadata.getSku().get(i).getName(),
                    SkuResponse.metadata.getSku().get(i).getLabels(),
                    SkuResponse.metadata.getSku().get(i).getSkuName(),
                    SkuResponse.metadata.getSku().get(i).getSkuCode(),
                    SkuResponse.metadata.getSku().get(i).getMinPrice(),
                    SkuResponse.metadata.getSku().get(i).getMaxPrice(),
                    SkuResponse.metadata.getSku().get(i).getBaseline()));
        }

        Log.d("aaancoook", String.valueOf(arrayListAccor));
        recycleSkuPriceCheckAdapter = new RecycleSkuPriceCheckAdapter_2(arrayListAccor, context);
        // The adapter receives the journey plan and task ids as strings, set before it is attached
        // to the list.
        recycleSkuPriceCheckAdapter.setJourneyPlanId(itemJourneyPlanBundle.journeyPlanId);
        recycleSkuPriceCheckAdapter.setTaskId("" + SkuResponse.taskID);

        recyclerView.setAdapter(recycleSkuPriceCheckAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));


    }

    @Override
    public void onDetach() {
        // Dropping the listener stops onButtonPressed from calling a detached host.
        super.onDetach();
        mListener = null;
    }

    /**
     * Shows a cancelable alert asking the user to complete the form. The second setMessage
     * replaces the first, so "Mohon Lengkapi data" is the text shown.
     */
    public void validasi() {
        AlertDialog.Builder builder_map = new AlertDialog.Builder(context);
        builder_map.setMessage("Silahkan Lengkapi seluruh form");
        builder_map
                .setMessage("Mohon Lengkapi data")
                .setIcon(R.drawable.pentung)
                .setCancelable(true);

        AlertDialog alert = builder_map.create();
        alert.show();
    }

    /**
     * Callback contract carrying a Uri.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The cast requires the host activity to be MainActivity, and its support action bar must
        // exist when this runs.
        ActionBar abar = ((MainActivity)getActivity()).getSupportActionBar();
        abar.setTitle(getString(R.string.isisurvey));
        abar.setDisplayHomeAsUpEnabled(true);
        abar.setHomeButtonEnabled(true);
        abar.setHomeAsUpIndicator(R.drawable.ic_back);
    }

    /**
     * The toolbar home arrow set in onResume behaves like the system back button, and other items
     * go to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
                return true;

            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }
}
