/*
 * Lists the stock entries from every locally stored stock-check submission for one journey plan,
 * under a header with the store name and code. onCreateView calls initHeader, which finds the
 * views and creates both lists, and then loadTaskListLocal. That method queries Room, parses each
 * row's JSON payload and flattens all their stock lists into one adapter list. The order matters,
 * because loading writes into lists that initHeader creates. Only the local database is read.
 */
package com.sellalin.nestleapp;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sellalin.nestleapp.adapter.RecyclerViewSuggestionOrderDetailTasks;
import com.sellalin.nestleapp.api.items.PushTask.StockCheck.InputStock;
import com.sellalin.nestleapp.api.items.PushTask.StockCheck.StockCheckPost;
import com.sellalin.nestleapp.db.AppDatabase;
import com.sellalin.nestleapp.db.Task.PostTask;
import com.sellalin.nestleapp.util.SessionManager;

import java.util.ArrayList;
import java.util.List;

public class SuggestionOrderHistoryDetailFragment extends Fragment
{
    /**
     * onCreate reads only the store name, store code and journey plan id keys.
     */
    private static final String ARG_SHOPJSON = "shopJson";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_JOURNEYPLAN_ID = "journeyPlanId";
    private static final String ARG_STORE_CODE = "storeCode";
    private static final String ARG_STORE_NAME = "storeName";
    private String mShopJson;
    private String mParam2;
    private String mJourneyPlanId;

    private String mStoreCode;
    private String mStoreName;

    private Context context;
    private DetailTransmissionHistoryFragment.OnFragmentInteractionListener mListener;

    private ArrayList<PostTask> arrayListTaskHistory;
    private ArrayList<InputStock> arrayListStocks;
    RecyclerView rvListTaskHistory;

    private long mLastClickedTime;
    private static final long CLICK_INTERVAL = 600;
    View rootView;

    RecyclerViewSuggestionOrderDetailTasks recyclerViewSuggestionOrderDetailTasks;
    SessionManager sessionManager;

    public SuggestionOrderHistoryDetailFragment() {
        // Required empty public constructor
    }

    /**
     * Only the store name, store code and journey plan id are put into the arguments; the shop
     * JSON and param2 parameters are not stored.
     */
    public static DetailTransmissionHistoryFragment newInstance(String mShopJson, String param2, String storeName, String storeCode, String journeyPlanId) {
        DetailTransmissionHistoryFragment fragment = new DetailTransmissionHistoryFragment();
        Bundle args = new Bundle();
        args.putString(ARG_STORE_NAME, storeName);
        args.putString(ARG_STORE_CODE, storeCode);
        args.putString(ARG_JOURNEYPLAN_ID, journeyPlanId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mJourneyPlanId stays null, and Integer.parseInt in loadTaskListLocal
        // then throws.
        if (getArguments() != null) {
            mStoreName = getArguments().getString(ARG_STORE_NAME);
            mStoreCode = getArguments().getString(ARG_STORE_CODE);
            mJourneyPlanId = getArguments().getString(ARG_JOURNEYPLAN_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_suggestion_order_history_detail, container, false);
        context = rootView.getContext();
        setHasOptionsMenu(true);
        sessionManager = new SessionManager(context);
        // initHeader must come first because it creates arrayListTaskHistory and arrayListStocks
        // and finds rvListTaskHistory.
        initHeader(rootView);
        loadTaskListLocal(rootView);
        return rootView;
    }

    /**
     * Runs the database query synchronously during view creation and builds the adapter from the
     * flattened stock entries.
     */
    private void loadTaskListLocal(View rootView)
    {
        final List<PostTask> localTaskResponse = AppDatabase.getAppDatabase(context)
                .postTaskDao()
                .getAllStockCheckByJourneyPlanId(Integer.parseInt(mJourneyPlanId));

        // Rows are kept in query order, and the loop below keeps that order. For example, rows
        // holding 3 and 2 stocks give 5 list entries, the first row's 3 first.
        arrayListTaskHistory.addAll(localTaskResponse);

        for(int i = 0; i < arrayListTaskHistory.size(); i++)
        {
            // Each row's push item is the JSON of a StockCheckPost.
            StockCheckPost stockCheckPost = StockCheckPost.fromJson(arrayListTaskHistory.get(i).getPushItem());
            arrayListStocks.addAll(stockCheckPost.getStocks());
        }

        recyclerViewSuggestionOrderDetailTasks = new RecyclerViewSuggestionOrderDetailTasks(context,
                arrayListStocks,
                new RecyclerViewSuggestionOrderDetailTasks.OnItemClickListener()
                {
                    @Override
                    public void onItemClick(ArrayList<InputStock> item, final int position) {
                        // A click only records the time.
                        mLastClickedTime = SystemClock.uptimeMillis();
                    }
                });

        rvListTaskHistory.setAdapter(recyclerViewSuggestionOrderDetailTasks);
        rvListTaskHistory.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
    }

    private void initHeader(View rootView)
    {
        /* HEADER START */
        TextView tvStoreName = rootView.findViewById(R.id.content);
        TextView tvStoreCode = rootView.findViewById(R.id.item_number);
        rvListTaskHistory = (RecyclerView) rootView.findViewById(R.id.rv_list_task_history);

        // Recreated on every view creation, so coming back to this screen does not duplicate
        // entries.
        arrayListTaskHistory = new ArrayList<>();
        arrayListStocks = new ArrayList<>();

        tvStoreName.setText(mStoreName);
        tvStoreCode.setText(mStoreCode);
        /* HEADER END */
    }

    @Override
    public void onResume() {

        super.onResume();
        // Casts the host to MainActivity to reach its support action bar.
        ActionBar actionBar = ((MainActivity)getActivity()).getSupportActionBar();
        actionBar.setTitle("Suggestion Order Detail");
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

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    public interface OnFragmentInteractionListener
    {
        void onFragmentInteraction(Uri uri);
    }
}
