/*
 * Shows the post tasks stored in the local app database as a vertical list and opens a detail
 * screen when a row is tapped. onCreateView gets the DAO and calls loadTaskListLocal, which
 * queries the stored tasks, appends them to arrayListHistory and builds an adapter over that list.
 * Swipe-to-refresh clears the list, repeats the same load and then stops the spinner. Taps share
 * mLastClickedTime for debouncing, and the tapped row's journey plan id, store name and store code
 * are passed to the detail destination in a Bundle.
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
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sellalin.nestleapp.adapter.RecyclerViewSuggestionOrderAdapter;
import com.sellalin.nestleapp.db.AppDatabase;
import com.sellalin.nestleapp.db.Task.PostTask;
import com.sellalin.nestleapp.db.Task.PostTaskDao;
import com.sellalin.nestleapp.util.AlertDialogManager;

import java.util.ArrayList;
import java.util.List;

public class SuggestionOrderHistoryFragment extends Fragment {
    /**
     * Minimum gap in milliseconds between two taps for the later one to navigate, measured with
     * SystemClock.uptimeMillis.
     */
    private static final long CLICK_INTERVAL = 600;
    private static final String ARG_SHOPJSON = "shopJson";

    private Context mContext;
    ProgressDialog pDialog;
    AlertDialogManager alert = new AlertDialogManager();

    PostTaskDao postTaskDao;
    List<PostTask> listHistory;
    /**
     * Backing list handed to the adapter; loads only append to it, so it must be emptied before a
     * reload.
     */
    private ArrayList<PostTask> arrayListHistory;
    private RecyclerView recyclerView;
    RecyclerViewSuggestionOrderAdapter recyclerViewSuggestionOrderAdapter;
    /**
     * Uptime of the most recent tap, starting at 0, so the first tap normally passes the interval
     * check.
     */
    private long mLastClickedTime;
    private SwipeRefreshLayout refreshLayout;

    public SuggestionOrderHistoryFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Assumes the host is MainActivity; setting the title and back arrow here restores them
        // each time the fragment returns to the foreground.
        ActionBar actionBar = ((MainActivity) getActivity()).getSupportActionBar();
        actionBar.setTitle("Suggestion Order History");
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the context so the fragment does not keep it after detaching.
        this.mContext = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_suggestion_order_history, container, false);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Replaces the context stored in onAttach with the inflated view's context.
        mContext = rootView.getContext();

        pDialog = new ProgressDialog(mContext);
        refreshLayout = rootView.findViewById(R.id.suggestion_order_refresh_layout);

        postTaskDao = AppDatabase.getAppDatabase(getContext()).postTaskDao();
        arrayListHistory = new ArrayList<>();

        loadTaskListLocal(rootView);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // loadTaskListLocal uses addAll, so without clearing first every refresh would
                // repeat each row.
                arrayListHistory.clear();
                loadTaskListLocal(rootView);
            }
        });

        return rootView;
    }

    private void loadTaskListLocal(View rootView) {

        // The DAO returns the list directly, so the query runs on the calling UI thread.
        listHistory = AppDatabase.getAppDatabase(mContext).postTaskDao().getStockSurveyPostTask();
        arrayListHistory.addAll(listHistory);

        initHistoryJourneyPlan(rootView);

        // Only a swipe starts the spinner; the first load from onCreateView finds it off and
        // leaves it alone.
        if(refreshLayout.isRefreshing()){
            refreshLayout.setRefreshing(false);
        }
    }
    private void initHistoryJourneyPlan(final View rootView) {

        recyclerView = rootView.findViewById(R.id.suggestionOrderRecycler);
        // Every load builds a new adapter over the same backing list instead of notifying the
        // existing one.
        recyclerViewSuggestionOrderAdapter = new RecyclerViewSuggestionOrderAdapter(mContext, arrayListHistory, new RecyclerViewSuggestionOrderAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final ArrayList<PostTask> item, final int position) {

                // Every click restarts the interval; only navigate if the previous click was long enough ago
                long now = SystemClock.uptimeMillis();
                // Taps at 1000 and 1400 give an elapsed time of 400, so nothing happens; a third
                // tap at 1900 gives 500 from the second tap and is also ignored.
                long elapsed = now - mLastClickedTime;
                mLastClickedTime = now;
                Log.e("DataBundle",item.get(position).getPushItem() );
                if (elapsed >= CLICK_INTERVAL) {
                    Bundle bundle = new Bundle();
                    // The id is sent as a string because the bundle stores every value under a
                    // string key.
                    bundle.putString("journeyPlanId", String.valueOf(item.get(position).getJourneyPlanId()));
                    bundle.putString("storeName", item.get(position).getStoreName());
                    bundle.putString("storeCode", item.get(position).getStoreCode());

                    NavController controller = Navigation.findNavController(rootView);
                    controller.navigate(R.id.action_suggestionOrderHistoryFragment_to_detailSuggestionOrderHistory,bundle);
                }

            }
        });

        recyclerView.setAdapter(recyclerViewSuggestionOrderAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
    }

}
