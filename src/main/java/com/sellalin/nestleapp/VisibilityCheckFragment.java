/*
 * Shows a store visit's investment checklist as a RecyclerView, collects photos, QR results and
 * compliance scores for each item, and then validates the list, saves it and queues its upload.
 * The shop and task JSON arrive as arguments and are parsed in onCreateView into the header and
 * into one ItemVisibility per investment. Taps on a row go through onChildClick, which hands the
 * whole list and a request bundle to a camera or puzzle screen, both through navigation arguments
 * and through the activity-scoped SharedViewModel. When that shared bundle changes, the observer
 * merges the returned list and stores the new photo or score on the indexed row. The send button
 * runs callVisibilityItemCheck, which writes a PostTask row and enqueues InvestmentUploadWorker.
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
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.sellalin.nestleapp.adapter.RecyclerVisibilityCheckAdapter;
import com.sellalin.nestleapp.api.Classifier;
import com.sellalin.nestleapp.api.items.PushTask.StockInvestment.InvestmentCheck;
import com.sellalin.nestleapp.api.items.PushTask.StockInvestment.StockInvestmentCheck;
import com.sellalin.nestleapp.db.AppDatabase;
import com.sellalin.nestleapp.db.Task.PostTask;
import com.sellalin.nestleapp.interfaces.OnTakePhotoInvestItemClick;
import com.sellalin.nestleapp.itemmodel.ItemDetailTugas;
import com.sellalin.nestleapp.itemmodel.ItemInvestmentComplianceStandard;
import com.sellalin.nestleapp.itemmodel.ItemJourneyPlan;
import com.sellalin.nestleapp.itemmodel.ItemVisibility;
import com.sellalin.nestleapp.sharedviewmodel.SharedViewModel;
import com.sellalin.nestleapp.util.ImageFile;
import com.sellalin.nestleapp.util.SessionManager;
import com.sellalin.nestleapp.worker.InvestmentUploadWorker;
import com.google.firebase.analytics.FirebaseAnalytics;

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
 * Use the {@link VisibilityCheckFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class VisibilityCheckFragment extends Fragment implements OnTakePhotoInvestItemClick {
    /**
     * Argument keys that newInstance writes and onCreate reads back; both calls must use the same
     * strings or the JSON never arrives.
     */
    private static final String ARG_SHOPJSON = "shopJson";
    public static final String ARG_TASKSJSON = "tasksJson";

    /**
     * Raw JSON kept from onCreate until onCreateView parses it; they stay null if the fragment was
     * created without arguments.
     */
    private String mShopJson;
    private String mTasksJson;
    private Context context;
    /**
     * Row models behind the adapter, built in initVisibilityCheckList and changed in place by the
     * shared-bundle observer and onActivityResult; indexes in request bundles point into this
     * list.
     */
    public ArrayList<ItemVisibility> arrayListVisibility;
    ProgressDialog pDialog;

    // image long path
    private ArrayList<String> imagePathList = new ArrayList<>();

    // ini untuk bundle
    ItemJourneyPlan itemJourneyPlanBundle;

    // ini untuk tugas
    private ItemDetailTugas itemDetailTugas;
    private RecyclerVisibilityCheckAdapter recyclerVisibilityCheckAdapter;
    private RecyclerView recyclerView;
    /**
     * Session values read once in onCreateView; its "token" entry is passed to the upload worker.
     */
    private HashMap<String, String> userDetail;
    SessionManager sessionManager;
    private SharedViewModel sharedViewModel;

    ArrayList<Classifier.Recognition> recognitionArrayList = new ArrayList<>();
    private String qrContent;
    /**
     * Last QR validity and content received through the shared bundle; they are copied onto a row
     * only when that row's photo is the QR shot.
     */
    private boolean isQrValid = false; // Default value
    /**
     * Location of the most recent photo, taken from the shared bundle and sent back out as
     * "locationPhoto" with the next capture request, so it travels both ways.
     */
    String geoLocation = null;

    /**
     * Check-in location from the arguments, read again each time a shared bundle arrives.
     */
    String checkInGeo = null;
    private FirebaseAnalytics firebaseAnalytics;
    /**
     * Set in onResume; the submit path subtracts it to report how long the screen stayed open
     * before a successful send.
     */
    private long startTime;

    private OnFragmentInteractionListener mListener;

    public VisibilityCheckFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment VisibilityCheckFragment.
     */
    public static VisibilityCheckFragment newInstance(String param1, String param2) {
        // param1 is stored as the shop JSON and param2 as the tasks JSON, in that order.
        VisibilityCheckFragment fragment = new VisibilityCheckFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SHOPJSON, param1);
        args.putString(ARG_TASKSJSON, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Analytics must exist before onResume and the submit path log their events.
        firebaseAnalytics = FirebaseAnalytics.getInstance(requireContext());
        if (getArguments() != null) {
            mShopJson = getArguments().getString(ARG_SHOPJSON);
            mTasksJson = getArguments().getString(ARG_TASKSJSON);
            // Uses a literal key that does not come from newInstance, so it is present only when
            // the caller puts it in the arguments itself.
            checkInGeo = getArguments().getString("checkin_geoloc");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View inflatedView = inflater.inflate(R.layout.fragment_visibility_check, container, false);
        // Locks the host activity to portrait while this screen is shown.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        context = inflatedView.getContext();
        // initialize loading dialog manager
        pDialog = new ProgressDialog(getActivity());
        // Without this the home button in onOptionsItemSelected would never be delivered to this
        // fragment.
        setHasOptionsMenu(true);

        sessionManager = new SessionManager(context);
        userDetail = sessionManager.getUserDetails();

        // initialize bundle
        itemJourneyPlanBundle = ItemJourneyPlan.fromJson(mShopJson);
        // initialize itemDetailTugas
        itemDetailTugas = ItemDetailTugas.fromJson(mTasksJson);

        // initHeader also builds the list and adapter, so recyclerView and arrayListVisibility are
        // ready before the observer below can run.
        initHeader(inflatedView);

        // The view model is scoped to the activity, so the capture screens this fragment navigates
        // to see the same bundle and can replace it.
        sharedViewModel = new ViewModelProvider(requireActivity()).get(SharedViewModel.class);
        // LiveData delivers its latest value as soon as this observer is added and again on each
        // change, so the bundle set in onChildClick may come back here before the capture screen
        // has updated it; onAttach clears it to null to avoid replaying one from an earlier visit.
        sharedViewModel.getBundleTakePuzzleLiveData().observe(getViewLifecycleOwner(), bundle -> {
            if (bundle == null) return;
            Log.d("cek", "awal");
            Log.d("ISINYAH", bundle.toString());
            // -1 means no index was sent, and the range checks below then skip both the photo and
            // the score updates.
            int indexItem = bundle.getInt("indexItem", -1);
            isQrValid = bundle.getBoolean("isQrValid");
            qrContent = bundle.getString("qrContent");
            geoLocation = bundle.getString("locationPhoto");
            checkInGeo = getArguments() != null
                    ? getArguments().getString("checkin_geoloc")
                    : null;
            String score = bundle.getString("complianceScoreString");
            ArrayList complist = bundle.getParcelableArrayList("complianceResultList");
            // INISIALISASI ARRAYLIST & ADAPTER
            if (arrayListVisibility == null) {
                // Recreates the list and adapter if the list is missing; the list normally already
                // exists because initVisibilityCheckList runs first.
                arrayListVisibility = new ArrayList<>();
                recyclerVisibilityCheckAdapter = new RecyclerVisibilityCheckAdapter(arrayListVisibility, context, this);
                recyclerVisibilityCheckAdapter.setJourneyPlanId(itemJourneyPlanBundle.journeyPlanId);
                recyclerVisibilityCheckAdapter.setTaskId(itemDetailTugas.taskID + "");
                recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                recyclerView.setAdapter(recyclerVisibilityCheckAdapter);
            }

            // ✅ AMBIL LIST DARI BUNDLE (INI WAJIB)
            ArrayList<ItemVisibility> updatedList = bundle.getParcelableArrayList("arrayListVisibility");

            // An empty or missing list in the bundle leaves the current rows untouched.
            if (updatedList != null && !updatedList.isEmpty()) {
                // An empty current list simply takes every returned row.
                if (arrayListVisibility.isEmpty()) {
                    arrayListVisibility.addAll(updatedList);
                    recyclerVisibilityCheckAdapter.notifyDataSetChanged();
                } else {
                    // ✅ MERGE INCREMENTAL (AMAN)
                    for (int i = 0; i < updatedList.size(); i++) {
                        // Merges by position: for example, 3 current rows and 5 returned rows give
                        // 3 replaced rows and 2 appended ones, and current rows beyond the
                        // returned length are kept.
                        if (i < arrayListVisibility.size()) {
                            arrayListVisibility.set(i, updatedList.get(i));
                        } else {
                            arrayListVisibility.add(updatedList.get(i));
                        }
                    }
                    recyclerVisibilityCheckAdapter.notifyDataSetChanged();
                }
            }
            // The image path decides which photo slot of the row is filled; the update runs only
            // when indexItem points at an existing row.
            String imagePath = bundle.getString("IMAGE_PATH");
            if (imagePath != null && indexItem >= 0 && indexItem < arrayListVisibility.size()) {
                Bitmap bitmap = ImageFile.resize(imagePath);
                // Starts empty so that a path that fails to parse falls through to the floor-photo
                // branch below.
                String[] pathParts = new String[0];
                try {
                    URI uri = new URI(imagePath);
                    String fullPath = uri.getPath();
                    String fileName = fullPath.substring(fullPath.lastIndexOf('/') + 1);
                    // The third underscore-separated piece of the file name selects the slot: a
                    // name like a_b_qr.jpg gives "qr.jpg", a_b_full.jpg gives "full.jpg", and any
                    // other name counts as a floor photo.
                    pathParts = fileName.split("_");
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
                // Each branch marks its status as "1", which is the non-null value the submit
                // validation looks for, and stores the resized bitmap for display.
                ItemVisibility item = arrayListVisibility.get(indexItem);

                // =========================
                // QR IMAGE
                // =========================
                if (pathParts.length > 2 && "qr.jpg".equals(pathParts[2])) {

                    item.setPhotoStatusQR("1");
                    item.setQrphotoTaken(bitmap);
                    item.setImplementationCompliance(isQrValid);
                    item.setQrContent(qrContent);

                    // =========================
                    // FULL REQUIRED PHOTO
                    // =========================
                } else if (pathParts.length > 2 && "full.jpg".equals(pathParts[2])) {

                    item.setPhotoStatusFull("1");
                    item.setFullphotoTaken(bitmap);
                    item.setPhotoGeoloc(geoLocation);

                    // =========================
                    // NORMAL FLOOR IMAGE
                    // =========================
                } else {

                    item.setPhotoStatusFloor("1");
                    item.setFloorphotoTaken(bitmap);
                    item.setPhotoGeoloc(geoLocation);
                }

                // Only this row is redrawn, because the merge above has already refreshed the
                // whole list when one was sent.
                recyclerVisibilityCheckAdapter.notifyItemChanged(indexItem);
            } else {
                // Also reached whenever a bundle carries no image path, so this log does not
                // always mean an error.
                Log.e("VisibilityCheck", "Invalid index or null list. index="
                        + indexItem + " size=" +
                        (arrayListVisibility != null ? arrayListVisibility.size() : -1));
            }
            // Score results are applied on their own, so a bundle can carry a score with or
            // without a photo for the same row.
            if (score != null && indexItem >= 0 && indexItem < arrayListVisibility.size()) {
                ItemVisibility item = arrayListVisibility.get(indexItem);
                item.setComplianceResultList(complist);
                item.setComplianceScore(score);

                // 🔥 Cukup ini — adapter sudah handle UI
                recyclerVisibilityCheckAdapter.notifyItemChanged(indexItem);
            }
        });
        return inflatedView;
    }

    private void initHeader(View view) {

        // Held in a final local so the click listener can hand the root view to the submit method.
        final View rootView = view;

        TextView Name = (TextView) rootView.findViewById(R.id.textViewProfileRole);
        TextView shopAddress = (TextView) rootView.findViewById(R.id.textViewSewaShopAddress);

        // Reads the investment list from the task metadata, so metadata and its investment list
        // must be present or the header cannot be built.
        Log.d("Cek size subtask", itemDetailTugas.metadata.getInvestment().size() + "");

        // set shop name
        Name.setText(itemJourneyPlanBundle.shopName);
        // set shop channel
        shopAddress.setText(itemJourneyPlanBundle.channelL3);

        // Builds the list and adapter before the send button is wired, so a tap always finds an
        // adapter.
        initVisibilityCheckList(rootView);

        Button buttonKirim = (Button) rootView.findViewById(R.id.buttonKirimVisibilityCheck);
        buttonKirim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callVisibilityItemCheck(rootView);
            }
        });
    }

    private void initVisibilityCheckList(View view) {
        // One row is made per investment in the task metadata, in the same order; onChildClick
        // relies on that order when it reads getCheckinGeoloc by row index.
        recyclerView = (RecyclerView) view.findViewById(R.id.list);
        arrayListVisibility = new ArrayList<>();

        for (int i = 0; i < itemDetailTugas.metadata.getInvestment().size(); i++) {

            Log.d("investmentid  ini  ", itemDetailTugas.metadata.getInvestment().get(i).getInvestmentId() + "");
            // add data product to model
            arrayListVisibility.add(new ItemVisibility(itemDetailTugas.metadata.getInvestment().get(i).getInvestmentId(),
                    itemDetailTugas.metadata.getInvestment().get(i).getName(),
                    itemDetailTugas.metadata.getInvestment().get(i).getRequireQr(),
                    itemDetailTugas.metadata.getInvestment().get(i).getRequireGrid(),
                    itemDetailTugas.metadata.getInvestment().get(i).getRequireIr(),
                    itemDetailTugas.metadata.getInvestment().get(i).getInvestmentIRLabel(),
                    itemDetailTugas.metadata.getInvestment().get(i).getProductIRLabel(),
                    itemDetailTugas.metadata.getInvestment().get(i).getQrCode(),
                    itemDetailTugas.metadata.getReason(),
                    itemDetailTugas.metadata.getInvestment().get(i).getGuidelinePicture(),
                    itemDetailTugas.metadata.getInvestment().get(i).getComplianceStandarts(),
                    itemDetailTugas.metadata.getInvestment().get(i).getCheckinGeoloc(),
                    itemDetailTugas.metadata.getInvestment().get(i).getRequireFullPhoto()
            ));
        }
        Log.d("jpid ini  ", itemJourneyPlanBundle.journeyPlanId);
        Log.d("taskid ini  ", itemDetailTugas.taskID + "");
        // The adapter gets this fragment as its click listener, which routes photo taps into
        // onChildClick along with the journey plan and task ids.
        recyclerVisibilityCheckAdapter = new RecyclerVisibilityCheckAdapter(arrayListVisibility, context, this);
        recyclerVisibilityCheckAdapter.setJourneyPlanId(itemJourneyPlanBundle.journeyPlanId);
        recyclerVisibilityCheckAdapter.setTaskId(itemDetailTugas.taskID + "");
        recyclerView.setAdapter(recyclerVisibilityCheckAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
    }

    /**
     * Handles camera results sent back through request codes whose first two digits are 19 and
     * whose remaining digits are the row index: 1903 gives prefix 19 and index 3.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Check which request we're responding to
        if (Integer.parseInt((requestCode + "").substring(0, 2)) == 19 && resultCode == Activity.RESULT_OK) {

            // The photo path is read from a static holder, which must have been set before the
            // camera was launched.
            if (ImageFile.getCurrentPhotoPath() == null) {
                Toast.makeText(context, "Error while capturing image", Toast.LENGTH_LONG).show();
                return;
            }

            Bitmap mCurrentImage = ImageFile.resize(ImageFile.getCurrentPhotoPath());
            String mCurrentPhotoPath = ImageFile.getCurrentPhotoPath();
            Log.d("onActivityResult: ", mCurrentPhotoPath);

           // The same underscore split as in the observer, but here any third piece other than
           // "qr.jpg", including "full.jpg", is treated as a floor photo.
           String[] pathParts = new String[0];
            try {
                URI uri = new URI(mCurrentPhotoPath);
                String fullPath = uri.getPath();
                String fileName = fullPath.substring(fullPath.lastIndexOf('/') + 1);
                pathParts = fileName.split("_");
            } catch (URISyntaxException e) {e.printStackTrace();}
            // The row index is the request code with its first two characters removed, as in 1912
            // giving 12.
            int idxItem = Integer.parseInt((requestCode + "").substring(2, (requestCode + "").length()));
            // update arraylist
            if (pathParts != null) {
                if (pathParts.length > 2 && pathParts[2].equals("qr.jpg")) {
                    arrayListVisibility.get(idxItem).setPhotoStatusQR("1");
                    arrayListVisibility.get(idxItem).setQrphotoTaken(mCurrentImage);
                    arrayListVisibility.get(idxItem).setImplementationCompliance(isQrValid);
                    arrayListVisibility.get(idxItem).setQrContent(qrContent);
                    Log.d("VisibilityCheck", "QRComply: " + isQrValid);
                    Log.d("VisibilityCheck", "qrContent: " + qrContent);
                } else {
                    arrayListVisibility.get(idxItem).setPhotoStatusFloor("1");
                    arrayListVisibility.get(idxItem).setFloorphotoTaken(mCurrentImage);
                    arrayListVisibility.get(idxItem).setPhotoGeoloc(geoLocation);

                 }

            }
            // Redraws the whole list because the changed index is not passed to the adapter.
            recyclerVisibilityCheckAdapter.notifyDataSetChanged();
        }
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * Clearing the shared bundle on attach stops LiveData from replaying a bundle left over from a
     * previous visit; the observer returns early on null.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        SharedViewModel viewModel = new ViewModelProvider(requireActivity()).get(SharedViewModel.class);
        viewModel.setBundleTakePuzzle(null);

    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Runs two passes over the adapter's rows: the first checks every row and logs each problem,
     * and only if all rows pass does the second build the payload, save it locally and enqueue the
     * upload. Any exception along the way shows a failure toast and closes the progress dialog.
     */
    private void callVisibilityItemCheck(View view) {
        try {
            pDialog.setMessage("Loading... ");
            pDialog.show();
            pDialog.setCancelable(false);

            // Validates the adapter's copy of the rows, which holds the answers and photo states
            // entered in the list.
            ArrayList<ItemVisibility> listNewValue = recyclerVisibilityCheckAdapter.getListNewValue();
            // The loop keeps going after a failure so that every missing piece gets its own
            // analytics event, while the user sees a single warning at the end.
            boolean valid = true;  // ✅ GLOBAL FLAG

            for (int i = 0; i < listNewValue.size(); i++) {
                String itemName = listNewValue.get(i).getName();
                // A row with no answer fails, and continue skips the answer checks that would
                // otherwise read the null answer.
                if (listNewValue.get(i).getInputAnswer() == null) {
                    logValidationError("answer_missing", itemName);
                    valid = false;
                    continue;
                }

                Log.d("callVisibilityItem", listNewValue.get(i).getInputAnswer());

                // A "tidak" answer needs a reason id other than "0"; a "ya" answer needs photos;
                // any other answer passes unchecked.
                if (listNewValue.get(i).getInputAnswer().equals("tidak")) {
                    if (listNewValue.get(i).getIdReason().equals("0")) {
                        logValidationError("reason_missing", itemName);
                        valid = false;
                    }
                } else if (listNewValue.get(i).getInputAnswer().equals("ya")) {

                    // ✅ VALIDASI FOTO WAJIB DULU
                    boolean photoComplete = true;

                    // Minimal 1 foto wajib selalu ada
                    if (listNewValue.get(i).getPhotoStatusFloor() == null) {
                        photoComplete = false;
                    }

                    // Kalau QR wajib
                    if ("1".equals(listNewValue.get(i).getRequireQr())
                            && listNewValue.get(i).getPhotoStatusQR() == null) {
                        photoComplete = false;
                    }

                    // Kalau Full wajib
                    if ("1".equals(listNewValue.get(i).getRequireFullPhoto())
                            && listNewValue.get(i).getPhotoStatusFull() == null) {
                        photoComplete = false;
                    }

                    // A geolocation is only checked once every required photo is present, so a row
                    // with missing photos logs only photo_missing.
                    if (!photoComplete) {

                        logValidationError("photo_missing", itemName);
                        valid = false;

                    }
                    else{
                        // Photo geoloc is written from the shared bundle's "locationPhoto", so a
                        // capture screen that sends none leaves the row invalid here.
                        if(listNewValue.get(i).getPhotoGeoloc() == null || listNewValue.get(i).getPhotoGeoloc().isEmpty()){
                            logValidationError("geoloc_missing", itemName);
                            valid = false;
                            }
                    }
                    Log.d("VALIDASI",
                            "Item=" + itemName +
                                    " Floor=" + listNewValue.get(i).getPhotoStatusFloor() +
                                    " QR=" + listNewValue.get(i).getPhotoStatusQR() +
                                    " Full=" + listNewValue.get(i).getPhotoStatusFull() +
                                    " Geo=" + listNewValue.get(i).getPhotoGeoloc() +
                                    " RequireQR=" + listNewValue.get(i).getRequireQr() +
                                    " RequireFull=" + listNewValue.get(i).getRequireFullPhoto()
                    );
                }
            }

            // Logs one error submit event, closes the dialog and shows the warning, and nothing is
            // saved or uploaded.
            if (!valid) {
                // ✅ KALAU ADA ERROR → CANCEL TOTAL
                Bundle bundle = new Bundle();
                bundle.putString("task_name", "investment_check");
                bundle.putString("status", "error");
                firebaseAnalytics.logEvent("task_submit", bundle);
                pDialog.dismiss();
                validasi();   // tampilkan warning 1x saja
                return;
            }
            // ✅ KALAU AMAN → BARU BANGUN DATA

            // ✅ LOG SUCCESS EVENT WITH DURATION
            long endTime = System.currentTimeMillis();
            // Whole seconds through integer division: a startTime 95400 ms before the tap logs 95.
            long durationSeconds = (endTime - startTime) / 1000;
            Bundle successBundle = new Bundle();
            successBundle.putString("task_name", "investment_check");
            successBundle.putString("status", "success");
            successBundle.putLong("duration_seconds", durationSeconds);
            firebaseAnalytics.logEvent("task_submit", successBundle);
            // Second pass, safe to read getInputAnswer without a null check because every row
            // passed validation.
            List<InvestmentCheck> InvestmetChecklist = new ArrayList<>();
            for (int i = 0; i < listNewValue.size(); i++) {
                String geo = "";
                int hasPhoto = 0;

                // Only "ya" rows report hasPhoto "1" and carry their photo geolocation; all other
                // rows send 0 and an empty geo string.
                if (listNewValue.get(i).getInputAnswer().equals("ya")) {
                    hasPhoto = 1;
                    geo = listNewValue.get(i).PhotoGeoloc;
                }

                // 🔥 AMBIL COMPLIANCE
                List complianceList = listNewValue.get(i).getComplianceResultList();

                // An empty list replaces a missing compliance result, so the model never receives
                // null for it.
                if (complianceList == null) {
                    complianceList = new ArrayList<>(); // supaya tidak null
                }
                String fallbackGeo = listNewValue.get(i).getRequireFullPhoto();

                String fullphoto = null;
                // The last field is an empty string only for a row that has photos and requires a
                // full photo, and null for every other row.
                if (hasPhoto == 1 && "1".equals(fallbackGeo)) {
                    fullphoto = "";
                }

                // 🔥 CREATE OBJECT DENGAN COMPLIANCE
                InvestmetChecklist.add(new InvestmentCheck(
                        listNewValue.get(i).investmentId,
                        "",
                        listNewValue.get(i).qrContent,
                        hasPhoto + "",
                        listNewValue.get(i).implementationCompliance,
                        "0",
                        listNewValue.get(i).idReason,
                        geo + "",
                        complianceList,
                        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()),
                        fullphoto
                ));
            }
            // Tahap Membuat Model Untuk Disimpan dan Diupload ke Server
            StockInvestmentCheck stockInvestmentCheck = new StockInvestmentCheck(itemDetailTugas.taskID + ""
                    , itemJourneyPlanBundle.storeID + ""
                    , itemJourneyPlanBundle.journeyPlanId + ""
                    , InvestmetChecklist, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            /// Tahap Insert Data ke AppDatabase |
            /// -----------------------------------------------------------------------------------  //
            PostTask postTask = new PostTask(itemDetailTugas.taskID, Integer.parseInt(itemJourneyPlanBundle.journeyPlanId), itemDetailTugas.taskName, stockInvestmentCheck.toJson(), 0);
            postTask.setStoreName(itemJourneyPlanBundle.shopName);
            postTask.setCreated(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            postTask.setStoreCode(itemJourneyPlanBundle.storeCode);
            // The lookup below keys on task id plus journey plan id, so a second send for the same
            // pair updates the saved row instead of adding one. Integer.parseInt on the journey
            // plan id throws on non-numeric text, which the catch turns into the failure toast.
            postTask.setTaskTitle(itemDetailTugas.title);

            // Insert To DB
            if (AppDatabase.getAppDatabase(context).postTaskDao().getAllByTaskIdAndJourneyPlanId(itemDetailTugas.taskID, Integer.parseInt(itemJourneyPlanBundle.journeyPlanId)).size() == 0) {
                Log.d("localDB", "Insert sku visibility check into local db");
                AppDatabase.getAppDatabase(context).postTaskDao().insertAll(postTask);
            } else {
                AppDatabase.getAppDatabase(context).postTaskDao().update(postTask);
                Log.d("localDB", "Update sku visibility check into local db");
            }

            // The upload waits for any network connection, starts no sooner than 10 seconds after
            // enqueueing, and a retry backs off linearly starting at 60 seconds.
            Constraints constraints = new Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build();

            // Only the task id and session token are sent to the worker; the checklist itself
            // travels through the local database row saved above.
            OneTimeWorkRequest uploadWorkRequest = new OneTimeWorkRequest.Builder(InvestmentUploadWorker.class)
                    .setConstraints(constraints)
                    .setBackoffCriteria(
                            BackoffPolicy.LINEAR,
                            60000L,
                            TimeUnit.MILLISECONDS)
                    .setInitialDelay(10, TimeUnit.SECONDS)
                    .setInputData(
                            new Data.Builder()
                                    .putInt("taskId", itemDetailTugas.taskID)
                                    .putString("token", userDetail.get("token"))
                                    .build()
                    )
                    .build();

            WorkManager.getInstance(context).enqueue(uploadWorkRequest);

            pDialog.dismiss();

            if (getActivity() != null) {
                // Leaves the screen only after the row is saved and the work is enqueued.
                getActivity().onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "Failed to send", Toast.LENGTH_SHORT).show();
            pDialog.dismiss();
        }
    }

    /**
     * Sends one task_validation_error event for each failed check, tagged with the error type and
     * the row name.
     */
    private void logValidationError(String errorType, String itemName) {
        Bundle errorBundle = new Bundle();
        errorBundle.putString("task_name", "investment_check");
        errorBundle.putString("error_type", errorType);
        errorBundle.putString("item_name", itemName);
        firebaseAnalytics.logEvent("task_validation_error", errorBundle);
    }

    /**
     * Called by the adapter when a row's photo control is tapped; takeGrid picks the puzzle
     * screen, otherwise the single-photo camera screen. Both paths send the entire row list and
     * the index so the result can be merged back into arrayListVisibility.
     */
    @Override
    public void onChildClick(Context context, int indexItem, String journeyPlanId, String taskId, String id, String qrCode, boolean takeGrid) {
        Bundle bundle = new Bundle();
        bundle.putString("task_name", "investment_check");
        bundle.putString("item_name", arrayListVisibility.get(indexItem).getName());
        // The analytics bundle is shared by both paths and gets its photo_type just before each
        // event.
        if (!takeGrid) {
            bundle.putString("photo_type", "standard_or_qr");
            firebaseAnalytics.logEvent("photo_start", bundle);
            Bundle bundle1 = new Bundle();
            bundle1.putInt("indexItem", indexItem);
            bundle1.putString("journeyPlanId", journeyPlanId);
            bundle1.putString("taskId", taskId);
            bundle1.putString("id", id);

            // The full list goes out so the capture screen can return it, and the observer then
            // merges it back by position.
            bundle1.putParcelableArrayList("arrayListVisibility", arrayListVisibility);
            bundle1.putString("taskName", itemDetailTugas.taskName);
            bundle1.putString("qrCode", qrCode);

            bundle1.putString("locationPhoto", geoLocation);

            // Models are gathered only for rows whose getRequireIr is "1" and only when the id
            // does not end in "_full", so full-photo requests go out with an empty list.
            ArrayList<String> modelList = new ArrayList<>();

            // Duplicates across standards are dropped while the order of first appearance is kept:
            // standards with models [a,b] and [b,c] give [a,b,c].
            if (!id.endsWith("_full")) {
                if (arrayListVisibility.get(indexItem).getRequireIr().equals("1")) {
                    List<ItemInvestmentComplianceStandard> standardList =
                            arrayListVisibility.get(indexItem).getComplianceStandarts();
                    if (standardList != null) {
                        for (ItemInvestmentComplianceStandard standard : standardList) {

                            if (standard == null || standard.getModels() == null) continue;

                            for (String model : standard.getModels()) {

                                if (!modelList.contains(model)) {
                                    modelList.add(model);
                                    Log.d("INVESTMENT", "Selecting model " + model);
                                }
                            }
                        }
                    }
                }
            }
            bundle1.putStringArrayList("modelList", modelList);
            // Indexes the task metadata with the row index, which matches because rows were built
            // from that list in the same order.
            bundle1.putString("checkin_geoloc",
                    itemDetailTugas.metadata.getInvestment().get(indexItem).getCheckinGeoloc());
            // Written to the view model before navigating, so the destination can read the request
            // from the shared bundle as well as from its arguments.
            sharedViewModel.setBundleTakePuzzle(bundle1);
            Navigation.findNavController(getView()).navigate(R.id.action_visibilityCheckFragment_to_cameraImageCaptureFragment, bundle1);
        }

        // A separate if rather than else, but takeGrid cannot be both true and false, so only one
        // path runs per tap.
        if (takeGrid) {
            bundle.putString("photo_type", "grid_puzzle");
            firebaseAnalytics.logEvent("photo_start", bundle);
            /** Bundle yang Akan Dikirim Ke Halaman Puzzle**/
            Bundle bundlePuzzle = new Bundle();
            // Sends the fragment's path list under an add-new-photo mode.
            bundlePuzzle.putStringArrayList("PATH_ARRAY_LIST", imagePathList);
            bundlePuzzle.putString("TAKE_PHOTO_TYPE", "ADD_NEW_PHOTO");
            bundlePuzzle.putString("journeyPlanId", journeyPlanId);
            bundlePuzzle.putString("taskId", taskId);
            bundlePuzzle.putString("id", id);
            bundlePuzzle.putInt("indexItem", indexItem);
            bundlePuzzle.putParcelableArrayList("arrayListVisibility", arrayListVisibility);

            bundlePuzzle.putString("locationPhoto", geoLocation);
            bundlePuzzle.putString("checkin_geoloc",
                    itemDetailTugas.metadata.getInvestment().get(indexItem).getCheckinGeoloc());

            ArrayList<String> modelList = new ArrayList<>();

            // Here models are gathered without the "_full" check, so puzzle requests always carry
            // the row's models when getRequireIr is "1".
            if (arrayListVisibility.get(indexItem).getRequireIr().equals("1")) {
                List<ItemInvestmentComplianceStandard> standardList =
                        arrayListVisibility.get(indexItem).getComplianceStandarts();
                if (standardList != null) {
                    for (ItemInvestmentComplianceStandard standard : standardList) {

                        if (standard == null || standard.getModels() == null) continue;

                        for (String model : standard.getModels()) {

                            if (!modelList.contains(model)) {
                                modelList.add(model);
                                Log.d("INVESTMENT_GRID", "Selecting model " + model);
                            }
                        }
                    }
                }
            }

            bundlePuzzle.putStringArrayList("modelList", modelList);
            // The raw compliance standards are sent as well, cast to ArrayList so they can be
            // stored as a parcelable list.
            bundlePuzzle.putParcelableArrayList("complianceStandards",
                    (ArrayList) arrayListVisibility.get(indexItem).getComplianceStandarts());
            sharedViewModel.setBundleTakePuzzle(bundlePuzzle);
            Navigation.findNavController(getView()).navigate(R.id.action_visibilityCheckFragment_to_takePuzzlePhotoInvestmentFragment, bundlePuzzle);
        }
    }

    /**
     * Shows the warning after a failed submit; it can be dismissed and does not block later sends.
     */
    public void validasi() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("Silahkan Lengkapi seluruh form");
        builder.setMessage("Mohon Lengkapi data")
                .setIcon(R.drawable.pentung)
                .setCancelable(true);

        AlertDialog alert = builder.create();
        alert.show();

    }
    /**
     * Resets the duration timer on every resume, so time spent on the capture screens is not
     * counted in the submit duration.
     */
    @Override
    public void onResume() {
        super.onResume();

        // ✅ START TIMER FOR DURATION TRACKING
        startTime = System.currentTimeMillis();

        Log.d("AnalyticsDebug", "onResume() in VisibilityCheckFragment was called.");

        // Skips the screen-view event and the action bar setup if analytics was never set up in
        // onCreate.
        if (firebaseAnalytics == null) {
            Log.e("AnalyticsDebug", "firebaseAnalytics instance is NULL. It was not initialized correctly.");
            return;
        }
        Log.d("AnalyticsDebug", "firebaseAnalytics instance is valid. Attempting to log event.");

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "task_investment_check");
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "VisibilityCheckFragment");
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);

        // Assumes the host activity is MainActivity and that it has a support action bar.
        ActionBar actionBar = ((MainActivity) getActivity()).getSupportActionBar();
        actionBar.setTitle(getString(R.string.detailpekerjaan));
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
    }

    /**
     * The home arrow configured in onResume behaves like the system back button.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            if (getActivity() != null) {
                getActivity().onBackPressed();

            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void callVisibilityCheck(List<InvestmentCheck> InvestmetChecklist) {}

    /**
     * Callback for passing interaction events out of this fragment.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
