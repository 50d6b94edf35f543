/*
 * Lists the post tasks stored locally for one journey plan, and when a row is tapped it copies
 * that task's data, plus the names of the files saved for it, to the clipboard; a task not sent
 * yet is pushed again through SyncTask. newInstance puts
 * the store name, store code and journey plan id into the arguments, and onCreate reads them.
 * onCreateView must call initHeader before loadTaskListLocal, because loadTaskListLocal uses the
 * RecyclerView, list and refresh layout that initHeader sets up. A pull to refresh clears the
 * shared list and reloads it from the database. onResume sets the action bar title and back arrow.
 */
package com.sellalin.nestleapp;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sellalin.nestleapp.adapter.RecyclerViewTransmissionHistoryTasks;
import com.sellalin.nestleapp.calltaskpush.SyncTask;
import com.sellalin.nestleapp.db.AppDatabase;
import com.sellalin.nestleapp.db.Task.PostTask;
import com.sellalin.nestleapp.util.SessionManager;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DetailTransmissionHistoryFragment extends Fragment {
    private static final String ARG_STORE_NAME = "storeName";
    private static final String ARG_STORE_CODE = "storeCode";
    private static final String ARG_JOURNEYPLAN_ID = "journeyPlanId";
    private static final String ARG_SHOPJSON = "shopJson";

    private static final long CLICK_INTERVAL = 600;
    private String mStoreName;
    private String mStoreCode;
    private String mJourneyPlanId;
    private long mLastClickedTime;

    View rootView;
    private Context context;

    RecyclerView rvListTaskHistory;
    private ArrayList<PostTask> arrayListTaskHistory;
    RecyclerViewTransmissionHistoryTasks recyclerViewTransmissionHistoryTasks;
    private String mShopJson;

    private ArrayList<PostTask> arrayListtambahan;
    SessionManager sessionManager;
    SwipeRefreshLayout refreshLayout;

    private static final String ARG_PARAM2 = "param2";
    private String mParam2;
    private OnFragmentInteractionListener mListener;

    public DetailTransmissionHistoryFragment() {
        // Required empty public constructor
    }


    /**
     * Only the store name, store code and journey plan id are written into the arguments bundle.
     */
    public static DetailTransmissionHistoryFragment newInstance(String shopJson, String param2, String storeName, String storeCode, String journeyPlanId ) {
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
        if (getArguments() != null) {
            mStoreName = getArguments().getString(ARG_STORE_NAME);
            mStoreCode = getArguments().getString(ARG_STORE_CODE);
            mJourneyPlanId = getArguments().getString(ARG_JOURNEYPLAN_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_detail_transmission_history, container, false);
        context = rootView.getContext();
        setHasOptionsMenu(true);
        sessionManager = new SessionManager(context);

        initHeader(rootView);
        loadTaskListLocal(rootView);

        return rootView;
    }

    private void loadTaskListLocal(View rootView) {
        final AppDatabase dbInstance = AppDatabase.getAppDatabase(context);
        // The journey plan id string must be a decimal integer: "42" queries plan 42, while null
        // or non-numeric text makes parseInt throw NumberFormatException. The query runs
        // synchronously inside this call.
        final List<PostTask> posts = dbInstance.postTaskDao().getAllByJourneyPlanId(Integer.parseInt(mJourneyPlanId));
        // addAll appends to the shared list, which is why the refresh listener clears it before
        // calling this method again.
        arrayListTaskHistory.addAll(posts);
        // A new adapter is built on every load instead of notifying the existing one.
        recyclerViewTransmissionHistoryTasks = new RecyclerViewTransmissionHistoryTasks(context, arrayListTaskHistory, new RecyclerViewTransmissionHistoryTasks.OnItemClickListener() {
            @Override
            public void onItemClick(final ArrayList<PostTask> item, final int position) {
                int taskId = item.get(position).getTaskId();
                // The stored row is looked up again by its taskId instead of using the list item,
                // so the copied JSON comes from the database row for that id.
                PostTask postTask = dbInstance.postTaskDao().getByTaskId(taskId); // Mengambil task dari database berdasarkan taskId
                String jsonRequest = new Gson().toJson(postTask);
                Log.d("DEBUGGG", jsonRequest);

                // Files are looked up in the app's private files directory, one folder per journey
                // plan and task id. For example, journey plan 42 and task 7 give <filesDir>/42/7.
                String directoryPath = context.getFilesDir() + "/" + postTask.getJourneyPlanId() + "/" + postTask.getTaskId();
                File directory = new File(directoryPath);
                // message stays empty when the folder exists, so the copied text then ends with
                // "|", for example json|[a.jpg, b.jpg]|. A missing folder gives json|[]|Directory
                // doesnt exist!.
                String message = "";
                ArrayList<String> fileList = new ArrayList<>();

                if (directory.exists() && directory.isDirectory()) {
                    // listFiles returns null on an I/O error, and the null check then leaves
                    // fileList empty. Only file names are kept, not full paths.
                    File[] files = directory.listFiles();
                    if (files != null) {
                        for (File file : files) {
                            fileList.add(file.getName());
                        }
                    }
                } else {
                    message = "Directory doesnt exist!";
                }

                // Get the ClipboardManager
                ClipboardManager clipboardManager = (ClipboardManager) requireContext().getSystemService(Context.CLIPBOARD_SERVICE);
                // Combine the JSON request, file list, and message into a single string
                String combinedContent = jsonRequest + "|" + fileList.toString() + "|" + message;
                // Create a new ClipData with the combined content
                ClipData clipData = ClipData.newPlainText("PostTaskData", combinedContent);
                // Set the ClipData to the ClipboardManager
                clipboardManager.setPrimaryClip(clipData);

                // A report the server has not taken yet is pushed again
                if (postTask.getStatusPush() == 0) {
                    long now = SystemClock.elapsedRealtime();
                    if (now - mLastClickedTime >= CLICK_INTERVAL) {
                        mLastClickedTime = now;
                        new SyncTask(postTask, sessionManager.getUserDetails().get("token"), context).execute();
                    }
                }

            }
        });
        rvListTaskHistory.setAdapter(recyclerViewTransmissionHistoryTasks);
        rvListTaskHistory.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

        // Stops the pull-to-refresh spinner once the reload has finished. On the first load the
        // layout is not refreshing, so nothing changes.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    private void initHeader(final View rootView) {
        TextView mTextView = (TextView) rootView.findViewById(R.id.content);
        TextView mTextViewCode = (TextView) rootView.findViewById(R.id.item_number);
        // Besides the header text, this finds the refresh layout and RecyclerView and creates the
        // backing list, all of which loadTaskListLocal depends on.
        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        rvListTaskHistory = rootView.findViewById(R.id.rv_list_task_history);
        arrayListTaskHistory = new ArrayList<>();

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing first keeps the reload from appending every stored task a second time.
                arrayListTaskHistory.clear();
                loadTaskListLocal(rootView);
            }
        });


        mTextView.setText(mStoreName);
        mTextViewCode.setText(mStoreCode);


    }

    @Override
    public void onResume() {
        super.onResume();

        // The cast requires the host activity to be MainActivity. The title and back arrow are
        // reapplied on every resume.
        ActionBar toolbar = ((MainActivity) getActivity()).getSupportActionBar();
        toolbar.setTitle("Transmission History");
        toolbar.setDisplayHomeAsUpEnabled(true);
        toolbar.setHomeButtonEnabled(true);
        toolbar.setHomeAsUpIndicator(R.drawable.ic_back);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow is handled as a back press and always consumed.
        if (id == android.R.id.home) {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Forwards the URI only when a listener is set.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }


    /**
     * Listener for passing interaction events from this fragment.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
