/*
 * Lists stored PostTask records grouped by journey plan and reloads them on swipe-to-refresh.
 * Tapping an item opens the detail screen, passing the journey plan id, store name and store code.
 * Taps that come less than 600 ms after the previous one are ignored. onResume sets the action bar
 * title and back arrow, and the screen is kept in portrait.
 */
package com.sellalin.nestleapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sellalin.nestleapp.adapter.RecyclerViewTransmissionHistory;
import com.sellalin.nestleapp.db.AppDatabase;
import com.sellalin.nestleapp.db.Task.PostTask;
import com.sellalin.nestleapp.db.Task.PostTaskDao;
import com.sellalin.nestleapp.util.AlertDialogManager;

import java.util.ArrayList;
import java.util.List;

public class TransmissionHistoryFragment extends Fragment {


    private Context mContext;
    AlertDialogManager alert = new AlertDialogManager();
    ProgressDialog pDialog;

    /**
     * Loads only append to this list, so it must be cleared before each reload; the adapter is
     * given this same list.
     */
    private ArrayList<PostTask> arrayListHistory;
    RecyclerViewTransmissionHistory recyclerViewTransmissionHistory;

    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    
    /**
     * Holds the uptime of the last tap, ignored taps included; it starts at 0.
     */
    private long mLastClickedTime;
    private static final long CLICK_INTERVAL = 600;
    PostTaskDao postTaskDao;
    List<PostTask> listHistory;


    public TransmissionHistoryFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Assumes the host is MainActivity; any other host fails this cast.
        ActionBar actionBar = ((MainActivity) getActivity()).getSupportActionBar();
        actionBar.setTitle("Transmission History");
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.mContext = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_transmission_history, container, false);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Replaces the context stored in onAttach with the inflated view's context, which the
        // dialog, database and adapter then use.
        mContext = rootView.getContext();

        pDialog = new ProgressDialog(mContext);
        refreshLayout = rootView.findViewById(R.id.refresh_layout);

        postTaskDao = AppDatabase.getAppDatabase(getContext()).postTaskDao();
        arrayListHistory = new ArrayList<PostTask>();

        loadTaskListLocal(rootView);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Without this clear, addAll in loadTaskListLocal would append a second copy of
                // every record on each refresh.
                arrayListHistory.clear();
                loadTaskListLocal(rootView);
            }
        });
        
        return rootView;
    }

    private void loadTaskListLocal(View rootView){
        listHistory = AppDatabase.getAppDatabase(mContext).postTaskDao().getTaskGroupByJourneyPlanId();

        arrayListHistory.addAll(listHistory);
        // Rebuilds the adapter on every load instead of notifying the existing one.
        initHistoryJourneyPlan(rootView);

        // Stops the refresh spinner after a swipe; the first load runs while no refresh is active.
        if(refreshLayout.isRefreshing()){
            refreshLayout.setRefreshing(false);
        }
    }

    private void initHistoryJourneyPlan(final View rootView){
        recyclerView = (RecyclerView) rootView.findViewById(R.id.list);
        recyclerViewTransmissionHistory = new RecyclerViewTransmissionHistory(mContext, arrayListHistory, new RecyclerViewTransmissionHistory.OnItemClickListener() {
            @Override
            public void onItemClick(ArrayList<PostTask> item, int position) {
                // Example: taps at 10,000 ms and 10,400 ms give a gap of 400 ms, below the 600 ms
                // interval, so the second tap is ignored. Because the timestamp is updated even
                // for ignored taps, continuous rapid tapping keeps being ignored.
                long clickTime = SystemClock.uptimeMillis();
                long timeSinceLastClick = clickTime - mLastClickedTime;
                mLastClickedTime = clickTime;

                Log.e("DataBundle", item.get(position).getPushItem());

                // ignore rapid repeated clicks
                if (timeSinceLastClick >= CLICK_INTERVAL) {
                    Bundle bundle = new Bundle();
                    // The journey plan id is sent as a String, so the detail screen must read it
                    // with getString.
                    bundle.putString("journeyPlanId",String.valueOf(item.get(position).getJourneyPlanId()));
                    bundle.putString("storeName",item.get(position).getStoreName());
                    bundle.putString("storeCode",item.get(position).getStoreCode());
                    Navigation
                            .findNavController(rootView)
                            .navigate(R.id.action_transmissionHistoryFragment_to_detailTransmissionHistory, bundle);
                }
            }
        });

        recyclerView.setAdapter(recyclerViewTransmissionHistory);
        // A vertical, non-reversed list, so the records appear in the order the query returned
        // them.
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL,false));
    }
}
