/*
 * Lets the user fill in and send a meeting-minutes report: participants, meeting type,
 * distributor, issues, action plan, date, delegation and a photo. When the view is created, it
 * reads the session token and asks the API for dropdown data, which fills the two spinners and the
 * two multi-select dialogs. It also tries to read the last known coarse location. The photo comes
 * back through the activity-scoped SharedViewModel after navigating to the camera screen, and that
 * sets urlPhoto, fileImage and statusfoto. Sending validates every field, reverse-geocodes the
 * stored coordinates, uploads the photo, then posts the minutes with the returned photo URL and
 * goes back on success.
 */
package com.sellalin.nestleapp;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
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

import com.abdeveloper.library.MultiSelectDialog;
import com.abdeveloper.library.MultiSelectModel;
import com.sellalin.nestleapp.api.ApiClient;
import com.sellalin.nestleapp.api.ApiInteface;
import com.sellalin.nestleapp.api.items.MeetingMinutes.DropdownsMeetingMinutes;
import com.sellalin.nestleapp.api.items.MeetingMinutes.MeetingMinutesResponseOut;
import com.sellalin.nestleapp.api.items.MeetingMinutes.MinutesMeetingPostOut;
import com.sellalin.nestleapp.api.items.Photo.PhotoResponse;
import com.sellalin.nestleapp.sharedviewmodel.SharedViewModel;
import com.sellalin.nestleapp.util.ImageFile;
import com.sellalin.nestleapp.util.SessionManager;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Keeps all form state in fields. Network callbacks and dialog listeners write to them and
 * submitMeetingMinute reads them, all on the main thread.
 */
public class MinuteMeetingFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Argument key read in onCreate into mShopJson and reused in alertsukses when building a
     * bundle.
     */
    private static final String ARG_SHOPJSON = "shopJson";
    EditText Peserta;
    EditText ActionPlan;
    /**
     * Address text filled by getAddress and sent as it is, so it stays null if geocoding never
     * succeeds.
     */
    String alamat;
    /**
     * Set true only when an image path arrives through the shared LiveData; submitMeetingMinute
     * refuses to send while it is false.
     */
    boolean statusfoto = false;
    private Context context;
    private String mShopJson;
    private DropdownsMeetingMinutes dropdown;
    private ArrayList<MultiSelectModel> delegationList;
    private ArrayList<MultiSelectModel> issueList;
    private HashMap<String, String> userDetail;
    ArrayList selectedDelegationItems,selectedIssueItems;

    SimpleDateFormat dateFormatter;
    SessionManager sessionManager;
    private static final int CAMERA_REQUEST = 1888;
    private static final int MY_CAMERA_PERMISSION_CODE = 100;
    private static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;
    /**
     * Last known coordinates from SetupLoc, null until a location is delivered, and sent joined as
     * "lat,long".
     */
    private Double Mylatitude, Mylongitude;
    /**
     * The *List variants seed each dialog's pre-selection, while the *Final variants hold the ids
     * from the last OK in that dialog.
     */
    private ArrayList<Integer> checkedDelegasiItemList, checkedDelegasiItemFinal, checkedIssueItemList, checkedIssueItemFinal;
    private Geocoder geocoder;
    ImageView foto;
    private SharedViewModel sharedViewModel;
    /**
     * Local image path while editing, replaced by the server file URL once the upload succeeds.
     */
    String urlPhoto;


    private String mParam1;
    private String mParam2;
    int[] idDelegation;
    String[] ValDelegasi;
    String[] ValIssue;
    /**
     * idMeetingType and idDistributor are parallel to spinner positions, so position i maps to the
     * API id at index i.
     */
    int[] idMeetingType;
    int[] idDistributor;
    int[] idMeetingIssue;
    int[] ResultDelegation;
    int[] ResultIssue;
    boolean[] checkedDelegasiItem;
    boolean[] checkedIssueItems;
    Bitmap bm,image;
    ProgressDialog pDialog;
    Spinner spinnerDistributor, spinnerMeetingType, spinnerMeetingIssue;
    EditText issue, delegasi, date;
    private OnFragmentInteractionListener mListener;
    ImageButton datepick;
    Button addDelegasi, addIssue, Kirim;
    MeetingMinutesResponseOut meetingMinutesResponseOut;
    ImageButton photo;
    /**
     * File sent on submit, taken from ImageFile's current photo path when an image arrives.
     */
    File fileImage;

    public MinuteMeetingFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment MinuteMeetingFragment.
     */
    public static MinuteMeetingFragment newInstance(String param1, String param2) {
        MinuteMeetingFragment fragment = new MinuteMeetingFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional; without them mShopJson and mParam2 stay null.
        if (getArguments() != null) {
            mShopJson = getArguments().getString(ARG_SHOPJSON);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_minute_meeting, container, false);
        // Locks the hosting activity to portrait while this screen is built.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        context = view.getContext();
        // The session supplies the bearer token used for every API call in this fragment.
        sessionManager = new SessionManager(context);
        userDetail = sessionManager.getUserDetails();
        // initHeader must run before the observer is registered because the observer draws onto
        // the photo button that initHeader looks up.
        initHeader(view);
        // Scoped to the activity so the camera screen and this fragment share the same LiveData
        // instance.
        sharedViewModel = new ViewModelProvider(requireActivity()).get(SharedViewModel.class);

        // Observed with the view lifecycle, so LiveData redelivers its latest bundle each time the
        // view is recreated, for example when coming back from the camera screen.
        sharedViewModel.getBundleTakePuzzleLiveData().observe(getViewLifecycleOwner(), bundle -> {
            if (bundle != null) {

                String imageString = bundle.getString("IMAGE_PATH");
                ImageFile.resize(imageString);
                // Bundles without IMAGE_PATH, such as the one SetupCamera publishes, skip this
                // block.
                if (imageString != null) {
                    try {
                        String filePath = new URI(imageString).getPath();
                        filePath.substring(filePath.lastIndexOf('/') + 1).split("_");
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }

                    // The path is kept as urlPhoto for the preview, while the file to upload comes
                    // from ImageFile's current photo path, not from imageString.
                    urlPhoto = imageString;
                    fileImage = new File(ImageFile.getCurrentPhotoPath());

                // The preview is drawn only when resizing yields a bitmap, but statusfoto is set
                // either way.
                if ((bm = ImageFile.resize(urlPhoto))!=null){
                    BitmapDrawable background = new BitmapDrawable(context.getResources(), bm);
                    photo.setBackground(background);
                }
                 statusfoto = true;
                    Log.d("PHOTO", urlPhoto);
                }
            }
        });
        // Needed so onOptionsItemSelected receives the toolbar home button.
        setHasOptionsMenu(true);
        return view;
    }

    private void initHeader(final View rootView) {
        // One ProgressDialog is reused for every submit attempt.
        pDialog = new ProgressDialog(getActivity());
        // Location is requested at view creation so coordinates may be ready by the time the user
        // submits.
        SetupLoc();
        Peserta = (EditText) rootView.findViewById(R.id.inputPeserta);
        ActionPlan = (EditText) rootView.findViewById(R.id.inputActionPlan);
        date = (EditText) rootView.findViewById(R.id.inputPeriode);
        delegasi = (EditText) rootView.findViewById(R.id.inputDelegasikanKe);
        issue = (EditText) rootView.findViewById(R.id.inputIssue);
        checkedDelegasiItemList = new ArrayList<>();
        checkedIssueItemList = new ArrayList<>();

        // Created before the dropdown request, so the dialogs open with empty lists until the
        // response arrives.
        delegationList = new ArrayList<>();
        issueList = new ArrayList<>();
        addDelegasi = (Button) rootView.findViewById(R.id.ButtonDelegeasi);
        addIssue = (Button) rootView.findViewById(R.id.ButtonIssue);
        datepick = (ImageButton) rootView.findViewById(R.id.buttoncallendar);
        Kirim = (Button)rootView.findViewById(R.id.buttonKirimMinuteMeeting);
        foto = (ImageView)rootView.findViewById(R.id.imageViewMeetingMinute);
        photo = (ImageButton)rootView.findViewById(R.id.imageButtonFotoPelaksanaan);
        // Opens the camera screen; the captured image returns through the shared LiveData
        // observer.
        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
             SetupCamera();
            }
        });
        Kirim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitMeetingMinute(rootView);
            }
        });
        datepick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The picker opens on today's date.
                final java.util.Calendar myCalendar = java.util.Calendar.getInstance();
                // Locale.US keeps the digits ASCII whatever the device locale is.
                dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

                DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        java.util.Calendar newDate = java.util.Calendar.getInstance();
                        // monthOfYear is zero-based like Calendar, so picking the first month
                        // yields 01 in the yyyy-MM-dd text.
                        newDate.set(year, monthOfYear, dayOfMonth);
                        // Qualified with MinuteMeetingFragment.this because the local listener
                        // named date shadows the EditText field.
                        MinuteMeetingFragment.this.date.setText(dateFormatter.format(newDate.getTime()));

                    }

                };
                DatePickerDialog datePickerDialog = new DatePickerDialog(context, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.show();
            }

        });
        addIssue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The limit equals the number of loaded issues, so any subset can be chosen;
                // before the dropdown response arrives it is zero.
                new MultiSelectDialog()
                        .title("Tambah Issue")
                        .positiveText("OK")
                        .negativeText("Cancel")
                        .setMaxSelectionLimit(issueList.size())
                        .preSelectIDsList(checkedIssueItemList)
                        .multiSelectList(issueList)
                        .onSubmit(new MultiSelectDialog.SubmitCallbackListener() {
                            @Override
                            public void onSelected(ArrayList<Integer> selectedIds, ArrayList<String> selectedNames, String dataString) {
                                // Only the joined names reach the form and the request. For
                                // example, choosing issues named A and C sets the text to "A, C",
                                // while the ids go to checkedIssueItemFinal.
                                issue.setText(TextUtils.join(", ", selectedNames));
                                checkedIssueItemFinal = selectedIds;
                            }

                            @Override
                            public void onCancel() {

                            }


                        })
                        .show(getParentFragmentManager(), "multiSelectDialog");
            }
        });
        addDelegasi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern as the issue dialog: the names are joined into the delegasi field,
                // the ids go to checkedDelegasiItemFinal, and the pre-selection comes from
                // checkedDelegasiItemList.
                new MultiSelectDialog()
                        .title("Pilih Delegasi")
                        .positiveText("OK")
                        .negativeText("Cancel")
                        .setMaxSelectionLimit(delegationList.size())
                        .preSelectIDsList(checkedDelegasiItemList)
                        .multiSelectList(delegationList)
                        .onSubmit(new MultiSelectDialog.SubmitCallbackListener() {
                            @Override
                            public void onSelected(ArrayList<Integer> selectedIds, ArrayList<String> selectedNames, String dataString) {
                                delegasi.setText(TextUtils.join(", ", selectedNames));
                                checkedDelegasiItemFinal = selectedIds;
                            }

                            @Override
                            public void onCancel() {

                            }


                        })
                        .show(getParentFragmentManager(), "multiSelectDialog");

            }
        });

        // The response arrives later on the main thread, so the spinners assigned just below are
        // already set when initDropdownType uses them.
        callDropdownActivationType(rootView);
        spinnerMeetingType = (Spinner) rootView.findViewById(R.id.inputTypeMeeting);
        spinnerDistributor = (Spinner) rootView.findViewById(R.id.inputDistributor);


    }

    @Override
    public void onResume() {
        super.onResume();
        // Assumes the host is MainActivity; any other host throws ClassCastException here.
        ActionBar actionBar = ((MainActivity) getActivity()).getSupportActionBar();
        actionBar.setTitle(getString(R.string.isisurvey));
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar up arrow behaves like the system back button.
            case android.R.id.home:
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Clears a photo bundle left by an earlier screen (the attendance photo), which the
        // observer in onCreateView would otherwise take as this form's photo.
        new ViewModelProvider(requireActivity()).get(SharedViewModel.class).setBundleTakePuzzle(null);
    }

    /**
     * Does nothing when no listener is set.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }


    /**
     * Fetches the dropdown data asynchronously; Retrofit delivers the callback on the Android main
     * thread, so initDropdownType can touch views directly.
     */
    private void callDropdownActivationType(final View rootView) {
        try {
            ApiInteface apiService = ApiClient.getClient();
            // Re-reads the session so the most recent token is sent.
            userDetail = sessionManager.getUserDetails();
            apiService.getDropdownMeetingMinutes("Bearer " + userDetail.get("token")).enqueue(new Callback<DropdownsMeetingMinutes>() {
                @Override
                public void onResponse(Call<DropdownsMeetingMinutes> call, Response<DropdownsMeetingMinutes> response) {
                    if (response.isSuccessful()) {
                        // Kept in a field because initDropdownType and its helpers read everything
                        // from dropdown.
                        dropdown = response.body();
                        initDropdownType(rootView);
                        Log.d("dropdownsResponse",dropdown.getDropdowns().getMeetingTypes().size()+"");

                    } else {
                        Log.d("Response", "Failed Response");
                    }
                }

                @Override
                public void onFailure(Call<DropdownsMeetingMinutes> call, Throwable t) {
                    // On failure the spinners stay empty; a later submit then ends in its catch
                    // block, because getSelectedItem returns null.
                    Log.d("Activation", "Failed to call dropdown Activation Type : " + t.toString());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The issue and delegation lists are filled first because the dialogs read issueList and
     * delegationList when they open.
     */
    private void initDropdownType(View rootView) {
        initIssue(rootView);
        initDelegasi(rootView);

        initDistributor(rootView);

        List<String> itemsMeetingType = new ArrayList<>();
        // Names and ids are filled at the same index. For example, types (5, "A") and (9, "B") put
        // "B" at spinner position 1 and 9 in idMeetingType[1].
        idMeetingType = new int[dropdown.getDropdowns().getMeetingTypes().size()];

        for (int i = 0; i < dropdown.getDropdowns().getMeetingTypes().size(); i++) {
            itemsMeetingType.add(dropdown.getDropdowns().getMeetingTypes().get(i).getName());
            idMeetingType[i] = dropdown.getDropdowns().getMeetingTypes().get(i).getId();

        }

        ArrayAdapter adapterSpinnerTipeMeeting = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_dropdown_item, itemsMeetingType);
        // ArrayAdapter reports an item's position as its id, which is why submitMeetingMinute can
        // index idMeetingType with getSelectedItemId.
        spinnerMeetingType.setAdapter(adapterSpinnerTipeMeeting);
    }


    private void initDistributor(View rootView) {

        List<String> itemsDistributor = new ArrayList<>();
        // Built like the meeting-type array, so distributor position i maps to idDistributor[i].
        idDistributor = new int[dropdown.getDropdowns().getDistributors().size()];
        for (int i = 0; i < dropdown.getDropdowns().getDistributors().size(); i++) {
            itemsDistributor.add(dropdown.getDropdowns().getDistributors().get(i).getName());
            idDistributor[i] = dropdown.getDropdowns().getDistributors().get(i).getId();
        }

        ArrayAdapter adapterSpinnerDistributor = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_dropdown_item, itemsDistributor);
        spinnerDistributor.setAdapter(adapterSpinnerDistributor);


    }

    /**
     * ValIssue, checkedIssueItems and idMeetingIssue are parallel by index. The dialog itself uses
     * issueList, whose MultiSelectModel ids are the API ids.
     */
    private void initIssue(View rootView) {
        ValIssue = new String[dropdown.getDropdowns().getMeetingIssues().size()];
        checkedIssueItems = new boolean[dropdown.getDropdowns().getMeetingIssues().size()];
        idMeetingIssue = new int[dropdown.getDropdowns().getMeetingIssues().size()];
        for (int i = 0; i < dropdown.getDropdowns().getMeetingIssues().size(); i++) {

            ValIssue[i] = dropdown.getDropdowns().getMeetingIssues().get(i).getName();
            checkedIssueItems[i] = false;
            idMeetingIssue[i] = dropdown.getDropdowns().getMeetingIssues().get(i).getId();
            // Appends to the list created in initHeader; a single dropdown response per view keeps
            // each entry single.
            issueList.add(new MultiSelectModel(dropdown.getDropdowns().getMeetingIssues().get(i).getId(), dropdown.getDropdowns().getMeetingIssues().get(i).getName()));

        }
    }

    private void initDelegasi(View rootView) {

        // Built the same way as initIssue, over the delegation entries.
        ValDelegasi = new String[dropdown.getDropdowns().getDelegations().size()];
        checkedDelegasiItem = new boolean[dropdown.getDropdowns().getDelegations().size()];
        idDelegation = new int[dropdown.getDropdowns().getDelegations().size()];

        for (int i = 0; i < dropdown.getDropdowns().getDelegations().size(); i++) {

            ValDelegasi[i] = dropdown.getDropdowns().getDelegations().get(i).getName();
            checkedDelegasiItem[i] = false;
            idDelegation[i] = dropdown.getDropdowns().getDelegations().get(i).getId();
            delegationList.add(new MultiSelectModel(dropdown.getDropdowns().getDelegations().get(i).getId(), dropdown.getDropdowns().getDelegations().get(i).getName()));

        }
    }

    /**
     * Publishes a bundle to the shared LiveData before navigating, and passes the same bundle as
     * navigation arguments.
     */
    public void SetupCamera() {
        Bundle output = new Bundle();
        output.putInt("indexItem", 89);
        output.putString("journeyPlanId", "1");
        output.putString("taskId", "1");
        output.putString("id", "212");
        // The observer in onCreateView also receives this bundle; with no IMAGE_PATH key, it
        // leaves the photo state untouched.
        sharedViewModel.setBundleTakePuzzle(output);
        // getView must be non-null, which holds here because this runs from the photo button's
        // click.
        Navigation.findNavController(getView()).navigate(R.id.action_minuteMeetingFragment_to_cameraImageCaptureFragment, output);


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ApiClient.getClient();
    }

    /**
     * Reads a location only when coarse permission is already granted; otherwise it starts the
     * permission request, and Mylatitude and Mylongitude stay null for this view.
     */
    public void SetupLoc() {

        if (ActivityCompat.checkSelfPermission(this.getContext(),
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(
                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                    MY_PERMISSIONS_REQUEST_LOCATION);

        } else {
            FusedLocationProviderClient mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getActivity());

            // getLastLocation returns a cached fix and may deliver null, in which case the
            // coordinates are left unchanged.
            mFusedLocationClient.getLastLocation()
                    .addOnSuccessListener(getActivity(), new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {
                            // Got last known location. In some rare situations this can be null.
                            if (location != null) {
                                Log.d("My Current location", "Lat : " + location.getLatitude() + " Long : " + location.getLongitude());
                                Mylatitude = location.getLatitude();
                                Mylongitude = location.getLongitude();
                            }
                        }
                    });
        }
    }

    /**
     * Writes the bitmap as PNG to temp.png at the external storage root, replacing any earlier
     * file. PNG is lossless, so the quality value 100 has no effect. Returns null if writing
     * fails.
     */
    private File savebitmap(Bitmap bmp) {
        String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
        File file = new File(extStorageDirectory, "temp.png");
        if (file.exists()) {
            file.delete();
            file = new File(extStorageDirectory, "temp.png");
        }

        try {
            OutputStream outStream = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.PNG, 100, outStream);
            outStream.flush();
            outStream.close();
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Fills alamat with the first address line of the best match for the given coordinates.
     */
    public void getAddress(Double latitude, Double longitude) {
        geocoder = new Geocoder(getActivity(), Locale.getDefault());
        try {
            // Asks for at most one result.
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
            // An empty result list or an IOException only leaves alamat as it was.
            if (addresses == null || addresses.isEmpty()) return;
            Address addr = addresses.get(0);
            alamat = addr.getAddressLine(0);
            Log.d("Checkin Lokasi", alamat);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismisses the progress dialog and shows a cancelable prompt asking the user to complete the
     * form.
     */
    public void validasi() {
        pDialog.dismiss();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("Lenkapi Seluruh Form");
        // This message replaces the one set just above, since the builder keeps only the last
        // message.
        builder.setMessage("Isi Form dengan lengkap").
                setIcon(R.drawable.pentung)
                .setCancelable(true);
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Runs validate, geocode, upload photo, then post minutes. Every final callback dismisses the
     * progress dialog, and only a successful minutes post shows the success dialog and navigates
     * back.
     */
    void submitMeetingMinute(View rootView) {
        boolean validasi;
        try {
            pDialog.setMessage("Loading... ");
            pDialog.show();
            // Not cancelable, so the user can't dismiss it while the requests run.
            pDialog.setCancelable(false);
            // Every text field must be non-empty, both spinners need a selection and a photo must
            // have arrived. A spinner with no items makes getSelectedItem null, and the call
            // throws into the catch below.
            validasi = (!Peserta.getText().toString().equals("")) && (!spinnerMeetingType.getSelectedItem().toString().equals("")) && (!spinnerDistributor.getSelectedItem().toString().equals("")) && (!issue.getText().toString().equals("")) && (!ActionPlan.getText().toString().equals("")) && (!date.getText().toString().equals("")) && (!delegasi.getText().toString().equals("")) && (statusfoto);
            // Geocoding is skipped while no coordinates are known, so alamat may stay null.
            if (Mylatitude != null && Mylongitude != null) {
                getAddress(Mylatitude, Mylongitude);
            }
            ApiInteface apiService = ApiClient.getClient();
            if (validasi) {
                // Sends the raw file as image/jpeg. The photo goes first because the minutes carry
                // the URL the server returns for it.
                RequestBody reqFileToko = RequestBody.create(MediaType.parse("image/jpeg"), fileImage);
                apiService.postEventPhoto("Bearer " + userDetail.get("token"), reqFileToko).enqueue(new Callback<PhotoResponse>() {
                    @Override
                    public void onResponse(Call<PhotoResponse> call, Response<PhotoResponse> response) {
                        if (response.isSuccessful()) {
                            PhotoResponse photoResponse = response.body();
                            // urlPhoto now holds the server URL, replacing the local path.
                            urlPhoto =  photoResponse.getFileUrl();
                            Log.d("Response Photo", photoResponse.getFileUrl());
                            // Spinner item ids equal positions, so picking the second meeting type
                            // sends idMeetingType[1]. Issue and delegation are sent as the
                            // comma-joined names, and the location as "lat,long".
                            MinutesMeetingPostOut mins = new MinutesMeetingPostOut(Peserta.getText().toString(),alamat,
                                    idMeetingType[(int) spinnerMeetingType.getSelectedItemId()],
                                    idDistributor[(int) spinnerDistributor.getSelectedItemId()],
                                    issue.getText().toString(),ActionPlan.getText().toString(),
                                    date.getText().toString(),delegasi.getText().toString(),
                                    urlPhoto ,Mylatitude + ","+Mylongitude);
                            Log.d("Response Activation", "response Activation");
                            ApiInteface apiService = ApiClient.getClient();
                            apiService.postMeetingMinutesout("Bearer " + userDetail.get("token"), mins).enqueue(new Callback<ResponseBody>() {
                                @Override
                                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                    if (response.isSuccessful()) {
                                        // Shows the success dialog and then leaves the screen
                                        // through back navigation.
                                        pDialog.dismiss();
                                        alertsukses();
                                        if (getActivity() != null) {
                                            getActivity().onBackPressed();
                                        }
                                    } else {
                                        pDialog.dismiss();
                                        Log.d("Response", "Failed Response");
                                    }
                                }

                                @Override
                                public void onFailure(Call<ResponseBody> call, Throwable t) {
                                    pDialog.dismiss();
                                    Log.d("Checkin", "Failed to call " + t.toString());

                                }
                            });
                        } else {
                            // A failed upload stops here, and the minutes are not posted.
                            pDialog.dismiss();
                            Log.d("Response Photo", "Failed Response " + response.code());
                        }
                    }

                    @Override
                    public void onFailure(Call<PhotoResponse> call, Throwable t) {
                        pDialog.dismiss();
                        Log.d("Check Photo", "Failed to call" + t.toString());
                    }
                });
            } else {
                pDialog.dismiss();
                // Shows the incomplete-form prompt instead of sending anything.
                validasi();
            }
        } catch (Exception e) {
            // Any exception from validation, geocoding or building the request lands here; it
            // closes the dialog and tells the user that sending failed.
            e.printStackTrace();
            pDialog.dismiss();
            Toast.makeText(context, "Gagal mengirim data", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Non-cancelable success dialog, closed by its positive button.
     */
    void alertsukses() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
        builder.setTitle("Report");

        builder.setMessage("Berhasil Disimpan").setIcon(R.mipmap.ic_launcher)
                .setCancelable(false)
                .setPositiveButton("Ya", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        Bundle args = new Bundle();
                        args.putString(ARG_SHOPJSON, mShopJson);
                    }
                });
        androidx.appcompat.app.AlertDialog alert = builder.create();
        alert.show();
    }
}
