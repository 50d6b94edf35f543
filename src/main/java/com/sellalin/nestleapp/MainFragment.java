/*
 * Home screen and start destination of the navigation graph. It lists one menu entry for each
 * screen that is opened from here (attendance, journey plan, activation, initiative, meeting
 * minutes, the sales factory and sales itinerary histories, comments and tickets) and shows the
 * dashboard figures fetched with the session's bearer token: done and undone tasks, the comment
 * badge, the OSA, planogram and investment scores and the days remaining.
 */
package com.sellalin.nestleapp;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sellalin.nestleapp.adapter.RecycleViewGraphAdapter;
import com.sellalin.nestleapp.adapter.RecycleViewMenuAdapter;
import com.sellalin.nestleapp.adapter.RecycleViewStatusAdapter;
import com.sellalin.nestleapp.api.ApiClient;
import com.sellalin.nestleapp.api.ApiInteface;
import com.sellalin.nestleapp.api.items.Dashboard.Dashboard;
import com.sellalin.nestleapp.itemmodel.ItemGraph;
import com.sellalin.nestleapp.itemmodel.ItemMenu;
import com.sellalin.nestleapp.itemmodel.ItemStatus;
import com.sellalin.nestleapp.util.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Builds the home screen in onCreateView. It reads the session's user details, fills a
 * three-column menu grid whose entries carry string ids, and starts the dashboard request. A tap
 * on a menu entry or on the comment status tile goes through openMenu, which maps the id to a
 * navigation action from this screen. The dashboard callback fills the days-remaining text, the
 * status grid and the score grid from whichever blocks of the response are present, and only while
 * the fragment is still attached to an activity. onResume resets the activity's shared action bar
 * each time this screen returns.
 */
public class MainFragment extends Fragment {
    /**
     * Context of the inflated root view, used for the adapters, the session manager and the
     * failure dialog.
     */
    private Context mContext;
    /**
     * Root of the inflated layout; the dashboard views and the nav controller are looked up from
     * it.
     */
    private View rootView;
    SessionManager sessionManager;
    /**
     * User details from the session; its "token" entry becomes the bearer token of the dashboard
     * request.
     */
    private HashMap<String, String> userDetail;

    public MainFragment() {
        // Required empty public constructor
    }

    @Override
    public void onResume() {
        super.onResume();
        // Casts the host to MainActivity and sets the title and Up arrow again, because other
        // screens change the same action bar.
        ActionBar actionBar = ((MainActivity) getActivity()).getSupportActionBar();
        actionBar.setTitle(getString(R.string.app_name));
        actionBar.setDisplayHomeAsUpEnabled(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_main, container, false);
        mContext = rootView.getContext();
        sessionManager = new SessionManager(mContext);
        userDetail = sessionManager.getUserDetails();
        // The menu is built before the request is sent, so it can be used while the dashboard is
        // still loading.
        initMenu();
        callDashboard();
        return rootView;
    }

    private void initMenu() {
        // Each entry's first argument is the id that openMenu switches on, so the two must stay in
        // step; for example "journeyplan" selects the journey plan action.
        ArrayList<ItemMenu> menus = new ArrayList<>();
        menus.add(new ItemMenu("attendance", getString(R.string.attendance), R.drawable.centang));
        menus.add(new ItemMenu("journeyplan", "Journey Plan", R.drawable.marker_red));
        menus.add(new ItemMenu("activation", "Aktivasi", R.drawable.discount));
        menus.add(new ItemMenu("initiative", "Inisiatif", R.drawable.pentung));
        menus.add(new ItemMenu("minutemeeting", "Notulen Rapat", R.drawable.quesionare_task));
        menus.add(new ItemMenu("salesfactory", "Sales Factory", R.drawable.task_take_photo));
        menus.add(new ItemMenu("salesitinerary", "Sales Itineraries", R.drawable.task_take_photo));
        menus.add(new ItemMenu("comment", getString(R.string.comment_list), R.drawable.tanya));
        menus.add(new ItemMenu("ticket", "Tiket", R.drawable.silang));

        RecyclerView recyclerView = rootView.findViewById(R.id.listMenu);
        // The listener gets the whole list and the tapped index and forwards only the tapped
        // entry's id.
        recyclerView.setAdapter(new RecycleViewMenuAdapter(mContext, menus, new RecycleViewMenuAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ArrayList<ItemMenu> item, int position) {
                openMenu(item.get(position).menuId);
            }
        }));
        // Three columns, so the nine entries form three rows.
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
    }

    /**
     * Maps a menu id to its navigation action. Any id not listed, including "ticket", falls to the
     * default and opens the ticket screen; for example "comment" opens the comment list.
     */
    private void openMenu(String menuId) {
        int action;
        switch (menuId) {
            case "attendance": action = R.id.action_mainFragment_to_attendanceFragment; break;
            case "journeyplan": action = R.id.action_mainFragment_to_journeyplanFragrment; break;
            case "activation": action = R.id.action_mainFragment_to_activationFragment; break;
            case "initiative": action = R.id.action_mainFragment_to_initiativeFragment; break;
            case "minutemeeting": action = R.id.action_mainFragment_to_minuteMeetingFragment; break;
            case "salesfactory": action = R.id.action_mainFragment_to_salesFactoryHistoryFragment; break;
            case "salesitinerary": action = R.id.action_mainFragment_to_salesItineraryHistoryFragment; break;
            case "comment": action = R.id.action_mainFragment_to_commentListFragment; break;
            default: action = R.id.action_mainFragment_to_createTicketFragment; break;
        }
        // The nav controller is found from the root view, so this only works after the view is
        // attached inside the NavHostFragment.
        Navigation.findNavController(rootView).navigate(action);
    }

    private void callDashboard() {
        ApiInteface apiInterface = ApiClient.getClient();
        // The header value is "Bearer " plus the stored token; string concatenation turns a
        // missing token into the text "null".
        apiInterface.getDashboard("Bearer " + userDetail.get("token")).enqueue(new Callback<Dashboard>() {
            @Override
            public void onResponse(Call<Dashboard> call, Response<Dashboard> response) {
                // Only a successful response with a body is shown, and any other response is
                // dropped without a message. The getActivity() check keeps a late reply from
                // touching a screen the user has left.
                if (response.isSuccessful() && response.body() != null && getActivity() != null) {
                    initDashboard(response.body());
                }
            }

            @Override
            public void onFailure(Call<Dashboard> call, Throwable t) {
                t.printStackTrace();
                // After the screen is gone the failure is only logged; otherwise a cancelable
                // dialog shows the error text appended to the fixed message.
                if (getActivity() == null) return;
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setMessage("koneksi gagal !" + t.getMessage())
                        .setIcon(R.drawable.pentung)
                        .setCancelable(true);
                builder.create().show();
            }
        });
    }

    private void initDashboard(Dashboard dashboard) {
        TextView textViewDaysRemaining = rootView.findViewById(R.id.textViewDaysRemaining);
        // Days remaining is written only when the response has it, so otherwise the layout's own
        // text stays.
        if (dashboard.getDaysRemaining() != null) {
            textViewDaysRemaining.setText("Sisa hari: " + dashboard.getDaysRemaining());
        }

        // Status tiles are added in the order done, undone, then comment badge, each count turned
        // into text. A missing block drops its tiles, so the grid holds zero to three of them.
        ArrayList<ItemStatus> statuses = new ArrayList<>();
        if (dashboard.getTasks() != null) {
            statuses.add(new ItemStatus(String.valueOf(dashboard.getTasks().getDone()), getString(R.string.sudahdikerjakan), R.drawable.centang));
            statuses.add(new ItemStatus(String.valueOf(dashboard.getTasks().getUndone()), getString(R.string.belumdikerjakan), R.drawable.silang));
        }
        if (dashboard.getBadges() != null) {
            statuses.add(new ItemStatus(String.valueOf(dashboard.getBadges().getComment()), getString(R.string.comment_list), R.drawable.tanya));
        }
        RecyclerView statusList = rootView.findViewById(R.id.listStatus);
        // Taps are matched by the tile's label rather than its index, because which tiles exist
        // depends on the blocks present.
        statusList.setAdapter(new RecycleViewStatusAdapter(mContext, statuses, new RecycleViewStatusAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ArrayList<ItemStatus> mValues, int position) {
                // The comment badge opens the comment list, as its menu entry does.
                if (getString(R.string.comment_list).equals(mValues.get(position).statusName)) openMenu("comment");
            }
        }));
        statusList.setLayoutManager(new GridLayoutManager(mContext, 3));

        // Three score tiles, OSA, planogram and investment, each with its own color, added only
        // when the scores block is present.
        ArrayList<ItemGraph> graphs = new ArrayList<>();
        if (dashboard.getScores() != null) {
            graphs.add(new ItemGraph(String.valueOf(dashboard.getScores().getOsa()), "OSA", R.color.green));
            graphs.add(new ItemGraph(String.valueOf(dashboard.getScores().getPlanogram()), "Planogram", R.color.blue));
            graphs.add(new ItemGraph(String.valueOf(dashboard.getScores().getInvestment()), "Investment", R.color.red));
        }
        RecyclerView graphList = rootView.findViewById(R.id.listGraph);
        // The score tiles get a listener with an empty body, so tapping them does nothing.
        graphList.setAdapter(new RecycleViewGraphAdapter(mContext, graphs, new RecycleViewGraphAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ArrayList<ItemGraph> itemGraph, int pos) {
            }
        }));
        graphList.setLayoutManager(new GridLayoutManager(mContext, 3));
    }
}
