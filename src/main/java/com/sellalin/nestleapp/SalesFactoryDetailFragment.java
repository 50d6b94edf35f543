/*
 * Loads one sales factory record, using the id passed in the arguments, and shows its distributor,
 * meeting type and creation time above a list of its entries. onCreateView binds the views and
 * calls loadTaskListAPI, which sends a request authorized with the session token. On a 200
 * response the callback fills the detail card and builds the list through
 * initDetailSalesItinerary. Other response codes, network failures and exceptions each end with an
 * alert, and the progress dialog is dismissed on every path.
 */
package com.sellalin.nestleapp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sellalin.nestleapp.adapter.RecyclerComplexFormAnswer;
import com.sellalin.nestleapp.api.ApiClient;
import com.sellalin.nestleapp.api.ApiInteface;
import com.sellalin.nestleapp.api.items.SalesFactory.SalesFactoryItem;
import com.sellalin.nestleapp.db.Task.PostTaskDao;
import com.sellalin.nestleapp.util.AlertDialogManager;
import com.sellalin.nestleapp.util.SessionManager;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A simple {@link Fragment} subclass.
 */
public class SalesFactoryDetailFragment extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_TASK_ID = "sfId";
    TextView tvDistributorName, tvLastCheckIn, tvMeetingType;
    ProgressDialog pDialog;
    PostTaskDao postTaskDao;
    /**
     * Set in onAttach, then replaced with the view's context in onCreateView, and cleared in
     * onDetach. It is used for the progress dialog and the list adapter.
     */
    private Context mContext;
    AlertDialogManager alert = new AlertDialogManager();
    private static final long CLICK_INTERVAL = 600;
    private long mLastClickedTime;
    private RecyclerView recyclerView;
    private String sfId;
    private SalesFactoryItem salesFactoryItem;
    RecyclerComplexFormAnswer recyclerComplexFormAnswer;
    SessionManager sessionManager;
    private HashMap<String, String> userDetail;
    CardView detailCard;
    /**
     * Set in loadTaskListAPI and used for the session lookup and the error dialogs.
     */
    private Context context;

    @java.lang.Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, sfId stays null and is still sent in the request.
        if (getArguments() != null) {
            sfId = getArguments().getString(ARG_TASK_ID);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ActionBar actionBar = ((MainActivity) getActivity()).getSupportActionBar();
        actionBar.setTitle("Sales Factory");
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mContext = null;
    }

    public SalesFactoryDetailFragment() {
    }

    @java.lang.Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sales_factory_detail, container, false);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Replaces the value from onAttach. pDialog must be created here, before loadTaskListAPI
        // shows it.
        mContext = view.getContext();
        pDialog = new ProgressDialog(mContext);
        tvDistributorName = (TextView) view.findViewById(R.id.distributorName);
        tvLastCheckIn = (TextView) view.findViewById(R.id.lastCheckIn);
        tvMeetingType = (TextView) view.findViewById(R.id.meetingType);
        detailCard = (CardView) view.findViewById(R.id.detailCard);

        // The request runs every time the view is created, so returning to this screen fetches the
        // record again.
        loadTaskListAPI(view);
        return view;
    }

    private void loadTaskListAPI(View view) {
        try {
            pDialog.setMessage("Loading... ");
            pDialog.show();
            pDialog.setCancelable(false);
            ApiInteface apiInterface = ApiClient.getClient();
            context = view.getContext();
            sessionManager = new SessionManager(context);
            userDetail = sessionManager.getUserDetails();
            Call<SalesFactoryItem> call = apiInterface.getSalesFactoryDetail(
                    sfId,
                    "Bearer " + userDetail.get("token")
            );
            // Retrofit delivers these callbacks on the Android main thread, so they can update
            // views directly.
            call.enqueue(new Callback<SalesFactoryItem>() {
                @Override
                public void onResponse(Call<SalesFactoryItem> call, Response<SalesFactoryItem> response) {
                pDialog.dismiss();
                // The body is read before the status check, but it is only used on the 200 branch.
                salesFactoryItem = response.body();

                if (response.code() == 200) {
                    // The detail card is made visible only after a 200 response.
                    detailCard.setVisibility(View.VISIBLE);
                    tvDistributorName.setText(salesFactoryItem.getDistributor());
                    tvMeetingType.setText(salesFactoryItem.getMeetingType());
                    tvLastCheckIn.setText(salesFactoryItem.getCreated());

                    // The list is built only after salesFactoryItem has been set from the
                    // response.
                    initDetailSalesItinerary(view);

                } else {
                    // Any code other than 200 shows the same alert, whatever the actual code was.
                    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
                    alertBuilder.setMessage("Loading data gagal!");
                    alertBuilder.setMessage("internal server error!")
                            .setIcon(R.drawable.pentung)
                            .setCancelable(true);
                    AlertDialog alert = alertBuilder.create();

                    alert.show();
                }
            }

                @Override
                public void onFailure(Call<SalesFactoryItem> call, Throwable t) {
                    // Called on transport failures such as no connection. The alert includes the
                    // throwable's message.
                    pDialog.dismiss();
                    t.printStackTrace();
                    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
                    alertBuilder.setMessage("Loading data gagal!");
                    alertBuilder.setMessage("koneksi gagal! " + t.getMessage())
                            .setIcon(R.drawable.pentung)
                            .setCancelable(true);
                    AlertDialog alert = alertBuilder.create();

                    alert.show();
                }
            });
        } catch (Exception e) {
            // Catches exceptions thrown while setting up or enqueueing the call. Failures that
            // happen after enqueueing go to onFailure.
            pDialog.dismiss();
            e.printStackTrace();
            AlertDialog.Builder alert = new AlertDialog.Builder(context);
            alert.setMessage("Loading data gagal!");
            alert.setMessage("Loading data gagal " + e.getMessage())
                    .setIcon(R.drawable.pentung)
                    .setCancelable(true);

            AlertDialog dialog2 = alert.create();
            dialog2.show();
        }
    }

    private void initDetailSalesItinerary(final View view) {
        // Uses the root view that onCreateView passed into loadTaskListAPI. The adapter receives
        // the record's getSalesFactories list.
        recyclerView = (RecyclerView) view.findViewById(R.id.salesItineraryDetail);

        recyclerComplexFormAnswer = new RecyclerComplexFormAnswer(
                mContext,
                salesFactoryItem.getSalesFactories());

        recyclerView.setAdapter(recyclerComplexFormAnswer);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
    }
}
