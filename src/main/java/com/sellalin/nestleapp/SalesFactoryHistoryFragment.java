/*
 * Shows the current user's sales factory history as a scrollable list, with a button to create a
 * new entry and a tap on any row to open that entry's detail. When the view is created, a
 * non-cancelable progress dialog is shown and `loadTaskListAPI` fetches the list asynchronously,
 * using the bearer token from the session. On success, `initHistorySalesFactory` builds the
 * adapter and closes the dialog; on failure, the dialog is closed and an alert is shown instead.
 * Swipe-to-refresh runs the same load again. `pDialog`, `arrayListHistory` and the root view are
 * shared between the lifecycle code and the network callbacks.
 */
package com.sellalin.nestleapp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sellalin.nestleapp.adapter.RecyclerSalesFactoryHistory;
import com.sellalin.nestleapp.api.ApiClient;
import com.sellalin.nestleapp.api.ApiInteface;
import com.sellalin.nestleapp.api.items.SalesFactory.SalesFactoryItem;
import com.sellalin.nestleapp.db.Task.PostTaskDao;
import com.sellalin.nestleapp.util.AlertDialogManager;
import com.sellalin.nestleapp.util.SessionManager;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SalesFactoryHistoryFragment extends Fragment {

    /**
     * Shown in `onCreateView` and again on refresh; it is closed either at the end of
     * `initHistorySalesFactory` or in the failure and exception paths of `loadTaskListAPI`.
     */
    ProgressDialog pDialog;
    private Context mContext;

    RecyclerSalesFactoryHistory recyclerSalesFactoryHistory;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    FloatingActionButton createSalesFactory;
    private Context context;

    /**
     * Each successful response replaces this field with the response body, so the list given to
     * the adapter is always the latest server result.
     */
    private ArrayList<SalesFactoryItem> arrayListHistory;

    SessionManager sessionManager;
    private HashMap<String, String> userDetail;

    AlertDialogManager alert = new AlertDialogManager();
    PostTaskDao postTaskDao;

    private static final String ARG_SHOPJSON = "shopJson";
    /**
     * Row taps less than 600 ms after the previous tap are ignored. `mLastClickedTime` starts at
     * 0, so the first tap passes once device uptime exceeds 600 ms.
     */
    private static final long CLICK_INTERVAL = 600;
    private long mLastClickedTime;


    public SalesFactoryHistoryFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The cast assumes the host activity is `MainActivity`; any other host would throw
        // `ClassCastException` here.
        ActionBar actionBar = ((MainActivity) getActivity()).getSupportActionBar();
        actionBar.setTitle("Sales Factory");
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
        mContext = null;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.fragment_sales_factory_history, container, false);

        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Replaces the context stored in `onAttach` with the inflated view's context, which the
        // dialogs and adapter then use.
        mContext = rootView.getContext();

        pDialog = new ProgressDialog(mContext);
        pDialog.setMessage("Loading... ");
        // It is shown before any request starts and made non-cancelable, so the user waits until a
        // callback closes it.
        pDialog.show();
        pDialog.setCancelable(false);

        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        createSalesFactory = rootView.findViewById(R.id.createSalesFactory);

        arrayListHistory = new ArrayList<SalesFactoryItem>();

        createSalesFactory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigation.findNavController(rootView).navigate(R.id.action_salesFactoryHistory_to_salesFactoryFragment);
            }
        });

        loadTaskListAPI(rootView);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                pDialog.setMessage("Reload data... ");
                pDialog.show();
                pDialog.setCancelable(false);
                // Empties the old list before reloading; the success callback then swaps in a new
                // list object anyway.
                arrayListHistory.clear();
                loadTaskListAPI(rootView);
            }
        });

        return rootView;
    }

    /**
     * Reads the token from `SessionManager` on every call and queues the request without blocking.
     * Exceptions thrown while the call is being built land in the catch block, which mirrors the
     * `onFailure` handling.
     */
    private void loadTaskListAPI(final View rootView) {

        try {
            ApiInteface apiInteface = ApiClient.getClient();

            context = rootView.getContext();
            sessionManager = new SessionManager(context);
            userDetail = sessionManager.getUserDetails();

            Call<ArrayList<SalesFactoryItem>> salesFactoryHistoryCall = apiInteface.getSalesFactoryHistory("Bearer "+ userDetail.get("token"));
            salesFactoryHistoryCall.enqueue(new Callback<ArrayList<SalesFactoryItem>>() {
                @Override
                public void onResponse(Call<ArrayList<SalesFactoryItem>> call, Response<ArrayList<SalesFactoryItem>> response) {
                    // On a successful status with a body, the list view is rebuilt from it;
                    // otherwise the dialog is closed and an alert is shown.
                    if (response.isSuccessful() && response.body() != null) {
                        arrayListHistory = response.body();
                        initHistorySalesFactory(rootView);
                    } else {
                        pDialog.dismiss();
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                        alertDialog.setMessage("Loading data gagal " + response.code())
                                .setIcon(R.drawable.pentung)
                                .setCancelable(true)
                        ;
                        AlertDialog customAlertDialog = alertDialog.create();
                        customAlertDialog.show();
                    }
                }

                @Override
                public void onFailure(Call<ArrayList<SalesFactoryItem>> call, Throwable t) {
                    pDialog.dismiss();
                    t.printStackTrace();
                    // A screen left before the reply shows no dialog.
                    if (!isAdded()) return;
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);

                    alertDialog.setMessage("Loading data gagal!");

                    alertDialog.setMessage("koneksi gagal !" + t.getMessage())
                            .setIcon(R.drawable.pentung)
                            .setCancelable(true)
                    ;
                    AlertDialog customAlertDialog = alertDialog.create();
                    customAlertDialog.show();
                }
            });

        }catch (Exception e){
            pDialog.dismiss();
            e.printStackTrace();

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);

            alertDialog.setMessage("Loading data gagal!");

            alertDialog.setMessage("Loading data gagal " + e.getMessage())
                    .setIcon(R.drawable.pentung)
                    .setCancelable(true)
            ;
            AlertDialog customAlertDialog = alertDialog.create();
            customAlertDialog.show();
        }

        // This runs right after `enqueue` returns, not when the data arrives. The swipe spinner
        // stops at once and the progress dialog covers the wait.
        if(refreshLayout.isRefreshing()){
            refreshLayout.setRefreshing(false);
        }

    }

    /**
     * Builds a new adapter on every load. `rootView` is needed both to find the list and to get
     * the navigation controller when a row is tapped.
     */
    private void initHistorySalesFactory(final View rootView){
        recyclerView = rootView.findViewById(R.id.salesFactoryHistoryList);
        recyclerSalesFactoryHistory = new RecyclerSalesFactoryHistory(mContext, arrayListHistory, new RecyclerSalesFactoryHistory.OnItemClickListener() {
            @Override
            public void onItemClick(ArrayList<SalesFactoryItem> arrayListHistory, int position) {
                //preventing double click, using threshold of 600 ms
                long now = SystemClock.uptimeMillis();
                // Example: taps at 1000 ms and 1400 ms give 400 < 600, so the second tap is
                // ignored. Because the timestamp is updated even for ignored taps, steady tapping
                // every 400 ms keeps being ignored.
                long elapsedTime = now - mLastClickedTime;
                mLastClickedTime = now;
                if (elapsedTime < CLICK_INTERVAL){
                    return;
                }
                Bundle bundle = new Bundle();
                // The tapped item's id is passed to the detail screen as a string under "sfId".
                bundle.putString("sfId", String.valueOf(arrayListHistory.get(position).getId()));
                Navigation.findNavController(rootView).navigate(R.id.action_salesFactoryHistory_to_salesFactoryHistoryDetailFragment, bundle);
            }
        });

        recyclerView.setAdapter(recyclerSalesFactoryHistory);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));

        // The dialog closes only after the adapter and layout manager are attached.
        pDialog.dismiss();

    }

}
