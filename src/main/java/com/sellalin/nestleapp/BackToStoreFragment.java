/*
 * Collects a back-to-store visit report: a role, an activity type, free-text fields chosen by that
 * type, and up to six photos taken in order. Each photo button stores a request bundle in the
 * activity-scoped SharedViewModel and navigates to the camera screen. When this view is rebuilt,
 * the same LiveData hands back the bundle with the captured image path, which fills the matching
 * photo slot. On submit, the inputs are checked and serialized as a BackToStoreItem JSON into a
 * PostTask row in the local Room database, inserted or updated per task and journey plan. A
 * network-constrained WorkManager job is then enqueued to upload it, and the screen closes.
 */
package com.sellalin.nestleapp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;
import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;

import com.sellalin.nestleapp.api.items.PushTask.BackToStore.BackToStoreItem;
import com.sellalin.nestleapp.db.AppDatabase;
import com.sellalin.nestleapp.db.Task.PostTask;
import com.sellalin.nestleapp.itemmodel.ItemDetailTugas;
import com.sellalin.nestleapp.itemmodel.ItemJourneyPlan;
import com.sellalin.nestleapp.sharedviewmodel.SharedViewModel;
import com.sellalin.nestleapp.util.ImageFile;
import com.sellalin.nestleapp.util.SessionManager;
import com.sellalin.nestleapp.worker.BackToStoreUploadWorker;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The photo slots, counts and spinner selections are instance fields rather than view state, so
 * they survive while the view is destroyed and recreated around each trip to the camera screen.
 */
public class BackToStoreFragment extends Fragment {

    TextView findingTitle, actionPlanTitle, activitySummaryTitle;
    EditText finding, actionPlan, activitySummary;
    ImageButton photo, photo2, photo3, photo4, photo5, photo6;
    Bitmap bm;
    /**
     * One drawable per photo slot; a non-null entry means that slot holds a captured image and is
     * re-applied to its button whenever the observer runs.
     */
    BitmapDrawable ob1, ob2, ob3, ob4, ob5, ob6;
    /**
     * Number of photos taken, set to the highest filled slot (1 to 6); because each button
     * requires the previous slot, this equals the count, and 0 blocks submission.
     */
    int photoUrls;
    /**
     * Image paths per slot; urlPhotoN being non-null is what unlocks the button for slot N+1.
     */
    String urlPhoto, urlPhoto2, urlPhoto3, urlPhoto4, urlPhoto5, urlPhoto6;
    int imageid;
    /**
     * Role and activity type ids from the spinners; -1 marks the placeholder entry and fails
     * validation.
     */
    int selectedActivityTypeId, selectedRoleId;
    boolean statusfoto = false;
    Spinner roleListSpinner, activityListSpinner;
    ProgressDialog pDialog;
    List<String> listurlfoto = new ArrayList<String>();
    Button send;
    File fileImage;
    SessionManager sessionManager;
    private HashMap<String, String> userDetail;

    private Context context;

    //Shared ViewModel
    private SharedViewModel sharedViewModel;
    /**
     * Raw JSON for the journey plan and the task, taken from the arguments and parsed in
     * initHeader.
     */
    private String mShopJson;
    private String mTasksJson;
    public ItemDetailTugas itemDetailTugasBundle;
    private ItemJourneyPlan itemJourneyPlanBundle;

    /**
     * Parallel to the spinner entries: index 0 is the placeholder (-1), index i holds the id of
     * metadata item i-1.
     */
    private int[] idRole;
    private int[] idActivity;

    private static final String ARG_SHOPJSON = "shopJson";
    public static final String ARG_TASKSJSON = "tasksJson";

    private String mParam1;
    private String mParam2;


    public BackToStoreFragment() {
        // Required empty public constructor
    }

    /**
     * The two strings must be shop JSON and task JSON, because initHeader parses them as
     * ItemJourneyPlan and ItemDetailTugas.
     */
    public static BackToStoreFragment newInstance(String param1, String param2) {
        BackToStoreFragment fragment = new BackToStoreFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SHOPJSON, param1);
        args.putString(ARG_TASKSJSON, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both JSON fields stay null, and the parsing in initHeader receives
        // null.
        if (getArguments() != null) {
            mShopJson = getArguments().getString(ARG_SHOPJSON);
            mTasksJson = getArguments().getString(ARG_TASKSJSON);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_back_to_store, container, false);
        context = rootView.getContext();
        // Locks the hosting activity to portrait while this screen is shown.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        sessionManager = new SessionManager(context);
        userDetail = sessionManager.getUserDetails();
        // Runs before the observer is registered so the photo buttons and other widgets exist when
        // LiveData redelivers its latest bundle.
        initHeader(rootView);

        // Scoped to the activity, so the camera fragment and this one share the same instance and
        // the same bundle LiveData.
        sharedViewModel = new ViewModelProvider(requireActivity()).get(SharedViewModel.class);
        // LiveData delivers its current value to a new observer, so on returning from the camera
        // this callback receives the bundle that carries the captured image path.
        sharedViewModel.getBundleTakePuzzleLiveData().observe(getViewLifecycleOwner(), bundle -> {
            if (bundle != null) {
                String imagePath = bundle.getString("IMAGE_PATH");
                Bitmap bitmap = ImageFile.resize(imagePath);
                // Only a bundle with an image path updates a slot; the request bundle posted by a
                // photo button has no IMAGE_PATH.
                if (imagePath != null) {
                    String[] imageItemPath = new String[0];
                    try {
                        String path = new URI(imagePath).getPath();
                        imageItemPath = path.substring(path.lastIndexOf('/') + 1).split("_");
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                    BitmapDrawable bd = new BitmapDrawable(context.getResources(), bitmap);
                    // Uses toString so the index works whether it was stored as an int or a
                    // string; the buttons store ints 2 to 7, which map to slots 1 to 6 (for
                    // example, index 4 fills ob3 and urlPhoto3).
                    String indexItem = bundle.get("indexItem").toString();
                    switch (indexItem) {
                        case "2":
                            ob1 = new BitmapDrawable(context.getResources(), bitmap);
                            urlPhoto = imagePath;
                            break;
                        case "3":
                            ob2 = new BitmapDrawable(context.getResources(), bitmap);
                            urlPhoto2 = imagePath;
                            break;
                        case "4":
                            ob3 = new BitmapDrawable(context.getResources(), bitmap);
                            urlPhoto3 = imagePath;
                            break;
                        case "5":
                            ob4 = new BitmapDrawable(context.getResources(), bitmap);
                            urlPhoto4 = imagePath;
                            break;
                        case "6":
                            ob5 = new BitmapDrawable(context.getResources(), bitmap);
                            urlPhoto5 = imagePath;
                            break;
                        case "7":
                            ob6 = new BitmapDrawable(context.getResources(), bitmap);
                            urlPhoto6 = imagePath;
                            break;
                        default:
                            break;
                    }
                    // Re-applies every filled slot, not just the new one, because the buttons
                    // belong to a freshly inflated view and would otherwise lose earlier photos;
                    // photoUrls ends at the last filled slot.
                    if (ob1 != null) {
                        photo.setBackground(ob1);
                        photoUrls = 1;
                    }
                    if (ob2 != null) {
                        photo2.setBackground(ob2);
                        photoUrls = 2;
                    }
                    if (ob3 != null) {
                        photo3.setBackground(ob3);
                        photoUrls = 3;
                    }
                    if (ob4 != null) {
                        photo4.setBackground(ob4);
                        photoUrls = 4;
                    }
                    if (ob5 != null) {
                        photo5.setBackground(ob5);
                        photoUrls = 5;
                    }
                    if (ob6 != null) {
                        photo6.setBackground(ob6);
                        photoUrls = 6;
                    }
                }

            }
        });

        return rootView;
    }


    /**
     * Both JSON parses must succeed here, since the dropdowns, photo buttons and submit all read
     * itemDetailTugasBundle and itemJourneyPlanBundle.
     */
    private void initHeader(final View rootView) {
        itemDetailTugasBundle = ItemDetailTugas.fromJson(mTasksJson);
        itemJourneyPlanBundle = ItemJourneyPlan.fromJson(mShopJson);

        roleListSpinner = (Spinner) rootView.findViewById(R.id.roleType);
        activityListSpinner = (Spinner) rootView.findViewById(R.id.activityType);

        findingTitle = (TextView) rootView.findViewById(R.id.issueAndFindingTitle);
        finding = (EditText) rootView.findViewById(R.id.issueAndFinding);

        actionPlanTitle = (TextView) rootView.findViewById(R.id.actionPlanTitle);
        actionPlan = (EditText) rootView.findViewById(R.id.actionPlan);

        activitySummaryTitle = (TextView) rootView.findViewById(R.id.activitySummaryText);
        activitySummary = (EditText) rootView.findViewById(R.id.activitySummary);

        // All text inputs start hidden; the activity type listener later shows either finding plus
        // action plan or the activity summary.
        findingTitle.setVisibility(View.GONE);
        finding.setVisibility(View.GONE);
        actionPlan.setVisibility(View.GONE);
        actionPlanTitle.setVisibility(View.GONE);
        activitySummary.setVisibility(View.GONE);
        activitySummaryTitle.setVisibility(View.GONE);

        pDialog = new ProgressDialog(getActivity());

        send = (Button) rootView.findViewById(R.id.buttonKirimBTS);
        // The click handler captures rootView and passes it to SubmitBackToStore.
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SubmitBackToStore(rootView);
            }
        });

        // The dropdowns are built after the widgets are bound because their listeners toggle the
        // visibility of those text fields.
        InitPhotoButton(rootView);
        InitRoleDropdown(rootView);
        InitActivityTypeDropdown(rootView);
    }

    /**
     * Each button sends the camera screen a bundle with a slot index, journey plan id, task id and
     * a one-based photo number, and navigates there. Buttons 2 to 6 refuse with a toast until the
     * previous slot has a path, which enforces the order that photoUrls relies on.
     */
    private void InitPhotoButton(View rootView) {
        photo = (ImageButton) rootView.findViewById(R.id.imageButtonFotoPelaksanaan);
        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Indexes start at 2, and the observer's switch maps 2 to the first slot.
                bundle.putInt("indexItem", 2);
                bundle.putString("journeyPlanId", itemDetailTugasBundle.JourneyPlanID);
                bundle.putString("taskId", itemDetailTugasBundle.taskID + "");
                bundle.putString("id", "1");
                // Posting to the shared LiveData before navigating lets the camera screen read the
                // request; the path comes back through the same LiveData.
                sharedViewModel.setBundleTakePuzzle(bundle);
                Navigation.findNavController(BackToStoreFragment.this.getView())
                        .navigate(R.id.action_backToStoreFragment_to_cameraImageCaptureFragment,  bundle);
            }
        });

        photo2 = (ImageButton) rootView.findViewById(R.id.imageButtonFotoPelaksanaan2);
        photo2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gated on the first slot's path, so a second photo can only be taken once the
                // first exists.
                if (urlPhoto != null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("indexItem", 3);
                    bundle.putString("journeyPlanId", itemDetailTugasBundle.JourneyPlanID);
                    bundle.putString("taskId", itemDetailTugasBundle.taskID + "");
                    bundle.putString("id", "2");
                    sharedViewModel.setBundleTakePuzzle(bundle);
                    Navigation.findNavController(BackToStoreFragment.this.getView())
                            .navigate(R.id.action_backToStoreFragment_to_cameraImageCaptureFragment,  bundle);
                } else {
                    Toast.makeText(getActivity(), "Ambil foto sebelumnya!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        photo3 = (ImageButton) rootView.findViewById(R.id.imageButtonFotoPelaksanaan3);
        photo3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (urlPhoto2 != null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("indexItem", 4);
                    bundle.putString("journeyPlanId", itemDetailTugasBundle.JourneyPlanID);
                    bundle.putString("taskId", itemDetailTugasBundle.taskID + "");
                    bundle.putString("id", "3");
                    sharedViewModel.setBundleTakePuzzle(bundle);
                    Navigation.findNavController(BackToStoreFragment.this.getView())
                            .navigate(R.id.action_backToStoreFragment_to_cameraImageCaptureFragment,  bundle);
                } else {
                    Toast.makeText(getActivity(), "Ambil foto sebelumnya!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        photo4 = (ImageButton) rootView.findViewById(R.id.imageButtonFotoPelaksanaan4);
        photo4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (urlPhoto3 != null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("indexItem", 5);
                    bundle.putString("journeyPlanId", itemDetailTugasBundle.JourneyPlanID);
                    bundle.putString("taskId", itemDetailTugasBundle.taskID + "");
                    bundle.putString("id", "4");
                    sharedViewModel.setBundleTakePuzzle(bundle);
                    Navigation.findNavController(BackToStoreFragment.this.getView())
                            .navigate(R.id.action_backToStoreFragment_to_cameraImageCaptureFragment,  bundle);
                } else {
                    Toast.makeText(getActivity(), "Ambil foto sebelumnya!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        photo5 = (ImageButton) rootView.findViewById(R.id.imageButtonFotoPelaksanaan5);
        photo5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (urlPhoto4 != null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("indexItem", 6);
                    bundle.putString("journeyPlanId", itemDetailTugasBundle.JourneyPlanID);
                    bundle.putString("taskId", itemDetailTugasBundle.taskID + "");
                    bundle.putString("id", "5");
                    sharedViewModel.setBundleTakePuzzle(bundle);
                    Navigation.findNavController(BackToStoreFragment.this.getView())
                            .navigate(R.id.action_backToStoreFragment_to_cameraImageCaptureFragment,  bundle);
                } else {
                    Toast.makeText(getActivity(), "Ambil foto sebelumnya!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        photo6 = (ImageButton) rootView.findViewById(R.id.imageButtonFotoPelaksanaan6);
        photo6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (urlPhoto5 != null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("indexItem", 7);
                    bundle.putString("journeyPlanId", itemDetailTugasBundle.JourneyPlanID);
                    bundle.putString("taskId", itemDetailTugasBundle.taskID + "");
                    bundle.putString("id", "6");
                    sharedViewModel.setBundleTakePuzzle(bundle);
                    Navigation.findNavController(BackToStoreFragment.this.getView())
                            .navigate(R.id.action_backToStoreFragment_to_cameraImageCaptureFragment,  bundle);
                } else {
                    Toast.makeText(getActivity(), "Ambil foto sebelumnya!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Builds the role spinner with a placeholder first entry, and fills idRole so a selected
     * position maps straight to a role id.
     */
    private void InitRoleDropdown(View rootView) {
        List<String> spinnerArray = new ArrayList<String>();

        // Sized one larger than the role list to hold the placeholder at index 0. Example: roles A
        // (id 5) and B (id 9) give entries [placeholder, A, B] and idRole [-1, 5, 9].
        idRole = new int[itemDetailTugasBundle.metadata.getSalesmanRoles().size() + 1];

        for (int i = 0; i < itemDetailTugasBundle.metadata.getSalesmanRoles().size() + 1; i++) {
            if (i == 0) {
                spinnerArray.add("Pilih Role Anda");
                idRole[i] = -1;
            } else {
                spinnerArray.add(itemDetailTugasBundle.metadata.getSalesmanRoles().get(i - 1).getName());
                idRole[i] = itemDetailTugasBundle.metadata.getSalesmanRoles().get(i - 1).getRoleId();
            }
        }

        final ArrayAdapter<String> itemsAdapter =
                new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_dropdown_item, spinnerArray);
        roleListSpinner.setAdapter(itemsAdapter);
        roleListSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                // ArrayAdapter reports the row position as the item id, so choosing B in the
                // example above (id 2) sets selectedRoleId to 9.
                selectedRoleId = idRole[(int) id];
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                selectedRoleId = -1;
            }
        });
    }

    /**
     * Flag from the selected activity type: 1 means finding and action plan are required, 0 means
     * the activity summary is required, and -1 means the placeholder or nothing is selected.
     */
    private int isHideActivitySummary;
    private int[] hideActivitySummary;

    /**
     * Works like the role dropdown, but also keeps a parallel array of each type's hide-summary
     * flag, which decides which text fields show and which are validated.
     */
    private void InitActivityTypeDropdown(View rootView) {
        isHideActivitySummary = -1;
        List<String> spinnerArray = new ArrayList<String>();

        idActivity = new int[itemDetailTugasBundle.metadata.getActivityTypes().size() + 1];
        hideActivitySummary = new int[itemDetailTugasBundle.metadata.getActivityTypes().size() + 1];

        for (int i = 0; i < itemDetailTugasBundle.metadata.getActivityTypes().size() + 1; i++) {
            if (i == 0) {
                spinnerArray.add("Pilih Type Activity");
                idActivity[i] = -1;
                hideActivitySummary[i] = -1;
            } else {
                spinnerArray.add(itemDetailTugasBundle.metadata.getActivityTypes().get(i - 1).getName());
                idActivity[i] = itemDetailTugasBundle.metadata.getActivityTypes().get(i - 1).getActivityTypeId();
                hideActivitySummary[i] = itemDetailTugasBundle.metadata.getActivityTypes().get(i - 1).getHideActivitySummary();
            }
        }
        final ArrayAdapter<String> itemsAdapter =
                new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_dropdown_item, spinnerArray);
        activityListSpinner.setAdapter(itemsAdapter);
        activityListSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                // 1: show finding and action plan, otherwise show activity summary for a real selection
                if (hideActivitySummary[(int) id] == 1) {
                    findingTitle.setVisibility(View.VISIBLE);
                    finding.setVisibility(View.VISIBLE);
                    actionPlan.setVisibility(View.VISIBLE);
                    actionPlanTitle.setVisibility(View.VISIBLE);
                    activitySummary.setVisibility(View.GONE);
                    activitySummaryTitle.setVisibility(View.GONE);
                } else {
                    findingTitle.setVisibility(View.GONE);
                    finding.setVisibility(View.GONE);
                    actionPlan.setVisibility(View.GONE);
                    actionPlanTitle.setVisibility(View.GONE);
                    // The placeholder (-1) leaves the summary fields as they are and only hides
                    // finding and action plan.
                    if (hideActivitySummary[(int) id] != -1) {
                        activitySummary.setVisibility(View.VISIBLE);
                        activitySummaryTitle.setVisibility(View.VISIBLE);
                    }
                }
                selectedActivityTypeId = idActivity[(int) id];
                // Stored together with the type id so that SubmitBackToStore validates the same
                // fields the listener just showed.
                isHideActivitySummary = hideActivitySummary[(int) id];

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                selectedActivityTypeId = -1;
                isHideActivitySummary = -1;
            }
        });
    }


    /**
     * Validates, saves the report locally, schedules the upload and leaves the screen. Any
     * exception, including a non-numeric journey plan id, is caught, closes the progress dialog
     * and shows a short message.
     */
    private void SubmitBackToStore(View rootView) {
        try {
            // validate is true when the form is incomplete. Example: 1 photo, role 5, activity 3,
            // flag 0 and a non-empty summary make every disjunct false, so it passes. With flag 1,
            // both finding and action plan must be non-empty. Any flag other than 0 or 1 always
            // fails.
            boolean validate = 0 == photoUrls || -1 == selectedActivityTypeId || -1 == selectedRoleId || -1 == isHideActivitySummary || !(1 == isHideActivitySummary && !finding.getText().toString().equals("") && !actionPlan.getText().toString().equals("") || 0 == isHideActivitySummary && !activitySummary.getText().toString().equals(""));
            if (!validate) {
                pDialog.setMessage("Loading... ");
                pDialog.show();
                pDialog.setCancelable(false);
                // The photo list is passed empty and only the count photoUrls is sent. The
                // timestamp uses the device's local time in the format yyyy-MM-dd HH:mm:ss.
                BackToStoreItem backToStoreItem = new BackToStoreItem(itemDetailTugasBundle.taskID + "", itemDetailTugasBundle.storeID, itemDetailTugasBundle.JourneyPlanID,
                        new ArrayList<>(), selectedRoleId + "", selectedActivityTypeId + "", finding.getText() + "",
                        actionPlan.getText() + "", activitySummary.getText() + "", photoUrls, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                Log.d("JSONNYA", backToStoreItem.toJson());
                // The report JSON is stored in the local row, so the upload worker needs only the
                // task id passed in its input data.
                PostTask postTask = new PostTask(itemDetailTugasBundle.taskID, Integer.parseInt(itemJourneyPlanBundle.journeyPlanId), itemDetailTugasBundle.taskName, backToStoreItem.toJson(), 0);
                postTask.setStoreName(itemJourneyPlanBundle.shopName);
                postTask.setCreated(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                postTask.setStoreCode(itemJourneyPlanBundle.storeCode);
                postTask.setTaskTitle(itemDetailTugasBundle.title);
                // Upsert keyed on task id and journey plan id: the first submit inserts, and later
                // submits for the same pair update the row.
                if(AppDatabase.getAppDatabase(context).postTaskDao().getAllByTaskIdAndJourneyPlanId(itemDetailTugasBundle.taskID,  Integer.parseInt(itemJourneyPlanBundle.journeyPlanId)).size() == 0){
                    Log.d("localDB", "Insert sku visibility check into local db");
                    AppDatabase.getAppDatabase(context).postTaskDao().insertAll(postTask);;
                } else {
                    AppDatabase.getAppDatabase(context).postTaskDao().update(postTask);
                    Log.d("localDB", "Update sku visibility check into local db");
                }

                // The worker runs only while a network connection is available.
                Constraints constraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();

                // The first run waits 10 seconds. A retry uses linear backoff on a 60 second base,
                // giving waits of about 60, 120, 180 seconds and so on. The session token and task
                // id are its only inputs.
                WorkRequest instoreRequest = new OneTimeWorkRequest.Builder(BackToStoreUploadWorker.class)
                        .setConstraints(constraints)
                        .setBackoffCriteria(BackoffPolicy.LINEAR, 60000, TimeUnit.MILLISECONDS)
                        .setInitialDelay(10, TimeUnit.SECONDS)
                        .setInputData(
                                new Data.Builder()
                                        .putInt("taskId", itemDetailTugasBundle.taskID)
                                        .putString("token", userDetail.get("token"))
                                        .build())
                        .build();

                // The request is not unique, so each submit enqueues another upload job for the
                // same task.
                WorkManager.getInstance(context).enqueue(instoreRequest);

                pDialog.dismiss();

                if (getActivity() != null) {
                    // Pops back from this screen after scheduling; the null check covers a
                    // fragment already detached from its activity.
                    getActivity().onBackPressed();
                }
            } else {
                validationAlert();
            }
        } catch (Exception e) {
            e.printStackTrace();
            pDialog.dismiss();
            Toast.makeText(context, "Gagal menyimpan laporan", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows a dismissible alert with an icon when validation fails, and leaves the form contents
     * unchanged.
     */
    public void validationAlert() {
        // 1. Instantiate an AlertDialog.Builder with its constructor
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        // 2. Chain together various setter methods to set the dialog characteristics
        builder.setMessage("Silahkan Lengkapi seluruh form");
        // The second setMessage replaces the first, so only this text is shown.
        builder.setMessage("Mohon Lengkapi data")
                .setIcon(R.drawable.pentung)
                .setCancelable(true);

        // 3. Get the AlertDialog from create()
        AlertDialog dialog = builder.create();
        dialog.show();
    }

}
