/*
 * Shows a store's promotions as a list in which each promotion gets an answer, then saves those
 * answers locally and schedules their upload. The shop, task and parent-task JSON arrive as
 * fragment arguments and are parsed in initHeader, which fills the header and builds the list and
 * its RecyclerPromoCheckAdapter. Taking a photo goes through a camera destination: onChildClick
 * stores the list and item index in a SharedViewModel bundle, and on return a LiveData observer
 * rebuilds the adapter from that bundle and attaches the resized image. Submitting validates the
 * answers, builds a PromoCheckPost, writes a PostTask row and enqueues PromoCheckUploadWorker.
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

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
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
import com.sellalin.nestleapp.itemmodel.ItemDetailCategory;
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

public class PromoCheckFragment extends Fragment implements OnTakePhotoPromoItemClick {


    /**
     * Bundle keys shared by newInstance and onCreate; the values are JSON strings that initHeader
     * parses.
     */
    private static final String ARG_PARENT_TASKSJSON = "parentTasksJson";
    private static final String ARG_SHOPJSON = "shopJson";
    public static final String ARG_TASKSJSON = "tasksJson";
    private String mTasksJson;
    private String mShopJson;
    private String mParentTasksJson;

    List<Answer> answer = null;

    SessionManager sessionManager;
    private HashMap<String, String> userDetail;
    ProgressDialog pDialog;


    /**
     * Parsed task; its sttaskID, sttaskName, sttitle and promo metadata feed the adapter, the post
     * body and the PostTask row, so it must be set before initPromo or callPromoCheck run.
     */
    public ItemDetailCategory SkuResponse;
    private ItemDetailTugas parentTaskResponse;
    private ItemJourneyPlan itemJourneyPlanBundle;

    public RecyclerView recyclerView;
    /**
     * Backing list for the adapter, one ItemPromo per promo in the task metadata; it is replaced
     * wholesale when a photo bundle comes back from the camera screen.
     */
    public ArrayList<ItemPromo> arrayListAccor;
    private RecyclerPromoCheckAdapter recyclerPromoCheckAdapter;
    private SharedViewModel sharedViewModel;

    private OnFragmentInteractionListener mListener;
    private Context context;

    public PromoCheckFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment PromoCheckFragment.
     */

    public static PromoCheckFragment newInstance(String param1, String param2) {
        PromoCheckFragment fragment = new PromoCheckFragment();
        Bundle args = new Bundle();
        // param1 is stored as the shop JSON and param2 as the tasks JSON; the parent-task key is
        // not written here, so onCreate gets null for it unless the arguments bundle is built
        // elsewhere with that key.
        args.putString(ARG_SHOPJSON, param1);
        args.putString(ARG_TASKSJSON, param2);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments all three JSON fields stay null, and initHeader parses them anyway.
        if (getArguments() != null) {
            mShopJson = getArguments().getString(ARG_SHOPJSON);
            mTasksJson = getArguments().getString(ARG_TASKSJSON);
            mParentTasksJson = getArguments().getString(ARG_PARENT_TASKSJSON);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_promo_check, container, false);
        // Portrait is forced for the whole host activity, not just this fragment.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        context = view.getContext();
        pDialog = new ProgressDialog(getActivity());
        sessionManager = new SessionManager(context);
        userDetail = sessionManager.getUserDetails();
        initHeader(view);

        setHasOptionsMenu(true);
        // Scoped to the activity so the camera destination and this fragment share the same bundle
        // across navigation.
        sharedViewModel = new ViewModelProvider(requireActivity()).get(SharedViewModel.class);
        // LiveData hands its latest value to a new observer, so when the view is rebuilt after
        // returning from the camera this fires at once with the stored bundle; a null value, as
        // set in onAttach, means there is no pending photo.
        sharedViewModel.getBundleTakePuzzleLiveData().observe(getViewLifecycleOwner(), bundle -> {
            if (bundle != null) {
                Log.d("cek", "ada foto masuk");
                int indexItem = bundle.getInt("indexItem");
                // The list restored from the bundle replaces the one initPromo has just built, and
                // a new adapter is needed because the old one still holds the discarded list.
                arrayListAccor = bundle.getParcelableArrayList("arrayListAccor");

                recyclerPromoCheckAdapter = new RecyclerPromoCheckAdapter(arrayListAccor, context, this);
                recyclerPromoCheckAdapter.setJourneyPlanId(itemJourneyPlanBundle.journeyPlanId);
                recyclerPromoCheckAdapter.setTaskId(SkuResponse.sttaskID);
                recyclerView.setAdapter(recyclerPromoCheckAdapter);
                recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

                // When the bundle carries an IMAGE_PATH string, the resized bitmap and photo
                // status "1" go onto that item, which is what the submit check tests for "ya"
                // answers.
                if (bundle.getString("IMAGE_PATH") != null) {
                    Bitmap bitmap = ImageFile.resize(bundle.getString("IMAGE_PATH"));
                    arrayListAccor.get(indexItem).setPhotoStatus("1");
                    arrayListAccor.get(indexItem).setPhotoTaken(bitmap);
                }
                recyclerPromoCheckAdapter.notifyDataSetChanged();
            }
        });

        return view;
    }

    private void initHeader(final View rootView) {
        TextView textViewPromoShopName = (TextView) rootView.findViewById(R.id.textViewPromoShopName);
        TextView textViewPromoShopAddress = (TextView) rootView.findViewById(R.id.textViewPromoShopAddress);

        // The three parses must come before initPromo, which reads SkuResponse and
        // itemJourneyPlanBundle.
        SkuResponse = ItemDetailCategory.fromJson(mTasksJson);
        parentTaskResponse = ItemDetailTugas.fromJson(mParentTasksJson);
        itemJourneyPlanBundle = ItemJourneyPlan.fromJson(mShopJson);

        Log.d("Cek size subtask Price", "" + mTasksJson);
        Log.d("Cek size Promo", "" + SkuResponse.stmetadata.getPromo().size());


        // Builds the list from the freshly parsed task; the header text is set afterwards from the
        // journey plan, with channelL3 shown in the address view.
        initPromo(rootView);

        textViewPromoShopName.setText(itemJourneyPlanBundle.shopName);
        textViewPromoShopAddress.setText(itemJourneyPlanBundle.channelL3);

        Button buttonKirimPromoCheck = (Button) rootView.findViewById(R.id.buttonKirimPromoCheck);
        // Submitting runs the whole validate, save and schedule sequence in callPromoCheck.
        buttonKirimPromoCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callPromoCheck(rootView);
            }
        });
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * Called by the adapter when an item's photo action is tapped; the bundle carries the current
     * list so its state can be restored when this fragment's view is rebuilt after the camera
     * returns.
     */
    @Override
    public void onChildClick(Context context, int position, String journeyPlanId, String taskId, String id) {
        Bundle bundle = new Bundle();
        bundle.putInt("indexItem", position);
        bundle.putString("journeyPlanId", journeyPlanId);
        bundle.putString("taskId", taskId);
        bundle.putString("id", id);
        bundle.putParcelableArrayList("arrayListAccor", arrayListAccor);
        sharedViewModel.setBundleTakePuzzle(bundle);

        //navigate
        View view = getView();
        // Requires the fragment to have a view, since the controller is looked up from it.
        NavController navController = Navigation.findNavController(view);
        navController.navigate(R.id.action_promoCheckFragment_to_cameraImageCaptureFragment, bundle);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {


        // The request code packs a prefix and an item index as decimal digits: the first two
        // digits must be 19 and the rest are the index, so 1903 passes and targets item 3.
        if (Integer.parseInt(("" + requestCode).substring(0, 2)) == 19) {


            if (resultCode == Activity.RESULT_OK) {

                Log.d("PromoCheckFragment", "onActivityResult: " + ImageFile.getCurrentPhotoPath());
                if (ImageFile.getCurrentPhotoPath() == null) {
                    Toast.makeText(context, "Error while capturing image", Toast.LENGTH_LONG).show();
                } else {

                    Log.d("onActivityResult: ", ImageFile.getCurrentPhotoPath());


                    Bitmap bitmap = ImageFile.resize(ImageFile.getCurrentPhotoPath());

                    String LocalRequest = "" + requestCode;


                    // For 1903 the substring from position 2 is "03", which parses to index 3 in
                    // arrayListAccor.
                    int index = Integer.parseInt(("" + requestCode).substring(2, LocalRequest.length()));

                    arrayListAccor.get(index).setPhotoStatus("1");
                    arrayListAccor.get(index).setPhotoTaken(bitmap);
                    recyclerPromoCheckAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        new ViewModelProvider(requireActivity()).get(SharedViewModel.class).setBundleTakePuzzle(null);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Copies each promo's id, name, description and number, plus the task-wide reason data, into
     * an ItemPromo, then attaches the adapter with the journey plan and task ids it passes back in
     * onChildClick.
     */
    private void initPromo(View rootView) {
        recyclerView = rootView.findViewById(R.id.list);
        arrayListAccor = new ArrayList<>();
        for (int i = 0; i < SkuResponse.stmetadata.getPromo().size(); i++) {
            arrayListAccor.add(new ItemPromo(SkuResponse.stmetadata.getPromo().get(i).getPromoId(), SkuResponse.stmetadata.getPromo().get(i).getName(), SkuResponse.stmetadata.getPromo().get(i).getDescription(), SkuResponse.stmetadata.getPromo().get(i).getProcomNumber(), SkuResponse.stmetadata.getReason()));
        }
        Log.d("cek adapter promo", String.valueOf(context));
        recyclerPromoCheckAdapter = new RecyclerPromoCheckAdapter(arrayListAccor, context, this);
        recyclerPromoCheckAdapter.setJourneyPlanId(itemJourneyPlanBundle.journeyPlanId);
        recyclerPromoCheckAdapter.setTaskId(SkuResponse.sttaskID);
        recyclerView.setAdapter(recyclerPromoCheckAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
    }


    /**
     * The progress dialog is shown before the work and dismissed on every path, including the
     * catch, so the screen cannot stay blocked after a failure.
     */
    private void callPromoCheck(View rootview) {
        int stat = 0;
        try {
            pDialog.setMessage("Loading... ");
            pDialog.show();
            pDialog.setCancelable(false);

            new ImageFile();

            ArrayList<ItemPromo> arrayListNewValue = recyclerPromoCheckAdapter.getListNewValue();

            // A "tidak" answer needs a reason id other than 0, and a "ya" answer needs a photo
            // status set; any other answer value passes. One failing item fails the whole form.
            boolean valid = true;
            for(int i = 0 ; i <arrayListNewValue.size();i++){
                if(arrayListNewValue.get(i).getInputAnswer().equals("tidak")){
                    if(arrayListNewValue.get(i).getIdReason() == 0){
                        valid=false;
                    }
                }else if (arrayListNewValue.get(i).getInputAnswer().equals("ya")){
                    if(arrayListNewValue.get(i).getPhotoStatus() == null){
                        valid= false;
                    }
                }
            }
            // On failure nothing is written or scheduled; the dialog in validasi is shown and the
            // user stays on the screen.
            if (valid) {
                List<PromoCheckItem> promoCheckItemList = new ArrayList<>();
                for (int i = 0; i < arrayListNewValue.size(); i++) {

                    String modelPromoCommited, promoIsCommited, promoRemarks, promoReasonId;

                    // Only "ya" maps to committed "1"; "tidak" and anything else map to "0", and
                    // remarks are always sent empty.
                    modelPromoCommited = "" + arrayListNewValue.get(i).getInputAnswer();
                    if (modelPromoCommited.equals("ya")) {
                        promoIsCommited = "1";
                    } else {
                        promoIsCommited = "0";
                    }

                    promoRemarks = "";

                    // Reason id 0 means none chosen and is sent as an empty string; for example,
                    // id 4 is sent as "4".
                    if (arrayListNewValue.get(i).getIdReason() == 0) {
                        promoReasonId = "";
                    } else {
                        promoReasonId = "" + arrayListNewValue.get(i).getIdReason();
                    }

                    promoCheckItemList.add(new PromoCheckItem(String.valueOf(arrayListNewValue.get(i).getPromoID()), promoIsCommited, promoRemarks, "" + promoReasonId));
                }


                // The task, store and journey-plan ids are sent as strings, with the current local
                // time as the timestamp.
                PromoCheckPost promoCheckPost = new PromoCheckPost(
                        "" + SkuResponse.sttaskID,
                        "" + itemJourneyPlanBundle.storeID,
                        "" + itemJourneyPlanBundle.journeyPlanId,
                        promoCheckItemList,
                        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));

                // Both ids must parse as integers, otherwise the NumberFormatException lands in
                // the catch and nothing is saved.
                PostTask postTask = new PostTask(
                        Integer.parseInt(SkuResponse.sttaskID),
                        Integer.parseInt(itemJourneyPlanBundle.journeyPlanId),
                        SkuResponse.sttaskName,
                        promoCheckPost.toJson(),
                        stat
                );
                postTask.setStoreName(itemJourneyPlanBundle.shopName);
                postTask.setCreated(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                postTask.setStoreCode(itemJourneyPlanBundle.storeCode);
                postTask.setTaskTitle(SkuResponse.sttitle + " - " + parentTaskResponse.title);




                // At most one row is kept per task and journey plan: the first submit inserts,
                // later ones update it with the new JSON.
                List<PostTask> taskData = AppDatabase.getAppDatabase(context).postTaskDao().getAllByTaskIdAndJourneyPlanId(Integer.parseInt(SkuResponse.sttaskID), Integer.parseInt(itemJourneyPlanBundle.journeyPlanId));
                if (taskData.size() == 0) {
                    Log.d("localDB", "Insert promo into local db");
                    AppDatabase.getAppDatabase(context).postTaskDao().insertAll(postTask);
                } else {
                    AppDatabase.getAppDatabase(context).postTaskDao().update(postTask);
                    Log.d("localDB", "Update promo into local db");
                }

                // The upload waits for a network connection and at least 10 seconds; on retry the
                // backoff grows linearly from 60 seconds. The worker gets only the task id and
                // session token.
                Constraints constraints = new Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build();
                OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(PromoCheckUploadWorker.class)
                        .setConstraints(constraints)
                        .setBackoffCriteria(BackoffPolicy.LINEAR, 60000, TimeUnit.MILLISECONDS)
                        .setInitialDelay(10, TimeUnit.SECONDS)
                        .setInputData(
                                new Data.Builder()
                                        .putInt("taskId", Integer.parseInt(SkuResponse.sttaskID))
                                        .putString("token", userDetail.get("token"))
                                        .build()
                        )
                        .build();

                WorkManager.getInstance(context)
                        .enqueue(workRequest);
                // After scheduling, the screen closes through the activity's back handling.
                pDialog.dismiss();
                if (getActivity() != null)
                    getActivity().onBackPressed();
            } else {
                pDialog.dismiss();
                validasi();
            }


        } catch (Exception e) {
            e.printStackTrace();
            pDialog.dismiss();
            Toast.makeText(context, "Gagal menyimpan data, mohon lengkapi form dan coba lagi", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shown when submit validation fails; the second setMessage call decides the text that
     * appears.
     */
    public void validasi() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("Silahkan Lengkapi seluruh form");
        builder.setMessage("Mohon Lengkapi data")
                .setIcon(R.drawable.pentung)
                .setCancelable(true);
        builder.create().show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Assumes the host is MainActivity with a support action bar; the title and back arrow are
        // set here so they come back each time this screen is shown.
        ActionBar actionBar = ((MainActivity) getActivity()).getSupportActionBar();
        actionBar.setTitle(getString(R.string.isisurvey));
        actionBar.setDisplayHomeAsUpEnabled(true);


        actionBar.setHomeButtonEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The home arrow gets here only because onCreateView calls setHasOptionsMenu(true); it
        // goes back just like the system back button.
        switch (item.getItemId()) {
            case android.R.id.home:
                if (getActivity() != null)
                    getActivity().onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }


}
