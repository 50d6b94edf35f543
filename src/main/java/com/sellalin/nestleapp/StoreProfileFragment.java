/*
 * Shows one shop's investment checklist and collects a yes/no answer, a reason or photos for each
 * item, plus a store grouping chosen from a spinner. It then validates everything, saves it as a
 * pending PostTask in the local Room database and queues a network-bound upload worker. Both JSON
 * arguments are read in onCreate and parsed in onCreateView before any view setup that reads them.
 * arrayListVisibility is the shared state: the adapter edits it, navigation bundles carry it to
 * the photo screens, and a bundle coming back through the activity-scoped SharedViewModel replaces
 * it. Photo results arrive either through that view model or through onActivityResult, and both
 * mark the item the same way.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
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
import androidx.work.WorkRequest;

import com.sellalin.nestleapp.adapter.RecyclerVisibilityCheckAdapter;
import com.sellalin.nestleapp.api.items.PushTask.StockInvestment.InvestmentCheck;
import com.sellalin.nestleapp.api.items.PushTask.StoreProfile.StoreProfilePost;
import com.sellalin.nestleapp.db.AppDatabase;
import com.sellalin.nestleapp.db.Task.PostTask;
import com.sellalin.nestleapp.interfaces.OnTakePhotoInvestItemClick;
import com.sellalin.nestleapp.itemmodel.ItemDetailTugas;
import com.sellalin.nestleapp.itemmodel.ItemJourneyPlan;
import com.sellalin.nestleapp.itemmodel.ItemVisibility;
import com.sellalin.nestleapp.sharedviewmodel.SharedViewModel;
import com.sellalin.nestleapp.util.ImageFile;
import com.sellalin.nestleapp.util.SessionManager;
import com.sellalin.nestleapp.worker.StoreProfileUploadWorker;

import java.net.URI;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link StoreProfileFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class StoreProfileFragment extends Fragment implements OnTakePhotoInvestItemClick {
    // the fragment initialization parameters
    private static final String ARG_SHOPJSON = "shopJson";
    /**
     * Argument key for the task JSON; the value is later parsed into itemDetailTugas.
     */
    public static final String ARG_TASKSJSON = "tasksJson";
    private RecyclerView recyclerView;
    /**
     * One entry per investment, in metadata order, so a list index is the indexItem used by the
     * photo flows. When a result bundle arrives, this reference is replaced by the list the bundle
     * carries.
     */
    public ArrayList<ItemVisibility> arrayListVisibility;
    private SharedViewModel sharedViewModel;
    private Context context;
    private RecyclerVisibilityCheckAdapter recyclerVisibilityCheckAdapter;
    SessionManager sessionManager;
    private HashMap<String, String> userDetail;
    private String geoLoc;
    private String mTasksJson;
    private String mShopJson;
    private ItemDetailTugas itemDetailTugas;
    ItemJourneyPlan itemJourneyPlanBundle;
    private OnFragmentInteractionListener mListener;
    /**
     * Handed to the grid-photo screen under PATH_ARRAY_LIST.
     */
    private ArrayList<String> imagePathList = new ArrayList<>();
    ProgressDialog pDialog;
    /**
     * Copied from the returned bundle and written onto an item only when that item's QR photo is
     * recorded.
     */
    private boolean isQrValid = false;
    private String qrContent;
    /**
     * Id of the chosen store grouping; 0 means the placeholder entry, and submission is refused
     * while it stays 0.
     */
    int groupingId;
    /**
     * Parallel to the spinner entries: idGrouping[p] is the grouping id for spinner position p.
     */
    int []idGrouping;
    private Spinner spinnerVisibilityStoreGrouping;

    public StoreProfileFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment StoreProfileFragment.
     */
    public static StoreProfileFragment newInstance(String param1, String param2) {
        // Stores the shop JSON and task JSON under their argument keys so onCreate can read them
        // back after re-creation.
        StoreProfileFragment fragment = new StoreProfileFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SHOPJSON, param1);
        args.putString(ARG_TASKSJSON, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments both JSON strings stay null, and they reach the fromJson calls in
        // onCreateView as null.
        if (getArguments() != null) {
            mShopJson = getArguments().getString(ARG_SHOPJSON);
            mTasksJson = getArguments().getString(ARG_TASKSJSON);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_store_profile, container, false);
        // Locks the host activity to portrait while this screen is shown.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        context = view.getContext();
        pDialog = new ProgressDialog(getActivity());
        setHasOptionsMenu(true);
        sessionManager = new SessionManager(context);
        userDetail = sessionManager.getUserDetails();
        // Both models must be parsed here, before initHeader and initGrouping, because those
        // methods read them right away.
        itemJourneyPlanBundle = ItemJourneyPlan.fromJson(mShopJson);
        itemDetailTugas = ItemDetailTugas.fromJson(mTasksJson);

        // initHeader sets up recyclerView and the first adapter, which the observer below relies
        // on when a bundle comes back.
        initHeader(view);
        initGrouping(view);
        // The view model is scoped to the activity, so the capture screens reached from
        // onChildClick see the same instance and its bundle.
        sharedViewModel = new ViewModelProvider(requireActivity()).get(SharedViewModel.class);
        // Runs for every non-null bundle posted to the view model. It rebuilds the adapter around
        // the list carried in the bundle, so answers given before leaving for the camera are kept.
        sharedViewModel.getBundleTakePuzzleLiveData().observe(getViewLifecycleOwner(), bundle -> {
            if (null != bundle) {
                Log.d("cek","awal");
                Log.d("ISINYAH", bundle.toString());
                int indexItem = bundle.getInt("indexItem");
                arrayListVisibility = bundle.getParcelableArrayList("arrayListVisibility");
                isQrValid = bundle.getBoolean("isQrValid");
                qrContent = bundle.getString("qrContent");

                // A new adapter is needed because arrayListVisibility now refers to a different
                // list object than the one the old adapter holds.
                recyclerVisibilityCheckAdapter = new RecyclerVisibilityCheckAdapter(arrayListVisibility, context, this);
                recyclerVisibilityCheckAdapter.setJourneyPlanId(itemJourneyPlanBundle.journeyPlanId);
                recyclerVisibilityCheckAdapter.setTaskId(""+itemDetailTugas.taskID);
                recyclerView.setAdapter(recyclerVisibilityCheckAdapter);
                recyclerView.setLayoutManager(new LinearLayoutManager(context,
                        LinearLayoutManager.VERTICAL, false));


                String imagePath = bundle.getString("IMAGE_PATH");
                Bitmap resizedImage = ImageFile.resize(imagePath);


                if (imagePath != null) {
                    Log.d("VisibilityCheck", "onCreateView: " + imagePath);
                    String namaimage = "";
                    String[] andro = new String[0];
                    try {
                        // The file name is the last segment of the URI path, split on underscores;
                        // the third part picks the branch. For example "a_b_qr.jpg" gives
                        // ["a","b","qr.jpg"] and fills the QR slot, while "a_b_floor.jpg" fills
                        // the floor slot. On URISyntaxException andro stays empty, and the length
                        // check skips marking.
                        URI source = new URI(imagePath);
                        String path = source.getPath();
                        namaimage = path.substring(path.lastIndexOf('/') + 1);
                        andro = namaimage.split("_");
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }

                    if (andro.length > 2) {
                        if (andro[2].equals("qr.jpg")) {
                            // Status "1" marks the photo as taken. The QR check result and its
                            // decoded content from the bundle are stored with it.
                            arrayListVisibility.get(indexItem).setPhotoStatusQR("1");
                            arrayListVisibility.get(indexItem).setQrphotoTaken(resizedImage);
                            arrayListVisibility.get(indexItem).setImplementationCompliance(isQrValid);
                            arrayListVisibility.get(indexItem).setQrContent(qrContent);

                            Log.d("VisibilityCheck", "QRComply: " + isQrValid);
                            Log.d("VisibilityCheck", "qrContent: " + qrContent);
                        } else {
                            // Any photo whose third name part is not "qr.jpg" counts as the floor
                            // photo; its status is what callVisibilityItemCheck checks for "ya"
                            // answers.
                            arrayListVisibility.get(indexItem).setPhotoStatusFloor("1");
                            arrayListVisibility.get(indexItem).setFloorphotoTaken(resizedImage);
                        }
                    }

                }
                // Redraws the rows so the new photo status and thumbnail appear.
                recyclerVisibilityCheckAdapter.notifyDataSetChanged();
            }
        });

        return view;
    }

    private void initHeader(final View rootView) {
        TextView textViewRole = (TextView) rootView.findViewById(R.id.textViewProfileRole);
        TextView textViewAddress = (TextView) rootView.findViewById(R.id.textViewSewaShopAddress);
        Log.d("Cek size subtask", "" +itemDetailTugas.metadata.getInvestment().size());
        // Header shows the shop name and channelL3 from the journey plan JSON.
        textViewRole.setText(itemJourneyPlanBundle.shopName);
        textViewAddress.setText(itemJourneyPlanBundle.channelL3);

        // Builds the list before the send button is wired, so the adapter always exists when the
        // button is clicked.
        initVisibilityCheckList(rootView);

        Button buttonSend = (Button) rootView.findViewById(R.id.buttonSend);
        buttonSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validates the answers and, if they pass, saves and queues the upload.
                callVisibilityItemCheck(rootView);

            }
        });
    }

    private void initGrouping(View rootView) {
        spinnerVisibilityStoreGrouping =
                (Spinner) rootView.findViewById(R.id.visibilityStoreGrouping);
        List<String> spinnerArray = new ArrayList<>();
        // One slot per metadata grouping, but position 0 always becomes a placeholder with id 0,
        // so the name of metadata entry 0 is never shown. For example, three entries give spinner
        // labels [placeholder, name1, name2] and ids [0, id1, id2].
        idGrouping = new int[itemDetailTugas.metadata.getVisibilityStoreGrouping().size()];
        for (int i = 0; i < itemDetailTugas.metadata.getVisibilityStoreGrouping().size(); i++) {
            if(i==0)
            {
                spinnerArray.add("Pilih Grouping Toko");
                idGrouping[i] = 0;
            }
            else
            {
                spinnerArray.add(itemDetailTugas.metadata.getVisibilityStoreGrouping().get(i).getName());
                idGrouping[i] = itemDetailTugas.metadata.getVisibilityStoreGrouping().get(i).getGroupingId();
            }

        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
                android.R.layout.simple_spinner_dropdown_item, spinnerArray);

        spinnerVisibilityStoreGrouping.setAdapter(adapter);
        spinnerVisibilityStoreGrouping.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // ArrayAdapter item ids equal positions, so the selected id indexes idGrouping
                // directly. Picking the placeholder sets groupingId to 0.
                groupingId = idGrouping[(int) spinnerVisibilityStoreGrouping.getSelectedItemId()];

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                groupingId = 0;
            }
        });
    }

    private void initVisibilityCheckList(final View rootView) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.list);
        // Each investment becomes an ItemVisibility holding its id, name, QR/grid/IR requirements,
        // labels, QR code, guideline picture, check-in geolocation and full-photo flag. Every item
        // receives the same task-wide reason list.
        arrayListVisibility = new ArrayList<>();
        for(int i=0 ; i<itemDetailTugas.metadata.getInvestment().size(); i++)
        {

            Log.d("investmentid  ini  ",""+itemDetailTugas.metadata.getInvestment().get(i).getInvestmentId());
            arrayListVisibility
                    .add(new ItemVisibility(itemDetailTugas.metadata.getInvestment().get(i).getInvestmentId(),
                            itemDetailTugas.metadata.getInvestment().get(i).getName(),
                            itemDetailTugas.metadata.getInvestment().get(i).getRequireQr(),
                            itemDetailTugas.metadata.getInvestment().get(i).getRequireGrid(),
                            itemDetailTugas.metadata.getInvestment().get(i).getRequireIr(),
                            itemDetailTugas.metadata.getInvestment().get(i).getInvestmentIRLabel(),
                            itemDetailTugas.metadata.getInvestment().get(i).getProductIRLabel(),
                            itemDetailTugas.metadata.getInvestment().get(i).getQrCode(),
                            itemDetailTugas.metadata.getReason(),
                            itemDetailTugas.metadata.getInvestment().get(i).getGuidelinePicture(),
                            null,
                            itemDetailTugas.metadata.getInvestment().get(i).getCheckinGeoloc(),
                            itemDetailTugas.metadata.getInvestment().get(i).getRequireFullPhoto()
                            ));
        }
        Log.d("jpid ini  ",itemJourneyPlanBundle.journeyPlanId);
        Log.d("taskid ini  ",""+itemDetailTugas.taskID);
        // The adapter receives the journey plan id and task id so it can pass them back through
        // onChildClick when a photo is requested.
        recyclerVisibilityCheckAdapter = new RecyclerVisibilityCheckAdapter(arrayListVisibility, context, this);
        recyclerVisibilityCheckAdapter.setJourneyPlanId(itemJourneyPlanBundle.journeyPlanId);
        recyclerVisibilityCheckAdapter.setTaskId(""+itemDetailTugas.taskID);
        recyclerView.setAdapter(recyclerVisibilityCheckAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context,
                LinearLayoutManager.VERTICAL, false));
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // request codes start with "19", followed by the item index
        if (Integer.parseInt((requestCode + "").substring(0, 2)) == 19 && resultCode == Activity.RESULT_OK) {
            if (ImageFile.getCurrentPhotoPath() == null) {
                Toast.makeText(context, "Error while capturing image", Toast.LENGTH_LONG).show();
                return;
            } else {
                // ImageFile keeps the path of the last captured photo; it is read again here for
                // the file name and logging.
                Bitmap resizedImage = ImageFile.resize(ImageFile.getCurrentPhotoPath());
                String currentPhotoPath = ImageFile.getCurrentPhotoPath();
                Log.d("onActivityResult: ", currentPhotoPath);


                String namaimage = "";
                String[] andro = new String[0];
                try {
                    URI source = new URI(currentPhotoPath);
                    String path = source.getPath();
                    namaimage = path.substring(path.lastIndexOf('/') + 1);
                    andro = namaimage.split("_");
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
                // The digits after the "19" prefix give the item index. For example, request code
                // 1903 gives prefix 19 and index 3, and 1912 gives index 12.
                int tdk = Integer.parseInt((requestCode + "").substring(2, (requestCode + "").length()));
                // Same naming rule as the observer: a third name part of "qr.jpg" fills the QR
                // slot, anything else fills the floor slot.
                if (andro.length > 2) {
                    if (andro[2].equals("qr.jpg")) {
                        arrayListVisibility.get(tdk).setPhotoStatusQR("1");
                        arrayListVisibility.get(tdk).setQrphotoTaken(resizedImage);
                        arrayListVisibility.get(tdk).setImplementationCompliance(isQrValid);
                        arrayListVisibility.get(tdk).setQrContent(qrContent);

                        Log.d("VisibilityCheck", "QRComply: " + isQrValid);
                        Log.d("VisibilityCheck", "qrContent: " + qrContent);
                    } else {
                        arrayListVisibility.get(tdk).setPhotoStatusFloor("1");
                        arrayListVisibility.get(tdk).setFloorphotoTaken(resizedImage);
                    }
                }
                recyclerVisibilityCheckAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Forwards the URI only while a listener is set; onDetach clears it.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // Clears any bundle left from an earlier visit, so the observer registered in onCreateView
        // does not replay a stale photo result onto the new list.
        new ViewModelProvider(requireActivity()).get(SharedViewModel.class).setBundleTakePuzzle(null);
    }


    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    private void callVisibilityItemCheck(final View rootview) {
        try {
            pDialog.setMessage("Loading... ");
            pDialog.show();
            pDialog.setCancelable(false);

            // Takes the adapter's current rows, which hold the answers the user entered.
            ArrayList newArray = recyclerVisibilityCheckAdapter.getListNewValue();
            boolean jawaban = true;
            // An item fails when its answer is null, when it is "tidak" with idReason "0" (no
            // reason chosen), or when it is "ya" without a floor photo. Any other non-null answer
            // passes. A single failure keeps jawaban false for the whole list.
            for (int i = 0; i < newArray.size(); i++) {
                if (((ItemVisibility)newArray.get(i)).getInputAnswer() != null) {
                    Log.d("callVisibilityItem",  ((ItemVisibility)newArray.get(i)).getInputAnswer());

                    if (((ItemVisibility)newArray.get(i)).getInputAnswer().equals("tidak")) {
                        if (((ItemVisibility)newArray.get(i)).getIdReason().equals("0")) {
                            jawaban = false;
                        }
                    } else if (((ItemVisibility)newArray.get(i)).getInputAnswer().equals("ya")) {
                        if (((ItemVisibility)newArray.get(i)).getPhotoStatusFloor() == null) {
                            jawaban = false;
                        }
                    }
                } else{
                    jawaban = false;
                }
            }

            boolean hasil = jawaban;
            // Even if all items pass, leaving the grouping on the placeholder blocks sending.
            if(groupingId == 0)
            {
                hasil = false;
            }
            if (hasil) {
                List<InvestmentCheck> InvestmetChecklist = new ArrayList<>();
                for (int i = 0; i < newArray.size(); i++) {
                    boolean jawabany = true;
                    // Only "ya" is sent as "1"; every other answer is sent as "0".
                    if (!(((ItemVisibility)newArray.get(i)).getInputAnswer().equals("ya"))) {
                        jawabany = false;
                    }

                    // Each check carries the item's investment id, QR content, answer flag, QR
                    // compliance, reason id and a local timestamp in yyyy-MM-dd HH:mm:ss.
                    InvestmentCheck investmentCheck = new InvestmentCheck(
                            ((ItemVisibility)newArray.get(i)).investmentId,
                            "",
                            ((ItemVisibility)newArray.get(i)).qrContent,
                            (jawabany ? 1 : 0) + "",
                            ((ItemVisibility)newArray.get(i)).implementationCompliance,
                            "1",
                            ((ItemVisibility)newArray.get(i)).idReason,
                            "",
                            null,
                            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())
                            ,null);


                    InvestmetChecklist.add(investmentCheck);


                }


                /**
                 * data ke server dalam bentuk json nya
                 */
                StoreProfilePost storeProfilePost = new StoreProfilePost(
                        itemDetailTugas.taskID + "",
                        itemJourneyPlanBundle.storeID + "",
                        itemJourneyPlanBundle.journeyPlanId + "",
                        InvestmetChecklist,
                        groupingId,
                        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())
                );

                // The StoreProfilePost is serialized to JSON and stored as the task payload.
                // Integer.parseInt on a non-numeric journeyPlanId throws, which the catch below
                // reports as "Failed to send".
                PostTask task = new PostTask(
                        itemDetailTugas.taskID,
                        Integer.parseInt(itemJourneyPlanBundle.journeyPlanId),
                        itemDetailTugas.taskName,
                        storeProfilePost.toJson(),
                        0
                );

                task.setStoreName(itemJourneyPlanBundle.shopName);
                task.setCreated(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                task.setStoreCode(itemJourneyPlanBundle.storeCode);
                task.setTaskTitle(itemDetailTugas.title);

                // Looks up rows for this task and journey plan: with none, the task is inserted;
                // otherwise update is called with the new task.
                List<PostTask> postTaskList = AppDatabase.getAppDatabase(context).postTaskDao()
                        .getAllByTaskIdAndJourneyPlanId(itemDetailTugas.taskID, Integer.parseInt(itemJourneyPlanBundle.journeyPlanId));
                if (postTaskList.size() == 0) {
                    Log.d("localDB", "Insert store profile check into local db");
                    AppDatabase.getAppDatabase(context).postTaskDao().insertAll(task);
                } else {
                    AppDatabase.getAppDatabase(context).postTaskDao().update(task);
                    Log.d("localDB", "Update store profile check into local db");
                }



                // The worker runs only with a network connection, starts no sooner than 10 seconds
                // after enqueueing and retries with linear backoff from 60 seconds. Its input
                // holds the task id and the session token.
                Constraints constraints = new Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build();
                WorkRequest uploadWorkRequest =
                        new OneTimeWorkRequest.Builder(StoreProfileUploadWorker.class)
                                .setConstraints(constraints)
                                .setBackoffCriteria(
                                        BackoffPolicy.LINEAR,
                                        60000L,
                                        TimeUnit.MILLISECONDS)
                                .setInitialDelay(10, TimeUnit.SECONDS)
                                .setInputData(new Data.Builder()
                                        .putInt("taskId", itemDetailTugas.taskID)
                                        .putString("token", userDetail.get("token"))
                                        .build())
                                .build();
                WorkManager.getInstance(context).enqueue(uploadWorkRequest);

                // The dialog is closed before leaving, and the screen is popped once the data is
                // saved and queued.
                pDialog.dismiss();

                if (getActivity() != null) getActivity().onBackPressed();

            } else{
                // On failed validation the dialog is closed and the user is asked to complete the
                // form; nothing is saved.
                pDialog.dismiss();
                validasi();
            }
        } catch (Exception e) {
            // Any exception while validating, saving or queueing closes the dialog and shows a
            // short failure toast.
            e.printStackTrace();
            Toast.makeText(context, "Failed to send", Toast.LENGTH_SHORT).show();
            pDialog.dismiss();
        }
    }

    @Override
    public void onChildClick(Context context, int indexItem, String journeyPlanId, String taskId, String id, String qrCode, boolean takeGrid) {
        // For a single photo, the bundle, including the current list, is also posted to the shared
        // view model before navigating to the capture screen.
        if (!takeGrid) {
            Bundle bundle = new Bundle();
            bundle.putInt("indexItem", indexItem);
            bundle.putString("journeyPlanId", journeyPlanId);
            bundle.putString("taskId", taskId);
            bundle.putString("id", id);
            bundle.putParcelableArrayList("arrayListVisibility", arrayListVisibility);
            bundle.putString("taskName", itemDetailTugas.taskName);
            bundle.putString("qrCode", qrCode);
            sharedViewModel.setBundleTakePuzzle(bundle);
            Navigation.findNavController(getView())
                    .navigate(R.id.action_storeProfileFragment_to_cameraImageCaptureFragment,
                            bundle);
        }

        if (takeGrid) {
            // For a grid photo, the capture screen receives the path list, the ADD_NEW_PHOTO mode,
            // the ids, the item index and the current list.
            Bundle takePuzzleBundle = new Bundle();
            takePuzzleBundle.putStringArrayList("PATH_ARRAY_LIST", imagePathList);
            takePuzzleBundle.putString("TAKE_PHOTO_TYPE", "ADD_NEW_PHOTO");
            takePuzzleBundle.putString("journeyPlanId", journeyPlanId);
            takePuzzleBundle.putString("taskId", taskId);
            takePuzzleBundle.putString("id", id);
            takePuzzleBundle.putInt("indexItem", indexItem);
            takePuzzleBundle.putParcelableArrayList("arrayListVisibility", arrayListVisibility);
            takePuzzleBundle.putString("checkin_geoloc", arrayListVisibility.get(indexItem).getCheckinGeoloc());
            Navigation.findNavController(getView())
                    .navigate(R.id.action_storeProfileFragment_to_takePuzzlePhotoInvestmentFragment,
                            takePuzzleBundle);
        }
    }

    /**
     * Callback a host can implement to receive URIs from onButtonPressed.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    public void validasi() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("Silahkan Lengkapi seluruh form");
        // This second setMessage call replaces the first, so the dialog shows only this text; it
        // can be dismissed by tapping outside.
        builder.setMessage("Mohon Lengkapi data")
                .setIcon(R.drawable.pentung)
                .setCancelable(true);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }


    private void callVisibilityCheck(List<InvestmentCheck> investmentChecklist) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Assumes the host is MainActivity and sets its action bar title and back arrow each time
        // the screen resumes.
        MainActivity activity = (MainActivity) getActivity();
        activity.getSupportActionBar().setTitle(getString(R.string.detailpekerjaan));
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setHomeButtonEnabled(true);
        activity.getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar home arrow behaves like the system back button.
        if (item.getItemId() == android.R.id.home) {
            if (getActivity() != null) getActivity().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
