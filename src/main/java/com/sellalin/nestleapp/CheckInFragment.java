/*
 * Runs a store check-in screen: it shows the planned shop, follows the device location, takes a
 * check-in photo through a camera screen, uploads that photo and then posts the check-in with
 * coordinates, address and the photo's bounding box. While the view is built it also screens the
 * device for root, emulator signs and flagged installed apps. Each finding is logged to the server
 * and shown in a dialog whose only button ends the process. Location comes from three places that
 * all write the shared Mylatitude, Mylongitude and alamat fields that the check-in later reads:
 * the LocationBaseFragment callbacks routed through LocationPresenter, the LocationAssistant
 * callbacks, and a one-shot fused last location. The photo reaches this screen through the
 * activity-scoped SharedViewModel bundle or through onActivityResult, and either path sets
 * statusfoto, which performCheckin requires.
 */
package com.sellalin.nestleapp;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextClock;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.core.app.ActivityCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;

import com.sellalin.nestleapp.api.ApiClient;
import com.sellalin.nestleapp.api.ApiInteface;
import com.sellalin.nestleapp.api.items.CheckIn.CheckInPost;
import com.sellalin.nestleapp.api.items.CheckIn.CheckInResponse;
import com.sellalin.nestleapp.api.items.Fraud.FraudPackages;
import com.sellalin.nestleapp.api.items.Fraud.FraudPackagesResponse;
import com.sellalin.nestleapp.api.items.Fraud.MaliciousPackagesRequest;
import com.sellalin.nestleapp.api.items.LogFake.LogFakeGPS;
import com.sellalin.nestleapp.api.items.LogFake.LogFakeGPSResponse;
import com.sellalin.nestleapp.api.items.LogRoot.LogRoot;
import com.sellalin.nestleapp.api.items.LogRoot.LogRootResponse;
import com.sellalin.nestleapp.api.items.Photo.PhotoPost;
import com.sellalin.nestleapp.api.items.Photo.PhotoResponse;
import com.sellalin.nestleapp.db.AppDatabase;
import com.sellalin.nestleapp.db.Task.GetTask;
import com.sellalin.nestleapp.itemmodel.ItemJourneyPlan;
import com.sellalin.nestleapp.sharedviewmodel.SharedViewModel;
import com.sellalin.nestleapp.util.BitmapProcessor;
import com.sellalin.nestleapp.util.CameraManager;
import com.sellalin.nestleapp.util.FakeAppDetector;
import com.sellalin.nestleapp.util.ImageFile;
import com.sellalin.nestleapp.util.LocationAssistant;
import com.sellalin.nestleapp.util.LocationPresenter;
import com.sellalin.nestleapp.util.RootDetectionHelper;
import com.sellalin.nestleapp.util.SessionManager;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.Picasso;
import com.yayandroid.locationmanager.LocationManager;
import com.yayandroid.locationmanager.base.LocationBaseFragment;
import com.yayandroid.locationmanager.configuration.DefaultProviderConfiguration;
import com.yayandroid.locationmanager.configuration.LocationConfiguration;
import com.yayandroid.locationmanager.configuration.PermissionConfiguration;
import com.yayandroid.locationmanager.providers.locationprovider.LocationProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CheckInFragment extends LocationBaseFragment implements LocationPresenter.SampleView, LocationAssistant.Listener {

    /**
     * Argument key for the serialized shop; onCreate reads it into mShopJson and initHeader parses
     * it with ItemJourneyPlan.fromJson, so a missing argument reaches fromJson as null.
     */
    private static final String ARG_SHOPJSON = "shopJson";
    private static final String ARG_PARAM2 = "param2";
    private String mShopJson;
    /**
     * Bounding-box string taken from the camera bundle and sent unchanged in CheckInPost; it stays
     * null when the photo arrives through onActivityResult instead of the shared bundle.
     */
    private String bounding;
    private String mParam2;
    private TextView date;
    private ImageView imagegate;
    public static final int GPS_ENABLE_REQUEST = 101;
    private IntentFilter intentFilter;
    private TextClock time;
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;
    private Geocoder geocoder;
    private OnFragmentInteractionListener mListener;
    private ProgressDialog pDialog;
    private ProgressDialog progressDialog;
    private HashMap<String, String> userDetail;
    SessionManager sessionManager;
    Button btnMulai;
    private Context context;
    android.location.LocationManager systemLocationManager;
    LocationAssistant locationAssistant;
    LocationConfiguration locationConfiguration;
    LocationManager locationManager;
    LocationPresenter locationPresenter;
    LocationProvider locationProvider;
    private boolean isMockLocationDetected = false;
    /**
     * Current coordinates start at 0.0, so before the first fix the route link and the check-in
     * post carry "0.0,0.0"; SetupLoc and onLocationChanged overwrite them.
     */
    private Double Mylatitude = 0.0;
    private Double Mylongitude = 0.0;
    private Bitmap photo;
    public static final int CAMERA_REQUEST = 1888;
    private ItemJourneyPlan itemJourneyPlanBundle;
    private FirebaseAnalytics firebaseAnalytics;

    private TextView liveloc;
    private TextView changeLiveLoc;
    private ImageButton photoButton;
    /**
     * Address text sent with the check-in; both getAddress (geocoder) and the presenter's setText
     * write it, so the last writer wins.
     */
    String alamat;
    private String imagePathCheckin;
    /**
     * Gate for performCheckin; set to true by the shared-bundle observer or by a successful camera
     * activity result, and never reset to false in this class.
     */
    boolean statusfoto = false;
    private String urlPhoto;
    private PhotoPost photopostRespond;
    Bitmap bm;
    private SharedViewModel sharedViewModel;
    File fileImage;
    private RootDetectionHelper rootHelper;
    public static final int MY_CAMERA_PERMISSION_CODE = 100;
    /**
     * Static, so these fraud fields are shared by every instance of the fragment; reasonOfFraud
     * and fakeAppsDetected are only assigned in the blacklist branch of checkFraudAndReport.
     */
    static List<String> rootAppsDetected;
    static String reasonOfFraud;
    static List<String> fakeAppsDetected;

    @Override
    public LocationConfiguration getLocationConfiguration() {
        // Sets up the base fragment's location manager: keep tracking, ask for fine location with
        // a rationale, and use default providers with a 5000 ms time interval, a 0 m distance
        // interval, acceptable accuracy 0.5f, a 5000 ms acceptable time period and 5000 ms for
        // each of the three wait-period slots.
        locationConfiguration = new LocationConfiguration.Builder()
                .keepTracking(true)
                .askForPermission(new PermissionConfiguration.Builder()
                    .rationaleMessage("Give location permission..")
                    .requiredPermissions(new String[] {Manifest.permission.ACCESS_FINE_LOCATION})
                    .build())
                .useDefaultProviders(new DefaultProviderConfiguration.Builder()
                    .requiredTimeInterval(5000L)
                    .requiredDistanceInterval(0L)
                    .acceptableAccuracy(0.5f)
                    .acceptableTimePeriod(5000L)
                    .setWaitPeriod(2, 5000L)
                    .setWaitPeriod(3, 5000L)
                    .setWaitPeriod(4, 5000L)
                    .build())
                .build();

        // The built configuration is also kept in the locationConfiguration field before it is
        // returned.
        return locationConfiguration;
    }

    public CheckInFragment() {
        // Required empty public constructor
    }

    /**
     * param1 must be the shop JSON, because initHeader parses it unconditionally; param2 is only
     * stored in mParam2.
     */
    public static CheckInFragment newInstance(String param1, String param2) {
        CheckInFragment fragment = new CheckInFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SHOPJSON, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The analytics instance is used later only to log the checkin_success event.
        firebaseAnalytics = FirebaseAnalytics.getInstance(requireContext());
        if (getArguments() != null) {
            mShopJson = getArguments().getString(ARG_SHOPJSON);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // The presenter receives the base fragment's location callbacks and reports back through
        // the SampleView methods; onResume replaces it with a fresh instance.
        locationPresenter = new LocationPresenter(this);
        // The platform location manager is used only by checkGpsStatus to test whether the GPS
        // provider is switched on.
        systemLocationManager = (android.location.LocationManager)getActivity().getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_check_in, container, false);

        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Dialogs, SessionManager and the Room lookup all use this context; onAttach assigns the
        // same field earlier in the lifecycle.
        context = view.getContext();
        pDialog = new ProgressDialog(getActivity());
        sessionManager = new SessionManager(context);
        userDetail = sessionManager.getUserDetails();
        liveloc =(TextView) view.findViewById(R.id.textViewLiveLocation);
        changeLiveLoc = (TextView) view.findViewById(R.id.textViewChangeLocation) ;
        rootHelper = new RootDetectionHelper(context);

        // High accuracy with a 5000 ms update interval; the assistant is started in onResume and
        // stopped in onPause, so its updates flow only while the screen is in front.
        locationAssistant = new LocationAssistant(getContext(), this, LocationAssistant.Accuracy.HIGH, 5000L, false);
        locationAssistant.setVerbose(true);
        setHasOptionsMenu(true);
        // initHeader must run before the live-data observer can fire, because it binds
        // photoButton, which the observer paints the preview onto.
        initHeader(view);
        initFooter(view);
        // Scoped to the activity so a bundle posted by the camera screen is still there after
        // navigating back to this fragment.
        sharedViewModel = new ViewModelProvider(requireActivity()).get(SharedViewModel.class);

        // LiveData replays its latest value to a new observer, so a bundle posted while this view
        // was gone is delivered as soon as the view is created again; onAttach sets the value to
        // null first, which means a photo from an earlier visit is not replayed.
        sharedViewModel.getBundleTakePuzzleLiveData().observe(getViewLifecycleOwner(), bundle -> {
            if (bundle != null && bundle.getString("IMAGE_PATH") != null) {
                Log.d("cek", "awal");
                int indexItem = bundle.getInt("indexItem");
                // The camera screen's bundle supplies IMAGE_PATH and boundingBox; the resized
                // bitmap is used only as the button preview, while the full path is kept for the
                // upload.
                Bitmap mbitmap = ImageFile.resize(bundle.getString("IMAGE_PATH"));
                imagePathCheckin= bundle.getString("IMAGE_PATH");
                bounding= bundle.getString("boundingBox");
                BitmapDrawable drawable = new BitmapDrawable(context.getResources(), mbitmap);
                photoButton.setBackground(drawable);
                statusfoto= true;
            }
        });

        // Root is checked first and the emulator test runs only when root is not found, so a
        // device shows at most one of the two blocking dialogs.
        if (rootHelper.isDeviceRooted()) {
            List<String> detectedItems = rootHelper.getDetectedItems();
            // The logged detail joins the reason and the detected items with newlines; a reason
            // "R" with items [a, b] becomes "Alasan: R\n\nDetail:\na\nb".
            showAlertRoot("Root Terdeteksi", "Handphone Anda terdeteksi root.", "Alasan: " + rootHelper.getReasonOfFraud() + "\n\nDetail:\n" + String.join("\n", detectedItems));
        }else if(isEmulator()){
            showAlertEmulator("Emulator Terdeteksi", "Aplikasi tidak bisa dijalankan di emulator.");
        }

        // The flagged-app scan runs whatever the root and emulator results were; the callback
        // delivers the package names as one comma-separated string.
        FakeAppDetector.detect(getContext(), new FakeAppDetector.FakeAppCallback() {
            @Override
            public void onFakeAppsDetected(String packages) {
                String loggedInUserId = (String) sessionManager.getUserDetails().get("userid");
                checkFraudAndReport(loggedInUserId, packages);
            }

            @Override
            public void onNoFakeAppsDetected() {
                // Tidak perlu ditindaklanjuti
            }
        });

        return  view;
    }

    private void checkFraudAndReport(String uid, String packages) {
        // Splitting on commas keeps any spaces; entries are trimmed only when compared, so "a, b"
        // gives ["a", " b"] and the lists and messages below keep the original spacing.
        List<String> fakeApps = Arrays.asList(packages.split(","));

        // Fetches the server list of package names, each with a status, and classifies the
        // detected apps against it when it arrives.
        ApiClient.getClient().getFraudPackage().enqueue(new Callback<FraudPackagesResponse>() {
            @Override
            public void onResponse(@NonNull Call<FraudPackagesResponse> call, @NonNull Response<FraudPackagesResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    List<FraudPackages> blacklist = response.body().getData();

                    List<String> blacklistedDetected = new ArrayList<>();
                    List<String> whitelistedDetected = new ArrayList<>();
                    List<String> unknownDetected = new ArrayList<>();

                    // The first server entry whose name matches case-insensitively decides the
                    // app's list; an entry with a status other than blacklist or whitelist counts
                    // as found but adds the app to neither list, and an app with no match goes to
                    // unknown.
                    for (String app : fakeApps) {
                        boolean found = false;
                        for (FraudPackages item : blacklist) {
                            if (item.getPackageName().equalsIgnoreCase(app.trim())) {
                                if ("blacklist".equalsIgnoreCase(item.getStatus())) {
                                    blacklistedDetected.add(app);
                                } else if ("whitelist".equalsIgnoreCase(item.getStatus())) {
                                    whitelistedDetected.add(app);
                                }
                                found = true;
                                break;
                            }
                        }
                        if (!found) unknownDetected.add(app); // Tidak ada di list = unknown
                    }

                    // Blacklisted apps take precedence, and unknown apps are reported only when
                    // none is blacklisted; if every detected app is whitelisted, no dialog
                    // appears. For detected [a, b] with a whitelisted and b absent from the list,
                    // only b is shown as unknown.
                    if (!blacklistedDetected.isEmpty()) {
                        reasonOfFraud = "Ditemukan aplikasi blacklist";
                        fakeAppsDetected = blacklistedDetected;
                        // List.toString puts brackets around the names, so the logged reason reads
                        // like "Ditemukan aplikasi blacklist:[x, y]".
                        String alasan = reasonOfFraud + ":" + (fakeAppsDetected);
                        String message = "Terdeteksi aplikasi tidak diperbolehkan:\n\n" +
                                TextUtils.join("\n", blacklistedDetected);
                        showAlertGPS("Aplikasi Tidak Diperbolehkan", message, alasan);
                    } else if (!unknownDetected.isEmpty()) {
                        String message = "Terdeteksi aplikasi tidak dikenal:\n\n" +
                                TextUtils.join("\n", unknownDetected);
                        showFraudDetect("Aplikasi Tidak Dikenal", message, TextUtils.join(",",unknownDetected), uid);
                    }

                } else {
                    // A failed or empty response is only logged, so the user can go on using the
                    // screen.
                    Log.e("FraudCheck", "Gagal ambil data fraud: " + response.code());
                }
            }

            @Override
            public void onFailure(@NonNull Call<FraudPackagesResponse> call, @NonNull Throwable t) {
                Log.e("FraudCheck", "Gagal koneksi ke server: " + t.getMessage());
            }
        });
    }

    /**
     * The fake-gps log carrying the supplied detail is enqueued while the dialog is built, before
     * the user can press the only button, which calls System.exit.
     */
    private void showAlertGPS(String title, String message, String fake) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);

        SessionManager sessionManager = new SessionManager(getContext());
        String loggedInUserId = (String) sessionManager.getUserDetails().get("userid");

        ApiClient.getClient().postFakeGPS(new LogFakeGPS(loggedInUserId, "fake-gps", fake)).enqueue(new Callback<LogFakeGPSResponse>() {
            @Override
            public void onResponse(Call<LogFakeGPSResponse> call, Response<LogFakeGPSResponse> response) {
                if (response.isSuccessful()) {
                    Log.d("Response", "Success Fake");
                } else {
                    Log.d("Response", "Gagal Fake");
                }
            }

            @Override
            public void onFailure(Call<LogFakeGPSResponse> call, Throwable t) {
                Log.d("Response", "Gagal Fake");
            }
        });

        builder.setPositiveButton("Keluar", (dialog, which) -> {
            dialog.dismiss();
            System.exit(0); // Force exit
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Nothing is logged when this dialog appears; it is non-cancelable and its only button sends
     * the package list through reportToBackend.
     */
    private void showFraudDetect(String title, String message, String packages, String uid) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);

        builder.setPositiveButton("Cek", (dialog, which) -> {
            reportToBackend(uid, packages);
            dialog.dismiss();
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Every outcome, whether success, server error or network failure, ends in showFinalMessage,
     * whose button ends the process; only the text differs.
     */
    private void reportToBackend(String uid, String packages) {
        MaliciousPackagesRequest body = new MaliciousPackagesRequest(uid, packages);
        ApiClient.getClient().reportMaliciousPackages(body).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        // Reading the body as a string consumes it; a parse failure still counts
                        // as a sent report and shows the fallback text.
                        String bodyString = response.body().string();
                        JSONObject json = new JSONObject(bodyString);
                        // The server's "message" field is shown when present, otherwise the
                        // default sentence.
                        String message = json.optString("message", "Berhasil dilaporkan.");
                        showFinalMessage(message, packages);
                    } catch (Exception e) {
                        Log.e("FraudReport", "Parsing error: " + e.getMessage());
                        showFinalMessage("Laporan berhasil, namun terjadi kesalahan saat membaca respon.", packages);
                    }
                } else {
                    try {
                        Log.e("FraudReport", "Server response code: " + response.code());
                        // The error body is read only for logging; a failure while reading it is
                        // caught so the final dialog is still shown.
                        String errorBody = response.errorBody().string();
                        Log.e("FraudReport", "Error body: " + errorBody);
                    } catch (Exception e) {
                        Log.e("FraudReport", "Error reading errorBody: " + e.getMessage());
                    }
                    showFinalMessage("Laporan gagal dikirim ke server.", packages);
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                Log.e("FraudReport", "Error reporting: " + t.getMessage());
                showFinalMessage("Gagal menghubungi server.", packages);
            }
        });
    }

    /**
     * The fake-gps log with the package list is enqueued inside the Keluar handler, and System.exit
     * runs once it is answered, unlike the other blocking dialogs, which log when they are built.
     */
    private void showFinalMessage(String message, String fake) {
        new AlertDialog.Builder(getContext())
                .setTitle("Informasi Sistem")
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Keluar", (d, w) -> {
                    d.dismiss();
                    SessionManager sessionManager = new SessionManager(getContext());
                    String loggedInUserId = (String) sessionManager.getUserDetails().get("userid");
                    ApiClient.getClient().postFakeGPS(new LogFakeGPS(loggedInUserId, "fake-gps", fake)).enqueue(new Callback<LogFakeGPSResponse>() {
                        @Override
                        public void onResponse(Call<LogFakeGPSResponse> call, Response<LogFakeGPSResponse> response) {
                            if (response.isSuccessful()) {
                                Log.d("Response", "Success Fake");
                            } else {
                                Log.d("Response", "Gagal Fake");
                            }
                            System.exit(0);
                        }

                        @Override
                        public void onFailure(Call<LogFakeGPSResponse> call, Throwable t) {
                            Log.d("Response", "Gagal Fake");
                            System.exit(0);
                        }
                    });
                })
                .show();
    }

    /**
     * Uses the context field rather than getContext(), and is called from onCreateView after that
     * field is set; the finding is logged with type "root" and the detail text.
     */
    private void showAlertRoot(String title, String message, String desc) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);

        SessionManager sessionManager = new SessionManager(context);
        String loggedInUserId = (String) sessionManager.getUserDetails().get("userid");
        ApiClient.getClient().postRoot(new LogRoot(loggedInUserId, "root", desc)).enqueue(new Callback<LogRootResponse>() {
            @Override
            public void onResponse(Call<LogRootResponse> call, Response<LogRootResponse> response) {
                if (response.isSuccessful()) {
                    Log.d("Response", "Success Root");
                } else {
                    Log.d("Response", "Gagal Root");
                }
            }

            @Override
            public void onFailure(Call<LogRootResponse> call, Throwable t) {
                Log.d("Response", "Gagal Root");
            }
        });

        builder.setPositiveButton("Keluar", (dialog, which) -> {
            dialog.dismiss();
            System.exit(0); // Force exit
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Reads the ALLOW_MOCK_LOCATION secure setting; any value other than "0" counts as on.
     */
    public static boolean isMockSettingsON(Context context) {
        String mockString = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ALLOW_MOCK_LOCATION);

        if(mockString.equals("0")){
            return false;
        }else{
            return true;
        }

    }

    /**
     * Scans every installed app's requested permissions and counts ACCESS_MOCK_LOCATION requests
     * from packages other than this app; one such package is enough for true.
     */
    public static boolean areThereMockPermissionApps(Context context) {
        int count = 0;

        PackageManager pm = context.getPackageManager();
        List<ApplicationInfo> packages =
                pm.getInstalledApplications(PackageManager.GET_META_DATA);

        for (ApplicationInfo applicationInfo : packages) {
            try {
                // An app can be uninstalled between listing and lookup; NameNotFoundException is
                // logged and that package is skipped.
                PackageInfo packageInfo = pm.getPackageInfo(applicationInfo.packageName,
                        PackageManager.GET_PERMISSIONS);

                // Get Permissions
                String[] requestedPermissions = packageInfo.requestedPermissions;

                if (requestedPermissions != null) {
                    for (int i = 0; i < requestedPermissions.length; i++) {
                        if (requestedPermissions[i]
                                .equals("android.permission.ACCESS_MOCK_LOCATION")
                                && !applicationInfo.packageName.equals(context.getPackageName())) {
                            count++;
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                Log.e("Got exception " , e.getMessage());
            }
        }

        if (count > 0)
            return true;
        return false;
    }

    /**
     * Emulator findings go through the same postRoot endpoint, with type "emulator" and the fixed
     * detail "CheckIn".
     */
    private void showAlertEmulator(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);

        SessionManager sessionManager = new SessionManager(getContext());
        String loggedInUserId = (String) sessionManager.getUserDetails().get("userid");
        ApiClient.getClient().postRoot(new LogRoot(loggedInUserId, "emulator", "CheckIn")).enqueue(new Callback<LogRootResponse>() {
            @Override
            public void onResponse(Call<LogRootResponse> call, Response<LogRootResponse> response) {
                if (response.isSuccessful()) {
                    Log.d("Response", "Success Root");
                } else {
                    Log.d("Response", "Gagal Root");
                }
            }

            @Override
            public void onFailure(Call<LogRootResponse> call, Throwable t) {
                Log.d("Response", "Gagal Root");
            }
        });

        builder.setPositiveButton("Keluar", (dialog, which) -> {
            dialog.dismiss();
            System.exit(0); // Force exit
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * This overload logs the fixed detail "Check-in" in place of a caller-supplied one.
     */
    private void showAlertGPS(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);

        SessionManager sessionManager = new SessionManager(getContext());
        String loggedInUserId = (String) sessionManager.getUserDetails().get("userid");
        ApiClient.getClient().postFakeGPS(new LogFakeGPS(loggedInUserId, "fake-gps", "Check-in")).enqueue(new Callback<LogFakeGPSResponse>() {
            @Override
            public void onResponse(Call<LogFakeGPSResponse> call, Response<LogFakeGPSResponse> response) {
                if (response.isSuccessful()) {
                    Log.d("Response", "Success Fake");
                } else {
                    Log.d("Response", "Gagal Fake");
                }
            }

            @Override
            public void onFailure(Call<LogFakeGPSResponse> call, Throwable t) {
                Log.d("Response", "Gagal Fake");
            }
        });

        builder.setPositiveButton("Keluar", (dialog, which) -> {
            dialog.dismiss();
            System.exit(0); // Force exit
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    private void initHeader(View view) {
        // Asks for the last known location before the shop views are bound, so the route button
        // has coordinates as early as possible.
        SetupLoc(view);
        // Replaces the progress dialog created in onCreateView; both are created before any
        // check-in can use pDialog.
        pDialog = new ProgressDialog(getActivity());

        TextView chn_name = (TextView) view.findViewById(R.id.content);
        TextView chn_addr = (TextView) view.findViewById(R.id.item_number);
        TextView chn_l3 = (TextView) view.findViewById(R.id.channelL3);
        ImageView chn_image = (ImageView) view.findViewById(R.id.profile_image);

        //bind gate
        imagegate = (ImageView) view.findViewById(R.id.imageViewGate);
        time = (TextClock) view.findViewById(R.id.textViewJam);
        date = (TextView) view.findViewById(R.id.textViewHari);
        // Full weekday name, two-digit day, full month name and four-digit year, in the device's
        // default locale.
        SimpleDateFormat simpledateformat = new SimpleDateFormat("EEEE, dd MMMM yyyy", Locale.getDefault());
        Date now = new Date();
        String sdf = simpledateformat.format(now);
        date.setText(sdf);

        // Convert JSON string back to object
        itemJourneyPlanBundle = ItemJourneyPlan.fromJson(mShopJson);

        // Use the data
        chn_name.setText(itemJourneyPlanBundle.shopName);
        chn_addr.setText(itemJourneyPlanBundle.shopAddress);
        chn_l3.setText(itemJourneyPlanBundle.channelL3);
        // Picasso fetches the shop logo asynchronously into the profile image.
        Picasso.get().load(itemJourneyPlanBundle.logo).into(chn_image);


        //photo
        photoButton = (ImageButton) view.findViewById(R.id.imageButtonCameraCheckin);
        // Puts fixed ids (indexItem 1, journeyPlanId "1", taskId "1", id "99") into both the
        // shared bundle and the navigation arguments; the observer in onCreateView picks up what
        // the camera screen posts back.
        photoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle =new Bundle();
                bundle.putInt("indexItem", 1);
                bundle.putString("journeyPlanId", "1");
                bundle.putString("taskId", "1");
                bundle.putString("id", "99");
                sharedViewModel.setBundleTakePuzzle(bundle);
                Navigation.findNavController(getView()).navigate(R.id.action_checkInFragment_to_checkinCameraImageCaptureFragment, bundle);
            }
        });



        Button btnRute = (Button) view.findViewById(R.id.buttonRute);
        btnRute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("lat",String.valueOf(Mylatitude));
                // Opens a Google Maps directions URL from the current coordinates to the shop's
                // geoloc string; latitude -6.2 and longitude 106.8 give "saddr=-6.2,106.8&daddr="
                // followed by shopGeoloc.
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                        Uri.parse("http://maps.google.com/maps?saddr="+String.valueOf(Mylatitude)+","+String.valueOf(Mylongitude)+"&daddr="+itemJourneyPlanBundle.shopGeoloc));
                startActivity(intent);
            }
        });


    }


    private void initFooter(final View view) {
        // The root view captured here is passed along the whole check-in chain and later used to
        // find the navigation controller on success.
        btnMulai = (Button) view.findViewById(R.id.buttonCheckin);
        btnMulai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callCheckIn(view);
            }
        });
    }

    /**
     * Does nothing unless mListener has been assigned.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * Creates the progress dialog once and reuses it; show is called only when it is not already
     * visible, so repeated calls do not stack dialogs.
     */
    private void displayProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getContext());
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setMessage("Getting location...");
        }

        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The host activity must be MainActivity, otherwise this cast throws.
        ActionBar actionBar = ((MainActivity) getActivity()).getSupportActionBar();
        actionBar.setTitle(getString(R.string.checkin));
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_back);

        // Shows the "Getting location..." progress only while the base fragment's manager is still
        // waiting and none of its own dialogs is up; the presenter closes it through
        // dismissProgress.
        if (getLocationManager().isWaitingForLocation()
                && !getLocationManager().isAnyDialogShowing()) {
            displayProgress();
        }
        locationPresenter = new LocationPresenter(this);
        // Rechecks GPS on every resume, so coming back from the location settings screen runs the
        // check again and, if GPS is on, requests a location.
        checkGpsStatus();

        locationAssistant.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        locationAssistant.stop();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        // Clears the shared photo bundle so that the observer registered in onCreateView does not
        // receive a photo left from an earlier check-in.
        new ViewModelProvider(requireActivity()).get(SharedViewModel.class).setBundleTakePuzzle(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home arrow behaves like the system back button.
        if (item.getItemId() == android.R.id.home) {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onLocationChanged(Location location) {
        locationPresenter.onLocationChanged(location);
        Mylatitude = location.getLatitude();
        Mylongitude = location.getLongitude();
        getAddress(Mylatitude, Mylongitude);
        Log.i("Location Change", "Lat: "+Mylatitude.toString()+" | Long: "+Mylongitude.toString());
    }

    @Override
    public void onLocationFailed(int failType) {
        // A failed fix reruns the GPS check, which can show the enable-GPS dialog again.
        locationPresenter.onLocationFailed(failType);
        checkGpsStatus();
    }

    @Override
    public void onProcessTypeChanged(int processType) {
        locationPresenter.onProcessTypeChanged(processType);
    }

    @Override
    public String getText() {
        return liveloc.getText().toString();
    }

    @Override
    public void setText(String text) {
        alamat= text;
        changeLiveLoc .setText(text);
    }

    @Override
    public void updateProgress(String text) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.setMessage(text);
        }
    }

    @Override
    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onNeedLocationPermission() {
        // The label becomes a tap target for asking again, and the assistant asks at once,
        // explaining first when needed.
        changeLiveLoc.setText("Need\nPermission");

        changeLiveLoc.setOnClickListener(new View.OnClickListener()
        {

            public void onClick(View view)
            {
                locationAssistant.requestLocationPermission();
            }

        });
        locationAssistant.requestAndPossiblyExplainLocationPermission();
    }

    @Override
    public void onExplainLocationPermission() {
        // Cancel leaves the label tappable, so the user can request the permission again later.
        new androidx.appcompat.app.AlertDialog.Builder(getContext())
                .setMessage(R.string.permissionExplanation)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        locationAssistant.requestLocationPermission();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        changeLiveLoc .setOnClickListener(new View.OnClickListener()
                        {

                            public void onClick(View v)
                            {
                                locationAssistant.requestLocationPermission();
                            }

                        });
                    }
                }).show();
    }

    @Override
    public void onLocationPermissionPermanentlyDeclined(View.OnClickListener fromView, DialogInterface.OnClickListener fromDialog) {
        // The library-supplied dialog listener decides what OK does.
        new androidx.appcompat.app.AlertDialog.Builder(getContext())
                .setMessage(R.string.permissionPermanentlyDeclined)
                .setPositiveButton(R.string.ok, fromDialog)
                .show();
    }

    @Override
    public void onNeedLocationSettingsChange() {
        new androidx.appcompat.app.AlertDialog.Builder(getContext())
                .setMessage(R.string.switchOnLocationShort)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        locationAssistant.changeLocationSettings();
                    }
                })
                .show();

    }

    @Override
    public void onFallBackToSystemSettings(View.OnClickListener fromView, DialogInterface.OnClickListener fromDialog) {
        new androidx.appcompat.app.AlertDialog.Builder(getContext())
                .setMessage(R.string.switchOnLocationLong)
                .setPositiveButton(R.string.ok, fromDialog)
                .show();
    }

    @Override
    public void onNewLocationAvailable(Location location) {
        // This callback does not touch the coordinates; it only resets the label's tap handler
        // and, when no mock is flagged, fades the label from full opacity to 0.5 over 50 ms.
        if (location == null) return;

        changeLiveLoc.setOnClickListener(null);

        if (isMockLocationDetected) {
            Log.d("Location", "Mock detected, tidak mengaktifkan tombol");
            btnMulai.setEnabled(false); // tetap saja dimatikan
            return;
        }

        changeLiveLoc.setAlpha(1.0f);
        changeLiveLoc.setTextColor(getResources().getColor(R.color.black));

        changeLiveLoc.animate()
                .alpha(0.5f)
                .setDuration(50);

    }

    @Override
    public void onMockLocationsDetected(View.OnClickListener fromView, DialogInterface.OnClickListener fromDialog) {
        changeLiveLoc.setText(getString(R.string.mockLocationMessage));
        changeLiveLoc.setTextColor(getResources().getColor(R.color.red));
        SessionManager sessionManager = new SessionManager(getContext());
        String loggedInUserId = (String) sessionManager.getUserDetails().get("userid");
        ApiClient.getClient().postFakeGPS(new LogFakeGPS(loggedInUserId, "fake-gps", "Check-in")).enqueue(new Callback<LogFakeGPSResponse>() {
            @Override
            public void onResponse(Call<LogFakeGPSResponse> call, Response<LogFakeGPSResponse> response) {
                if (response.isSuccessful()) {
                    Log.d("Response", "Success Fake");
                }
            }

            @Override
            public void onFailure(Call<LogFakeGPSResponse> call, Throwable t) {
                Log.d("Response", "Gagal Fake");
            }
        });

        changeLiveLoc.setOnClickListener(fromView);
        btnMulai.setEnabled(false);
    }

    /**
     * Any single match among the build fingerprint, model, manufacturer, brand/device, product or
     * hardware strings classifies the device as an emulator.
     */
    public boolean isEmulator() {
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.toLowerCase().contains("vbox")
                || Build.FINGERPRINT.toLowerCase().contains("test-keys")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT)
                || "sdk".equals(Build.PRODUCT)
                || "sdk_x86".equals(Build.PRODUCT)
                || "vbox86p".equals(Build.PRODUCT)
                || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu");
    }

    @Override
    public void onError(LocationAssistant.ErrorType type, String message) {
        // Every assistant error type shows the same generic error label.
        changeLiveLoc.setText(getString(R.string.error));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A granted camera permission navigates to the camera capture screen; either way, storage
        // write permission is requested next with request code 1 if it is missing.
        if (requestCode == MY_CAMERA_PERMISSION_CODE) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(getActivity(), "camera permission granted", Toast.LENGTH_LONG).show();
                Bundle bundle =new Bundle();
                Navigation.findNavController(getView()).navigate(R.id.action_promoCheckFragment_to_cameraImageCaptureFragment, bundle);
            }
            else {
                Toast.makeText(getActivity(), "camera permission denied", Toast.LENGTH_LONG).show();
            }
            if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
        }
        // Every permission result is also passed to the assistant; when it handles the result, the
        // label's permission tap handler is removed.
        if (locationAssistant.onPermissionsUpdated(requestCode, grantResults)) {
            changeLiveLoc .setOnClickListener(null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Routes by the first two decimal digits of the request code, so 1901 matches 19 while
        // 2001 does not.
        if (Integer.parseInt((""+requestCode).substring(0, 2)) == 19) {
            if (resultCode ==  Activity.RESULT_OK) {
                if (ImageFile.getCurrentPhotoPath() == null) {
                    Toast.makeText(context, "Error while capturing image", Toast.LENGTH_LONG).show();
                    return;
                }

                // The path read next comes from ImageFile's static current path, after
                // generateImagePath is called with the fixed ids "1", "1", "99".
                new ImageFile().generateImagePath(context, "1", "1", "99");
                Log.d("onActivityResult: ", ImageFile.getCurrentPhotoPath());
                bm = ImageFile.resize(ImageFile.getCurrentPhotoPath());
                fileImage= new File(ImageFile.getCurrentPhotoPath());
                imagePathCheckin= ImageFile.getCurrentPhotoPath();
                // A failed decode only skips the preview; statusfoto is still set, so check-in
                // will try to upload the path.
                if (bm != null) {
                    BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bm);
                    photoButton.setBackground(drawable);
                    Log.d("onActivityResult: ", "berhasil load image");
                } else {
                    Log.d("onActivityResult: ", "gagal load image");
                }
                String.valueOf(requestCode);
                statusfoto= true;
            }
        }
        // Every activity result, camera or not, also goes to the assistant so it can handle the
        // result of a location-settings request.
        locationAssistant.onActivityResult(requestCode, resultCode);
    }


    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    private void callCheckIn(final View view) {

        // Shows a non-cancelable loading dialog, then reads all local tasks from the Room database
        // on the calling thread; any exception, including a database failure, ends in the failure
        // dialog.
        try {
            Log.d("callCheckIn", "StartCheckIn");

            pDialog.setMessage("Loading... ");
            pDialog.show();

            pDialog.setCancelable(false);

            List<GetTask> getTaskCek = AppDatabase.getAppDatabase(this.context).taskDao().getAll();

            boolean checkAnotherActiveTask = false;
            for (GetTask activeTask : getTaskCek) {
                // A task with onProgress == 1 means a visit elsewhere is still open; check-in
                // stops after the first such task.
                if (activeTask.getOnProgress() == 1) {
                    pDialog.dismiss();
                    anotherActiveTask();
                    checkAnotherActiveTask = true;
                    break;
                }
            }

            if(!checkAnotherActiveTask) {
                performCheckin(view);
            }


        } catch (Exception e) {
            e.printStackTrace();
            failedSendToCheckinWithMessage(view, e.getMessage());
        }
    }

    /**
     * Makes two chained requests: the photo upload first, then the check-in post, which uses the
     * file URL returned by the upload.
     */
    public void performCheckin(View view) {

        ApiInteface apiService = ApiClient.getClient();

        if (!statusfoto) {

            pDialog.dismiss();
            validasi();

        }
        else {
            Log.d("callCheckIn", "ValidationDone");
            Log.d("callCheckIn", "Image Path:" + imagePathCheckin);
            // The button stays disabled for the whole request chain; only the Cancel button of a
            // failure dialog enables it again.
            btnMulai.setEnabled(false);

            Bitmap image = BitmapFactory.decodeFile(imagePathCheckin);
            // The decoded image is scaled with a limit of 1024 and saved as "checkin_image"; that
            // saved copy, not the captured original, is uploaded and is deleted after a 200 or 400
            // check-in reply.
            Bitmap scaledImage = BitmapProcessor.downScaleImage(image, 1024);
            final File gambar= ImageFile.persistImage(context, scaledImage, "checkin_image");

            // Buat requestBody
            RequestBody requestFile = RequestBody.create(MediaType.parse("image/jpeg"), gambar);

            // The session token is sent as a Bearer authorization value.
            Call<PhotoResponse> photoPost = apiService.postEventPhoto("Bearer " + userDetail.get("token"), requestFile);


                photoPost.enqueue(new Callback<PhotoResponse>() {
                    @Override
                    public void onResponse(Call<PhotoResponse> call, Response<PhotoResponse> response) {
                        if (response.isSuccessful()) {
                            Log.d("callCheckIn", "getResponse");
                            PhotoResponse photoRespond = response.body();
                                pDialog.dismiss();
                                photoButton.setImageBitmap(bm);
                                urlPhoto = photoRespond.getFileUrl();
                                Log.d("Response Photo", photoRespond.getFileUrl());

                                // Location is sent as "lat,lng", so -6.2 and 106.8 become
                                // "-6.2,106.8"; alamat is null until a geocode or presenter update
                                // has written it.
                                CheckInPost checkInPost = new CheckInPost(urlPhoto, String.valueOf(String.valueOf(Mylatitude) + "," + String.valueOf(Mylongitude)), alamat, bounding);
                                Log.d("Response Checkin", urlPhoto + "\n 1 \n" + String.valueOf(String.valueOf(Mylatitude) + "," + String.valueOf(Mylongitude)));
                                ApiInteface apiService = ApiClient.getClient();
                                // The journey plan id from the parsed shop selects which plan the
                                // check-in is posted against.
                                Call<CheckInResponse> call1 = apiService.postCheckIn(itemJourneyPlanBundle.journeyPlanId, "Bearer " + userDetail.get("token"), checkInPost);
                                call1.enqueue(new Callback<CheckInResponse>() {
                                    @Override
                                    public void onResponse(Call<CheckInResponse> call, Response<CheckInResponse> response) {
                                        // Only status 200 counts as success; any other 2xx, such
                                        // as 201, falls through to the generic failure branch.
                                        if (response.code() == 200) {
                                            CheckInResponse checkInResponse = response.body();
                                            gambar.delete();
                                            pDialog.dismiss();
                                            // Stores the check-in time for this journey plan in
                                            // the session, then logs checkin_success with the
                                            // shop's channel_l3.
                                            sessionManager.saveCheckInTime(System.currentTimeMillis(), itemJourneyPlanBundle.journeyPlanId);
                                            Bundle params = new Bundle();
                                            params.putString("channel_l3", itemJourneyPlanBundle.channelL3);
                                            firebaseAnalytics.logEvent("checkin_success", params);

                                            androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
                                            alertDialogBuilder.setTitle("Check In Berhasil");
                                            alertDialogBuilder.setMessage(checkInResponse.getSuccess())
                                                    .setIcon(R.drawable.marker_red)
                                                    .setCancelable(false)
                                                    .setPositiveButton("Ya", new DialogInterface.OnClickListener() {

                                                        public void onClick(DialogInterface dialog, int id) {
                                                            Bundle bundle = new Bundle();
                                                            bundle.putString("shopJson", mShopJson);
                                                            // On confirmation, the same shop JSON is passed on
                                                            // to the task detail screen.
                                                            Navigation.findNavController(view).navigate(R.id.action_checkInFragment_to_detailTugasFragment, bundle);

                                                        }
                                                    });

                                            androidx.appcompat.app.AlertDialog alertDialog = alertDialogBuilder.create();

                                            alertDialog.show();

                                        } else if (response.code() == 400) {
                                            pDialog.dismiss();
                                            gambar.delete();

                                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                            builder.setTitle("Check In Gagal");
                                            okhttp3.ResponseBody errorBody = response.errorBody();

                                            try {
                                                builder.setMessage(new JSONObject(errorBody.string()).getString("error"));

                                            } catch (Exception anyException) {
                                                builder.setMessage("Checkin gagal!");
                                            }
                                            builder.setPositiveButton("Silahkan coba lagi",
                                                    new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface arg0, int arg1) {
                                                            callCheckIn(view);
                                                        }
                                                    });

                                            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    btnMulai.setEnabled(true);
                                                }
                                            });
                                            builder.create().show();
                                        } else {
                                            // Any other status shows the generic failure dialog
                                            // with the numeric code appended.
                                            pDialog.dismiss();
                                            failedSendToCheckinWithMessage(view, "Gagal mengirim data checkin. Error:" + String.valueOf(response.code()));
                                            Log.d("Response", "Failed Response");
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<CheckInResponse> call, Throwable t) {
                                        pDialog.dismiss();
                                        failedSendToCheckinWithMessage(view, "Gagal mengirim data check in, cek koneksi anda! " + t.getMessage());
                                        Log.d("Checkin", "Failed to call " + t.toString());
                                    }
                                });


                        } else {
                            // A non-success upload stops the chain before the check-in post is
                            // sent.
                            pDialog.dismiss();
                            failedSendToCheckinWithMessage(view, "Gagal mengupload gambar. Error:" + String.valueOf(response.code()));
                            Log.d("Response Photo", "Failed Response");
                        }
                    }

                    @Override
                    public void onFailure(Call<PhotoResponse> call, Throwable t) {
                        pDialog.dismiss();
                        failedSendToCheckinWithMessage(view, "Gagal mengupload gambar, silakan cek koneksi! " + t.getMessage());
                        Log.d("Check Photo", "Failed to call" + t.toString());

                    }
                });

            }
    }

    public void SetupLoc(final View view) {
        // Permission is requested only when neither coarse nor fine location is granted; both
        // requests use code 99.
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {

            requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, MY_PERMISSIONS_REQUEST_LOCATION);
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSIONS_REQUEST_LOCATION);
        } else {
            FusedLocationProviderClient fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(view.getContext());

            // A one-shot last known location fills the coordinates only when it is non-null; a
            // separate getLastLocation task carries the failure listener, which only prints the
            // stack trace.
            fusedLocationProviderClient.getLastLocation()

                    .addOnSuccessListener(getActivity(), new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {
                            if (location != null) {
                                Log.d("My Current location in checkin fragment", "Lat : " + location.getLatitude() + " Long : " + location.getLongitude());
                                Mylatitude = location.getLatitude();
                                Mylongitude = location.getLongitude();
                            }
                        }
                    });
            fusedLocationProviderClient.getLastLocation()
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            e.printStackTrace();
                        }
                    });
        }
    }

    /**
     * Passes the same fixed ids as the photo button ("1", "1", "99", index 1) to CameraManager.
     */
    public void SetupCamera() {
        CameraManager cameraManager = new CameraManager();
        cameraManager.setupCamera(context, 1, "1", "1","99");

    }


    /**
     * Returns the straight-line distance in metres from the current coordinates to the given
     * point, using Location.distanceTo.
     */
    public float GetDistance(float lat, float lng, final View view) {

        Location loc1 = new Location("a");
        loc1.setLatitude(Mylatitude);
        loc1.setLongitude(Mylongitude);

        Location loc2 = new Location("b");
        loc2.setLatitude(lat);
        loc2.setLongitude(lng);

        float distanceInMeters = loc1.distanceTo(loc2);

        return distanceInMeters;
    }

    /**
     * The geocoder lookup blocks the calling thread; on IOException alamat keeps its previous
     * value.
     */
    public void getAddress(final double lat, final double lng)
    {
        geocoder = new Geocoder(getActivity(), Locale.getDefault());
        try
        {
            List<Address> addresses = geocoder.getFromLocation(lat, lng, 1);
            if (addresses != null && !addresses.isEmpty()) {
                alamat = addresses.get(0).getAddressLine(0);
                Log.e("Alamat Checkin Lokasi", alamat);
            }

        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        // The address label receives the geocoded address, while the change-location label shows
        // raw coordinates, for example "Latitude: -6.2\nLongitude: 106.8", overwriting any text
        // the presenter set there.
        String todaysLoc = "Latitude: "+lat+"\n"+"Longitude: "+lng;
        changeLiveLoc .setText(todaysLoc);
        liveloc.setText(alamat);
    }


    /**
     * With GPS on, calls the base fragment's getLocation; with GPS off, shows a non-cancelable
     * dialog leading to the location settings. Any exception here is discarded.
     */
    void checkGpsStatus()
    {
        try
        {
            if (systemLocationManager .isProviderEnabled(android.location.LocationManager.GPS_PROVIDER))
            {
                Log.i("GPS Status", "GPS is Enabled in your device");
                getLocation();
            }
            else
            {
                Log.i("GPS Status", "GPS is DISABLED in your device");

                //turn on gps provider
                new androidx.appcompat.app.AlertDialog.Builder(context).setTitle("GPS Disabled")
                        .setMessage("GPS is disabled, in order to use the application properly you need to enable GPS of your device")
                        .setPositiveButton("Enabled GPS", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivity(intent);
                            }
                        }).setIcon(android.R.drawable.ic_dialog_alert).setCancelable(false).show();
            }

        }
        catch (Exception e)
        {

        }

    }

    /**
     * Writes the bitmap as PNG to temp.png at the root of external storage, replacing an existing
     * file, and returns null if writing fails.
     */
    private File savebitmap(Bitmap bmp)
    {
        String extr = Environment.getExternalStorageDirectory().toString();
        File f = new File(extr, "temp.png");
        if (f.exists())
        {
            f.delete();
            f = new File(extr, "temp.png");
        }
        try
        {
            OutputStream out = new FileOutputStream(f);
            bmp.compress(Bitmap.CompressFormat.PNG, 50, out);
            out.flush();
            out.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
        return f;
    }

    /**
     * Retry reruns the full callCheckIn sequence; Cancel enables the check-in button again.
     */
    public void failedSendToCheckinWithMessage(final View v, String errorMessage) {

        pDialog.dismiss();

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Check In Gagal");
        builder.setMessage("Check In Gagal. " + errorMessage);
        builder.setPositiveButton("Silahkan coba lagi",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        callCheckIn(v);
                    }
                });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                btnMulai.setEnabled(true);
            }
        });
        builder.create().show();
    }

    /**
     * The second setMessage replaces the first, so the dialog shows "Foto belum diisi"; it has no
     * buttons and can be dismissed.
     */
    public void validasi(){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("Foto Belum diisi");
        builder.setMessage("Foto belum diisi")
                .setIcon(R.drawable.pentung)
                .setCancelable(true);
        AlertDialog alertDialog= builder.create();
        alertDialog.show();
    }

    /**
     * Cancelable notice with no buttons; the check-in is not attempted until the open visit is
     * finished.
     */
    public void anotherActiveTask(){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("Checkin gagal!");
        builder.setMessage("Ada kunjungan di toko lain yang belum diselesaikan!")
                .setIcon(R.drawable.pentung)
                .setCancelable(true);
        AlertDialog alertDialog= builder.create();
        alertDialog.show();
    }
}
