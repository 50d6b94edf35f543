/*
 * Collects one sales itinerary check for a task at a store: a salesman role, an activity type, up
 * to six photos taken in order, and answers to the form questions tied to the chosen activity.
 * Task and store arrive as JSON arguments and are parsed in onCreateView, which then builds the
 * photo buttons, the question list and the two dropdowns. Each photo button pushes the current
 * form state into an activity-scoped shared view model before navigating to the camera screen. An
 * observer on that model's bundle writes those values back into the fields and paints each
 * returned photo onto its slot. On submit, validity gates the flow; answers for the chosen
 * activity are packed into a post object, saved by task and journey plan id, and a
 * network-constrained upload worker is enqueued before going back.
 */
package com.sellalin.nestleapp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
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
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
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
import androidx.work.WorkRequest;

import com.abdeveloper.library.MultiSelectDialog;
import com.abdeveloper.library.MultiSelectModel;
import com.sellalin.nestleapp.adapter.RecyclerComplexFormAdapter;
import com.sellalin.nestleapp.api.items.PushTask.SalesItinerary.ComplexFormAnswer;
import com.sellalin.nestleapp.api.items.PushTask.SalesItinerary.SalesItineraryPost;
import com.sellalin.nestleapp.api.items.PushTask.StoreSurvey.Answer;
import com.sellalin.nestleapp.api.items.task.ActivityType;
import com.sellalin.nestleapp.api.items.task.SalesmanRole;
import com.sellalin.nestleapp.db.AppDatabase;
import com.sellalin.nestleapp.db.Task.PostTask;
import com.sellalin.nestleapp.itemmodel.ComplexFormItem;
import com.sellalin.nestleapp.itemmodel.ItemDetailTugas;
import com.sellalin.nestleapp.itemmodel.ItemJourneyPlan;
import com.sellalin.nestleapp.itemmodel.ItemQuestions;
import com.sellalin.nestleapp.sharedviewmodel.SharedViewModel;
import com.sellalin.nestleapp.util.ImageFile;
import com.sellalin.nestleapp.util.SessionManager;
import com.sellalin.nestleapp.worker.SalesItineraryUploadWorker;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SalesItineraryCheckFragment extends Fragment {
    private Context context;
    Bitmap bm;
    /**
     * Drawables for photo slots one to six. Once set they stay set for the life of this instance,
     * so every photo-return repaints all filled slots, not only the new one.
     */
    BitmapDrawable ob1,ob2,ob3,ob4,ob5,ob6;

    /**
     * Argument keys. newInstance stores its first parameter under the shop key and its second
     * under the tasks key, and onCreate reads them back with the same keys.
     */
    private static final String ARG_SHOPJSON = "shopJson";
    public static final String ARG_TASKSJSON = "tasksJson";
    private ItemDetailTugas SalesItineraryResponse;
    private String mShopJson;
    private String mTasksJson;
    private ItemJourneyPlan itemJourneyPlanBundle;
    public ItemDetailTugas itemDetailTugasBundle;
    private RadioGroup radioGroup;
    /**
     * Both id arrays are built alongside their dropdown string lists, so a spinner position
     * indexes both. Index 0 always holds -1 for the placeholder entry.
     */
    private int[] idRole;
    private int[] idActivity;

    private OnFragmentInteractionListener mListener;
    private HashMap<String, String> userDetail;
    private SharedViewModel sharedViewModel;
    ProgressDialog pDialog;
    SessionManager sessionManager;
    /**
     * Image path per photo slot. A non-null path in slot n is what unlocks the button for slot
     * n+1.
     */
    String urlPhoto,urlPhoto2,urlPhoto3,urlPhoto4,urlPhoto5,urlPhoto6;
    private RecyclerView recyclerView;
    ArrayList<String> roleListDropdownItem = new ArrayList<>();
    Spinner roleListSpinner;
    String selectedRole;
    /**
     * Holds 0 until something is chosen, because that is the int default, and -1 when the
     * placeholder is picked. Both values count as "no role" in validity and in the selection
     * restore.
     */
    int selectedRoleId;
    ArrayList<String> activityTypeDropdownItem = new ArrayList<>();
    Spinner activityListSpinner;
    /**
     * Follows the same 0 / -1 "nothing chosen" rule as selectedRoleId. It also decides which
     * questions are validated and posted.
     */
    int selectedActivityTypeId;
    String selectedActivity;
    private RecyclerComplexFormAdapter recyclerComplexFormAdapter;
    AlertDialog alertDialog;
    private ArrayList<ItemQuestions> arrayListAccor;
    ImageButton photo,photo2,photo3,photo4,photo5,photo6;
    int TotalQ;
    int imageid;
    public SalesItineraryCheckFragment() {
    }

    /**
     * The first argument is the store (journey plan) JSON and the second is the task JSON. Both
     * are parsed in onCreateView, not here.
     */
    public static SalesItineraryCheckFragment newInstance(String param1, String param2) {
        SalesItineraryCheckFragment fragment = new SalesItineraryCheckFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SHOPJSON, param1);
        args.putString(ARG_TASKSJSON, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Copies the JSON arguments into fields. Without arguments both strings stay null, and that
     * null is what onCreateView passes to the fromJson parsers.
     */
    @Override

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mShopJson = getArguments().getString(ARG_SHOPJSON);
            mTasksJson = getArguments().getString(ARG_TASKSJSON);
        }
    }

    /**
     * Number of the highest photo slot filled, or 0 when none is. It is sent as the photo count
     * and must be nonzero for validity to pass.
     */
    int photoUrls = 0;
    boolean statusfoto = false;
    List<String> listurlfoto = new ArrayList<>();
    List<Answer> answer = null;

    /**
     * Question list handed to the adapter in initQuestion. validity and submitSalesItinerary read
     * the answers back from this list. It is filled from task metadata only while it is empty.
     */
    ArrayList<ComplexFormItem> formData = new ArrayList<>();

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        final View rootView = inflater.inflate(R.layout.fragment_sales_itinerary, container, false);

        // This context is reused later for the alert dialog, the toast, the local database and
        // WorkManager.
        context = rootView.getContext();
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        pDialog = new ProgressDialog(getActivity());
        sessionManager = new SessionManager(context);
        userDetail = sessionManager.getUserDetails();
        // The task and store objects must be parsed first, because every init method below reads
        // them, including the role and activity metadata.
        itemDetailTugasBundle = ItemDetailTugas.fromJson(mTasksJson);
        itemJourneyPlanBundle = ItemJourneyPlan.fromJson(mShopJson);
        // initQuestion runs before the dropdown setup because the activity spinner listener calls
        // the adapter it creates. The role dropdown comes last because its listener rebuilds the
        // activity dropdown with the role filter applied.
        InitPhotoButton(rootView);
        initQuestion(rootView);

        InitActivityTypeDropdown(rootView);
        InitRoleDropdown(rootView);
        submitSalesItineraryButton = (Button) rootView.findViewById(R.id.btnSubmitSalesItinerary);
        submitSalesItineraryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitSalesItinerary(rootView);
            }
        });

        // Needed so onOptionsItemSelected receives the home/up action set up in onResume.
        setHasOptionsMenu(true);
        // Scoped to the activity so the camera fragment reaches the same instance and can hand
        // data back after navigation.
        sharedViewModel = new ViewModelProvider(requireActivity()).get(SharedViewModel.class);
        // The observer is tied to the view lifecycle, so it is dropped when the view is destroyed.
        // A newly created view receives the latest bundle once it becomes active.
        sharedViewModel.getBundleTakePuzzleLiveData().observe(getViewLifecycleOwner(), new Observer<Bundle>() {
            @Override
            public void onChanged(Bundle bundle) {
                // Restores the question list and both selections from the bundle on every
                // delivery. Photo handling only runs when the bundle carries an image path.
                if(bundle != null){
                    String imagePath = bundle.getString("IMAGE_PATH");
                    Bitmap obd = ImageFile.resize(imagePath);
                    // Replaces the field with the list from the bundle. The adapter built in
                    // initQuestion keeps whichever list it was constructed with.
                    formData =  bundle.getParcelableArrayList("questionList");
                    selectedRoleId = bundle.getInt("selectedRoleId");
                    selectedActivityTypeId = bundle.getInt("selectedActivityId");
                    selectedRole = bundle.getString("selectedRole");
                    selectedActivity = bundle.getString("selectedActivity");

                    if (imagePath != null) {
                        try {
                            URI uri = new URI(imagePath);
                            String path = uri.getPath();
                            String filename = path.substring(path.lastIndexOf("/") + 1);
                            String[] parts = filename.split("_");

                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                        }

                        // indexItem values 2 to 7 map to photo slots 1 to 6, matching what each
                        // photo button puts. For example, "3" fills ob2 and urlPhoto2. Any other
                        // value leaves all slots unchanged. The int stored by the buttons is
                        // compared through toString.
                        switch (bundle.get("indexItem").toString()) {
                            case "2":
                                ob1 = new BitmapDrawable(context.getResources(), obd);
                                urlPhoto = imagePath;
                                break;
                            case "3":
                                ob2 = new BitmapDrawable(context.getResources(), obd);
                                urlPhoto2 = imagePath;
                                break;
                            case "4":
                                ob3 = new BitmapDrawable(context.getResources(), obd);
                                urlPhoto3 = imagePath;
                                break;
                            case "5":
                                ob4 = new BitmapDrawable(context.getResources(), obd);
                                urlPhoto4 = imagePath;
                                break;
                            case "6":
                                ob5 = new BitmapDrawable(context.getResources(), obd);
                                urlPhoto5 = imagePath;
                                break;
                            case "7":
                                ob6 = new BitmapDrawable(context.getResources(), obd);
                                urlPhoto6 = imagePath;
                                break;
                        }

                        // Repaints every filled slot and leaves photoUrls at the highest filled
                        // slot. Slot n can only be opened once slot n-1 has a path, so this equals
                        // the photo count: slots 1 to 3 filled gives 3.
                        if (ob1 != null) {
                            photo.setBackground(ob1);
                            photoUrls = 1;
                        }
                        if (ob2 != null) {
                            photo2.setBackground(ob2);
                            photoUrls = 2;
                        }
                        if (ob3 !=null){
                            photo3.setBackground(ob3);
                            photoUrls = 3;
                        }
                        if (ob4 !=null){
                            photo4.setBackground(ob4);
                            photoUrls = 4;
                        }
                        if (ob5 !=null){
                            photo5.setBackground(ob5);
                            photoUrls = 5;
                        }
                        if (ob6 != null){
                            photo6.setBackground(ob6);
                            photoUrls = 6;
                        }
                    }
                }

            }
        });
        return rootView;
    }

    /**
     * Forwards the URI only when a listener is set. Otherwise it does nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * Wires six buttons that differ only in slot number. Each one snapshots the current answers
     * and selections into a bundle, publishes it to the shared view model and navigates to the
     * camera with that same bundle. The first button is always open; each later one needs the
     * previous slot's path.
     */
    private void InitPhotoButton(final View rootView){
        photo = rootView.findViewById(R.id.imageButtonFotoPelaksanaan);
        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Bundle bundle = new Bundle();
                // Slot 1 uses indexItem 2 and id "1". The observer relies on this offset of one
                // when it matches indexItem to a slot.
                bundle.putInt("indexItem",2);
                bundle.putString("journeyPlanId", itemDetailTugasBundle.JourneyPlanID);
                bundle.putString("taskId", itemDetailTugasBundle.taskID+"");
                bundle.putString("id", "1");
                // Captures the answers entered so far so they survive the round trip to the camera
                // screen.
                bundle.putParcelableArrayList("questionList", recyclerComplexFormAdapter.getListNewValue());
                bundle.putInt("selectedRoleId", selectedRoleId);
                bundle.putInt("selectedActivityId", selectedActivityTypeId);
                bundle.putString("selectedRole",selectedRole);
                bundle.putString("selectedActivity",selectedActivity);
                // Published before navigating so the state is already in the shared model when
                // this fragment's view is rebuilt.
                sharedViewModel.setBundleTakePuzzle(bundle);
                NavController navController = Navigation.findNavController(getView());
                navController.navigate(R.id.action_salesItinerary_to_cameraImageCaptureFragment,bundle);
            }
        });

        photo2 = rootView.findViewById(R.id.imageButtonFotoPelaksanaan2);
        photo2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Enforces photo order. Without a first photo, the second slot shows a toast and
                // does not navigate.
                if (urlPhoto != null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("indexItem",3);
                    bundle.putString("journeyPlanId", itemDetailTugasBundle.JourneyPlanID);
                    bundle.putString("taskId", itemDetailTugasBundle.taskID+"");
                    bundle.putString("id", "2");
                    bundle.putParcelableArrayList("questionList", recyclerComplexFormAdapter.getListNewValue());
                    bundle.putInt("selectedRoleId", selectedRoleId);
                    bundle.putInt("selectedActivityId", selectedActivityTypeId);
                    bundle.putString("selectedRole",selectedRole);
                    bundle.putString("selectedActivity",selectedActivity);
                    sharedViewModel.setBundleTakePuzzle(bundle);
                    NavController navController = Navigation.findNavController(getView());
                    navController.navigate(R.id.action_salesItinerary_to_cameraImageCaptureFragment,bundle);
                }else{
                    Toast.makeText(getActivity(),"Ambil foto sebelumnya!",Toast.LENGTH_SHORT).show();
                }
            }
        });

        photo3 = rootView.findViewById(R.id.imageButtonFotoPelaksanaan3);
        photo3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (urlPhoto2 != null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("indexItem",4);
                    bundle.putString("journeyPlanId", itemDetailTugasBundle.JourneyPlanID);
                    bundle.putString("taskId", itemDetailTugasBundle.taskID+"");
                    bundle.putString("id", "3");
                    bundle.putParcelableArrayList("questionList", recyclerComplexFormAdapter.getListNewValue());
                    bundle.putInt("selectedRoleId", selectedRoleId);
                    bundle.putInt("selectedActivityId", selectedActivityTypeId);
                    bundle.putString("selectedRole",selectedRole);
                    bundle.putString("selectedActivity",selectedActivity);
                    sharedViewModel.setBundleTakePuzzle(bundle);
                    NavController navController = Navigation.findNavController(getView());
                    navController.navigate(R.id.action_salesItinerary_to_cameraImageCaptureFragment,bundle);
                }else{
                    Toast.makeText(getActivity(),"Ambil foto sebelumnya!",Toast.LENGTH_SHORT).show();
                }
            }
        });

        photo4 = rootView.findViewById(R.id.imageButtonFotoPelaksanaan4);
        photo4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (urlPhoto3 != null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("indexItem",5);
                    bundle.putString("journeyPlanId", itemDetailTugasBundle.JourneyPlanID);
                    bundle.putString("taskId", itemDetailTugasBundle.taskID+"");
                    bundle.putString("id", "4");
                    bundle.putParcelableArrayList("questionList", recyclerComplexFormAdapter.getListNewValue());
                    bundle.putInt("selectedRoleId", selectedRoleId);
                    bundle.putInt("selectedActivityId", selectedActivityTypeId);
                    bundle.putString("selectedRole",selectedRole);
                    bundle.putString("selectedActivity",selectedActivity);
                    sharedViewModel.setBundleTakePuzzle(bundle);
                    NavController navController = Navigation.findNavController(getView());
                    navController.navigate(R.id.action_salesItinerary_to_cameraImageCaptureFragment,bundle);
                }else{
                    Toast.makeText(getActivity(),"Ambil foto sebelumnya!",Toast.LENGTH_SHORT).show();
                }
            }
        });

        photo5 = rootView.findViewById(R.id.imageButtonFotoPelaksanaan5);
        photo5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (urlPhoto4 != null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("indexItem",6);
                    bundle.putString("journeyPlanId", itemDetailTugasBundle.JourneyPlanID);
                    bundle.putString("taskId", itemDetailTugasBundle.taskID+"");
                    bundle.putString("id", "5");
                    bundle.putParcelableArrayList("questionList", recyclerComplexFormAdapter.getListNewValue());
                    bundle.putInt("selectedRoleId", selectedRoleId);
                    bundle.putInt("selectedActivityId", selectedActivityTypeId);
                    bundle.putString("selectedRole",selectedRole);
                    bundle.putString("selectedActivity",selectedActivity);
                    sharedViewModel.setBundleTakePuzzle(bundle);
                    NavController navController = Navigation.findNavController(getView());
                    navController.navigate(R.id.action_salesItinerary_to_cameraImageCaptureFragment,bundle);
                }else{
                    Toast.makeText(getActivity(),"Ambil foto sebelumnya!",Toast.LENGTH_SHORT).show();
                }
            }
        });

        photo6 = rootView.findViewById(R.id.imageButtonFotoPelaksanaan6);
        photo6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (urlPhoto5 != null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("indexItem",7);
                    bundle.putString("journeyPlanId", itemDetailTugasBundle.JourneyPlanID);
                    bundle.putString("taskId", itemDetailTugasBundle.taskID+"");
                    bundle.putString("id", "6");
                    bundle.putParcelableArrayList("questionList", recyclerComplexFormAdapter.getListNewValue());
                    bundle.putInt("selectedRoleId", selectedRoleId);
                    bundle.putInt("selectedActivityId", selectedActivityTypeId);
                    bundle.putString("selectedRole",selectedRole);
                    bundle.putString("selectedActivity",selectedActivity);
                    sharedViewModel.setBundleTakePuzzle(bundle);
                    NavController navController = Navigation.findNavController(getView());
                    navController.navigate(R.id.action_salesItinerary_to_cameraImageCaptureFragment,bundle);
                }else{
                    Toast.makeText(getActivity(),"Ambil foto sebelumnya!",Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Builds the role spinner with a placeholder at position 0 followed by every salesman role
     * from the task metadata. With two roles A (id 7) and B (id 9), the list is [placeholder, A,
     * B] and idRole is [-1, 7, 9].
     */
    private void InitRoleDropdown(View rootView) {
        roleListSpinner = rootView.findViewById(R.id.roleType);
        idRole = new int[this.itemDetailTugasBundle.metadata.getSalesmanRoles().size() + 1];
        roleListDropdownItem = new ArrayList<>();
        for (int i = 0; i < this.itemDetailTugasBundle.metadata.getSalesmanRoles().size() + 1; i++) {
            if (i == 0) {
                roleListDropdownItem.add("Pilih Role Anda");
                idRole[i] = -1;
            } else {
                roleListDropdownItem.add(itemDetailTugasBundle.metadata.getSalesmanRoles().get(i - 1).getName());
                idRole[i] = itemDetailTugasBundle.metadata.getSalesmanRoles().get(i - 1).getRoleId();
            }
        }

        ArrayAdapter roleListAdapter = new ArrayAdapter(getContext(), android.R.layout.simple_spinner_dropdown_item, roleListDropdownItem);
        roleListSpinner.setAdapter(roleListAdapter);

        // Restores an earlier choice, for example after returning from the camera. A value of 0 or
        // -1 selects the placeholder. Otherwise the matching position is selected, and if no id
        // matches no selection call is made.
        if (selectedRoleId == 0 || selectedRoleId == -1) {
            roleListSpinner.setSelection(0, false);
        } else {
            for (int i = 0; i < idRole.length; i++) {
                if (idRole[i] == selectedRoleId) {
                    roleListSpinner.setSelection(i, true);
                    break;
                }
            }
        }

        roleListSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Maps the position to a role id and name, then rebuilds the activity dropdown so
                // the role-based activity filter follows the new role.
                selectedRoleId = idRole[position];
                selectedRole = roleListDropdownItem.get(position);
                InitActivityTypeDropdown(rootView);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // -1 marks the role as not chosen, which fails validity.
                selectedRoleId = -1;
            }
        });

    }

    /**
     * Builds the activity spinner for the current role. For "B2B Executive" or "B2B Officer",
     * matched without regard to case, the list is cut to the first type named "Special Dealing".
     * If no such type exists, only the placeholder remains. Every other role, including none, sees
     * all activity types.
     */
    private void InitActivityTypeDropdown(View rootView) {
        activityListSpinner = rootView.findViewById(R.id.activityType);
        List<ActivityType> activityTypes = itemDetailTugasBundle.metadata.getActivityTypes();
        List<ActivityType> filteredTypes;

        // Jika role B2B Executive atau B2B Officer, hanya gunakan "Special Dealing"
        if ("B2B Executive".equalsIgnoreCase(selectedRole) || "B2B Officer".equalsIgnoreCase(selectedRole)) {
            filteredTypes = new ArrayList<>();
            for (ActivityType type : activityTypes) {
                if ("Special Dealing".equalsIgnoreCase(type.getName())) {
                    filteredTypes.add(type);
                    break;
                }
            }
        } else {
            filteredTypes = new ArrayList<>(activityTypes);
        }

        // Sized one larger than the filtered list so index 0 can hold the -1 placeholder. Two
        // filtered types give an array of length 3.
        idActivity = new int[filteredTypes.size() + 1];
        activityTypeDropdownItem = new ArrayList<>();

        for (int i = 0; i < filteredTypes.size() + 1; i++) {
            if (i == 0) {
                activityTypeDropdownItem.add("Pilih Type Activity");
                idActivity[i] = -1;
            } else {
                activityTypeDropdownItem.add(filteredTypes.get(i - 1).getName());
                idActivity[i] = filteredTypes.get(i - 1).getActivityTypeId();
            }
        }

        ArrayAdapter activityTypeListAdapter = new ArrayAdapter(getContext(), android.R.layout.simple_spinner_dropdown_item, activityTypeDropdownItem);
        activityListSpinner.setAdapter(activityTypeListAdapter);

        // Set selection
        if (selectedActivityTypeId == 0 || selectedActivityTypeId == -1) {
            activityListSpinner.setSelection(0, false);
        } else {
            // If the earlier activity is not in the filtered list, for instance after switching to
            // a B2B role, the spinner falls back to the placeholder instead of keeping a hidden
            // choice.
            boolean selected = false;
            for (int i = 0; i < idActivity.length; i++) {
                if (idActivity[i] == selectedActivityTypeId) {
                    activityListSpinner.setSelection(i, true);
                    selected = true;
                    break;
                }
            }

            if (!selected) {
                activityListSpinner.setSelection(0, false);
            }
        }

        activityListSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Passes the new activity id to the adapter and redraws it, so the list reflects
                // the questions of that activity.
                selectedActivityTypeId = idActivity[position];
                selectedActivity = activityTypeDropdownItem.get(position);
                recyclerComplexFormAdapter.updateSelectedActivity(selectedActivityTypeId);
                recyclerComplexFormAdapter.notifyDataSetChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // -1 marks the activity as not chosen, which fails validity.
                selectedActivityTypeId = -1;
            }
        });
    }

    /**
     * Creates the question adapter over formData. formData is filled from task metadata only when
     * empty, so a list already restored is kept as it is. Each metadata item is copied field by
     * field into a new ComplexFormItem, including its activity id, its visibility, and the
     * question and answer it depends on.
     */
    private void initQuestion(final View rootView){
        recyclerView = (RecyclerView) rootView.findViewById(R.id.complexFormList);
        arrayListAccor = new ArrayList<>();
        if(formData.isEmpty()) {
            for (int i = 0; i < this.itemDetailTugasBundle.metadata.getComplexFormItems().size(); i++) {
                formData.add(new ComplexFormItem(
                        itemDetailTugasBundle.metadata.getComplexFormItems().get(i).getActivityId(),
                        itemDetailTugasBundle.metadata.getComplexFormItems().get(i).getQuestionId(),
                        itemDetailTugasBundle.metadata.getComplexFormItems().get(i).getShowBasedOnQuestionId(),
                        itemDetailTugasBundle.metadata.getComplexFormItems().get(i).getShowIfAnswer(),
                        itemDetailTugasBundle.metadata.getComplexFormItems().get(i).getQuestion(),
                        itemDetailTugasBundle.metadata.getComplexFormItems().get(i).getType(),
                        itemDetailTugasBundle.metadata.getComplexFormItems().get(i).getOptions(),
                        itemDetailTugasBundle.metadata.getComplexFormItems().get(i).isVisible())
                );
            }
        }

        // The first callback stores a radio choice by option and question index. The second opens
        // a multi-select dialog for the tapped question.
        recyclerComplexFormAdapter = new RecyclerComplexFormAdapter(formData,(questionItem,questionIndex,optionIndex)->{
            recyclerComplexFormAdapter.updateRadioSelection(optionIndex,questionIndex);
        },(item)->{
            ArrayList<MultiSelectModel> userModels = new ArrayList<>();

            // Dialog ids start at 1, so option i gets id i+1. Only the selected names are used
            // afterwards.
            for (int i = 0; i < item.getOptions().size(); i++) {
                userModels.add(new MultiSelectModel(i+1, item.getOptions().get(i)));
            }

            // The user must pick at least one option and may pick all of them. Cancel leaves the
            // stored selection unchanged.
            MultiSelectDialog multiSelectDialog = new MultiSelectDialog()
                    .title(item.getQuestion()) //setting title for dialog
                    .positiveText("Done")
                    .negativeText("Cancel")
                    .setMinSelectionLimit(1)
                    .setMaxSelectionLimit(item.getOptions().size())
                    .multiSelectList(userModels) // the multi select model list with ids and name
                    .onSubmit(new MultiSelectDialog.SubmitCallbackListener() {
                        @Override
                        public void onSelected(ArrayList<Integer> selectedIds, ArrayList<String> selectedNames, String dataString) {

                            // Stores the chosen option names against the question id. validity
                            // treats a null selection as unanswered.
                            recyclerComplexFormAdapter.updateSelected(item.getQuestionId(),selectedNames);
                        }

                        @Override
                        public void onCancel() {

                        }

                    });

            multiSelectDialog.show(getChildFragmentManager(), "multiSelectDialog");
        });
        recyclerView.setAdapter(recyclerComplexFormAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));


        // Reapplies a restored activity so the rebuilt list matches the choice made before the
        // view was recreated.
        if(selectedActivityTypeId != 0 && selectedActivityTypeId != -1){
            recyclerComplexFormAdapter.updateSelectedActivity(selectedActivityTypeId);
            recyclerComplexFormAdapter.notifyDataSetChanged();
        }
    }




    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Clears a photo bundle left by an earlier screen, such as the check-in photo.
        new ViewModelProvider(requireActivity()).get(SharedViewModel.class).setBundleTakePuzzle(null);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears the listener so the detached fragment does not keep a reference to it.
        mListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The cast assumes the host activity is MainActivity; any other host throws
        // ClassCastException here.
        ActionBar actionBar = ((MainActivity) getActivity()).getSupportActionBar();
        actionBar.setTitle(getString(R.string.isisurvey));
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Consumes the up/home action by delegating to the activity's back handling. Other items
        // go to the default handler.
        if (id == android.R.id.home) {
            // app icon in action bar clicked; go back
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs every check rather than stopping at the first failure, and logs each failing reason. It
     * returns false if any check failed. Role and activity must both be chosen (not 0 or -1) and
     * at least one photo must exist.
     */
    public boolean validity(){
        boolean valid = true;


        if(selectedActivityTypeId == 0  || selectedRoleId == 0 || selectedActivityTypeId == -1 || selectedRoleId == -1 ){
            Log.d("DEBUG","errro sales itinerary karena select box blank");
            valid = false;
        }

        if(photoUrls == 0){
            Log.d("DEBUG","error sales itinerary karena foto blank");
            valid = false;
        }

        // Only visible questions that belong to the chosen activity are checked. A "radioAB"
        // question fails when getCheckedRadio is below 1, and a "multiSelect" question fails when
        // its selection is null. Other types are never checked.
        for (int i = 0; i < formData.size(); i++){
            if(formData.get(i).getActivityId() == selectedActivityTypeId && formData.get(i).isVisible()) {
                if (formData.get(i).getType().equals("radioAB") && formData.get(i).getCheckedRadio() < 1) {
                    Log.d("DEBUG", "error sales itinerary karena radio blank " + formData.get(i).getQuestion() + " checked: " + formData.get(i).getCheckedRadio());
                    valid = false;
                }
                if (formData.get(i).getType().equals("multiSelect") && formData.get(i).getSelected() == null) {
                    Log.d("DEBUG", "error sales itinerary karena multiselect blank " + formData.get(i).getQuestion());
                    valid = false;
                }
            }
        }

        return valid;

    }

    Button submitSalesItineraryButton;
    File fileImage;

    /**
     * The progress dialog is shown first and dismissed on every path: success, failed validation
     * and exception. Any exception, such as a non-numeric journey plan id reaching
     * Integer.parseInt, ends in a toast with its message.
     */
    public void submitSalesItinerary(final View rootView){

        try {
            pDialog.setMessage("Loading... ");
            pDialog.show();
            pDialog.setCancelable(false);

            List<ComplexFormAnswer> postformData = new ArrayList<>();

            if(validity()) {
                // Uses the same filter as validity, so exactly the validated questions are posted,
                // each as question text, answer string and type.
                for (int i = 0; i < formData.size(); i++){
                    if(formData.get(i).getActivityId() == selectedActivityTypeId && formData.get(i).isVisible()) {
                        ComplexFormAnswer x = new ComplexFormAnswer(formData.get(i).getQuestion(), formData.get(i).getAnswerAsString(), formData.get(i).getType());
                        postformData.add(x);
                    }
                }

                // The timestamp is formatted in the device's default time zone with a 24-hour
                // clock, for example "2020-01-31 14:05:09".
                SalesItineraryPost salesItineraryPost = new SalesItineraryPost(
                        itemDetailTugasBundle.taskID+"",
                        itemJourneyPlanBundle.storeID+"",
                        itemJourneyPlanBundle.journeyPlanId+"",
                        selectedRole,
                        selectedActivity,
                        photoUrls,
                        postformData,
                        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())
                );

                PostTask pt = new PostTask(itemDetailTugasBundle.taskID,
                        Integer.parseInt(itemJourneyPlanBundle.journeyPlanId),
                        itemDetailTugasBundle.taskName,
                        salesItineraryPost.toJson(),
                        0);
                pt.setStoreName(itemJourneyPlanBundle.shopName);
                pt.setCreated(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                pt.setStoreCode(itemJourneyPlanBundle.storeCode);
                pt.setTaskTitle(itemDetailTugasBundle.title);

                // Keeps one stored row per task and journey plan pair. The first submit inserts it
                // and any later submit updates it, so a resubmission replaces earlier answers.
                if(AppDatabase.getAppDatabase(context).postTaskDao().getAllByTaskIdAndJourneyPlanId(itemDetailTugasBundle.taskID, Integer.parseInt(itemJourneyPlanBundle.journeyPlanId)).size() == 0) {
                    Log.d("localDB", "Insert sku visibility check into local db");
                    AppDatabase.getAppDatabase(context).postTaskDao().insertAll(pt);
                }else{
                    AppDatabase.getAppDatabase(context).postTaskDao().update(pt);
                    Log.d("localDB", "Update sku visibility check into local db");
                }

                // The upload will not start until the device has a network connection.
                Constraints constraints = new Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build();

                // The worker starts no sooner than 10 seconds after enqueueing. Linear backoff
                // adds 60 seconds per attempt, so retries wait 60 s, then 120 s, and so on. Its
                // input is only the task id and the session token.
                WorkRequest uploadWorkRequest =
                        new OneTimeWorkRequest.Builder(SalesItineraryUploadWorker.class)
                                .setConstraints(constraints)
                                .setBackoffCriteria(
                                        BackoffPolicy.LINEAR,
                                        60000,
                                        TimeUnit.MILLISECONDS)
                                .setInitialDelay(10, TimeUnit.SECONDS)
                                .setInputData(
                                        new Data.Builder()
                                                .putInt("taskId",itemDetailTugasBundle.taskID)
                                                .putString("token", userDetail.get("token"))
                                                .build()
                                )
                                .build();
                // Enqueued before navigating back, so the upload is scheduled even though this
                // screen closes right after.
                WorkManager.getInstance(context).enqueue(uploadWorkRequest);
                pDialog.dismiss();
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }else{
                pDialog.dismiss();
                validationError();
            }
        }catch (Exception e){
            e.printStackTrace();
            Toast.makeText(context, "Failed to send " + e.getMessage(), Toast.LENGTH_SHORT).show();
            pDialog.dismiss();
        }
    }

    /**
     * Shows a cancellable alert with an icon asking the user to complete the form. It is reached
     * only when validity fails.
     */
    public void validationError(){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("Silahkan Lengkapi seluruh form");
        builder.setMessage("Mohon Lengkapi data")
                .setIcon(R.drawable.pentung)
                .setCancelable(true)
        ;

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Callback contract for whoever receives URIs through onButtonPressed.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

}
