/*
 * Collects a meeting-minute form for one store-visit task, saves it to the local database and
 * schedules its upload. The shop and task JSON passed to newInstance are parsed in initHeader. The
 * task's metadata supplies the meeting types for the spinner and the issues and delegations for
 * two multi-select dialogs. The photo comes back from a camera screen through the activity-scoped
 * SharedViewModel, tagged with indexItem 91 so this fragment knows its own result. On submit,
 * callMeetingMinute checks the fields, builds a MeetingMinutesPost, inserts or updates a PostTask
 * for the task and journey plan, and queues a MeetingMinuteUploadWorker that waits for a network
 * connection.
 */
package com.sellalin.nestleapp;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.core.app.ActivityCompat;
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

import com.abdeveloper.library.MultiSelectDialog;
import com.abdeveloper.library.MultiSelectModel;
import com.sellalin.nestleapp.api.items.MeetingMinutes.DropdownsMeetingMinutes;
import com.sellalin.nestleapp.api.items.PushTask.MeetingMinuteInside.MeetingMinutesPost;
import com.sellalin.nestleapp.db.AppDatabase;
import com.sellalin.nestleapp.db.Task.PostTask;
import com.sellalin.nestleapp.itemmodel.ItemDetailTugas;
import com.sellalin.nestleapp.itemmodel.ItemJourneyPlan;
import com.sellalin.nestleapp.sharedviewmodel.SharedViewModel;
import com.sellalin.nestleapp.util.ImageFile;
import com.sellalin.nestleapp.util.SessionManager;
import com.sellalin.nestleapp.worker.MeetingMinuteUploadWorker;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Keeps the form's widgets plus state that only user actions fill: tanggal, statusfoto, urlPhoto
 * and the two Final id lists stay null or false until the date picker, camera result or dialog
 * completes.
 */
public class MinuteMeetingDetailCategoryFragment extends Fragment {

    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_SHOPJSON = "shopJson";
    public static final String ARG_TASKSJSON = "tasksJson";

    SessionManager sessionManager;
    private HashMap<String, String> userDetail;

    private String mShopJson,mTasksJson;
    EditText Peserta, ActionPlan,delegasi,issue,date;
    Spinner spinnerMeetingType;
    SimpleDateFormat dateFormatter;
    ImageButton datepick;
    Button addDelegasi,addIssue,Kirim;
    private static final int MY_CAMERA_PERMISSION_CODE = 100;
    private static final int CAMERA_REQUEST = 1888;
    ImageButton photo;
    ImageView foto;
    String[] ValIssue,ValDelegasi;
    /**
     * Each array runs parallel to a dropdown list in the task metadata, so idMeetingType[i] is the
     * id of the meeting type at spinner position i. This is how callMeetingMinute turns a spinner
     * selection back into an id.
     */
    int[] idMeetingType,idDelegation,idMeetingIssue;
    File file,fileImage;
    public ItemDetailTugas itemDetailTugasBundle ;
    private ItemJourneyPlan itemJourneyPlanBundle ;
    /**
     * Boxed so they stay null until SetupLoc's asynchronous last-location callback sets them.
     */
    private Double Mylatitude, Mylongitude;

    String alamat;
    String urlPhoto;
    /**
     * Set to true only when a camera result for this fragment arrives; callMeetingMinute treats
     * false as an incomplete form.
     */
    boolean statusfoto;
    ProgressDialog pDialog;
    private Context context;
    /**
     * Meeting date as yyyy-MM-dd, set only by the date picker; null or empty fails validation.
     */
    String tanggal;
    private static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;
    private Geocoder geocoder;
    private DropdownsMeetingMinutes dropdown;
    /**
     * Passed to the dialogs as the preselected ids. Nothing in this class adds to them, so they
     * stay empty.
     */
    private ArrayList<Integer> checkedDelegasiItemList;
    private ArrayList<MultiSelectModel> delegationList;
    private ArrayList<MultiSelectModel> issueList;
    private ArrayList<Integer> checkedIssueItemList;
    private ArrayList<Integer> checkedDelegasiItemFinal;
    private ArrayList<Integer> checkedIssueItemFinal;
    boolean[] checkedDelegasiItem,checkedIssueItems;
    int[] ResultDelegation, ResultIssue;
    private SharedViewModel sharedViewModel;
    Bitmap image, bm;

    /**
     * Stores both JSON strings as fragment arguments, which Android keeps when it recreates the
     * fragment, so onCreate can read them back before onCreateView parses them.
     */
    public static MinuteMeetingDetailCategoryFragment newInstance(String shopJson, String taskJson) {
        MinuteMeetingDetailCategoryFragment fragment = new MinuteMeetingDetailCategoryFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SHOPJSON, shopJson);
        args.putString(ARG_TASKSJSON, taskJson);
        fragment.setArguments(args);
        return fragment;
    }

    public MinuteMeetingDetailCategoryFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, mShopJson and mTasksJson stay null.
        if (getArguments() != null) {
            mShopJson = getArguments().getString(ARG_SHOPJSON);
            mTasksJson = getArguments().getString(ARG_TASKSJSON);
        }
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_minute_meeting_detail_category, container, false);

        // Locks the host activity to portrait; nothing in this class releases the lock.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // One progress dialog per view, shared by callMeetingMinute and validasi, which both
        // dismiss it.
        pDialog = new ProgressDialog(getActivity());
        context = rootView.getContext();

        // The "token" entry of these user details is later handed to the upload worker.
        sessionManager = new SessionManager(this.context);
        userDetail = sessionManager.getUserDetails();

        this.setHasOptionsMenu(true);
        // initHeader assigns the photo button that the observer below draws into. It also parses
        // the task and shop bundles that every later step reads.
        initHeader(rootView);

        // Scoped to the activity, so the camera screen and this fragment reach the same instance
        // and its bundle LiveData.
        sharedViewModel = new ViewModelProvider(requireActivity()).get(SharedViewModel.class);
        // This LiveData carries both the request bundle that SetupCamera posts and the camera
        // screen's reply. SetupCamera's own bundle is tagged 91 but has no IMAGE_PATH, so PathFile
        // is null and the form is left unchanged.
        sharedViewModel.getBundleTakePuzzleLiveData().observe(getViewLifecycleOwner(), bundle -> {
            if (bundle != null) {
                int index = bundle.getInt("indexItem");
                // 91 is the tag that SetupCamera puts on its request, so results meant for other
                // screens are ignored.
                if(index == 91) {
                    String PathFile = bundle.getString("IMAGE_PATH");

                    ImageFile.resize(PathFile);

                    if (PathFile != null) {
                        try {
                            URI file_path = new URI(PathFile);
                            String path = file_path.getPath();
                            String fileName = path.substring(path.lastIndexOf('/') + 1); // Here you have the file name
                            String[] splits = fileName.split("_");
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                        }

                        // urlPhoto is the path the camera reported, while fileImage is built from
                        // ImageFile's current photo path, a separate source.
                        urlPhoto = PathFile;
                        fileImage = new File(ImageFile.getCurrentPhotoPath());

                        // The resized bitmap becomes the photo button's background as a preview. A
                        // null bitmap keeps the old background, but the photo still counts as
                        // taken.
                        bm = ImageFile.resize(urlPhoto);
                        if(bm != null) {
                            Drawable d = new BitmapDrawable(context.getResources(), bm);
                            photo.setBackground(d);
                        }
                        statusfoto = true;
                        Log.d("PHOTO", urlPhoto);

                    }
                }
            }
        });


        return rootView;
    }


    /**
     * Binds the views, parses the shop and task JSON captured in onCreate, wires the buttons, and
     * then fills the dropdowns. The parsing must come before initDropdownType, which reads
     * itemDetailTugasBundle's metadata.
     */
    private void initHeader(final View rootView){
        // Runs first so the asynchronous location fix has the whole time the form is open to
        // arrive.
        SetupLoc();
        Peserta = rootView.findViewById(R.id.inputPeserta);
        ActionPlan = rootView.findViewById(R.id.inputActionPlan);

        date = rootView.findViewById(R.id.inputPeriode);
        delegasi = rootView.findViewById(R.id.inputDelegasikanKe);
        issue = rootView.findViewById(R.id.inputIssue);
        addDelegasi = rootView.findViewById(R.id.ButtonDelegeasi);
        addIssue = rootView.findViewById(R.id.ButtonIssue);
        datepick = rootView.findViewById(R.id.buttoncallendar);
        Kirim =  rootView.findViewById(R.id.buttonKirimMinuteMeeting);
        foto = rootView.findViewById(R.id.imageViewMeetingMinute);

        photo= rootView.findViewById(R.id.imageButtonFotoPelaksanaan);
        itemDetailTugasBundle = ItemDetailTugas.fromJson(mTasksJson);
        itemJourneyPlanBundle = ItemJourneyPlan.fromJson(mShopJson);
        // These lists must exist before initDropdownType, because initIssue and initDelegasi
        // append to issueList and delegationList. Each new view starts with fresh, empty lists, so
        // entries are not doubled when the view is recreated.
        checkedDelegasiItemList = new ArrayList<>();
        checkedIssueItemList = new ArrayList<>();
        delegationList = new ArrayList<>();
        issueList = new ArrayList<>();



        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetupCamera();
            }
        });

        Kirim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callMeetingMinute(rootView);
            }
        });

        datepick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Calendar c = Calendar.getInstance();
                // Locale.US keeps the digits Western whatever the device locale, so tanggal always
                // has the yyyy-MM-dd shape.
                dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

                // The picker opens on today's date, taken from Calendar c.
                DatePickerDialog datePicker = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        Calendar newDate = Calendar.getInstance();
                        // DatePicker months start at 0, as Calendar's do, so a month index of 2 is
                        // formatted as 03. The same string is shown in the field and stored in
                        // tanggal.
                        newDate.set(year, month, day);
                        date.setText(dateFormatter.format(newDate.getTime()));
                        tanggal = dateFormatter.format(newDate.getTime());
                    }
                },c.get(Calendar.YEAR),c.get(Calendar.MONTH),c.get(Calendar.DAY_OF_MONTH));
                datePicker.show();
            }
        });

        addIssue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection limit equals the number of issues, so every issue can be chosen.
                // The chosen names are joined with ", " into the issue field, and that text is
                // what callMeetingMinute sends.
                new MultiSelectDialog()
                        .title("Tambah Issue")
                        .positiveText("OK")
                        .negativeText("Cancel")
                        .setMaxSelectionLimit(issueList.size()).preSelectIDsList(checkedIssueItemList)
                        .multiSelectList(issueList) // the multi select model list with ids and name
                        .onSubmit(new MultiSelectDialog.SubmitCallbackListener() {
                            @Override
                            public void onSelected(ArrayList<Integer> selectedIds, ArrayList<String> selectedNames, String dataString) {
                                issue.setText(TextUtils.join(", ", selectedNames));
                                checkedIssueItemFinal = selectedIds;

                            }

                            @Override
                            public void onCancel() {
                            }

                        }).show(getParentFragmentManager(), "multiSelectDialog");

            }
        });

        addDelegasi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works like the issue dialog: the joined delegation names fill the delegasi
                // field, which is the value sent, and the ids go to checkedDelegasiItemFinal.
                new MultiSelectDialog()
                        .title("Pilih Delegasi")
                        .positiveText("OK")
                        .negativeText("Cancel")
                        .setMaxSelectionLimit(delegationList.size()).preSelectIDsList(checkedDelegasiItemList)
                        .multiSelectList(delegationList) // the multi select model list with ids and name
                        .onSubmit(new MultiSelectDialog.SubmitCallbackListener() {
                            @Override
                            public void onSelected(ArrayList<Integer> selectedIds, ArrayList<String> selectedNames, String dataString) {
                                delegasi.setText(TextUtils.join(", ", selectedNames));
                                checkedDelegasiItemFinal = selectedIds;

                            }

                            @Override
                            public void onCancel() {
                            }

                        }).show(getParentFragmentManager(), "multiSelectDialog");

            }
        });

        // The spinner must be bound before initDropdownType attaches its adapter.
        spinnerMeetingType = rootView.findViewById(R.id.inputTypeMeeting);
        initDropdownType(rootView);
    }

    /**
     * Fills the issue and delegation lists first, then builds the meeting-type spinner. Spinner
     * positions follow the metadata order, which keeps idMeetingType aligned with them.
     */
    private void initDropdownType(View rootView) {
        initIssue(rootView);
        initDelegasi(rootView);
        List<String> categories = new ArrayList<>();


        // The array has one slot per meeting type. An empty list gives an empty spinner, and
        // getSelectedItem then returns null in callMeetingMinute.
        idMeetingType = new int[itemDetailTugasBundle.metadata.getDropdowns().getMeetingTypes().size()];
        for(int i = 0; i < itemDetailTugasBundle.metadata.getDropdowns().getMeetingTypes().size(); i++) {
            categories.add(itemDetailTugasBundle.metadata.getDropdowns().getMeetingTypes().get(i).getNamename());
            idMeetingType[i] = itemDetailTugasBundle.metadata.getDropdowns().getMeetingTypes().get(i).getId();
        }

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_dropdown_item, categories);

        // attaching data adapter to spinner
        spinnerMeetingType.setAdapter(dataAdapter);


    }

    /**
     * Builds the issue names, unchecked flags, ids and MultiSelectModel entries in one pass over
     * the metadata, so index i refers to the same issue in every array.
     */
    private void initIssue(View rootView){
        ValIssue = new String[itemDetailTugasBundle.metadata.getDropdowns().getMeetingIssues().size()];
        checkedIssueItems = new boolean[itemDetailTugasBundle.metadata.getDropdowns().getMeetingIssues().size()];
        idMeetingIssue = new int[itemDetailTugasBundle.metadata.getDropdowns().getMeetingIssues().size()];

        for (int i = 0; i < itemDetailTugasBundle.metadata.getDropdowns().getMeetingIssues().size(); i++) {
            ValIssue[i] = itemDetailTugasBundle.metadata.getDropdowns().getMeetingIssues().get(i).getNamename();
            checkedIssueItems[i] = false;
            idMeetingIssue[i] = itemDetailTugasBundle.metadata.getDropdowns().getMeetingIssues().get(i).getId();
            issueList.add(new MultiSelectModel(itemDetailTugasBundle.metadata.getDropdowns().getMeetingIssues().get(i).getId(), itemDetailTugasBundle.metadata.getDropdowns().getMeetingIssues().get(i).getNamename()));
        }
    }

    /**
     * Same single pass as initIssue, over the delegations.
     */
    private void initDelegasi(View rootView){
        ValDelegasi = new String[itemDetailTugasBundle.metadata.getDropdowns().getDelegations().size()];
        checkedDelegasiItem = new boolean[itemDetailTugasBundle.metadata.getDropdowns().getDelegations().size()];
        idDelegation = new int[itemDetailTugasBundle.metadata.getDropdowns().getDelegations().size()];

        for (int i = 0; i < itemDetailTugasBundle.metadata.getDropdowns().getDelegations().size(); i++) {
            ValDelegasi[i] = itemDetailTugasBundle.metadata.getDropdowns().getDelegations().get(i).getNamename();
            checkedDelegasiItem[i] = false;
            idDelegation[i] = itemDetailTugasBundle.metadata.getDropdowns().getDelegations().get(i).getId();
            delegationList.add(new MultiSelectModel(itemDetailTugasBundle.metadata.getDropdowns().getDelegations().get(i).getId(), itemDetailTugasBundle.metadata.getDropdowns().getDelegations().get(i).getNamename()));
        }
    }


    /**
     * Called from the Kirim button. Any exception, such as a journeyPlanId that is not numeric,
     * lands in the catch at the end, which skips the save, dismisses the progress dialog and
     * tells the user.
     */
    void callMeetingMinute(View rootView) {
        try {
            pDialog.setMessage("Loading... ");
            pDialog.show();
            // Set not cancelable so the dialog stays up until this method dismisses it.
            pDialog.setCancelable(false);


            boolean statusinput = true;
            // Every field is required: participants, meeting type, issue text, action plan, date,
            // delegation text and a taken photo. One missing value sends the flow to validasi
            // instead of saving.
            if (Peserta.getText().toString().equals("") || spinnerMeetingType.getSelectedItem().toString().equals("")
                    || issue.getText().toString().equals("") || ActionPlan.getText().toString().equals("")
                    || TextUtils.isEmpty(tanggal) || delegasi.getText().toString().equals("") || !statusfoto) {
                statusinput = false;
            }

            // Fills alamat from the last known coordinates, when a fix has arrived. getAddress
            // catches only IOException; any other exception it throws ends up in this method's
            // catch.
            if (Mylatitude != null && Mylongitude != null) getAddress(Mylatitude, Mylongitude);


            if (statusinput) {
                // For an ArrayAdapter, getSelectedItemId returns the position, so it indexes
                // idMeetingType in spinner order; for example, position 2 gives idMeetingType[2].
                // The last argument is the current time in the device's default time zone.
                MeetingMinutesPost post = new MeetingMinutesPost(Peserta.getText().toString(),
                        itemJourneyPlanBundle.storeID,
                        idMeetingType[(int) spinnerMeetingType.getSelectedItemId()],
                        issue.getText().toString(),
                        ActionPlan.getText().toString(),
                        tanggal,
                        delegasi.getText().toString(),
                        "",
                        itemJourneyPlanBundle.journeyPlanId,
                        itemDetailTugasBundle.taskID+"",
                        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())
                );

                // The row is keyed by task id and journey plan id, with status 0 and the post
                // serialised as JSON.
                PostTask task = new PostTask(
                        itemDetailTugasBundle.taskID,
                        Integer.parseInt(itemJourneyPlanBundle.journeyPlanId),
                        itemDetailTugasBundle.taskName,
                        post.toJson(),
                        0);

                task.setStoreName(itemJourneyPlanBundle.shopName);
                task.setCreated(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                task.setStoreCode(itemJourneyPlanBundle.storeCode);
                task.setTaskTitle(itemDetailTugasBundle.taskName);

                // Inserts when no row exists for this task and journey plan, and otherwise updates
                // it, so submitting the same task again replaces the stored minute instead of
                // adding a second row.
                if(AppDatabase.getAppDatabase(context).postTaskDao().getAllByTaskIdAndJourneyPlanId(itemDetailTugasBundle.taskID, Integer.parseInt(itemJourneyPlanBundle.journeyPlanId)).size() == 0) {
                    Log.d("localDB", "Insert promo into local db");
                    AppDatabase.getAppDatabase(context).postTaskDao().insertAll(task);
                } else {
                    AppDatabase.getAppDatabase(context).postTaskDao().update(task);
                    Log.d("localDB", "Update promo into local db");
                }

                // The worker runs only while a network connection is available.
                Constraints constraints = new Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build();

                // The worker starts at least 10 seconds after queuing. With LINEAR backoff at
                // 60000 ms, the waits between retries grow as 60, 120, 180 seconds and so on.
                WorkRequest uploadWorkRequest =
                        new OneTimeWorkRequest.Builder(MeetingMinuteUploadWorker.class)
                                .setConstraints(constraints)
                                .setBackoffCriteria(
                                        BackoffPolicy.LINEAR,
                                        60000,
                                        TimeUnit.MILLISECONDS
                                )
                                .setInitialDelay(10, TimeUnit.SECONDS)
                                .setInputData(
                                        new Data.Builder()
                                                .putInt("taskId", itemDetailTugasBundle.taskID)
                                                .putString("token", userDetail.get("token"))
                                                .build()
                                )
                                .build();

                WorkManager.getInstance(context).enqueue(uploadWorkRequest);

            } else {
                validasi();
            }
            // The screen closes only when the form was saved; a refused form stays open.
            if (statusinput && getActivity() != null) {
                getActivity().onBackPressed();
            }
            pDialog.dismiss();
        } catch (Exception e){
            e.printStackTrace();
            pDialog.dismiss();
            Toast.makeText(context, "Gagal menyimpan laporan", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * When coarse-location permission is missing, this only requests it, so no coordinates are
     * fetched on that call. The fix is read only by a call made after the permission is granted.
     */
    public void SetupLoc() {
        if (ActivityCompat.checkSelfPermission(getContext(),
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            //询问用户打开权限
            String[] permission = {Manifest.permission.ACCESS_COARSE_LOCATION};

            //申请授权
            requestPermissions(permission, MY_PERMISSIONS_REQUEST_LOCATION);

        } else {
            FusedLocationProviderClient fusedLocationClient = LocationServices.getFusedLocationProviderClient(getActivity());

            //获取位置信息
            fusedLocationClient.getLastLocation()
                    .addOnSuccessListener(getActivity(), new OnSuccessListener<Location>() {

                        @Override
                        public void onSuccess(Location location) {
                            // Got last known location. In some rare situations this can be null.
                            if (location != null) {
                                String latitude = String.valueOf(location.getLatitude());
                                String longitude = String.valueOf(location.getLongitude());
                                Log.d("My Current location", "Lat : " + latitude + " Long : " +longitude);
                                Mylatitude =location.getLatitude();
                                Mylongitude = location.getLongitude();
                            }
                        }
                    });
        }
    }

    /**
     * Asks for at most one address and keeps that address's first line in alamat; an empty result
     * list keeps the previous address.
     */
    public void getAddress(Double x, Double y) {
        geocoder = new Geocoder(getActivity(), Locale.getDefault());

        try {
            List<Address> addresses = geocoder.getFromLocation(x, y,1);
            if (addresses == null || addresses.isEmpty()) return;
            alamat = addresses.get(0).getAddressLine(0);
            Log.d("Checkin Lokasi", alamat);
        } catch (IOException e) {
            e.printStackTrace();
        }


    }

    /**
     * Tags the request with indexItem 91, so the observer in onCreateView picks out the reply, and
     * adds the journey plan and task ids. The same bundle goes to the shared ViewModel and to the
     * navigation arguments.
     */
    public void SetupCamera() {
        Bundle bundle = new Bundle();
        bundle.putInt("indexItem", 91);
        bundle.putString("journeyPlanId", itemJourneyPlanBundle.journeyPlanId);
        bundle.putString("taskId", itemDetailTugasBundle.taskID + "");
        bundle.putString("id", "514");
        sharedViewModel.setBundleTakePuzzle(bundle);

        Navigation.findNavController(getView())
                .navigate(R.id.action_minuteMeetingFragmentDetailCategory_to_cameraImageCaptureFragment, bundle);
    }


    /**
     * Closes the progress dialog before showing an alert, which the user can cancel, asking for a
     * complete form. The second setMessage call sets the text that is shown.
     */
    public void validasi(){
        pDialog.dismiss();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("Lenkapi Seluruh Form");
        builder.setMessage("Isi Form dengan lengkap")
                .setIcon(R.drawable.pentung)
                .setCancelable(true);

        AlertDialog alert = builder.create();
        alert.show();

    }

    /**
     * Sets the title, back arrow and home button each time the screen returns to the foreground.
     * The cast assumes the host is MainActivity.
     */
    @Override
    public void onResume() {
        // Set title
        super.onResume();

        ActionBar actionBar = ((MainActivity) getActivity()).getSupportActionBar();
        actionBar.setTitle(getString(R.string.isisurvey));
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())
        {
            // The toolbar's up arrow behaves like the system back button and consumes the event.
            case android.R.id.home: {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
                return true;
            }
            default:break;
        }

        // Other menu items fall through to the default handling.
        return super.onOptionsItemSelected(item);

    }
}
