/*
 * Shows the day's journey plan as four switchable lists of store visits. When the view is created
 * the fragment checks connectivity and, if online, fetches the plan asynchronously with the
 * session's bearer token. The callback reads local task rows from the app database and sorts each
 * plan into one of four lists. It then shows the undone list first. Four filter buttons put a new
 * adapter on the shared RecyclerView and record the active list in filterSwitch, which the search
 * box reads so typing filters the list in view. Tapping an item, after a shared debounce, opens
 * check-in or task detail with that item's JSON.
 */
package com.sellalin.nestleapp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sellalin.nestleapp.adapter.RecycleViewJourneyPlanAdapter;
import com.sellalin.nestleapp.api.ApiClient;
import com.sellalin.nestleapp.api.ApiInteface;
import com.sellalin.nestleapp.api.items.JourneyPlan.Journeys;
import com.sellalin.nestleapp.db.AppDatabase;
import com.sellalin.nestleapp.db.Task.GetTask;
import com.sellalin.nestleapp.db.Task.PostTask;
import com.sellalin.nestleapp.itemmodel.ItemJourneyPlan;
import com.sellalin.nestleapp.util.AlertDialogManager;
import com.sellalin.nestleapp.util.ConnectionDetector;
import com.sellalin.nestleapp.util.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class JourneyplanFragrment extends Fragment{
    /**
     * Argument key for the fragment's input JSON. It is also reused as the Bundle key when passing
     * a tapped item's JSON to the next destination.
     */
    private static final String ARG_SHOPJSON = "shopJson";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Minimum gap in milliseconds between two accepted item taps, measured with
     * SystemClock.uptimeMillis().
     */
    private static final long CLICK_INTERVAL = 600;
    /**
     * These four strings are the keys of filterSwitch. STR_DONE and STR_UNDONE are also compared
     * against each journey's status from the server, so they must match the server's wording
     * exactly.
     */
    private static final String STR_DONE = "done";
    private static final String STR_UNDONE = "undone";
    private static final String STR_WHILE = "while";
    private static final String STR_PENDING = "pending";

    private String mShopJson;
    private String mParam2;
    /**
     * Only read by onButtonPressed. The shown code never assigns it, so that call does nothing
     * unless something else sets it.
     */
    private OnFragmentInteractionListener mListener;
    private Button sudah, sedang, belum, pending;
    private RecyclerView recyclerView;
    View rootView;
    /**
     * One list per filter, filled once in initJourneyPlan. Adapters and the search box reference
     * these same instances rather than copies.
     */
    private ArrayList<ItemJourneyPlan> arrayListdone, arrayListWhile, arrayListundone, arrayListPending;
    /**
     * Works as a one-hot switch: exactly one of the four keys maps to 1 and the rest to 0.
     * onQueryTextChange relies on this to pick the list to filter.
     */
    private HashMap<String, Integer> filterSwitch;

    private RecycleViewJourneyPlanAdapter recycleViewJourneyPlanAdapter;
    /**
     * Set only in the network callback. It must be non-null before initJourneyPlan runs, because
     * that method indexes into it without checks.
     */
    private Journeys journeysresponse;
    ProgressDialog pDialog;
    ConnectionDetector cd;
    Boolean isInternetPresent = false;
    AlertDialogManager alert = new AlertDialogManager();
    /**
     * Stores both values in the fragment's argument Bundle rather than in fields, so the framework
     * can hand them back when it recreates the fragment. onCreate reads them out again.
     */
    static public JourneyplanFragrment newInstance(String shopJson, String param2) {
        JourneyplanFragrment fragrment = new JourneyplanFragrment();
        Bundle args = new Bundle();
        args.putString(ARG_SHOPJSON, shopJson);
        args.putString(ARG_PARAM2, param2);
        fragrment.setArguments(args);
        return fragrment;
    }
    public JourneyplanFragrment() {
    }
    private Context mContext;
    /**
     * Shared by every item-click listener in this fragment, so the debounce applies across all
     * four lists, not per list.
     */
    private long mLastClickedTime;
    private SessionManager sessionManager;
    private HashMap<String, String> userDetail;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the no-arg constructor is used directly, so both fields then
        // stay null.
        if (getArguments() != null) {
            mShopJson = getArguments().getString(ARG_SHOPJSON);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Cleared again in onDetach, but onCreateView overwrites it with the root view's context
        // anyway.
        mContext = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (pDialog != null) {
            pDialog.dismiss();
        }
        mContext = null;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_journeyplan_fragrment, container, false);

        // The order of the next steps matters. pDialog and sessionManager must exist before
        // cekInternet, because callJourneyPlan uses both straight away. defaultFilter sets
        // filterSwitch before any search text can arrive.
        mContext = rootView.getContext();
        pDialog = new ProgressDialog(mContext);
        // Without this, onCreateOptionsMenu is never called and the search bar and its filtering
        // would not appear.
        setHasOptionsMenu(true);
        sessionManager = new SessionManager(mContext);
        defaultFilter();

        cekInternet(rootView);

        return rootView;
    }

    /**
     * Entry point for loading. When offline it only shows an alert; no list, buttons or adapter
     * are created, and the screen stays empty until the view is created again.
     */
    public void cekInternet(final View view1) {
        cd = new ConnectionDetector(getActivity());
        isInternetPresent = cd.isConnectingToInternet();
        if (isInternetPresent) {
            callJourneyPlan(view1);

        } else {
            alert.showAlertDialog(getActivity(), "Peringatan", "Cek Koneksi Internet", false);
        }
    }

    /**
     * Kept as a field so the in-flight request stays reachable from outside callJourneyPlan.
     */
    public Call<Journeys> journeyCall;
    /**
     * Starts with the undone list active, matching the list initJourneyPlan shows first.
     */
    private void defaultFilter(){
        filterSwitch = new HashMap<>();
        filterSwitch.put(STR_UNDONE, 1);
        filterSwitch.put(STR_DONE, 0);
        filterSwitch.put(STR_WHILE, 0);
        filterSwitch.put(STR_PENDING, 0);
    }

    /**
     * Rebuilds the map from its own keys, setting 1 only where the key equals listType. For
     * example, updateFilter("done") yields done=1, undone=0, while=0, pending=0. An unknown
     * listType leaves every key at 0, and no new key is ever added.
     */
    private void updateFilter(String listType){
        HashMap<String, Integer> tempLT = new HashMap<>();
        for (Map.Entry<String, Integer> entry : filterSwitch.entrySet()) {
            String key = entry.getKey();
            if(key.equals(listType)){
                tempLT.put(key, 1);
            } else {
                tempLT.put(key, 0);
            }
        }
        filterSwitch = tempLT;
    }

    /**
     * Must run only after journeysresponse holds a non-empty plan; callJourneyPlan guarantees
     * this. The listeners set first refer to recyclerView and the four list fields, which are
     * assigned further down. That works because clicks can only arrive after this method returns.
     */
    private void initJourneyPlan(final View rootview) {
        sudah = (Button) rootview.findViewById(R.id.buttonCommentFilterSudahDikerjakan);
        sudah.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ArrayList<ItemJourneyPlan> arrayList = new ArrayList<ItemJourneyPlan>();
                arrayList = arrayListdone;
                // Each click builds a fresh adapter over the done list and replaces the previous
                // one. The search box then filters through this new adapter.
                recycleViewJourneyPlanAdapter = new RecycleViewJourneyPlanAdapter(mContext, arrayList, new RecycleViewJourneyPlanAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(ArrayList<ItemJourneyPlan> arrayList, int position) {
                        // Ignore clicks within CLICK_INTERVAL ms of the previous one
                        long currentTime = SystemClock.uptimeMillis();
                        long timeInterval = (currentTime - mLastClickedTime);
                        mLastClickedTime = currentTime;
                        if (timeInterval < CLICK_INTERVAL) {
                            return;
                        }
                        Bundle bd = new Bundle();
                        bd.putString(ARG_SHOPJSON, arrayList.get(position).toJson());
                        Log.d("checkin status ", " On Init "+ journeysresponse.getJourney().get(position).getCheckIn().equals("0"));
                    }
                });
                recyclerView.setAdapter(recycleViewJourneyPlanAdapter);
                recyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
                // Records the active list so typing in the search box filters this list and not
                // the previous one.
                updateFilter(STR_DONE);

                setActiveFilterButton(sudah);
            }
        });
        belum = (Button) rootview.findViewById(R.id.buttonCommentFilterBelumDikerjakan);
        belum.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ArrayList<ItemJourneyPlan> arrayList = new ArrayList<ItemJourneyPlan>();
                arrayList = arrayListundone;
                recycleViewJourneyPlanAdapter = new RecycleViewJourneyPlanAdapter(mContext, arrayList, new RecycleViewJourneyPlanAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(ArrayList<ItemJourneyPlan> arrayList, int position) {
                        // Ignore clicks within CLICK_INTERVAL ms of the previous one
                        long currentTime = SystemClock.uptimeMillis();
                        long timeInterval = (currentTime - mLastClickedTime);
                        mLastClickedTime = currentTime;
                        if (timeInterval < CLICK_INTERVAL) {
                            return;
                        }
                        Bundle bd = new Bundle();
                        bd.putString(ARG_SHOPJSON, arrayList.get(position).toJson());
                        Log.d("checkin status ", "Hasilnya "+journeysresponse.getJourney().get(position).getCheckIn());
                        // A check-in value of "0" sends the user to the check-in screen with the
                        // item's JSON. Any other value opens task detail directly.
                        if (arrayList.get(position).Checkin.equals("0")) {
                            Navigation.findNavController(rootview).navigate(R.id.action_journey_plan_to_check_in, bd);
                        } else {
                            Navigation.findNavController(rootview).navigate(R.id.action_journeyplanFragrment_to_detailTugasFragment, bd);
                        }
                    }
                });
                recyclerView.setAdapter(recycleViewJourneyPlanAdapter);
                recyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
                // Keeps filterSwitch in step with the adapter just installed; both must always
                // point at the same list.
                updateFilter(STR_UNDONE);

                setActiveFilterButton(belum);
            }
        });
        sedang = (Button) rootview.findViewById(R.id.buttonCommentFilterSedangDikerjakan);
        sedang.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ArrayList<ItemJourneyPlan> arrayList = new ArrayList<ItemJourneyPlan>();
                arrayList = arrayListWhile;
                recycleViewJourneyPlanAdapter = new RecycleViewJourneyPlanAdapter(mContext, arrayList, new RecycleViewJourneyPlanAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(ArrayList<ItemJourneyPlan> arrayList, int position) {
                        // Ignore clicks within CLICK_INTERVAL ms of the previous one
                        long currentTime = SystemClock.uptimeMillis();
                        long timeInterval = (currentTime - mLastClickedTime);
                        mLastClickedTime = currentTime;
                        if (timeInterval < CLICK_INTERVAL) {
                            return;
                        }
                        Bundle bd = new Bundle();
                        bd.putString(ARG_SHOPJSON, arrayList.get(position).toJson());
                        Log.d("checkin status ", "On Sedang "+ journeysresponse.getJourney().get(position).getCheckIn());
                        if ( arrayList.get(position).Checkin.equals("0")) {
                            Navigation.findNavController(rootview).navigate(R.id.action_journey_plan_to_check_in, bd);
                        } else {
                            Navigation.findNavController(rootview).navigate(R.id.action_journeyplanFragrment_to_detailTugasFragment, bd);
                        }
                    }
                });
                recyclerView.setAdapter(recycleViewJourneyPlanAdapter);
                recyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
                // Marks the in-progress list as active so search filters arrayListWhile.
                updateFilter(STR_WHILE);

                setActiveFilterButton(sedang);
            }
        });

        pending = (Button) rootview.findViewById(R.id.buttonCommentFilterPending);
        pending.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ArrayList<ItemJourneyPlan> arrayList = new ArrayList<ItemJourneyPlan>();
                arrayList = arrayListPending;
                recycleViewJourneyPlanAdapter = new RecycleViewJourneyPlanAdapter(mContext, arrayList, new RecycleViewJourneyPlanAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(ArrayList<ItemJourneyPlan> arrayList, int position) {
                        // Ignore clicks within CLICK_INTERVAL ms of the previous one
                        long currentTime = SystemClock.uptimeMillis();
                        long timeInterval = (currentTime - mLastClickedTime);
                        mLastClickedTime = currentTime;
                        if (timeInterval < CLICK_INTERVAL) {
                            return;
                        }
                        Bundle bd = new Bundle();
                        bd.putString(ARG_SHOPJSON, arrayList.get(position).toJson());
                        Log.d("checkin status ", "On Pending "+ journeysresponse.getJourney().get(position).getCheckIn());
                        if ( arrayList.get(position).Checkin.equals("0")) {
                            Navigation.findNavController(rootview).navigate(R.id.action_journey_plan_to_check_in, bd);
                        } else {
                            Navigation.findNavController(rootview).navigate(R.id.action_journeyplanFragrment_to_detailTugasFragment, bd);
                        }
                    }
                });
                recyclerView.setAdapter(recycleViewJourneyPlanAdapter);
                recyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
                // Marks the pending list as active so search filters arrayListPending.
                updateFilter(STR_PENDING);

                setActiveFilterButton(pending);
            }
        });

        // Recreates all four lists on every call, so a second call would not add duplicates but
        // would drop the previous contents.
        recyclerView = (RecyclerView) rootview.findViewById(R.id.list);
        arrayListundone = new ArrayList<ItemJourneyPlan>();
        arrayListdone = new ArrayList<ItemJourneyPlan>();
        arrayListWhile = new ArrayList<ItemJourneyPlan>();
        arrayListPending = new ArrayList<ItemJourneyPlan>();

        // Maps journey plan id to task name for rows fetched with submit status 0. The id is
        // turned into a String with + "" because the server's getJourneyPlanId() values are
        // Strings and the lookup below uses them as keys. Only the presence of a key is used
        // later.
        List<PostTask> taskPending = AppDatabase.getAppDatabase(mContext).postTaskDao().getTaskBySubmitStatusGroupByJourneyPlanId(0);
        Map<String, String> pendingTaskMap = new HashMap<>();
        for(PostTask task : taskPending){
            pendingTaskMap.put(task.getJourneyPlanId()+ "",task.getTaskName());
        }

        // Collects plan ids whose count from countTaskGroupByJourneyPlanId(0, id) is above zero. A
        // plan found here is put in the pending list below, provided it is not in pendingTaskMap.
        List<GetTask> taskUndone = AppDatabase.getAppDatabase(mContext).postTaskDao().getTaskBySubmitStatus1GroupByJourneyPlanId();
        Map<String, String> undoneTaskMap = new HashMap<>();
        for(GetTask task : taskUndone){
            int hitungpending = AppDatabase.getAppDatabase(mContext).postTaskDao().countTaskGroupByJourneyPlanId(0, task.getJourneyPlanId());
            Log.d("hitungpending: ", hitungpending +"");
            if(hitungpending > 0){
                undoneTaskMap.put(task.getJourneyPlanId()+"", task.getJourneyPlanId() + "");
            }
        }

        // Walks the same rows again, this time keeping ids whose count for status 0 is exactly
        // zero.
        List<GetTask> taskAll = AppDatabase.getAppDatabase(mContext).postTaskDao().getTaskBySubmitStatus1GroupByJourneyPlanId();
        Map<String, String> doneTaskMap = new HashMap<>();
        for(GetTask task : taskAll){
            int hitungpending = AppDatabase.getAppDatabase(mContext).postTaskDao().countTaskGroupByJourneyPlanId(0, task.getJourneyPlanId());
            Log.d("hitungpending: ", hitungpending +"");
            if(hitungpending == 0){
                Log.d("doneid: ", task.getJourneyPlanId() + "");
                doneTaskMap.put(task.getJourneyPlanId()+"", task.getJourneyPlanId() + "");
            }
        }

        // Sorts each journey into at most one list. A journey with an entry in pendingTaskMap, or
        // whose status is done with checkOut "0", goes to the in-progress list. Otherwise
        // undoneTaskMap wins (pending), then status done (done), then status undone (undone).
        // Example: status "done", checkOut "1", no task rows at all gives the done list. Status
        // "done", checkOut "0" gives in-progress. A status other than done or undone, with no map
        // entry, lands in no list and is not shown.
        for (int j = 0; j < journeysresponse.getJourney().size(); j++) {
            String jpId = journeysresponse.getJourney().get(j).getJourneyPlanId();
            String checkOut = journeysresponse.getJourney().get(j).getCheckOut();
            // The distance is a fixed text and the seventh argument an empty string for every
            // item; only the other fields come from the response.
            ItemJourneyPlan item = new ItemJourneyPlan(
                    journeysresponse.getJourney().get(j).getStore().getLogo(),
                    journeysresponse.getJourney().get(j).getStore().getName(),
                    journeysresponse.getJourney().get(j).getStore().getChannelL3(),
                    journeysresponse.getJourney().get(j).getStore().getAddress(),
                    "2.5 km",
                    journeysresponse.getJourney().get(j).getStore().getGeoloc(),
                    "",
                    journeysresponse.getJourney().get(j).getJourneyPlanId(),
                    journeysresponse.getJourney().get(j).getStore().getStoreId(),
                    journeysresponse.getJourney().get(j).getCheckIn(),
                    journeysresponse.getJourney().get(j).getStore().getStoreCode()
            );
            // Plans with unsent tasks, or done with checkOut "0", are listed as in progress
            if (pendingTaskMap.get(jpId) == null && (!checkOut.equals("0") || !journeysresponse.getJourney().get(j).getStatus().equals(STR_DONE))) {
                // Checked before the status, so a plan in undoneTaskMap is listed as pending even
                // when the server already reports it done.
                if(undoneTaskMap.get(jpId) != null){
                    item.setStatus(getString(R.string.pending));
                    arrayListPending.add(item);
                } else if(journeysresponse.getJourney().get(j).getStatus().equals(STR_DONE)){
                    Log.d("done isi: ", jpId);
                    item.setStatus(getString(R.string.sudahdikerjakan));
                    arrayListdone.add(item);
                } else if (journeysresponse.getJourney().get(j).getStatus().equals(STR_UNDONE)) {
                    item.setStatus(getString(R.string.belumdikerjakan));
                    arrayListundone.add(item);
                }
            } else {
                item.setStatus(getString(R.string.sedangproses));
                arrayListWhile.add(item);
            }
        }

        // Initial display: the undone list, with filterSwitch and button highlighting set to
        // match. This is the same state the undone button's click produces.
        ArrayList<ItemJourneyPlan> arrayList = new ArrayList<ItemJourneyPlan>();
        arrayList = arrayListundone;
        recycleViewJourneyPlanAdapter = new RecycleViewJourneyPlanAdapter(mContext, arrayList, new RecycleViewJourneyPlanAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ArrayList<ItemJourneyPlan> arrayList, int position) {
                // Ignore clicks within CLICK_INTERVAL ms of the previous one
                long currentTime = SystemClock.uptimeMillis();
                long timeInterval = (currentTime - mLastClickedTime);
                mLastClickedTime = currentTime;
                if (timeInterval < CLICK_INTERVAL) {
                    return;
                }

                Bundle bd = new Bundle();
                bd.putString(ARG_SHOPJSON, arrayList.get(position).toJson());
                Log.d("checkin status ", "On Undone "+arrayList.get(position).toJson());
                if (arrayList.get(position).Checkin.equals("0")) {
                    Navigation.findNavController(rootview).navigate(R.id.action_journey_plan_to_check_in, bd);
                } else {
                    Navigation.findNavController(rootview).navigate(R.id.action_journeyplanFragrment_to_detailTugasFragment, bd);
                }
            }
        });
        recyclerView.setAdapter(recycleViewJourneyPlanAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        // Repeats what defaultFilter set, so search stays on the undone list even if filterSwitch
        // changed before this call.
        updateFilter(STR_UNDONE);

        // Also needs all four buttons to be assigned above, since setActiveFilterButton touches
        // each of them.
        setActiveFilterButton(belum);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Any exception while building the search action shows the error dialog and leaves the
        // screen through failedOnJourney.
        try{
            inflater.inflate(R.menu.menu_search, menu);
            MenuItem searchItem = menu.findItem(R.id.search_bar);
            // Puts the search field in the action bar when there is room and lets it collapse to
            // an icon.
            searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
            SearchView searchView = (SearchView) searchItem.getActionView();

            // Reaches the SearchView's own text field through the AppCompat view id to make its
            // text and hint black.
            EditText searchEditText = (EditText) searchView.findViewById(androidx.appcompat.R.id.search_src_text);
            searchEditText.setTextColor(ContextCompat.getColor(mContext, R.color.black));
            searchEditText.setHintTextColor(ContextCompat.getColor(mContext, R.color.black));

            searchItem.setActionView(searchView);
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    return false;
                }

                // Before each filter run, resets the adapter to the full list for the active key.
                // Each query then starts from the complete list instead of the result of the last
                // query. It does nothing until initJourneyPlan has created the adapter, and relies
                // on filterSwitch holding exactly one 1.
                @Override
                public boolean onQueryTextChange(String newText) {
                    if (recycleViewJourneyPlanAdapter == null) {
                        return false;
                    }
                    for (Map.Entry<String, Integer> entry : filterSwitch.entrySet()) {
                        String key = entry.getKey();
                        int value = entry.getValue();
                        if(value == 1){
                            if(key.equals(STR_DONE)){
                                recycleViewJourneyPlanAdapter.setmValues(arrayListdone);
                            } else if(key.equals(STR_WHILE)){
                                recycleViewJourneyPlanAdapter.setmValues(arrayListWhile);
                            } else if(key.equals(STR_PENDING)){
                                recycleViewJourneyPlanAdapter.setmValues(arrayListPending);
                            } else if(key.equals(STR_UNDONE)){
                                recycleViewJourneyPlanAdapter.setmValues(arrayListundone);
                            }
                        }
                    }
                    Log.d("NQUERY LISTEER", " Berubah");
                    // Hands the text to the adapter's Filter, which narrows the list now set as
                    // its values.
                    recycleViewJourneyPlanAdapter.getFilter().filter(newText);
                    // Returning false leaves the SearchView's default handling in place as well.
                    return false;
                }
            });

            searchView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }catch (Exception e) {
            e.printStackTrace();
            failedOnJourney();
        }

    }

    /**
     * Resets all four buttons to grey with black text, then marks the chosen one blue with white
     * text. All four button fields must already be set, so this can run only during or after
     * initJourneyPlan.
     */
    private void setActiveFilterButton(Button button){
        sedang.setBackgroundResource(R.drawable.rounded_button_grey);
        sudah.setBackgroundResource(R.drawable.rounded_button_grey);
        pending.setBackgroundResource(R.drawable.rounded_button_grey);
        belum.setBackgroundResource(R.drawable.rounded_button_grey);

        sedang.setTextColor(Color.parseColor("#000000"));
        sudah.setTextColor(Color.parseColor("#000000"));
        pending.setTextColor(Color.parseColor("#000000"));
        belum.setTextColor(Color.parseColor("#000000"));

        // Matches by view id rather than by reference. An id outside the four cases leaves every
        // background grey, but the passed button still gets white text.
        switch (button.getId()){
            case R.id.buttonCommentFilterBelumDikerjakan:
                belum.setBackgroundResource(R.drawable.rounded_button_blue);
                break;
            case R.id.buttonCommentFilterSedangDikerjakan:
                sedang.setBackgroundResource(R.drawable.rounded_button_blue);
                break;
            case R.id.buttonCommentFilterSudahDikerjakan:
                sudah.setBackgroundResource(R.drawable.rounded_button_blue);
                break;
            case R.id.buttonCommentFilterPending:
                pending.setBackgroundResource(R.drawable.rounded_button_blue);
                break;
            default:
                break;
        }
        button.setTextColor(Color.parseColor("#ffffff"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home (up) arrow acts like the system back button and consumes the event.
        if (item.getItemId() == android.R.id.home) {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
            return true;
        } else if (item.getItemId() == R.id.transmission_history_item) {
            Navigation.findNavController(rootView).navigate(R.id.action_journeyplanFragrment_to_TransmissionHistory);
        } else if (item.getItemId() == R.id.suggestion_order_menu){
            Navigation.findNavController(rootView).navigate(R.id.action_journeyplanFragrment_to_SuggestionOrderHistory);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Forwards the Uri to the listener when one is set and does nothing otherwise.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * Shows a progress dialog the user cannot dismiss, then sends the request asynchronously with
     * the stored session token as a bearer header. Every outcome the callback handles, whether
     * empty plan, filled plan, error status or network failure, closes that dialog.
     */
    private void callJourneyPlan(final View view1) {
        try {
            pDialog.setMessage("Loading... ");
            pDialog.show();
            pDialog.setCancelable(false);

            ApiInteface client = ApiClient.getClient();
            // Stored in a field as well as used here. The token is read under the key "token" from
            // the session's user details.
            userDetail = sessionManager.getUserDetails();

            journeyCall = client.getJourneyPlan("Bearer " + userDetail.get("token"));
            journeyCall.enqueue(new Callback<Journeys>() {
                @Override
                public void onResponse(Call<Journeys> call, Response<Journeys> response) {
                    // A non-2xx status only dismisses the dialog and logs. The lists are never
                    // built and no message is shown to the user.
                    if (response.isSuccessful()) {
                        journeysresponse = response.body();
                        // Skips building the UI when the fragment is no longer attached, since
                        // getString and navigation need an attached fragment.
                        if (isAdded()) {
                            // An empty plan shows the no-visit dialog instead of empty lists, so
                            // the buttons and adapter are never set up.
                            if (journeysresponse.getJourney().size() == 0) {
                                JPkosong();
                            } else {
                                // Builds the lists before dismissing the dialog, so the database
                                // reads and sorting happen while the progress dialog is still
                                // showing.
                                initJourneyPlan(view1);
                                pDialog.dismiss();
                                // The attendance warning is shown on top of the already built
                                // lists and does not block using them.
                                if (!journeysresponse.getAttendanceStatus()) {
                                    attendanceRequired();
                                }
                            }
                        }
                    } else {
                        pDialog.dismiss();
                        Log.d("Response", "Failed Response");
                    }
                }

                @Override
                public void onFailure(Call<Journeys> call, Throwable t) {
                    Log.d("JourneyPlan", "Failed to call Journey Plan : " + t.toString());
                    pDialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Callback for an activity that wants Uri events from this fragment; used only by
     * onButtonPressed.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Closes any progress dialog and shows an error whose OK button leaves the screen through the
     * activity's back handling. Dismissing the dialog here assumes pDialog was created in
     * onCreateView.
     */
    public void failedOnJourney() {
        pDialog.dismiss();
        AlertDialog.Builder failJourney = new AlertDialog.Builder(mContext);
        failJourney.setMessage("Terjadi kesalahan");
        failJourney.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(getActivity() != null){
                            getActivity().onBackPressed();
                        }
                    }
                }
        );
        AlertDialog alert11 = failJourney.create();
        alert11.show();
    }

    /**
     * Shown when the server returns an empty journey list. It closes the progress dialog and shows
     * a cancelable message with no buttons.
     */
    public void JPkosong() {
        pDialog.dismiss();
        AlertDialog.Builder failJourney = new AlertDialog.Builder(mContext);
        failJourney.setMessage("Anda tidak dapat tugas kunjungan hari ini");
        // AlertDialog.Builder keeps only the last message set, so this text is the one the user
        // sees.
        failJourney.setMessage("Tidak ada kunjungan hari ini")
                .setIcon(R.drawable.pentung)
                .setCancelable(true);
        AlertDialog alert11 = failJourney.create();
        alert11.show();
    }

    /**
     * Shown when the response says attendance has not been recorded. The dialog is cancelable and
     * has no buttons, so it only informs and does not stop the user.
     */
    public void attendanceRequired() {
        pDialog.dismiss();
        AlertDialog.Builder attendance = new AlertDialog.Builder(mContext);
        attendance.setMessage("Anda belum absen!");
        // As in JPkosong, the second setMessage replaces the first, so only this text is
        // displayed.
        attendance.setMessage("Harap lakukan absensi sebelum anda mengunjungi toko!")
                .setIcon(R.drawable.pentung)
                .setCancelable(true);
        AlertDialog alert11 = attendance.create();
        alert11.show();
    }

}
