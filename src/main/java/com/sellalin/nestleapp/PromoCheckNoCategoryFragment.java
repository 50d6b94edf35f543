/*
 * Lists the promotions from the task JSON for one store visit. The user gives an answer for each
 * promotion and attaches a photo, and the fragment then saves the answers to the local database
 * and schedules an upload. The shop and task JSON arrive as arguments and are parsed in
 * initHeader, which uses initPromo to build arrayListAccor and its adapter. A photo comes back
 * either through the activity-scoped SharedViewModel bundle, which the observer uses to rebuild
 * the list, or through onActivityResult, which reads the item index from the request code. The
 * send button runs callPromoCheck, which validates the rows, writes a PostTask row, enqueues
 * PromoCheckUploadWorker and leaves the screen.
 */
package com.sellalin.nestleapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.sellalin.nestleapp.adapter.RecyclerPromoCheckAdapter;
import com.sellalin.nestleapp.api.items.PushTask.PromotionCheck.PromoCheckItem;
import com.sellalin.nestleapp.api.items.PushTask.PromotionCheck.PromoCheckPost;
import com.sellalin.nestleapp.api.items.PushTask.StoreSurvey.Answer;
import com.sellalin.nestleapp.db.AppDatabase;
import com.sellalin.nestleapp.db.Task.PostTask;
import com.sellalin.nestleapp.interfaces.OnTakePhotoPromoItemClick;
import com.sellalin.nestleapp.itemmodel.ItemDetailTugas;
import com.sellalin.nestleapp.itemmodel.ItemJourneyPlan;
import com.sellalin.nestleapp.itemmodel.ItemPromo;
import com.sellalin.nestleapp.sharedviewmodel.SharedViewModel;
import com.sellalin.nestleapp.util.ImageFile;
import com.sellalin.nestleapp.util.SessionManager;
import com.sellalin.nestleapp.worker.PromoCheckUploadWorker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Implements OnTakePhotoPromoItemClick so the adapter can report a row's photo button through
 * onChildClick, together with the row index and the ids the adapter was given.
 */
public class PromoCheckNoCategoryFragment extends Fragment implements OnTakePhotoPromoItemClick {
    private String mShopJson;
    public static final String ARG_TASKSJSON = "tasksJson";
    private String mTasksJson;
    private static final String ARG_SHOPJSON = "shopJson";
    public RecyclerView recyclerView;
    /**
     * Row models shared with the adapter. Rows keep the user's answers, and the whole list is
     * replaced when a photo bundle arrives.
     */
    public ArrayList<ItemPromo> arrayListAccor;
    private Context context;
    private String mParentTasksJson;
    public ItemDetailTugas itemDetailTugas;
    private ItemJourneyPlan itemJourneyPlanBundle;
    private RecyclerPromoCheckAdapter recyclerPromoCheckAdapter;
    ProgressDialog pDialog;
    List<Answer> answer = null;
    SessionManager sessionManager;
    private HashMap<String, String> userDetail;

    private OnFragmentInteractionListener mListener;
    private SharedViewModel sharedViewModel;

    public PromoCheckNoCategoryFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment PromoCheckNoCategoryFragment.
     */
    public static PromoCheckNoCategoryFragment newInstance(String param1, String param2) {
        // param1 is stored as the shop JSON and param2 as the task JSON. Both are parsed later in
        // initHeader.
        PromoCheckNoCategoryFragment fragment = new PromoCheckNoCategoryFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SHOPJSON, param1);
        args.putString(ARG_TASKSJSON, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, both JSON fields stay null, and initHeader passes those nulls on to
        // fromJson.
        if (getArguments() != null) {
            mShopJson = getArguments().getString(ARG_SHOPJSON);
            mTasksJson = getArguments().getString(ARG_TASKSJSON);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_promo_check, container, false);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        context = view.getContext();
        pDialog = new ProgressDialog(getActivity());
        sessionManager = new SessionManager(context);
        userDetail = sessionManager.getUserDetails();
        // initHeader must run before the observer is registered because the observer reads
        // itemJourneyPlanBundle and itemDetailTugas, which are set there.
        initHeader(view);
        setHasOptionsMenu(true);

        // Scoped to the activity, so this fragment and the camera fragment it navigates to share
        // the same SharedViewModel instance.
        sharedViewModel = new ViewModelProvider(requireActivity()).get(SharedViewModel.class);
        sharedViewModel.getBundleTakePuzzleLiveData().observe(getViewLifecycleOwner(),
                new Observer<Bundle>() {
                    @Override
                    public void onChanged(Bundle bundle) {
                        // onAttach posts null, so a freshly attached fragment skips the first
                        // delivery. A non-null bundle is read for indexItem, arrayListAccor and an
                        // IMAGE_PATH string.
                        if (bundle != null) {
                            Log.d("cek", "ada foto masuk");
                            int indexItem = bundle.getInt("indexItem");
                            // When the user returns from the camera, onCreateView rebuilds a fresh
                            // list from the JSON, so taking the list from the bundle restores the
                            // answers captured in onChildClick.
                            arrayListAccor = bundle.getParcelableArrayList("arrayListAccor");

                            // A new adapter is needed because the adapter made in initPromo is
                            // bound to the list that was just replaced.
                            recyclerPromoCheckAdapter = new RecyclerPromoCheckAdapter(arrayListAccor, context, PromoCheckNoCategoryFragment.this);
                            recyclerPromoCheckAdapter.setJourneyPlanId(itemJourneyPlanBundle.journeyPlanId);
                            recyclerPromoCheckAdapter.setTaskId(String.valueOf(itemDetailTugas.taskID));

                            recyclerView.setAdapter(recyclerPromoCheckAdapter);
                            recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

                            String imagePath = bundle.getString("IMAGE_PATH");
                            if (imagePath != null) {
                                Bitmap bitmap = ImageFile.resize(imagePath);
                                // Setting photo status "1" is what lets a row answered "ya" pass the
                                // non-null photo check in callPromoCheck.
                                arrayListAccor.get(indexItem).setPhotoStatus("1");
                                arrayListAccor.get(indexItem).setPhotoTaken(bitmap);
                            }
                            recyclerPromoCheckAdapter.notifyDataSetChanged();
                        }
                    }
                }
        );

        return view;
    }

    /**
     * Parses both JSON arguments, fills the list through initPromo, then sets the header texts.
     * The address view shows channelL3.
     */
    private void initHeader(final View headerView) {
        TextView textViewName = (TextView) headerView.findViewById(R.id.textViewPromoShopName);
        TextView textViewAddress = (TextView) headerView.findViewById(R.id.textViewPromoShopAddress);
        itemDetailTugas = ItemDetailTugas.fromJson(mTasksJson);
        itemJourneyPlanBundle = ItemJourneyPlan.fromJson(mShopJson);
        Log.d("Cek size subtask Price", "" + mTasksJson);
        Log.d("Cek size Promo", "" + itemDetailTugas.metadata.getPromo().size());
        initPromo(headerView);
        textViewName.setText(itemJourneyPlanBundle.shopName);
        textViewAddress.setText(itemJourneyPlanBundle.channelL3);
        Button btnCheckPromo = (Button) headerView.findViewById(R.id.buttonKirimPromoCheck);
        btnCheckPromo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // headerView is the inflated root, passed on as callPromoCheck's rootview.
                callPromoCheck(headerView);
            }
        });
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    //Interface menerima aksi klik button pada recyclerview
    @Override
    public void onChildClick(Context ctx, int indexItem, String journeyPlanId, String taskId, String id) {
        // The same bundle goes both to the view model and to the navigation arguments, so when the
        // user returns, the observer finds this row's index and list again. For example, tapping
        // row 2 stores indexItem 2.
        Bundle bundle = new Bundle();
        bundle.putInt("indexItem", indexItem);
        bundle.putString("journeyPlanId", journeyPlanId);
        bundle.putString("taskId", taskId);
        bundle.putString("id", id);
        bundle.putParcelableArrayList("arrayListAccor", arrayListAccor);
        sharedViewModel.setBundleTakePuzzle(bundle);
        Navigation.findNavController(getView()).navigate(R.id.action_promoCheckNoCategoryFragment_to_cameraImageCaptureFragment, bundle);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // the first two digits of the request code mark a photo request, the rest is the item index
        if (Integer.parseInt((requestCode + "").substring(0, 2)) == 19) {
            if (resultCode == Activity.RESULT_OK) {
                Log.d("PromoCheckFragment", "onActivityResult: " + ImageFile.getCurrentPhotoPath());

                // A null path means no photo was recorded. The user sees a toast and the list is
                // left unchanged.
                if (ImageFile.getCurrentPhotoPath() == null) {
                    Toast.makeText(context, "Error while capturing image", Toast.LENGTH_LONG).show();
                    return;
                }

                Log.d("onActivityResult: ", ImageFile.getCurrentPhotoPath());

                Bitmap bitmap = ImageFile.resize(ImageFile.getCurrentPhotoPath());

                // The digits after the first two give the index. For example, request code 1905
                // has prefix "19" and suffix "05", which gives item 5.
                int indexItem = Integer.parseInt((requestCode + "").substring(2, (requestCode + "").length()));
                arrayListAccor.get(indexItem).setPhotoStatus("1");
                arrayListAccor.get(indexItem).setPhotoTaken(bitmap);
                recyclerPromoCheckAdapter.notifyDataSetChanged();

            }
        }
    }


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        // LiveData replays its last value to new observers, so clearing it here stops a photo
        // bundle from an earlier visit being applied to this fragment's rows.
        new ViewModelProvider(requireActivity()).get(SharedViewModel.class).setBundleTakePuzzle(null);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    private void initPromo(final View headerView) {
        recyclerView = (RecyclerView) headerView.findViewById(R.id.list);
        arrayListAccor = new ArrayList<>();
        // Builds one ItemPromo per promo in the task metadata.
        // Every row gets the same metadata reason data.
        for (int j = 0; j < itemDetailTugas.metadata.getPromo().size(); j++) {
            arrayListAccor.add(new ItemPromo(
                    itemDetailTugas.metadata.getPromo().get(j).getPromoId(),
                    itemDetailTugas.metadata.getPromo().get(j).getName(),
                    itemDetailTugas.metadata.getPromo().get(j).getDescription(),
                    itemDetailTugas.metadata.getPromo().get(j).getProcomNumber(),
                    itemDetailTugas.metadata.getReason()));
        }
        Log.d("cek adapter promo", String.valueOf(context));
        // context was already set from the inflated view in onCreateView before initHeader called
        // this method.
        recyclerPromoCheckAdapter = new RecyclerPromoCheckAdapter(arrayListAccor, context, this);
        // The adapter keeps the journey plan and task ids so its click callback can hand them back
        // to onChildClick.
        recyclerPromoCheckAdapter.setJourneyPlanId(itemJourneyPlanBundle.journeyPlanId);
        recyclerPromoCheckAdapter.setTaskId(String.valueOf(itemDetailTugas.taskID));
        recyclerView.setAdapter(recyclerPromoCheckAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

    }


    private void callPromoCheck(final View rootview) {
        // Any exception in this method, such as a non-numeric journeyPlanId in parseInt, is
        // caught. The dialog is then dismissed and nothing is saved or queued.
        try {
            pDialog.setMessage("Loading... ");
            pDialog.show();
            pDialog.setCancelable(false);
            ImageFile imageFile = new ImageFile();

            ArrayList<ItemPromo> listNya = recyclerPromoCheckAdapter.getListNewValue();
            boolean isValidated = true;
            // A row with no answer fails, a row answered "tidak" needs a non-zero reason id, and
            // a row answered "ya" needs a photo status. Rows with any other answer pass, and one
            // failing row blocks the whole send.
            for (int i = 0; i < listNya.size(); i++) {
                if (listNya.get(i).getInputAnswer() == null) {
                    isValidated = false;
                } else if (listNya.get(i).getInputAnswer().equals("tidak")) {
                    if (listNya.get(i).getIdReason() == 0) {
                        isValidated = false;
                    }
                } else if (listNya.get(i).getInputAnswer().equals("ya")) {
                    if (listNya.get(i).getPhotoStatus() == null) {
                        isValidated = false;
                    }
                }
            }

            if (isValidated) {
                List<PromoCheckItem> items = new ArrayList<>();
                for (int i = 0; i < listNya.size(); i++) {
                    // Only "ya" maps to availability "1". Appending "" turns a null answer into
                    // "null", which maps to "0".
                    String valueAvailability = (listNya.get(i).getInputAnswer() + "").equals("ya") ? "1" : "0";
                    // A reason id of 0 becomes an empty string, while for example 4 becomes "4".
                    // The third field is always sent empty.
                    String reasonId = (listNya.get(i).getIdReason() == 0) ? "" : listNya.get(i).getIdReason() + "";
                    items.add(new PromoCheckItem(String.valueOf(listNya.get(i).getPromoID()), valueAvailability, "", reasonId + ""));
                }

                // The payload records the task, store and journey plan ids with a local-time
                // timestamp in yyyy-MM-dd HH:mm:ss form.
                PromoCheckPost postData = new PromoCheckPost(
                        itemDetailTugas.taskID + "",
                        itemJourneyPlanBundle.storeID + "",
                        itemJourneyPlanBundle.journeyPlanId + "",
                        items,
                        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())
                );

                // The PostTask row stores the payload as JSON, keyed by task id and journey plan
                // id.
                PostTask postTask = new PostTask(
                        itemDetailTugas.taskID,
                        Integer.parseInt(itemJourneyPlanBundle.journeyPlanId),
                        itemDetailTugas.taskName,
                        postData.toJson(),
                        0);

                postTask.setStoreName(itemJourneyPlanBundle.shopName);
                postTask.setCreated(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                postTask.setStoreCode(itemJourneyPlanBundle.storeCode);
                postTask.setTaskTitle(itemDetailTugas.taskName);

                List<PostTask> cek = AppDatabase.getAppDatabase(context).postTaskDao().getAllByTaskIdAndJourneyPlanId(itemDetailTugas.taskID, Integer.parseInt(itemJourneyPlanBundle.journeyPlanId));
                // Keeps one row per task and journey plan pair: the first send inserts a row and
                // later sends update it.
                if (cek.size() == 0) {
                    Log.d("localDB", "Insert promo into local db");
                    AppDatabase.getAppDatabase(context).postTaskDao().insertAll(postTask);
                } else {
                    AppDatabase.getAppDatabase(context).postTaskDao().update(postTask);
                    Log.d("localDB", "Update promo into local db");
                }

                // The upload waits for a network connection, starts after a 10-second delay and
                // retries with linear backoff starting at 60 seconds.
                Constraints constraints = new Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build();

                OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(PromoCheckUploadWorker.class)
                        .setConstraints(constraints)
                        .setBackoffCriteria(
                                BackoffPolicy.LINEAR,
                                60000L,
                                TimeUnit.MILLISECONDS
                        )
                        .setInitialDelay(10, TimeUnit.SECONDS)
                        .setInputData(new Data.Builder()
                                .putInt("taskId", itemDetailTugas.taskID)
                                .putString("token", userDetail.get("token"))
                                .build())
                        .build();

                WorkManager.getInstance(context).enqueue(request);

                pDialog.dismiss();
                if (getActivity() != null) {
                    // Leaves the screen right after queuing, and the upload runs later in the
                    // background.
                    getActivity().onBackPressed();
                }

            } else {
                pDialog.dismiss();
                validasi();
            }
        } catch (Exception e) {
            e.printStackTrace();
            pDialog.dismiss();
        }
    }

    /**
     * Shows a cancelable alert with the warning icon. callPromoCheck calls it when any row fails
     * validation.
     */
    public void validasi() {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        alertBuilder.setMessage("Silahkan Lengkapi seluruh form");
        alertBuilder.setMessage("Mohon Lengkapi data")
                .setIcon(R.drawable.pentung)
                .setCancelable(true);
        AlertDialog alert = alertBuilder.create();

        alert.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The cast requires the host activity to be MainActivity.
        ActionBar actionBar = ((MainActivity) getActivity()).getSupportActionBar();
        actionBar.setTitle(getString(R.string.isisurvey));
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow acts the same as the back button.
            case android.R.id.home:
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
