/*
 * Shows the signed-in user's sales itinerary history as a list that can be refreshed by swiping.
 * Creating the view starts an asynchronous API request that sends the session token. When the
 * response arrives, a new adapter is built around the returned list. A swipe to refresh clears the
 * list and runs the same request again. Tapping a row opens the detail screen with that row's task
 * id, and taps that come too close together are ignored.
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

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sellalin.nestleapp.adapter.RecyclerSalesItineraryHistory;
import com.sellalin.nestleapp.api.ApiClient;
import com.sellalin.nestleapp.api.ApiInteface;
import com.sellalin.nestleapp.api.items.SalesItinerary.SalesItineraryItem;
import com.sellalin.nestleapp.db.Task.PostTaskDao;
import com.sellalin.nestleapp.util.AlertDialogManager;
import com.sellalin.nestleapp.util.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SalesItineraryHistoryFragment extends Fragment {
    private static final String ARG_SHOPJSON = "shopJson";
    AlertDialogManager alert = new AlertDialogManager();
    RecyclerSalesItineraryHistory recyclerSalesItineraryHistory;
    private RecyclerView recyclerView;
    private ArrayList<SalesItineraryItem> arrayListHistory;
    private Context mContext;
    SessionManager sessionManager;
    private Context context;
    private HashMap<String, String> userDetail;
    ProgressDialog pDialog;
    private SwipeRefreshLayout refreshLayout;
    PostTaskDao postTaskDao;

    public SalesItineraryHistoryFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The host activity must be MainActivity and must have a support action bar, because this
        // cast and the calls below assume both.
        ActionBar actionBar = ((MainActivity) getActivity()).getSupportActionBar();
        actionBar.setTitle("Sales Itineraries");
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The stored context is overwritten again in onCreateView with the root view's context,
        // and it is cleared in onDetach.
        mContext  = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mContext = null;
    }

    /**
     * Length of the tap-debounce window in milliseconds. mLastClickedTime starts at 0, so the
     * first tap after boot always passes.
     */
    private static final long CLICK_INTERVAL    = 600;
    private long mLastClickedTime;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        final View rootView = inflater.inflate(R.layout.fragment_sales_itinerary_history, container, false);
        // Locks the host activity to portrait while this screen is created.
        getActivity().setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);


        mContext = rootView.getContext();
        pDialog = new ProgressDialog(mContext);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.refresh_layout);
        arrayListHistory = new ArrayList<>();
        // The first load runs on every view creation, so coming back to this screen fetches the
        // list again.
        loadTaskListAPI(rootView);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Empties the current list before reloading. When the response arrives, the field
                // is replaced with the response body anyway.
                arrayListHistory.clear();
                loadTaskListAPI(rootView);
            }
        });
        return rootView;
    }


    private void loadTaskListAPI(final View rootView) {
        try {

            ApiInteface apiInterface = ApiClient.getClient();
            context = rootView.getContext();
            sessionManager = new SessionManager(context);
            userDetail      =   sessionManager.getUserDetails();
            // The token is read from the session map under "token" and sent as a Bearer
            // authorization value.
            retrofit2.Call<ArrayList<SalesItineraryItem>> call = apiInterface.getSalesItineraiesHistory("Bearer " + userDetail.get("token"));

            // enqueue returns at once, and Retrofit runs the callbacks on the main thread, so the
            // UI can be updated directly inside them.
            call.enqueue(new Callback<ArrayList<SalesItineraryItem>>() {
                @Override
                public void onResponse(Call<ArrayList<SalesItineraryItem>> call, Response<ArrayList<SalesItineraryItem>> response) {
                    // Replaces the list reference with the parsed body, or an empty list when a
                    // failed reply has none, and rebuilds the adapter around it.
                    arrayListHistory = response.body() != null ? response.body() : new ArrayList<>();
                    initHistorySalesItinerary(rootView);
                }

                @Override
                public void onFailure(Call<ArrayList<SalesItineraryItem>> call, Throwable t) {
                    t.printStackTrace();
                    // A screen left before the reply shows no dialog.
                    if (!isAdded()) return;
                    // The failure dialog is built with the context captured at request time and
                    // shows the throwable's message.
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage("Loading data gagal!");
                    builder.setMessage("koneksi gagal !" + t.getMessage())
                            .setIcon(R.drawable.pentung)
                            .setCancelable(true);
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // Shows an alert with the exception's message for anything thrown while the request is
            // being set up.
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage("Loading data gagal!");
            builder.setMessage("Loading data gagal " + e.getMessage())
                    .setIcon(R.drawable.pentung)
                    .setCancelable(true);
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }

        // Runs right after the request is enqueued, not when it finishes, so the refresh spinner
        // stops before the new data is shown.
        if(refreshLayout.isRefreshing()){
            refreshLayout.setRefreshing(false);
        }
    }




    private void initHistorySalesItinerary(final View rootView){
        // A fresh adapter is created and attached on every load rather than updating the existing
        // one.
        recyclerView = rootView.findViewById(R.id.salesItineraryHistoryList);

        recyclerSalesItineraryHistory = new RecyclerSalesItineraryHistory(mContext, arrayListHistory, new RecyclerSalesItineraryHistory.OnItemClickListener() {
            @Override
            public void onItemClick(ArrayList<SalesItineraryItem> item, int position) {
                // mis-clicking prevention, using threshold of CLICK_INTERVAL ms
                long now = SystemClock.uptimeMillis();
                // Elapsed time is measured from the previous tap, whether or not that tap was
                // accepted. For example, taps at 1000, 1400 and 1900 ms give gaps of 400 and 500,
                // both under 600, so both are ignored. A steady run of quick taps keeps being
                // ignored.
                long elapsed = now - mLastClickedTime;
                mLastClickedTime = now;
                if (elapsed < CLICK_INTERVAL){
                    return;
                }


                Bundle args = new Bundle();
                // The id of the tapped row is passed as a string under "taskId".
                args.putString("taskId", String.valueOf(item.get(position).getTaskId()));
                Navigation.findNavController(rootView).navigate(R.id.action_salesItineraryHistory_to_salesItineraryDetailFragment, args);
            }
        });
        recyclerView.setAdapter(recyclerSalesItineraryHistory);
        // Rows are stacked vertically, top to bottom, in the order they appear in the list.
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
    }
}
