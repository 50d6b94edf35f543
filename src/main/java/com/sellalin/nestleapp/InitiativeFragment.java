/*
 * Builds a form for filing an initiative report: up to six photos, text fields, an initiative type
 * picked from a server list, a date range, the device's last known location and a typed store
 * name. Camera results come back through onActivityResult, which shows each photo on its button
 * and hands the file to uploadImage. uploadImage stores the returned URL both in a per-slot field
 * and in the ordered listurlfoto. Each slot opens only after the previous slot's upload has
 * succeeded. callSubmitInitiation checks the form, then posts everything with the session token
 * and returns to the previous screen on success.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.sellalin.nestleapp.api.ApiClient;
import com.sellalin.nestleapp.api.ApiInteface;
import com.sellalin.nestleapp.api.items.Activation.StorePost;
import com.sellalin.nestleapp.api.items.Activation.StoreResponse;
import com.sellalin.nestleapp.api.items.Initiative.DropdownsInitiative;
import com.sellalin.nestleapp.api.items.Initiative.InitiativePost;
import com.sellalin.nestleapp.api.items.Initiative.InitiativePostResponse;
import com.sellalin.nestleapp.api.items.Photo.PhotoResponse;
import com.sellalin.nestleapp.itemmodel.ItemJourneyPlan;
import com.sellalin.nestleapp.util.BitmapProcessor;
import com.sellalin.nestleapp.util.CameraManager;
import com.sellalin.nestleapp.util.ImageFile;
import com.sellalin.nestleapp.util.SessionManager;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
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

public class InitiativeFragment extends Fragment {
    /**
     * These keys are written by newInstance, but onCreate reads ARG_SHOPJSON for the first value
     * and ARG_PARAM2 for the second.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    ImageView foto;
    ImageButton photo,photo2,photo3,photo4,photo5,photo6;
    EditText insight, judul, periode, hasil, penjelasan, sales,lokasi;
    Button ButtonPeriode;

    private static final int MY_CAMERA_PERMISSION_CODE = 100;


    Bitmap image;

    private static final int CAMERA_REQUEST = 1888;
    private static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;
    /**
     * Both stay 0.0 until a last known location arrives, so a report sent before that carries
     * "0.0,0.0" as its coordinates.
     */
    private Double Mylatitude = 0.0,Mylongitude = 0.0;
    TextView liveLocation;

    private static final int TRIGGER_AUTO_COMPLETE = 100;
    private static final long AUTO_COMPLETE_DELAY = 500;
    private Handler handler;

    AutoCompleteTextView inputStoreResult;
    private EditText edtInputStore;
    int selectedStore;
    private Geocoder geocoder;

    private Context context;
    Bitmap bm;
    private InitiativePostResponse initiativePostResponse;
    private ItemJourneyPlan itemJourneyPlanBundle;
    private DropdownsInitiative dropdownsInitiativeResponse;
    private StoreResponse storeResponse;
    SessionManager sessionManager;
    Spinner spinnerTypeInitiative;
    /**
     * Kept in step with the store names given to the autocomplete adapter: idstore[i] is the id of
     * the name at position i.
     */
    public int idstore[];
    /**
     * Kept in step with the spinner's entries: iddropdown[i] is the server id of the initiative
     * type shown at spinner position i.
     */
    int[] iddropdown;

    /**
     * The file and slot number of the last camera result are held here. onActivityResult writes
     * them just before uploadImage reads fileImage.
     */
    File fileImage;
    int imageid;

    /**
     * Read from SessionManager. Its "token" entry is sent as a Bearer header on every API call in
     * this fragment.
     */
    private HashMap<String, String> userDetail;
    /**
     * Sent as the report's address text. It keeps "empty" unless getAddress resolves the location.
     */
    String alamat = "empty";

    /**
     * Shared by the upload, store search and submit calls, so each success, failure and exception
     * path dismisses it.
     */
    ProgressDialog pDialog;

    private String mParam1;
    private String mParam2;

    /**
     * A non-null urlPhotoN is the only condition checked before slot N+1's camera button may open,
     * so a failed upload blocks every later slot.
     */
    String urlPhoto,urlPhoto2,urlPhoto3,urlPhoto4,urlPhoto5,urlPhoto6;

    /**
     * Ordered photo URLs sent with the report. Index k holds slot k+1, so the list never has gaps
     * as long as slots fill in order.
     */
    List<String> listurlfoto = new ArrayList<>();

    /**
     * Stored as year-month-day with no zero padding. Both must be non-null before the form passes
     * validation.
     */
    String StartDate, EndDate;

    /**
     * Set once any camera result with the matching request prefix arrives. It is never cleared,
     * and validation checks that it is true and that listurlfoto is not empty.
     */
    boolean statusfoto;

    private OnFragmentInteractionListener mListener;
    private static final String ARG_SHOPJSON = "shopJson";

    private String mShopJson;

    public InitiativeFragment() {
        // Required empty public constructor
        statusfoto = false;

    }


    /**
     * Packs the two parameters into the argument bundle under ARG_PARAM1 and ARG_PARAM2.
     */
    public static InitiativeFragment newInstance(String param1, String param2) {
        InitiativeFragment fragment = new InitiativeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional. Without them mShopJson stays null and is still passed to
        // ItemJourneyPlan.fromJson in onCreateView.
        if (getArguments() != null) {
            mShopJson = getArguments().getString(ARG_SHOPJSON);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_initiative_fragement, container, false);

        // The view's context is cached for dialogs, adapters and the camera helper used later.
        context = rootView.getContext();
        setHasOptionsMenu(true);


        // The session must be loaded before callDropdownInitiativeType, which reads the token from
        // it.
        sessionManager = new SessionManager(context);
        userDetail = sessionManager.getUserDetails();

        itemJourneyPlanBundle = ItemJourneyPlan.fromJson(mShopJson);
        // The dropdown request is asynchronous. The spinner gets its items only when the response
        // arrives, which may be after initHeader has run.
        callDropdownInitiativeType(rootView);

        initHeader(rootView);
        return rootView;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Requests the location, creates the shared progress dialog, finds the form views and wires
     * the six photo buttons, the submit button and both date-range triggers. It runs once per view
     * creation.
     */
    private void initHeader(final View rootView) {

        //GPS

        SetupLoc();

        pDialog = new ProgressDialog(getActivity());

        foto = (ImageView) rootView.findViewById(R.id.imageViewInitiative);
        photo = rootView.findViewById(R.id.imageButtonFotoInitiative);
        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Slot 1 has no precondition. The three strings and the index are passed unchanged
                // to CameraManager.setupCamera.
                SetupCamera(1, "1", "1", "11");
            }
        });

        photo2 = rootView.findViewById(R.id.imageButtonFotoInitiative2);
        photo2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Slot 2 opens only after slot 1's upload stored a URL. Slots 3 to 6 follow the
                // same rule, each waiting on the slot before it, and otherwise show a toast.
                if (urlPhoto != null) {
                    SetupCamera(2, "2", "2", "22");
                }
                else
                Toast.makeText(getActivity(), "Ambil foto sebelumnya!", Toast.LENGTH_SHORT).show();

            }
        });

        photo3 = rootView.findViewById(R.id.imageButtonFotoInitiative3);
        photo3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (urlPhoto2 != null) {
                    SetupCamera(3, "3", "3", "33");
                }
                else
                Toast.makeText(getActivity(), "Ambil foto sebelumnya!", Toast.LENGTH_SHORT).show();

            }
        });

        photo4 = rootView.findViewById(R.id.imageButtonFotoInitiative4);
        photo4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (urlPhoto3 != null) {
                    SetupCamera(4, "4", "4", "44");
                }
                else
                Toast.makeText(getActivity(), "Ambil foto sebelumnya!", Toast.LENGTH_SHORT).show();

            }
        });

        photo5 = rootView.findViewById(R.id.imageButtonFotoInitiative5);
        photo5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (urlPhoto4 != null) {
                    SetupCamera(5, "5", "5", "55");
                }
                else
                Toast.makeText(getActivity(), "Ambil foto sebelumnya!", Toast.LENGTH_SHORT).show();

            }
        });

        photo6 = rootView.findViewById(R.id.imageButtonFotoInitiative6);
        photo6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (urlPhoto5 != null) {
                    SetupCamera(6, "6", "6", "66");
                }
                else
                Toast.makeText(getActivity(), "Ambil foto sebelumnya!", Toast.LENGTH_SHORT).show();

            }
        });


        insight = (EditText) rootView.findViewById(R.id.textinputInsight);
        judul = (EditText) rootView.findViewById(R.id.inputJudulInitiative);
        periode = (EditText) rootView.findViewById(R.id.inputPeriodeInitiative);
        hasil = (EditText) rootView.findViewById(R.id.inputHasilInitiative);
        penjelasan = (EditText) rootView.findViewById(R.id.inputPenjelasanInitiative);
        sales = (EditText) rootView.findViewById(R.id.inputSalesInitiative);
        ButtonPeriode = (Button) rootView.findViewById(R.id.buttondatepicker);
        liveLocation = rootView.findViewById(R.id.alamat);
        edtInputStore = rootView.findViewById(R.id.inputStoreNew);

        // Submitting goes through callSubmitInitiation, which validates before any network call.
        Button purchaseButton = (Button) (rootView.findViewById(R.id.buttonKirimInitiative));
        purchaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callSubmitInitiation(rootView);
            }
        });

        ButtonPeriode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker reports a start and end day. The listener writes a readable range
                // into periode and the dash form into StartDate and EndDate.
                SmoothDateRangePickerFragment smoothDateRangePickerFragment = SmoothDateRangePickerFragment.newInstance(
                        new SmoothDateRangePickerFragment.OnDateRangeSetListener() {
                            @Override
                            public void onDateRangeSet(SmoothDateRangePickerFragment view,
                                                       int yearStart, int monthStart,
                                                       int dayStart, int yearEnd,
                                                       int monthEnd, int dayEnd) {
                                // Months arrive zero-based, hence the +1. For example, monthStart
                                // 0 and dayStart 7 display as "7/1/" followed by the year.
                                String date = "From " + dayStart + "/" + (monthStart + 1) + "/" + yearStart
                                        + " To " + dayEnd + "/" + (monthEnd + 1) + "/" + yearEnd;

                                periode.setText(date);

                                // With monthStart 2 and dayStart 5, StartDate becomes the year
                                // followed by "-3-5". This is the string sent to the server.
                                StartDate = yearStart + "-" + (monthStart + 1) + "-" + dayStart;
                                EndDate = yearEnd + "-" + (monthEnd + 1) + "-" + dayEnd;
                            }
                        });

                smoothDateRangePickerFragment.show(getFragmentManager(), "Datepickerdialog");
            }
        });

        // Tapping the period field opens the same picker as ButtonPeriode, with an identical
        // listener, so both update the same fields.
        periode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SmoothDateRangePickerFragment smoothDateRangePickerFragment = SmoothDateRangePickerFragment.newInstance(
                        new SmoothDateRangePickerFragment.OnDateRangeSetListener() {
                            @Override
                            public void onDateRangeSet(SmoothDateRangePickerFragment view,
                                                       int yearStart, int monthStart,
                                                       int dayStart, int yearEnd,
                                                       int monthEnd, int dayEnd) {
                                String date = "From " + dayStart + "/" + (monthStart + 1) + "/" + yearStart
                                        + " To " + dayEnd + "/" + (monthEnd + 1) + "/" + yearEnd;

                                periode.setText(date);

                                StartDate = yearStart + "-" + (monthStart + 1) + "-" + dayStart;
                                EndDate = yearEnd + "-" + (monthEnd + 1) + "-" + dayEnd;
                            }
                        });

                smoothDateRangePickerFragment.show(getFragmentManager(), "Datepickerdialog");
            }
        });
    }

    /**
     * Delegates to CameraManager with the slot index and three identifiers. How the request code
     * is built is up to setupCamera, and onActivityResult relies on it.
     */
    public void SetupCamera(int indexitem, String jPlanId, String tId, String id) {

        CameraManager cm = new CameraManager();

        cm.setupCamera(context, indexitem, jPlanId, tId, id);

    }

    /**
     * Handles camera results for the six photo slots. The request code's digits after the first
     * two give the slot. The photo is shrunk, saved, shown on its button and uploaded.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        ApiInteface apiInteface = ApiClient.getClient();

        // the first two digits mark a camera result, the rest is the photo slot
        String tempVal = "" + requestCode;
        int intIndividual = Integer.parseInt(tempVal.substring(0, 2));

        // Only prefix 19 with RESULT_OK is handled. Cancelled captures and other codes fall
        // through with no change, and statusfoto stays as it was.
        if (intIndividual == 19 && resultCode == Activity.RESULT_OK) {
            // The captured photo's path comes from ImageFile's static state. Without it there is
            // nothing to decode, so the method stops with a toast.
            if (ImageFile.getCurrentPhotoPath() == null) {
                Toast.makeText(context, "Error while capturing image", Toast.LENGTH_LONG).show();
                return;
            }

            ImageFile imageFile = new ImageFile();


                Log.d("onActivityResult: ", ImageFile.getCurrentPhotoPath());


                // The full-size capture is decoded, scaled with a limit of 1024 and saved as
                // "checkin_image". That saved file, not the original, is what gets uploaded.
                Bitmap bitmap = BitmapFactory.decodeFile(ImageFile.getCurrentPhotoPath());

                bitmap = BitmapProcessor.downScaleImage(bitmap, 1024);

                File file = ImageFile.persistImage(context, bitmap, "checkin_image");
                // bm is a separately resized copy of the original path and is used only as the
                // button's background.
                bm = ImageFile.resize(ImageFile.getCurrentPhotoPath());

                String tempVal2 = "" + requestCode;

                // With a request code of 192, substring(0, 2) gives 19 and substring(2) gives 2,
                // so the photo lands on photo2 and uploads as slot 2.
                imageid = Integer.parseInt(tempVal2.substring(2));
                fileImage = file;
                // Display and upload both depend on bm decoding. If it fails, nothing is uploaded
                // even though fileImage was already set.
                if (bm != null) {
                    BitmapDrawable bd = new BitmapDrawable(context.getResources(), bm);
                    if (imageid == 1)
                        photo.setBackground(bd);

                    else if (imageid == 2)
                        photo2.setBackground(bd);

                    else if (imageid == 3)
                        photo3.setBackground(bd);

                    else if (imageid == 4)
                        photo4.setBackground(bd);

                    else if (imageid == 5)
                        photo5.setBackground(bd);

                    else if (imageid == 6)
                        photo6.setBackground(bd);

                    // uid is passed in so the asynchronous callback updates the right slot even if
                    // imageid changes before the response arrives.
                    uploadImage(imageid);

                    Log.d("onActivityResult: ", "berhasil load image");
                } else {

                    Log.d("onActivityResult: ", "gagal load image");
                }

                String cr = "" + requestCode;

                // Set on every handled result whether or not bm decoded. Validation also
                // requires a non-empty listurlfoto.
                statusfoto = true;

        }

    }


    /**
     * Uploads fileImage as image/jpeg with the bearer token. On success it records the returned
     * URL for slot uid. The dialog blocks input until the call ends.
     */
    private void uploadImage(final int uid) {
        try {
            Log.d("doupload", "uploadImage: doupload ");
            pDialog.setMessage("Loading... ");
            pDialog.show();
            pDialog.setCancelable(false);

            ApiInteface apiInteface = ApiClient.getClient();
            // fileImage is read now, when the request is built, so the upload sends the file set
            // by the most recent camera result.
            RequestBody file = RequestBody.create(MediaType.parse("image/jpeg"), fileImage);
            Call<PhotoResponse> call = apiInteface.postEventPhoto("Bearer " + userDetail.get("token"), file);


            call.enqueue(new Callback<PhotoResponse>() {
                @Override
                public void onResponse(Call<PhotoResponse> call, Response<PhotoResponse> response) {
                    if (response.isSuccessful()) {
                        PhotoResponse photoResponse = response.body();
                        pDialog.dismiss();

                        // The first upload for a slot appends at its index, and a retake
                        // overwrites it. For example, slot 1 with an empty list adds at 0, and a
                        // later retake finds size 1 and sets index 0.
                        if (uid == 1) {
                            urlPhoto = photoResponse.getFileUrl();
                            if (listurlfoto.size() == 0) {
                                listurlfoto.add(0, urlPhoto);
                            } else listurlfoto.set(0, urlPhoto);
                        } else if (uid == 2) {
                            urlPhoto2 = photoResponse.getFileUrl();
                            // Because slot 2 opens only once urlPhoto is set, the list already
                            // holds index 0 here, so add(1, …) lands without a gap. Slots 3 to 6
                            // rely on the same ordering.
                            if (listurlfoto.size() < 2) {
                                listurlfoto.add(1, urlPhoto2);
                            } else listurlfoto.set(1, urlPhoto2);
                        } else if (uid == 3) {
                            urlPhoto3 = photoResponse.getFileUrl();
                            if (listurlfoto.size() < 3) {
                                listurlfoto.add(2, urlPhoto3);
                            } else listurlfoto.set(2, urlPhoto3);
                        } else if (uid == 4) {
                            urlPhoto4 = photoResponse.getFileUrl();
                            if (listurlfoto.size() < 4) {
                                listurlfoto.add(3, urlPhoto4);
                            } else listurlfoto.set(3, urlPhoto4);
                        } else if (uid == 5) {
                            urlPhoto5 = photoResponse.getFileUrl();
                            if (listurlfoto.size() < 5) {
                                listurlfoto.add(4, urlPhoto5);
                            } else listurlfoto.set(4, urlPhoto5);
                        } else if (uid == 6) {
                            urlPhoto6 = photoResponse.getFileUrl();
                            if (listurlfoto.size() < 6) {
                                listurlfoto.add(5, urlPhoto6);
                            } else listurlfoto.set(5, urlPhoto6);
                        }
                        Log.d("upload foto", "onResponse: " + photoResponse.getFileUrl());


                    } else {
                        pDialog.dismiss();
                        Log.d("Response Photo", response.message());
                        Toast.makeText(getActivity(), "Upload Foto Gagal!", Toast.LENGTH_SHORT).show();

                    }
                }

                @Override
                public void onFailure(Call<PhotoResponse> call, Throwable t) {
                    pDialog.dismiss();
                    Toast.makeText(getActivity(), t.toString(), Toast.LENGTH_SHORT).show();
                }
            });
        } catch(Exception e) {
            pDialog.dismiss();
            Log.d("uploadImage: ", e.toString());
            Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fetches the initiative types with the bearer token. Only a successful response fills the
     * spinner. Failures are logged, and the spinner stays empty.
     */
    private void callDropdownInitiativeType(final View rootview) {
        try {
            ApiInteface apiService =
                    ApiClient.getClient();
            userDetail = sessionManager.getUserDetails();
            Call<DropdownsInitiative> call = apiService.getDropdownInitiative("Bearer " + userDetail.get("token"));
            call.enqueue(new Callback<DropdownsInitiative>() {
                @Override
                public void onResponse(Call<DropdownsInitiative> call, Response<DropdownsInitiative> response) {
                    if (response.isSuccessful()) {
                        dropdownsInitiativeResponse = response.body();
                        // The spinner and iddropdown are filled only here. Until this runs,
                        // spinnerTypeInitiative is null.
                        initInitiativeTypeItem(rootview);
                        Log.d("dropdownsResponse", dropdownsInitiativeResponse.getDropdowns().getInitiativeType().toString());

                    } else Log.d("Response", "Failed Response");
                }

                @Override
                public void onFailure(Call<DropdownsInitiative> call, Throwable t) {
                    Log.d("Initiative", "Failed to call dropdown Initiative Type : " + t.toString());

                }
            });
        } catch (Exception e) {

            e.printStackTrace();

        }

    }

    /**
     * Fills the spinner with type names and records each id at the same position in iddropdown.
     * Callers must have set dropdownsInitiativeResponse first.
     */
    private void initInitiativeTypeItem(View rootview) {
        ArrayList<String> spinnerArray = new ArrayList<>();
        spinnerTypeInitiative = (Spinner) rootview.findViewById(R.id.inputInitiativeInsight);

        Log.d("isi dropdown", dropdownsInitiativeResponse.toString());

        // Sized to the list length, so an empty type list yields an empty array and an empty
        // spinner.
        iddropdown = new int[dropdownsInitiativeResponse.getDropdowns().getInitiativeType().size()];

        for (int i = 0; i < dropdownsInitiativeResponse.getDropdowns().getInitiativeType().size(); i++) {

            spinnerArray.add(dropdownsInitiativeResponse.getDropdowns().getInitiativeType().get(i).getName());
            iddropdown[i] = dropdownsInitiativeResponse.getDropdowns().getInitiativeType().get(i).getId();
        }

        ArrayAdapter<String> adapterInitiativeType = new ArrayAdapter<String>(context,
                android.R.layout.simple_spinner_dropdown_item, spinnerArray);
        spinnerTypeInitiative.setAdapter(adapterInitiativeType);
    }


    /**
     * Posts the query text to the store search endpoint. It keeps the response in storeResponse
     * for initSearchResult and does not refresh the adapter itself.
     */
    private void postStoreList(final View rootView, String query) {
        Log.d("Query", "postStoreList: " + query);
        try {

            ApiInteface apiInteface = ApiClient.getClient();
            StorePost activationPost = new StorePost(query);


            Call<StoreResponse> call = apiInteface.postStoreList("Bearer " + userDetail.get("token"), activationPost);
            call.enqueue(new Callback<StoreResponse>() {
                @Override
                public void onResponse(Call<StoreResponse> call, Response<StoreResponse> response) {

                    // The progress dialog is dismissed on any HTTP response, successful or not.
                    // The failure callback leaves it as it is.
                    pDialog.dismiss();
                    if (response.isSuccessful()) {
                        Log.d("sukses", "onResponse: " + response.body());
                        storeResponse = response.body();

                    } else {
                        Log.d("unsukses", "onResponse: " + response.code() + " message ; " + response.message());
                    }
                }

                @Override
                public void onFailure(Call<StoreResponse> call, Throwable t) {
                    Log.d("on Fail ", "onFailure: " + t.toString());

                }
            });

        } catch (Exception d) {
            pDialog.dismiss();

            Log.d("Exection", "postStoreList: " + d.toString());
        }
    }

    /**
     * Turns the last store search response into name suggestions. It records each store's id at
     * the same position in idstore. inputStoreResult and storeResponse must both be set before the
     * call.
     */
    private void initSearchResult() {

        ArrayList<String> resultArray = new ArrayList<>();

        Log.d("isi dropdown", storeResponse.toString());

        idstore = new int[storeResponse.getPostResponses().size()];

        for (int i = 0; i < storeResponse.getPostResponses().size(); i++) {

            resultArray.add(storeResponse.getPostResponses().get(i).getName());
            idstore[i] = storeResponse.getPostResponses().get(i).getId();
        }

        Log.d("lisr", "initSearchResult: " + resultArray);

        ArrayAdapter<String> resultAdapter = new ArrayAdapter<String>(context,
                android.R.layout.select_dialog_item, resultArray);
        inputStoreResult.setAdapter(resultAdapter);
        resultAdapter.notifyDataSetChanged();
    }

    //set post data to server
    private void callSubmitInitiation(final View rootview) {
        // Shows the dialog, validates the form and, if every check passes, posts the report and
        // navigates back on success. Every path dismisses the dialog.
        boolean status = false;

        try {
            pDialog.setMessage("Loading... ");
            pDialog.show();
            pDialog.setCancelable(false);

          // The store is sent as the typed text from edtInputStore, not as an id.
          String store = edtInputStore.getText().toString();

            // Any empty text field, a missing photo or a missing date range shows the validasi
            // dialog instead of posting. The spinner text is checked too, so a null spinner or
            // selection throws and ends in the catch below.
            if (judul.getText().toString().equals("") ||
                    penjelasan.getText().toString().equals("") ||
                    insight.getText().toString().equals("") ||
                    hasil.getText().toString().equals("") ||
                    spinnerTypeInitiative.getSelectedItem().toString().equals("") ||
                    sales.getText().toString().equals("") || statusfoto == false || listurlfoto.isEmpty() || StartDate == null || EndDate == null) {
                validasi();

            } else
                status = true;

            // The spinner's selected item id is its position with an ArrayAdapter. iddropdown maps
            // that position to the type's server id, sent as a string. The URL list is sent as it
            // stands.
            if (status) {


                //send data to server
                InitiativePost initiativePost = new InitiativePost(
                        judul.getText().toString(),
                        Mylatitude+","+Mylongitude,
                        alamat,
                        penjelasan.getText().toString(),
                        insight.getText().toString(),
                        hasil.getText().toString(),
                        "" + iddropdown[(int) spinnerTypeInitiative.getSelectedItemId()],
                        sales.getText().toString(),
                        StartDate,
                        EndDate,
                        0,
                        store,
                        listurlfoto
                );

                ApiInteface apiInteface = ApiClient.getClient();
                Log.d("Response Initiation", "response Initiation");
                // The token from the session is sent as a Bearer header, the same as the other
                // calls here.
                Call<InitiativePostResponse> call = apiInteface.postInitiative("Bearer " + userDetail.get("token"), initiativePost);

                call.enqueue(new Callback<InitiativePostResponse>() {
                    @Override
                    public void onResponse(Call<InitiativePostResponse> call, Response<InitiativePostResponse> response) {

                        if (response.isSuccessful()) {
                            initiativePostResponse = response.body();
                            pDialog.dismiss();
                            if (getActivity() == null) return;

                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setTitle("Report");
                            // The positive button only builds a local Bundle. Leaving the screen
                            // does not wait for it.
                            builder.setMessage("Berhasil Disimpan").setIcon(R.mipmap.ic_launcher).setCancelable(false).setPositiveButton("Ya",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("shopJson", mShopJson);
                                        }
                                    });
                            AlertDialog a = builder.create();
                            a.show();

                            // Back navigation runs right after the dialog is shown. getActivity is
                            // checked because the callback may arrive after the fragment is
                            // detached.
                            if (getActivity() != null){
                                getActivity().onBackPressed();

                            }

                        } else {
                            // A non-2xx response keeps the form intact, so the user can retry with
                            // the same photos and fields.
                            pDialog.dismiss();
                            Toast.makeText(getActivity(), response.message(), Toast.LENGTH_SHORT).show();

                            Log.d("Response", "Failed Response" + response.message());
                        }
                    }

                    @Override
                    public void onFailure(Call<InitiativePostResponse> call, Throwable t) {
                        pDialog.dismiss();
                        Log.d("Checkin", "Failed to call " + t.toString());
                        Toast.makeText(getActivity(), t.toString(), Toast.LENGTH_SHORT).show();
                    }

                });
            } else {
                pDialog.dismiss();
                Log.d("Response Photo", "Failed Response");
            }
        }catch (Exception e){
            // Any exception, including the null spinner case before the dropdown response, lands
            // here, dismisses the dialog and shows a toast.
            pDialog.dismiss();
            e.printStackTrace();
            Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads the last known location only if coarse location is already granted when called.
     * Otherwise it requests the permission and reads the location once it is granted.
     */
    public void SetupLoc() {

        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, MY_PERMISSIONS_REQUEST_LOCATION);

        } else {

            // getLastLocation can succeed with null when no fix is cached. In that case the
            // coordinates and address are left unchanged.
            FusedLocationProviderClient client = LocationServices.getFusedLocationProviderClient(getActivity());

            client.getLastLocation().addOnSuccessListener(getActivity(), new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {
                    if (location != null) {
                        Log.d("My Current location","Lat : " + location.getLatitude() + " Long : " + location.getLongitude());
                        Mylatitude = location.getLatitude();
                        Mylongitude = location.getLongitude();
                        // The coordinates are turned into strings and parsed back in getAddress,
                        // which resolves them to an address line.
                        getAddress(Mylatitude.toString(), Mylongitude.toString());
                    }
                }
            });

        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == MY_PERMISSIONS_REQUEST_LOCATION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            SetupLoc();
        }
    }

    /**
     * Starts the system camera with CAMERA_REQUEST (1888). Its first two digits are 18, so
     * onActivityResult's prefix-19 branch does not process these results.
     */
    public void SetupCamera() {

        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, MY_CAMERA_PERMISSION_CODE);

        } else {
            Intent cameraAppIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
            startActivityForResult(cameraAppIntent, CAMERA_REQUEST);

        }
        // The storage permission is checked separately, after and regardless of the camera branch,
        // so both requests can be made in one call.
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }

    }

    /**
     * Writes the bitmap as a PNG named temp.png in external storage. It returns the file, or null
     * if writing fails.
     */
    private File savebitmap(Bitmap bmp) {
        String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
        OutputStream outStream = null;

        File file = new File(extStorageDirectory, "temp.png");
        // An existing temp.png is deleted first, so each call overwrites the same single file.
        if (file.exists()) {
            file.delete();
            file = new File(extStorageDirectory, "temp.png");

        }

        try {
            outStream = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 has no effect on the output.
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
     * Reverse-geocodes the coordinates with the device locale. It keeps the first address line in
     * alamat and shows it in liveLocation.
     */
    public void getAddress(String lat, String lng) {
        geocoder = new Geocoder(getActivity(), Locale.getDefault());
        Double v_lat = Double.parseDouble(lat);
        Double v_lng = Double.parseDouble(lng);
        try {
            // At most one result is asked for, and only its first address line is used. On
            // IOException alamat keeps its previous value.
            List<Address> addresses = geocoder.getFromLocation(v_lat, v_lng, 1);
            if (addresses == null || addresses.isEmpty()) return;
            alamat = addresses.get(0).getAddressLine(0);
            liveLocation.setText(alamat);
            Log.d("Checkin Lokasi", alamat);

        } catch (IOException e) {
            e.printStackTrace();
        }


    }

    /**
     * Shows a cancelable dialog asking the user to fill in the whole form. Submission has already
     * been stopped by the caller.
     */
    public void validasi() {

        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
        builder.setMessage("Lenkapi Seluruh Form");
        // This second setMessage replaces the first one, so only this text is shown.
        builder.setMessage("Isi Form dengan lengkap").setIcon(R.drawable.pentung).setCancelable(true);
        android.app.AlertDialog a = builder.create();
        a.show();

    }


    @Override
    public void onResume() {
        super.onResume();
        // Assumes the host is MainActivity. Any other host activity makes this cast throw on
        // resume.
        ActionBar ab = ((MainActivity) getActivity()).getSupportActionBar();
        ab.setTitle(getString(R.string.isisurvey));
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeButtonEnabled(true);
        ab.setHomeAsUpIndicator(R.drawable.ic_back);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow behaves like the back button. Other items go to the default handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }
}
