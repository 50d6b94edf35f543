/*
 * Hosts a form for reporting an activation event at a store. On open it loads the activation types
 * into a spinner, reads the device's last known location, and turns it into an address line.
 * Typing in the store box runs a delayed server search whose results feed the suggestions. Up to
 * six photos are taken in order; each capture comes back through onActivityResult, is shown on its
 * button and uploaded, and its returned URL is stored in a list by slot. Submitting checks the
 * collected state and posts one ActivationPost built from the form fields, the photo URLs, the
 * coordinates and the address.
 */
package com.sellalin.nestleapp;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.sellalin.nestleapp.api.ApiClient;
import com.sellalin.nestleapp.api.ApiInteface;
import com.sellalin.nestleapp.api.items.Activation.ActivationPost;
import com.sellalin.nestleapp.api.items.Activation.ActivationPostResponse;
import com.sellalin.nestleapp.api.items.Activation.ActivationType;
import com.sellalin.nestleapp.api.items.Activation.DropdownsActivation;
import com.sellalin.nestleapp.api.items.Activation.StoreListResponse;
import com.sellalin.nestleapp.api.items.Activation.StorePost;
import com.sellalin.nestleapp.api.items.Activation.StoreResponse;
import com.sellalin.nestleapp.api.items.Photo.PhotoResponse;
import com.sellalin.nestleapp.itemmodel.ItemJourneyPlan;
import com.sellalin.nestleapp.util.BitmapProcessor;
import com.sellalin.nestleapp.util.CameraManager;
import com.sellalin.nestleapp.util.CheckLowInternet;
import com.sellalin.nestleapp.util.ImageFile;
import com.sellalin.nestleapp.util.SessionManager;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.leavjenn.smoothdaterangepicker.date.SmoothDateRangePickerFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fragment whose view state and network results live in instance fields. The async callbacks, the
 * camera result and the submit step all read and write these same fields, so they have to stay in
 * step with the view lifecycle.
 */
public class ActivationFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Created here but never read anywhere in this class.
     */
    CheckLowInternet lowInternet = new CheckLowInternet();
    /**
     * Uploaded photo URLs, where index 0 holds slot 1, index 1 holds slot 2 and so on; uploadImage
     * keeps that order and the list is sent as-is on submit.
     */
    List<String> listurlfoto = new ArrayList<>();

    /**
     * Store search box; its suggestion list and idstore are rebuilt together after each search.
     */
    AutoCompleteTextView inputStoreResult;
    private static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;

    /**
     * bm holds the scaled preview of the latest capture; image is never assigned in this class.
     */
    Bitmap bm,image;
    /**
     * selectedStore is the server id of the picked store, and 0 means nothing has been picked yet,
     * which blocks submission; imageid is the photo slot (1 to 6) taken from the last camera
     * request code.
     */
    int selectedStore, imageid;
    /**
     * Replaced by the first geocoded address line once a location arrives; it stays at this
     * default if geocoding never succeeds.
     */
    String alamat = "empty";
    /**
     * Set only from a successful getLastLocation callback; until then both coordinates stay at
     * 0.0.
     */
    private Double Mylatitude = 0.0;
    private Double Mylongitude = 0.0;
    private static final int CAMERA_REQUEST = 1888;
    private static final int MY_CAMERA_PERMISSION_CODE = 100;
    File fileImage;
    /**
     * Filled only by the calendar button's picker, as year-month-day with no zero padding; picking
     * through the period field updates only the visible text.
     */
    String StartDate,EndDate;
    TextView liveLocation;
    /**
     * Parallel to the adapters: idstore[i] is the id of the i-th store suggestion, and
     * idTypeActivation[i] is the id of the i-th spinner entry.
     */
    public int[] idstore, idTypeActivation;
    private StoreResponse storeResponse;
    private DropdownsActivation dropdownsActivationResponse;
    private ActivationPostResponse activationPostResponse;
    ScrollView scrollViewDashboard;
    private Geocoder geocoder;
    private Context context;
    /**
     * Becomes true after the first capture that returns a photo path, whatever happens to the
     * upload afterwards; submit requires it.
     */
    boolean statusfoto = false;
    private HashMap<String, String> userDetail;
    private String mShopJson;
    private static final String ARG_SHOPJSON = "shopJson";
    Spinner spinnerTypeActivation;
    /**
     * Message code for the debounce handler and the delay in milliseconds; each edit cancels any
     * pending message and schedules a new one 500 ms later.
     */
    private static final int TRIGGER_AUTO_COMPLETE = 100;
    private static final long AUTO_COMPLETE_DELAY = 500;
    private Handler handler;
    EditText nama, periode, mekanisme, output, sales, lokasi;
    ImageButton photo, photo2, photo3, photo4, photo5, photo6, calendar;
    ImageView foto;

    String urlPhoto;
    String urlPhoto2;
    String urlPhoto3;
    String urlPhoto4;
    String urlPhoto5;
    String urlPhoto6;
    private ItemJourneyPlan itemJourneyPlanBundle;

    private String mParam2;
    ProgressDialog pDialog;
    SessionManager sessionManager;

    private OnFragmentInteractionListener mListener;

    public ActivationFragment() {
        // Required empty public constructor
    }

    /**
     * Puts the two strings into the argument bundle under the param1 and param2 keys.
     */
    public static ActivationFragment newInstance(String param1, String param2) {
        ActivationFragment fragment = new ActivationFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mShopJson is read from the shopJson argument and parsed in onCreateView; without
        // arguments both fields stay null.
        if (getArguments() != null) {
            mShopJson = getArguments().getString(ARG_SHOPJSON);
            mParam2 = getArguments().getString(ARG_PARAM2);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // context has to be assigned before SessionManager and the adapters use it. The dropdown
        // request starts before initHeader, but its callback finds the spinner through rootView,
        // so the views do not have to be wired first.
        View rootView = inflater.inflate(R.layout.fragment_activation, container, false);
        context = rootView.getContext();

        sessionManager = new SessionManager(context);
        userDetail = sessionManager.getUserDetails();
        itemJourneyPlanBundle = ItemJourneyPlan.fromJson(mShopJson);
        callDropdownActivationType(rootView);
        initHeader(rootView);
        setHasOptionsMenu(true);
        return rootView;
    }

    /**
     * Forwards the URI to mListener when one is set; this class never assigns mListener.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * Wires every view of the form. It also starts the location lookup and creates the progress
     * dialog that the network calls share.
     */
    private void initHeader(final View rootView) {
        SetupLoc(rootView);
        pDialog = new ProgressDialog(getActivity());
        selectedStore = 0;
        inputStoreResult = (AutoCompleteTextView) rootView.findViewById(R.id.inputStore);
        // A threshold of 1 lets suggestions appear after a single typed character.
        inputStoreResult.setThreshold(1);

        inputStoreResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the adapter's filtered list, so the picked name is matched
                // against the full response, which initSearchResult keeps in the same order as
                // idstore.
                String picked = (String) inputStoreResult.getAdapter().getItem(position);
                for (int i = 0; i < idstore.length; i++) {
                    if (TextUtils.equals(picked, storeResponse.getPostResponses().get(i).getName())) {
                        selectedStore = idstore[i];
                        break;
                    }
                }
                inputStoreResult.clearFocus();
                Log.d("STORE_SELECTED", "selectedStore=" + selectedStore);
            }
        });

        inputStoreResult.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.d("before", "beforeTextChanged: ");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d("obntextchange", "onTextChanged: ");
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.d("after change", "afterTextChanged: ");
                // debounce: restart the delayed store search on every change
                handler.removeMessages(TRIGGER_AUTO_COMPLETE);
                handler.sendEmptyMessageDelayed(TRIGGER_AUTO_COMPLETE, AUTO_COMPLETE_DELAY);
            }
        });
        // Created after the watcher is registered. This works because afterTextChanged only runs
        // on later edits, by which time handler has been assigned. A blank box skips the search,
        // so clearing the text does not send a request.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == TRIGGER_AUTO_COMPLETE) {
                    if (!TextUtils.isEmpty(inputStoreResult.getText())) {
                        Log.d("do Post", "handleMessage: ");
                        postStoreList(rootView, inputStoreResult.getText().toString());
                    }
                }
                // Returning false marks the message as not consumed by this callback.
                return false;
            }
        });
        photo = (ImageButton) rootView.findViewById(R.id.imageButtonFotoPelaksanaan);
        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Slot 1 has no precondition. Every later button first checks that the previous
                // slot's URL has come back from an upload, so the photos can only be filled in
                // order.
                SetupCamera(1, "1", "1", "11");
            }
        });

        photo2 = (ImageButton) rootView.findViewById(R.id.imageButtonFotoPelaksanaan2);
        photo2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a finished upload sets urlPhoto, so slot 2 stays locked while slot 1's
                // upload is still running or has failed.
                if (urlPhoto != null) {
                    SetupCamera(2, "2", "2", "22");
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
                    SetupCamera(3, "3", "3", "33");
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
                    SetupCamera(4, "4", "4", "44");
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
                    SetupCamera(5, "5", "5", "55");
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
                    SetupCamera(6, "6", "6", "66");
                } else {
                    Toast.makeText(getActivity(), "Ambil foto sebelumnya!", Toast.LENGTH_SHORT).show();
                }

            }
        });
        nama = (EditText) rootView.findViewById(R.id.inputNama);
        periode = (EditText) rootView.findViewById(R.id.inputPeriode);
        mekanisme = (EditText) rootView.findViewById(R.id.inputMekanisme);
        output = (EditText) rootView.findViewById(R.id.inputOutput);
        sales = (EditText) rootView.findViewById(R.id.inputSales);
        calendar = (ImageButton) rootView.findViewById(R.id.buttoncallendar);
        spinnerTypeActivation = (Spinner) rootView.findViewById(R.id.inputTypeActivation);

        Button send = (Button) rootView.findViewById(R.id.buttonKirimActivation);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callSubmitActivation(rootView);
            }
        });

        // Fills only the visible period text. StartDate and EndDate stay unchanged, so a range
        // picked here alone will not pass the submit check.
        periode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SmoothDateRangePickerFragment smoothDateRangePickerFragment = SmoothDateRangePickerFragment.newInstance(new SmoothDateRangePickerFragment.OnDateRangeSetListener() {
                    @Override
                    public void onDateRangeSet(SmoothDateRangePickerFragment view, int yearStart, int monthStart, int dayOfMonthStart, int yearEnd, int monthEnd, int dayOfMonthEnd) {
                        // Month values from the picker are zero-based, so they are shifted by one
                        // for display: monthStart 0 shows as 1.
                        String rangeString = "From " + dayOfMonthStart + "/" + (monthStart + 1) + "/" + yearStart + " To " + dayOfMonthEnd + "/" + (monthEnd + 1) + "/" + yearEnd;
                        periode.setText(rangeString);
                    }
                });

                smoothDateRangePickerFragment.show(getParentFragmentManager(), "Datepickerdialog");

            }
        });
        // Fills both the visible text and StartDate/EndDate. For example, a start month index of 2
        // on day 5 gives StartDate "yearStart-3-5".
        calendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SmoothDateRangePickerFragment smoothDateRangePickerFragment = SmoothDateRangePickerFragment.newInstance(new SmoothDateRangePickerFragment.OnDateRangeSetListener() {
                    @Override
                    public void onDateRangeSet(SmoothDateRangePickerFragment view, int yearStart, int monthStart, int dayOfMonthStart, int yearEnd, int monthEnd, int dayOfMonthEnd) {
                        String rangeString = "From " + dayOfMonthStart + "/" + (monthStart + 1) + "/" + yearStart + " To " + dayOfMonthEnd + "/" + (monthEnd + 1) + "/" + yearEnd;
                        periode.setText(rangeString);
                        StartDate = yearStart + "-" + (monthStart + 1) + "-" + dayOfMonthStart;
                        EndDate = yearEnd + "-" + (monthEnd + 1) + "-" + dayOfMonthEnd;
                    }
                });

                smoothDateRangePickerFragment.show(getParentFragmentManager(), "Datepickerdialog");

            }
        });
    }

    /**
     * Fetches the activation types with the session token as a bearer header. Only a successful
     * HTTP response fills the spinner; failures are logged and leave it empty.
     */
    private void callDropdownActivationType(final View rootView) {
        try {
            ApiInteface apiInteface = ApiClient.getClient();
            userDetail = sessionManager.getUserDetails();
            String token = userDetail.get("token");
            apiInteface.getDropdownActivation("Bearer " + token).enqueue(new Callback<DropdownsActivation>() {
                @Override
                public void onResponse(Call<DropdownsActivation> call, Response<DropdownsActivation> response) {
                    if (response.isSuccessful()) {
                        dropdownsActivationResponse = response.body();
                        // The spinner is filled before the log line. The log reads the first type,
                        // so it is skipped when the type list is empty.
                        initActivationTypeItem(rootView);
                        if (!dropdownsActivationResponse.getDropdowns().getActivationTypes().isEmpty())
                            Log.d("dropdownsResponse", "" + dropdownsActivationResponse.getDropdowns().getActivationTypes().get(0).getId());
                    } else {
                        Log.d("Response", "Failed Response");
                    }
                }

                @Override
                public void onFailure(Call<DropdownsActivation> call, Throwable t) {
                    Log.d("Activation", "Failed to call dropdown Activation Type : " + t.toString());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the parallel name list and id array from the dropdown response, then puts the names
     * into the spinner.
     */
    private void initActivationTypeItem(View rootView) {
        List<String> exampleList = new ArrayList<String>();
        spinnerTypeActivation = (Spinner) rootView.findViewById(R.id.inputTypeActivation);


        Log.d("isi dropdown", dropdownsActivationResponse.toString());
        // Sized to the type count, so spinner position i always lines up with idTypeActivation[i].
        idTypeActivation = new int[dropdownsActivationResponse.getDropdowns().getActivationTypes().size()];
        for (int i = 0; i < dropdownsActivationResponse.getDropdowns().getActivationTypes().size(); i++) {
            exampleList.add(dropdownsActivationResponse.getDropdowns().getActivationTypes().get(i).getName());
            idTypeActivation[i] = dropdownsActivationResponse.getDropdowns().getActivationTypes().get(i).getId();
        }
        // ArrayAdapter reports each item's position as its item id, which is why submit can use
        // getSelectedItemId to index idTypeActivation. For example, with types (7,"A") and
        // (9,"B"), picking B gives position 1 and sends "9".
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_dropdown_item, exampleList);

        spinnerTypeActivation.setAdapter(adapter);

    }

    /**
     * Sends the typed text as a StorePost query. A successful response replaces storeResponse and
     * rebuilds the suggestions; an unsuccessful one keeps the old suggestions.
     */
    private void postStoreList(final View rootView, String query) {
        Log.d("Query", "postStoreList: " + query);
        try {
            ApiInteface apiInteface = ApiClient.getClient();
            StorePost storePost = new StorePost(query);
            String token = userDetail.get("token");
            apiInteface.postStoreList("Bearer " + token, storePost).enqueue(new Callback<StoreResponse>() {
                @Override
                public void onResponse(Call<StoreResponse> call, Response<StoreResponse> response) {
                    pDialog.dismiss();
                    if (response.isSuccessful()) {

                        Log.d("sukses", "onResponse: " + String.valueOf(response.body()));
                        storeResponse = response.body();
                        initSearchResult();


                    } else {
                        Log.d("unsukses", "onResponse: " + response.code() + " message ; " + response.message());
                    }
                }

                @Override
                public void onFailure(Call<StoreResponse> call, Throwable t) {
                    Log.d("on Fail ", "onFailure: " + t.toString());

                }
            });
        } catch (Exception e) {
            pDialog.dismiss();
            Log.d("Exection", "postStoreList: " + e.toString());
        }
    }

    /**
     * Rebuilds the suggestion names and idstore from the latest storeResponse, so an earlier
     * selection's index no longer applies to the new list.
     */
    private void initSearchResult() {
        List<String> exampleList = new ArrayList<String>();
        Log.d("isi dropdown", storeResponse.toString());
        // The array is replaced at the same time as the adapter, which keeps both the same length
        // and in the same order.
        idstore = new int[storeResponse.getPostResponses().size()];

        for (int i = 0; i < storeResponse.getPostResponses().size(); i++) {
            exampleList.add(storeResponse.getPostResponses().get(i).getName());
            idstore[i] = storeResponse.getPostResponses().get(i).getId();
        }
        Log.d("lisr", "initSearchResult: " + exampleList);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.select_dialog_item, exampleList);

        inputStoreResult.setAdapter(adapter);
        adapter.notifyDataSetChanged();

    }

    /**
     * Shows the non-cancellable progress dialog first and then validates. On a failed check it
     * dismisses the dialog and shows the validation alert without sending anything.
     */
    private void callSubmitActivation(final View rootview) {
        try {
            pDialog.setMessage("Loading... ");
            pDialog.show();
            pDialog.setCancelable(false);

            ApiInteface apiInteface = ApiClient.getClient();
            Log.d("My Current location", "GAGAL TOTAL " + Mylatitude + " " + Mylongitude + " " + alamat);

            // Requires at least one photo capture, a picked store, a selected type and both dates
            // from the calendar picker. The other operands check fields and EditText contents for
            // null.
            boolean iscall = statusfoto && selectedStore != 0 && nama.getText() != null && spinnerTypeActivation.getSelectedItem() != null
                    && Mylatitude != null && Mylongitude != null && alamat != null && StartDate != null && EndDate != null
                    && mekanisme.getText() != null && output.getText() != null && sales.getText() != null;
            ActivationPost activationPost;
            if (iscall) {
                // The store id is sent as an int and the type id as a string. The coordinates are
                // joined with a comma, so latitude 1.5 and longitude 2.25 become "1.5,2.25".
                apiInteface.postActivation("Bearer " + userDetail.get("token"), activationPost = new ActivationPost(
                        listurlfoto, selectedStore, nama.getText().toString(), "" + idTypeActivation[(int) spinnerTypeActivation.getSelectedItemId()],
                        Double.toString(Mylatitude) + "," + Double.toString(Mylongitude), alamat
                        , StartDate, EndDate, mekanisme.getText().toString(), output.getText().toString()
                        , sales.getText().toString()
                )
                ).enqueue(new Callback<ActivationPostResponse>() {
                    @Override
                    public void onResponse(Call<ActivationPostResponse> call, Response<ActivationPostResponse> response) {
                        // On success it shows the confirmation alert and then calls onBackPressed
                        // right away, without waiting for the alert's button; the activity null
                        // check covers a detached fragment.
                        if (response.isSuccessful()) {
                            activationPostResponse = response.body();
                            pDialog.dismiss();
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setTitle("Report");
                            builder.setMessage("Berhasil Disimpan")
                                    .setIcon(R.mipmap.ic_launcher).setCancelable(false)
                                    .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {


                                            Bundle bundle = new Bundle();

                                            bundle.putString("shopJson",mShopJson);


                                        }
                                    });
                            AlertDialog alert = builder.create();
                            alert.show();
                            if(getActivity()!=null)
                                getActivity().onBackPressed();



                        } else {
                            pDialog.dismiss();
                            Log.d("Response", "Failed Response" + response.message());
                            Toast.makeText(getActivity(), response.message(), Toast.LENGTH_SHORT).show();

                        }
                    }

                    @Override
                    public void onFailure(Call<ActivationPostResponse> call, Throwable t) {
                        pDialog.dismiss();
                        Log.d("Checkin", "Failed to call " + t.toString());
                        Toast.makeText(getActivity(), t.toString(), Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                // Dismissed before the alert so the two dialogs never show together.
                pDialog.dismiss();
                validasi();
            }


        } catch (Exception e) {
            pDialog.dismiss();
            e.printStackTrace();
        }
    }



    /**
     * Reads the last known coarse location and geocodes it. If the permission is missing, it only
     * requests it with code 99 and reads no location during this call.
     */
    public void SetupLoc(View rootView) {
        liveLocation = (TextView) rootView.findViewById(R.id.alamat);
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, MY_PERMISSIONS_REQUEST_LOCATION);
        } else {
            // The success listener is tied to the activity's lifecycle. A null location, possible
            // when the provider has no cached fix, leaves the coordinates and address at their
            // defaults.
            FusedLocationProviderClient fusedLocationClient = LocationServices.getFusedLocationProviderClient(getActivity());
            fusedLocationClient.getLastLocation()
                    .addOnSuccessListener(getActivity(), new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {
                            // Got last known location. In some rare situations this can be null.
                            if (location != null) {
                                Log.d("My Current location", "Lat : " + location.getLatitude() + " Long : " + location.getLongitude());
                                Mylatitude = location.getLatitude();
                                Mylongitude = location.getLongitude();
                                getAddress(Double.toString(Mylatitude), Double.toString(Mylongitude));
                            } else {
                                Log.d("My Current location", "is null");
                            }
                        }
                    });
            // The failure listener is attached to a second getLastLocation task, not to the one
            // that has the success listener.
            fusedLocationClient.getLastLocation().addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    Log.d("My Current location", "GAGAL TOTAL");
                    e.printStackTrace();
                }
            });
        }
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == MY_PERMISSIONS_REQUEST_LOCATION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED && getView() != null) {
            SetupLoc(getView());
        }
    }

    /**
     * Passes the slot index and three id strings to CameraManager together with the fragment's
     * context.
     */
    public void SetupCamera(int indexitem, String jPlanId,
                            String tId, String id) {

        CameraManager cameraManager = new CameraManager();
        cameraManager.setupCamera(context, indexitem, jPlanId, tId, id);


    }


    // request codes start with "19"; the digits after the first two give the photo slot
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        ApiClient.getClient();
        // For example, 194 gives "19" as its prefix and "4" as its slot; any other prefix or a
        // cancelled capture is ignored.
        if (Integer.parseInt(("" + requestCode).substring(0, 2)) == 19 && resultCode == Activity.RESULT_OK) {

            // A missing photo path shows an error toast and returns before statusfoto is set.
            if (ImageFile.getCurrentPhotoPath() != null) {
                ImageFile img = new ImageFile();

                Log.d("onActivityResult: ", ImageFile.getCurrentPhotoPath());

                // The full-size capture is decoded and passed to BitmapProcessor.downScaleImage
                // with 1024. The result is saved through persistImage, and that saved file is what
                // gets uploaded.
                Bitmap bitmap= BitmapProcessor.downScaleImage(BitmapFactory.decodeFile(ImageFile.getCurrentPhotoPath()),1024);
                File image = ImageFile.persistImage(context, bitmap, "checkin_image");
                // The button preview comes from a separate resize of the original capture path,
                // not from the downscaled bitmap.
                bm = ImageFile.resize(ImageFile.getCurrentPhotoPath());
                // Everything after the two-digit prefix is parsed as the slot, so 196 gives 6.
                imageid = Integer.parseInt(("" + requestCode).substring(2));
                fileImage =  image;
                if (bm != null) {
                    BitmapDrawable dr = new BitmapDrawable(context.getResources(),bm);
                    // The preview goes on the button for this slot, and only slots 1 to 6 are
                    // handled. Without a preview bitmap, no upload starts for this capture.
                    if(imageid==1){
                        photo.setBackground(dr);
                    }else if (imageid==2){
                        photo2.setBackground(dr);
                    }else if (imageid==3){
                        photo3.setBackground(dr);
                    }else if (imageid==4){
                        photo4.setBackground(dr);
                    }else if (imageid==5){
                        photo5.setBackground(dr);
                    }else if (imageid==6){
                        photo6.setBackground(dr);
                    }
                    uploadImage(imageid);

                    Log.d("onActivityResult: ", "berhasil load image");
                } else
                    Log.d("onActivityResult: ", "gagal load image");
            } else {
                Toast.makeText(context, "Error while capturing image", Toast.LENGTH_LONG).show();
                return;
            }
            // Set for any capture that returned a photo path, even when the preview failed and no
            // upload was sent.
            statusfoto = true;
        }
    }


    /**
     * Uploads fileImage as image/jpeg under the session token. On success it stores the returned
     * URL in the slot's field and at the slot's list position, which also unlocks the next photo
     * button.
     */
    private void uploadImage(final int uid) {
        try {
            Log.d("doupload", "uploadImage: doupload ");
            pDialog.setMessage("Loading... ");
            pDialog.show();
            pDialog.setCancelable(false);
            ApiInteface apiInteface = ApiClient.getClient();
            // fileImage is read when the body is built, so it has to be set before this call, as
            // onActivityResult does.
            RequestBody requestBody = RequestBody.create(MediaType.parse("image/jpeg"), fileImage);
            apiInteface.postEventPhoto("Bearer " + userDetail.get("token"), requestBody).enqueue(new Callback<PhotoResponse>() {
                @Override
                public void onResponse(Call<PhotoResponse> call, Response<PhotoResponse> response) {
                    if (response.isSuccessful()) {
                        PhotoResponse photoResponse = response.body();
                        Log.d("onResponse: ", "pft");
                        pDialog.dismiss();
                        // For slot 1 with an empty list, add(0) inserts; a retake with a non-empty
                        // list replaces index 0 instead.
                        if (uid == 1) {
                            urlPhoto = photoResponse.getFileUrl();
                            if (listurlfoto.size() == 0) {
                                listurlfoto.add(0, urlPhoto);
                            } else {
                                listurlfoto.set(0, urlPhoto);
                            }

                        } else if (uid == 2) {
                            urlPhoto2 = photoResponse.getFileUrl();
                            // Buttons open only in order, so when slot N finishes the list already
                            // holds at least N-1 URLs. If it holds fewer than N, add(N-1) appends;
                            // otherwise set(N-1) replaces a retaken slot. For example, slot 3 with
                            // size 2 appends, and slot 3 with size 3 replaces index 2.
                            if (listurlfoto.size() < 2) {
                                listurlfoto.add(1, urlPhoto2);
                            } else {
                                listurlfoto.set(1, urlPhoto2);
                            }

                        } else if (uid == 3) {
                            urlPhoto3 = photoResponse.getFileUrl();
                            if (listurlfoto.size() < 3) {
                                listurlfoto.add(2, urlPhoto3);
                            } else {
                                listurlfoto.set(2, urlPhoto3);
                            }
                        } else if (uid == 4) {
                            urlPhoto4 = photoResponse.getFileUrl();
                            if (listurlfoto.size() < 4) {
                                listurlfoto.add(3, urlPhoto4);
                            } else {
                                listurlfoto.set(3, urlPhoto4);
                            }

                        } else if (uid == 5) {
                            urlPhoto5 = photoResponse.getFileUrl();
                            if (listurlfoto.size() < 5) {
                                listurlfoto.add(4, urlPhoto5);
                            } else {
                                listurlfoto.set(4, urlPhoto5);
                            }
                        } else if (uid == 6) {
                            urlPhoto6 = photoResponse.getFileUrl();
                            if (listurlfoto.size() < 6) {
                                listurlfoto.add(5, urlPhoto6);
                            } else {
                                listurlfoto.set(5, urlPhoto6);
                            }
                        }
                        Log.d("upload foto", "onResponse: " + photoResponse.getFileUrl());
                    } else {
                        // A failed upload leaves the slot URL null, so the next photo button stays
                        // locked until this slot is retaken.
                        pDialog.dismiss();
                        Log.d("Response Photo", response.message());
                        Toast.makeText(getActivity(), response.message(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<PhotoResponse> call, Throwable t) {
                    Log.d("Response Photo", "asdads");
                    pDialog.dismiss();
                    Toast.makeText(getActivity(), "Upload Foto Gagal!", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            Log.d("uploadImage: ", e.toString());
            Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Writes the bitmap as PNG to temp.png in the external storage root, deleting any existing
     * file first. It returns the file, or null if writing fails. PNG is lossless, so the quality
     * value 100 has no effect on the output.
     */
    private File savebitmap(Bitmap bmp) {
        String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
        OutputStream outStream = null;

        File file = new File(extStorageDirectory, "temp.png");
        if (file.exists()) {
            file.delete();
            file = new File(extStorageDirectory, "temp.png");

        }

        try {
            outStream = new FileOutputStream(file);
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
     * Takes the coordinates as strings and parses them back to doubles. It asks the Geocoder for
     * at most one result and uses its first address line both as alamat and as the visible
     * location text.
     */
    public void getAddress(String lati, String longi) {
        Log.d("My Current location", "GET ADDR NYA GAGAL");
        geocoder = new Geocoder(getActivity(), Locale.getDefault());
        List<Address> addresses = null;

        try {
            addresses = geocoder.getFromLocation(Double.parseDouble(lati),
                    Double.parseDouble(longi),
                    // get just a single address
                    1);
            // Only IOException is caught here, so an unparsable coordinate string would throw
            // out of this method; an empty result list keeps the default address.
            if (addresses != null && !addresses.isEmpty()) {
                alamat = addresses.get(0).getAddressLine(0);
                liveLocation.setText(alamat);
                Log.d("Checkin Lokasi", alamat);
            }
        } catch (IOException e) {
            Log.d("My Current location", "GAGAL TOTAL GET ADDR");
            e.printStackTrace();
        }
    }


    /**
     * Alert shown when the submit check fails; it can be cancelled, and the second setMessage
     * replaces the first text.
     */
    public void validasi() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
        builder.setMessage("Lenkapi Seluruh Form");
        builder.setMessage("Isi Form dengan lengkap")
                .setIcon(R.drawable.pentung).setCancelable(true);
        android.app.AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * The host activity must be MainActivity, otherwise the cast throws; each resume resets the
     * title and the back arrow in the action bar.
     */
    @Override
    public void onResume() {
        super.onResume();
        ActionBar actionBar = ((MainActivity) getActivity()).getSupportActionBar();

        actionBar.setTitle(getString(R.string.isisurvey));

        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
    }

    /**
     * The toolbar home arrow acts like the system back button. It returns true to mark the item as
     * handled, and any other item goes to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            if(getActivity()!=null)
            getActivity().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Callback contract that onButtonPressed uses to pass a URI to the host.
     */
    public interface OnFragmentInteractionListener {

        void onFragmentInteraction(Uri uri);
    }
}
