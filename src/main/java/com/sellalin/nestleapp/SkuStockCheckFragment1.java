/*
 * Shows a store header and a list of SKU rack rows for one task, using the shop and task JSON
 * passed as arguments. onCreate copies the two strings. onCreateView prepares the dialog and
 * session data, then initHeader parses the strings into StockCheckResponse and
 * itemJourneyPlanBundle and calls initStock. initStock binds RecycleSkuAdapter to a new, empty
 * ItemSkuRack list, so the RecyclerView shows no rows until items are added to arrayListAccor and
 * the adapter is notified.
 */
package com.sellalin.nestleapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sellalin.nestleapp.adapter.RecycleSkuAdapter;
import com.sellalin.nestleapp.api.items.PushTask.StoreSurvey.Answer;
import com.sellalin.nestleapp.itemmodel.ItemDetailCategory;
import com.sellalin.nestleapp.itemmodel.ItemJourneyPlan;
import com.sellalin.nestleapp.itemmodel.ItemSkuRack;
import com.sellalin.nestleapp.util.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SkuStockCheckFragment1 extends Fragment {

    public static final String ARG_TASKSJSON = "tasksJson";
    private static final String ARG_SHOPJSON = "shopJson";

    private Context context;
    private OnFragmentInteractionListener mListener;

    private String mTasksJson;
    private String mShopJson;
    private RecycleSkuAdapter recycleQuestionAdapter;

    public ArrayList<ItemSkuRack> arrayListAccor;

    private RecyclerView recyclerView;
    ProgressDialog pDialog;
    public ItemDetailCategory StockCheckResponse;

    private ItemJourneyPlan itemJourneyPlanBundle;

    SessionManager sessionManager;
    private HashMap<String, String> userDetail;

    int TotalQ;

    List<Answer> answer = null;

    public SkuStockCheckFragment1() {
        // Required empty public constructor
    }

    /**
     * param1 is the shop JSON and param2 the task JSON, matching the keys read in onCreate.
     */
    public static SkuStockCheckFragment1 newInstance(String param1, String param2) {
        SkuStockCheckFragment1 fragment = new SkuStockCheckFragment1();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View myInflatedView = inflater.inflate(R.layout.fragment_sku_freshess_check, container, false);

        // The context is taken from the inflated view and must be set before initHeader, which
        // passes it on to the adapter.
        context = myInflatedView.getContext();

        pDialog = new ProgressDialog(getActivity());

        sessionManager = new SessionManager(context);
        // get user data from session
        userDetail = sessionManager.getUserDetails();

        initHeader(myInflatedView);

        return myInflatedView;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    private void initHeader(final View rootView) {
        TextView txtShopName = (TextView) rootView.findViewById(R.id.textViewSKUStockShopName);
        TextView txtStoreAddress = (TextView) rootView.findViewById(R.id.textViewSKUStockAddress);

        // Both strings are parsed here rather than in onCreate, so each new view parses the
        // arguments again. The task's SKU count is only logged and does not become rows.
        StockCheckResponse = ItemDetailCategory.fromJson(mTasksJson);
        itemJourneyPlanBundle = ItemJourneyPlan.fromJson(mShopJson);

        Log.d("Cek size subtask", "" + StockCheckResponse.stmetadata.getSku().size());

        initStock(rootView);

        txtShopName.setText(itemJourneyPlanBundle.shopName);
        txtStoreAddress.setText(itemJourneyPlanBundle.channelL3);

        Button buttonKirimStockCheck = (Button) rootView.findViewById(R.id.buttonKirimStockCheck);
        buttonKirimStockCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * The adapter is built around arrayListAccor itself, so adding to that public list and then
     * calling notifyDataSetChanged is how rows appear.
     */
    private void initStock(final View rootview) {
        recyclerView = (RecyclerView) rootview.findViewById(R.id.list);
        arrayListAccor = new ArrayList<>();
        Log.d("aaancoook", "" + arrayListAccor);

        recycleQuestionAdapter = new RecycleSkuAdapter(arrayListAccor, context);
        recyclerView.setAdapter(recycleQuestionAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
    }

    /**
     * Clearing mListener makes onButtonPressed do nothing after detach.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
