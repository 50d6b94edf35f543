/*
 * Runs the attendance screen. It collects a status of present, absent, sick or leave, a photo for
 * present, a typed reason for absent or leave, and the device position, then posts them to the
 * server. Before that, it checks for root, an emulator and flagged installed apps while the view
 * is created; those checks log to the server and can end the process through dialogs. The submit
 * button runs callAttendance, then performAttendance, then submitPhoto for present, then
 * submitAttendance. The photo path and boundingBox come back from the camera screen through the
 * activity-scoped SharedViewModel bundle. Location callbacks keep Mylatitude, Mylongitude and
 * alamat current for the final post.
 */
package com.sellalin.nestleapp;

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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextClock;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.core.app.ActivityCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;

import com.sellalin.nestleapp.api.ApiClient;
import com.sellalin.nestleapp.api.ApiInteface;
import com.sellalin.nestleapp.api.items.Attendance.AttendancePost;
import com.sellalin.nestleapp.api.items.Attendance.AttendanceResponse;
import com.sellalin.nestleapp.api.items.Fraud.FraudPackages;
import com.sellalin.nestleapp.api.items.Fraud.FraudPackagesResponse;
import com.sellalin.nestleapp.api.items.Fraud.MaliciousPackagesRequest;
import com.sellalin.nestleapp.api.items.LogFake.LogFakeGPS;
import com.sellalin.nestleapp.api.items.LogFake.LogFakeGPSResponse;
import com.sellalin.nestleapp.api.items.LogRoot.LogRoot;
import com.sellalin.nestleapp.api.items.LogRoot.LogRootResponse;
import com.sellalin.nestleapp.api.items.Photo.PhotoPost;
import com.sellalin.nestleapp.api.items.Photo.PhotoResponse;
import com.sellalin.nestleapp.itemmodel.ItemJourneyPlan;
import com.sellalin.nestleapp.sharedviewmodel.SharedViewModel;
import com.sellalin.nestleapp.util.BitmapProcessor;
import com.sellalin.nestleapp.util.CameraManager;
import com.sellalin.nestleapp.util.FakeAppDetector;
import com.sellalin.nestleapp.util.ImageFile;
import com.sellalin.nestleapp.util.LocationPresenter;
import com.sellalin.nestleapp.util.RootDetectionHelper;
import com.sellalin.nestleapp.util.SessionManager;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.mikhaellopez.circularimageview.CircularImageView;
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

/**
 * Fragment that gets tracked location from the LocationBaseFragment parent and passes each update
 * to a LocationPresenter, which writes text back through the SampleView methods getText, setText,
 * updateProgress and dismissProgress.
 */
public class AttendanceFragment extends LocationBaseFragment implements LocationPresenter.SampleView {

    /**
     * Request code given to requestPermissions in SetupLoc; onRequestPermissionsResult only
     * handles MY_CAMERA_PERMISSION_CODE, so a result with this code matches no case in the switch.
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;
    private static final String ARG_SHOPJSON = "shopJson";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Shop JSON taken from the fragment arguments in onCreate and handed back, under the key
     * "shopJson", when navigating to the main fragment after a successful attendance.
     */
    private String mShopJson;
    private String mParam2;
    public static final int GPS_ENABLE_REQUEST = 101;
    /**
     * Becomes true once a photo arrives, either from the view-model observer or from
     * onActivityResult; performAttendance refuses a "present" submit while it is false.
     */
    boolean statusfoto = false;
    Button btnMulai;

    /**
     * Attendance status sent in AttendancePost; the radio-group listener sets it to "present",
     * "absent", "sick" or "leave", and it starts as "present" before any radio change.
     */
    private String status = "present";

    private TextView date;
    private TextView changeLiveLoc;
    private TextView liveloc;
    private ImageView imagegate;
    private TextClock time;
    private ImageButton photoButton;
    private Bitmap photo;
    private PhotoPost photopostRespond;
    private String imagePathCheckin;
    private String urlPhoto;
    /**
     * Address text sent with the attendance; written by getAddress after a successful reverse
     * geocode and by setText from the presenter, and null until one of those runs.
     */
    String alamat;
    private EditText reason;
    private ProgressDialog progressDialog;
    private SharedViewModel sharedViewModel;
    /**
     * Value received from the camera bundle under "boundingBox" and passed unchanged into
     * AttendancePost.
     */
    private String boundingBox;
    private TextView userName;
    private TextView userRole;
    private TextView userId;
    private HashMap<String,String> userDetail;
    SessionManager sessionManager;
    private LinearLayout attendancePhoto;
    private LinearLayout attendanceReason;
    private  RadioGroup attendanceStatus;
    private ItemJourneyPlan itemJourneyPlanBundle;
    /**
     * Both coordinates start at 0.0, so a submit before any location arrives sends "0.0,0.0";
     * SetupLoc and onLocationChanged overwrite them.
     */
    private Double Mylatitude=0.0;
    private Double Mylongitude=0.0;

    //root detect
    private RootDetectionHelper rootHelper;

    static List<String> rootAppsDetected;
    /**
     * Static and so shared by every instance; set to the blacklisted package list in
     * checkFraudAndReport and also used to build the fraud log text.
     */
    static List<String> fakeAppsDetected;
    /**
     * Static reason text set in the blacklist branch of checkFraudAndReport and joined with
     * fakeAppsDetected to form the description sent by showAlertGPS.
     */
    static String reasonOfFraud;

    Bitmap bm;
    private ProgressDialog pDialog;
    private Context context;
    LocationConfiguration locationConfiguration;
    public static final int CAMERA_REQUEST = 1888;
    public static final int MY_CAMERA_PERMISSION_CODE = 100;
    File fileImage;

    private OnFragmentInteractionListener mListener;
    LocationPresenter locationPresenter;

    LocationManager locationManager;
    LocationProvider locationProvider;
    private Geocoder geocoder;

    android.location.LocationManager systemLocationManager;
    private IntentFilter intentFilter;

    @Override
    public LocationConfiguration getLocationConfiguration() {
        // Builds the tracking setup the base fragment reads, and also stores it in the field.
        // keepTracking(true) keeps onLocationChanged firing after the first fix. The default
        // providers request updates every 5000 ms with no minimum distance. A location no older
        // than 5000 ms is accepted, and each listed wait period is set to 5000 ms. Only
        // fine-location permission is asked for, with the given rationale text.
        return locationConfiguration = new LocationConfiguration.Builder()
                .keepTracking(true)
                .askForPermission(new PermissionConfiguration.Builder()
                        .rationaleMessage("Give location permission..")
                        .requiredPermissions(new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION})
                        .build())
                .useDefaultProviders(new DefaultProviderConfiguration.Builder()
                        .requiredTimeInterval(5000)
                        .requiredDistanceInterval(0)
                        .acceptableAccuracy(0.5f)
                        .acceptableTimePeriod(5000)
                        .setWaitPeriod(2, 5000)
                        .setWaitPeriod(3, 5000)
                        .setWaitPeriod(4, 5000)
                        .build())
                .build();
    }

    /**
     * Packs both values into the argument bundle under ARG_SHOPJSON and ARG_PARAM2; onCreate of
     * the returned fragment reads them back with the same keys.
     */
    public static CheckInFragment newInstance(String shopJson, String param2) {
        CheckInFragment fragment = new CheckInFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SHOPJSON, shopJson);
        args.putString(ARG_PARAM2, param2);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional; without them mShopJson stays null and that null is what gets
        // forwarded to the main fragment later.
        if (getArguments() != null) {
            mShopJson = getArguments().getString(ARG_SHOPJSON);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

        // The presenter is created here and created again in every onResume, so location callbacks
        // always go to the newest instance.
        locationPresenter = new LocationPresenter(this);
        // System location service kept only so checkGpsStatus can ask whether the GPS provider is
        // switched on.
        systemLocationManager = (android.location.LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        View v =  inflater.inflate(R.layout.fragment_attendance, container, false);
        // Locks the host activity to portrait while this view is created.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The view's context is used for dialogs, resources and sessions, replacing the one stored
        // in onAttach.
        context = v.getContext();
        pDialog = new ProgressDialog(getActivity());
        sessionManager = new SessionManager(context);
        userDetail = sessionManager.getUserDetails();

        liveloc = v.findViewById(R.id.textViewLiveLocation);



        changeLiveLoc = v.findViewById(R.id.textViewChangeLocation);


        reason = (EditText) v.findViewById(R.id.reason);

        //root detect
        rootHelper = new RootDetectionHelper(context);

        setHasOptionsMenu(true);

        // initHeader has to run before the view-model observer is registered, because the observer
        // draws into photoButton, which initHeader looks up; it also starts SetupLoc to seed the
        // coordinates.
        initHeader(v);

        initFooter(v);

        // The view model is scoped to the activity, so the camera screen and this fragment share
        // one bundle. onAttach resets it to null, and the observer skips null and the photo
        // button's own bundle (no IMAGE_PATH), so it only reacts to a photo the camera screen posts.
        sharedViewModel = new ViewModelProvider(requireActivity()).get(SharedViewModel.class);
        sharedViewModel.getBundleTakePuzzleLiveData().observe(getViewLifecycleOwner(), bundle -> {
            if (bundle != null && bundle.getString("IMAGE_PATH") != null) {
                Log.d("cek", "awal");
                int indexItem = bundle.getInt("indexItem");
                //Resize Photo supaya tidak OOM
                Bitmap b = ImageFile.resize(bundle.getString("IMAGE_PATH"));

                // Path kept for submitPhoto, which decodes the file again at full size before
                // downscaling and uploading it.
                imagePathCheckin = bundle.getString("IMAGE_PATH");
                boundingBox = bundle.getString("boundingBox");

                BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(), b);
                photoButton.setBackground(bitmapDrawable);
                // Marks the photo as taken, which lets a "present" submit pass the check in
                // performAttendance.
                statusfoto = true;
            }
        });



        // Root is checked first and the emulator check runs only when root is not found, so a
        // rooted emulator shows just the root dialog.
        if (rootHelper.isDeviceRooted()) {

            rootHelper.getDetectedItems();
            rootHelper.getReasonOfFraud();

            showAlertRoot("Root Terdeteksi", "Handphone Anda terdeteksi root atau dimanipulasi.",
                    "Handphone Anda terdeteksi root atau dimanipulasi." );
        }else {
            // Bukan root → cek emulator
            if (isEmulator()) {
                showAlertEmulator("Emulator Terdeteksi", "Aplikasi tidak bisa dijalankan di emulator.");
            }
        }

        //fake apk


        // Panggil detektor
        FakeAppDetector.detect(getContext(), new FakeAppDetector.FakeAppCallback() {
            // The detector reports its findings as one comma-separated string of package names,
            // which checkFraudAndReport splits again.
            @Override
            public void onFakeAppsDetected(String detectedPackages) {
                // The user id comes from the stored session and goes with any report made to the
                // server.
                String uid = (String) sessionManager.getUserDetails().get("userid");
                checkFraudAndReport(uid, detectedPackages);
            }

            @Override
            public void onNoFakeAppsDetected() {
                // Aman
            }
        });


        return v;
    }

    /**
     * Fetches the server's package list and sorts each detected package into blacklist, whitelist
     * or unknown. The input is split on commas only, so "a.b, c.d" yields "a.b" and " c.d". The
     * trim applies only to the comparison, so the stored entry keeps its leading space.
     */
    private void checkFraudAndReport(String uid, String detectedPackagesStr) {
        List<String> detectedPackages = Arrays.asList(detectedPackagesStr.split(","));

        ApiClient.getClient().getFraudPackage().enqueue(new Callback<FraudPackagesResponse>() {
            @Override
            public void onResponse(Call<FraudPackagesResponse> call, Response<FraudPackagesResponse> response) {
                // An unsuccessful response or an empty body is only logged; no dialog appears, and
                // the screen stays usable.
                if (response.isSuccessful() && response.body() != null) {
                    List<FraudPackages> fraudList = response.body().getData();

                    List<String> blacklistApps = new ArrayList<>();
                    List<String> whitelistApps = new ArrayList<>();
                    List<String> unknownApps = new ArrayList<>();

                    // Klasifikasi tiap package yang terdeteksi
                    for (String pkg : detectedPackages) {
                        boolean matched = false;
                        // Package names match case-insensitively and the first matching entry wins
                        // because of the break; an entry whose status is neither blacklist nor
                        // whitelist counts as matched but goes into no list, so it is ignored.
                        for (FraudPackages item : fraudList) {
                            if (item.getPackageName().equalsIgnoreCase(pkg.trim())) {
                                matched = true;
                                if ("blacklist".equalsIgnoreCase(item.getStatus())) {
                                    blacklistApps.add(pkg);
                                } else if ("whitelist".equalsIgnoreCase(item.getStatus())) {
                                    whitelistApps.add(pkg);
                                }
                                break;
                            }
                        }
                        if (!matched) {
                            unknownApps.add(pkg); // Bukan whitelist/blacklist
                        }
                    }

                    // === Kasus 1: Blacklist ditemukan ===
                    if (!blacklistApps.isEmpty()) {
                        reasonOfFraud = "Ditemukan aplikasi blacklist";
                        fakeAppsDetected = blacklistApps;

                        String alertMessage = "Terdeteksi aplikasi tidak diperbolehkan:\n\n" +
                                TextUtils.join("\n", blacklistApps);

                        showAlertGPS("Aplikasi Tidak Diperbolehkan", alertMessage,
                                reasonOfFraud + ":" + fakeAppsDetected);

                        return;
                    }

                    // === Kasus 2: Ada aplikasi tidak dikenal (tidak di whitelist maupun blacklist) ===
                    if (!unknownApps.isEmpty()) {
                        String alertMessage = "Terdeteksi aplikasi tidak dikenal:\n\n" +
                                TextUtils.join("\n", unknownApps);

                        showFraudDetect("Aplikasi Tidak Dikenal", alertMessage, TextUtils.join(",", unknownApps), uid);
                        return;
                    }

                } else {
                    Log.e("FraudCheck", "Gagal ambil data fraud: " + response.code());
                }
            }

            @Override
            public void onFailure(Call<FraudPackagesResponse> call, Throwable t) {
                Log.e("FraudCheck", "Gagal koneksi ke server: " + t.getMessage());
            }
        });
    }
    /**
     * Non-cancelable dialog whose single button sends the unknown packages to the server. From
     * there the reportToBackend callbacks always end in showFinalMessage.
     */
    private void showFraudDetect(String title, String message, String detectedPackages, String uid) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);

        builder.setPositiveButton("Cek", (dialog, which) -> {
            reportToBackend(uid, detectedPackages);
            dialog.dismiss();
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }
    /**
     * Posts the uid and the comma-joined package string. Every path leads to showFinalMessage:
     * success, an unreadable success body, an error status and a network failure. So the user
     * always ends at the exit dialog, and only the message text changes.
     */
    private void reportToBackend(String uid, String packages) {
        ApiClient.getClient().reportMaliciousPackages(new MaliciousPackagesRequest(uid, packages))
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful()) {
                            try {
                                String body = response.body().string(); // langsung parse jadi string
                                // The server's "message" field is shown when present; if the JSON
                                // has no such key, optString returns the given default text
                                // instead.
                                JSONObject json = new JSONObject(body); // parsing ke JSON manual

                                String responseMsg = json.optString("message", "Berhasil dilaporkan.");

                                showFinalMessage(responseMsg, packages);

                            } catch (Exception e) {
                                Log.e("FraudReport", "Parsing error: " + e.getMessage());
                                showFinalMessage("Laporan berhasil, namun terjadi kesalahan saat membaca respon.", packages);
                            }
                        } else {
                            try {
                                Log.e("FraudReport", "Server response code: " + response.code());
                                // The error body is read inside its own try so a failure while
                                // reading it is only logged and the failure message is still
                                // shown.
                                Log.e("FraudReport", "Error body: " + response.errorBody().string());
                            } catch (Exception e) {
                                Log.e("FraudReport", "Error reading errorBody: " + e.getMessage());
                            }
                            showFinalMessage("Laporan gagal dikirim ke server.", packages);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        Log.e("FraudReport", "Error reporting: " + t.getMessage());
                        showFinalMessage("Gagal menghubungi server.", packages);
                    }
                });
    }

    /**
     * Final non-cancelable dialog. Its only button queues a "fake-gps" log entry carrying the
     * package list, then calls System.exit(0) once that call's response or failure arrives.
     */
    private void showFinalMessage(String message, String packages) {
        new AlertDialog.Builder(getContext())
                .setTitle("Informasi Sistem")
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Keluar", (dialog, which) -> {
                    dialog.dismiss();

                    //kirim ke API

                    SessionManager session = new SessionManager(getContext());
                    // A new SessionManager is made from the current context to read the uid, not
                    // the sessionManager field.
                    String uid = (String) session.getUserDetails().get("userid");

                    ApiClient.getClient().postFakeGPS(new LogFakeGPS(uid, "fake-gps", packages)).enqueue(new Callback<LogFakeGPSResponse>() {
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
     * The root log is posted when the dialog is built, before the user presses anything. The
     * dialog cannot be cancelled, and its only button ends the process.
     */
    private void showAlertRoot(String title, String message, String desc) {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setCancelable(false);
        SessionManager session = new SessionManager(context);
        String uid = (String) session.getUserDetails().get("userid");

       ApiClient.getClient().postRoot(new LogRoot(uid, "root", desc)).enqueue(new Callback<LogRootResponse>() {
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

        alertDialog.setPositiveButton("Keluar", (dialog, which) -> {
            dialog.dismiss();
            System.exit(0);
        });

        alertDialog.create().show();
    }

    /**
     * @param context used to get Settings
     * @return true if mock location enabled, false if not enabled.
     */
    public static boolean isMockSettingsON(Context context) {
        // returns true if mock location enabled, false if not enabled.
        if (Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ALLOW_MOCK_LOCATION).equals("0"))
            return false;
        else
            return true;
    }

    /**
     * @param context used to query the installed packages
     * @return true if another installed app requests the mock location permission.
     */
    public static boolean areThereMockPermissionApps(Context context) {
        // Counts installed packages other than this app that request ACCESS_MOCK_LOCATION; the
        // result is just whether that count is above zero.
        int count = 0;

        PackageManager pm = context.getPackageManager();
        List<ApplicationInfo> packages =
                pm.getInstalledApplications(PackageManager.GET_META_DATA);

        for (ApplicationInfo applicationInfo : packages) {
            try {
                // Permissions need a second lookup per package with GET_PERMISSIONS. A package
                // that cannot be found, for example one removed after the list was built, is
                // logged and skipped.
                PackageInfo packageInfo = pm.getPackageInfo(applicationInfo.packageName,
                        PackageManager.GET_PERMISSIONS);

                // Get Permissions
                String[] requestedPermissions = packageInfo.requestedPermissions;

                if (requestedPermissions != null) {
                    for (int i = 0; i < requestedPermissions.length; i++) {
                        // This app's own package is excluded, so its own permission list never
                        // raises the count.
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
     * Same non-cancelable exit dialog as showAlertRoot. It logs through the same postRoot endpoint
     * with type "emulator" and description "Attendance".
     */
    private void showAlertEmulator(String title, String message) {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setCancelable(false);
        SessionManager session = new SessionManager(getContext());
        String uid = (String) session.getUserDetails().get("userid");

        ApiClient.getClient().postRoot(new LogRoot(uid, "emulator", "Attendance")).enqueue(new Callback<LogRootResponse>() {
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

        alertDialog.setPositiveButton("Keluar", (dialog, which) -> {
            dialog.dismiss();
            System.exit(0);
        });

        alertDialog.create().show();
    }

    //Fitur Emulator Detect

    public boolean isEmulator() {
        // Heuristic check on build properties where any single match returns true. A FINGERPRINT
        // containing "test-keys" also matches, so a physical device running a build signed with
        // test keys counts as an emulator here.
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

    /**
     * Used for the blacklist case. desc arrives as the reason, a colon and the List's toString,
     * for example "Ditemukan aplikasi blacklist:[x.y, p.q]" with brackets. It is logged as
     * "fake-gps" before the exit-only dialog is shown.
     */
    private void showAlertGPS(String title, String message, String desc) {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setCancelable(false);
        SessionManager session = new SessionManager(getContext());
        String uid = (String) session.getUserDetails().get("userid");

        //kirim ke API
        ApiClient.getClient().postFakeGPS(new LogFakeGPS(uid, "fake-gps", desc)).enqueue(new Callback<LogFakeGPSResponse>() {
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

        alertDialog.setPositiveButton("Keluar", (dialog, which) -> {
            dialog.dismiss();
            System.exit(0);
        });

        alertDialog.create().show();
    }

    /**
     * Starts the one-shot location lookup first, then binds the profile header from session data.
     * It creates sessionManager and pDialog again, so the copies made earlier in onCreateView are
     * replaced by these.
     */
    private void initHeader(final View rootView) {
        SetupLoc(rootView);

        sessionManager = new SessionManager(getContext());
        userDetail = sessionManager.getUserDetails();
        pDialog = new ProgressDialog(getActivity());

        userName = (TextView) rootView.findViewById(R.id.userName);
        userRole = (TextView) rootView.findViewById(R.id.userRole);
        userId = (TextView) rootView.findViewById(R.id.userId);
        CircularImageView imageView = rootView.findViewById(R.id.profile_image);

        userName.setText(userDetail.get("nama"));
        userRole.setText(userDetail.get("level"));
        userId.setText(userDetail.get("userid"));

        // Picasso loads the avatar URL stored in the session into the circular profile view.
        Picasso.get().load(userDetail.get("avatar")).into(imageView);


        imagegate = rootView.findViewById(R.id.imageViewGate);
        time = (TextClock) rootView.findViewById(R.id.textViewJam);
        date = rootView.findViewById(R.id.textViewHari);
        // Formats today with the device locale as full weekday name, two-digit day, full month
        // name and four-digit year.
        String currentDate = new SimpleDateFormat("EEEE, dd MMMM yyyy", Locale.getDefault()).format(new Date());
        date.setText(currentDate);

        attendancePhoto = rootView.findViewById(R.id.takeAttendancePhoto);
        attendanceReason = rootView.findViewById(R.id.absenceReason);

        attendanceStatus = rootView.findViewById(R.id.attendanceStatus);

        // Each status shows the inputs it needs. Present shows the photo area and hides the
        // reason. Absent and leave show the reason and hide the photo. Sick hides both, so a sick
        // submit has no photo and no reason.
        attendanceStatus.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch(checkedId){
                    case R.id.present:
                        status = "present";
                        attendancePhoto.setVisibility(View.VISIBLE);
                        attendanceReason.setVisibility(View.GONE);
                        break;

                    case R.id.absent:
                        status = "absent";
                        attendancePhoto.setVisibility(View.GONE);
                        attendanceReason.setVisibility(View.VISIBLE);
                        break;

                    case R.id.sick:
                        status = "sick";
                        attendancePhoto.setVisibility(View.GONE);
                        attendanceReason.setVisibility(View.GONE);
                        break;

                    case R.id.leave:
                        status = "leave";
                        attendancePhoto.setVisibility(View.GONE);
                        attendanceReason.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });

        photoButton = rootView.findViewById(R.id.imageButtonAttendance);
        photoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bundle is stored in the shared view model and also passed as navigation
                // arguments. The camera screen is expected to send back a bundle with "IMAGE_PATH"
                // and "boundingBox", which the observer in onCreateView reads.
                Bundle bundle = new Bundle();
                bundle.putInt("indexItem", 1);
                bundle.putString("journeyPlanId", "1");
                bundle.putString("taskId", "1");
                bundle.putString("id", "99");

                sharedViewModel.setBundleTakePuzzle(bundle);
                Navigation.findNavController(getView()).navigate(
                        R.id.action_attendanceFragment_to_checkinCameraImageCaptureFragment,
                        bundle);
            }
        });
    }

    /**
     * Connects the submit button to callAttendance, passing the root view so that later navigation
     * and retry dialogs can use it.
     */
    private void initFooter(final View rootView) {
        btnMulai = (Button) rootView.findViewById(R.id.buttonCheckin);
        btnMulai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callAttendance(rootView);
            }
        });
    }


    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * Creates the progress dialog once and reuses it; show is skipped if it is already visible, so
     * repeated calls from onResume do not stack dialogs.
     */
    private void displayProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getContext());
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setMessage("Getting location...");

        }
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        ActionBar actionBar = ((MainActivity) getActivity()).getSupportActionBar();
        actionBar.setTitle(getString(R.string.attendance));
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_back);

        // Shows the "Getting location..." progress only while the location manager is still
        // waiting for a fix and none of its own dialogs is on screen.
        if (getLocationManager().isWaitingForLocation()
                && !getLocationManager().isAnyDialogShowing()) {
            displayProgress();
        }

        locationPresenter = new LocationPresenter(this);

        // Runs every time the screen resumes, so coming back from the location settings screen
        // checks GPS again and starts tracking once it is on.
        checkGpsStatus();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    /**
     * Clears the shared photo bundle when attached, so a photo posted during an earlier visit is
     * not applied when this fragment is newly attached; the context is also stored for use before
     * the view exists.
     */
    @Override
    public void onAttach(Context mContext) {
        super.onAttach(mContext);

        context = mContext;

        ViewModelProvider provider = new ViewModelProvider(requireActivity());
        SharedViewModel sharedViewModel = provider.get(SharedViewModel.class);
        sharedViewModel.setBundleTakePuzzle(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar up arrow behaves like the back button; any other item goes to the default
        // handling.
        if (item.getItemId() == android.R.id.home) {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Passes the update to the presenter first, then stores the coordinates, which replace the
     * values from SetupLoc's last-known lookup. It then reverse-geocodes them, so alamat and both
     * location labels follow each tracked fix.
     */
    @Override
    public void onLocationChanged(Location location) {
        locationPresenter.onLocationChanged(location);
        Mylatitude = location.getLatitude();
        Mylongitude = location.getLongitude();
        getAddress(Mylatitude,Mylongitude);
        Log.i("Location Change","Lat: "+Mylatitude.toString()+
                " | Long: "+Mylongitude.toString());
    }

    @Override
    public void onLocationFailed(int failType) {
        // After a location failure, the GPS check runs again; if GPS is off, that shows the
        // enable-GPS dialog.
        locationPresenter.onLocationFailed(failType);
        checkGpsStatus();
    }

    @Override
    public void onProcessTypeChanged(int processType) {
        locationPresenter.onProcessTypeChanged(processType);
    }

    /**
     * Gives the presenter the current address label text.
     */
    @Override
    public String getText() {
        return liveloc.getText().toString();
    }

    @Override
    public void setText(String text) {
        // Presenter text goes into both alamat and the coordinates label; the next getAddress call
        // overwrites that label with latitude and longitude again.
        alamat = text;
        changeLiveLoc.setText(text);
    }

    @Override
    public void updateProgress(String text) {
        // Progress messages are only updated or dismissed while the dialog exists and is showing,
        // so calls before displayProgress do nothing.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.setMessage(text);
    }

    @Override
    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the camera code is handled. On grant, it navigates to the camera screen with an
        // empty bundle. In both the grant and the deny case, it then asks for write-storage
        // permission if that is not yet held.
        switch (requestCode) {
            case MY_CAMERA_PERMISSION_CODE:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getActivity(), "camera permission granted", Toast.LENGTH_LONG).show();
                    Bundle bundle = new Bundle();
                    Navigation.findNavController(getView()).navigate(
                            R.id.action_promoCheckFragment_to_cameraImageCaptureFragment,
                            bundle);

                } else {
                    Toast.makeText(getActivity(), "camera permission denied", Toast.LENGTH_LONG).show();
                }
                if(ActivityCompat.checkSelfPermission(getContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED){
                    requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request codes starting with "19" come from the camera capture
        if (Integer.parseInt((requestCode + "").substring(0, 2)) != 19) {
            return;
        }

        // Any result other than RESULT_OK is ignored silently; the "Error while capturing image"
        // toast appears only when the result is OK but no photo path was recorded.
        if (resultCode == Activity.RESULT_OK) {
            if (ImageFile.getCurrentPhotoPath() != null) {
                new ImageFile().generateImagePath(context, "1", "1", "99");
                Log.d("onActivityResult: ", ImageFile.getCurrentPhotoPath());
                // The resized bitmap is kept in bm, because submitPhoto sets it onto photoButton
                // again after a successful upload.
                bm = ImageFile.resize(ImageFile.getCurrentPhotoPath());

                fileImage = new File(ImageFile.getCurrentPhotoPath());

                imagePathCheckin = ImageFile.getCurrentPhotoPath();

                if (bm != null) {
                    BitmapDrawable b = new BitmapDrawable(context.getResources(), bm);
                    photoButton.setBackground(b);
                    Log.d("onActivityResult: ", "berhasil load image");
                } else {
                    Log.d("onActivityResult: ", "gagal load image");
                }

                String req = requestCode + "";

                // Marks the photo as present, just as the view-model observer does, so a "present"
                // submit can proceed.
                statusfoto = true;
            } else {
                Toast.makeText(context, "Error while capturing image", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Shows a non-cancelable progress dialog and runs the checks and requests. Only exceptions
     * thrown synchronously land in this catch; network failures are handled in the Retrofit
     * callbacks, which show the same failure dialog.
     */
    private void callAttendance(final View rootview) {
        try {
            Log.d("CallAttendance","Start Attendance");

            pDialog.setMessage("Loading... ");
            pDialog.show();
            pDialog.setCancelable(false);

            performAttendance(rootview);

        } catch (Exception e) {
            e.printStackTrace();
            failedToSendAttendance(rootview, e.getMessage());
        }
    }
    /**
     * Present without a photo shows the fill-in warning. Present with a photo uploads the photo
     * first. Absent and leave need a non-empty reason. Sick goes straight to submitAttendance. The
     * button is disabled before sending and enabled again only on a missing reason or when Cancel
     * is pressed in a failure dialog.
     */
    public void performAttendance(View rootview){
        // Uses & rather than &&, so both operands are always evaluated; with booleans the result
        // is the same.
        if ((this.status == "present") & (this.statusfoto == false)) {
            pDialog.dismiss();
            validasi();
        } else {
            Log.d("callAttendance", "ValidationDone");

            Log.d("callAttendance", "Image Path:" + imagePathCheckin);
            btnMulai.setEnabled(false);
            if (this.status == "present") {
                submitPhoto(rootview);
            }
            else if((this.status == "leave") || (this.status == "absent")) {
                if (TextUtils.isEmpty(reason.getText().toString()) || reason.getText().toString().isEmpty()) {
                    pDialog.dismiss();
                    validasi();
                    btnMulai.setEnabled(true);
                }
                else{
                    submitAttendance(rootview);
                }
            }
            else{
                submitAttendance(rootview);
            }
        }
    }

    /**
     * Decodes the stored photo and passes it with 1024 to BitmapProcessor.downScaleImage. It saves
     * the result under "attendance_image" and uploads that file as image/jpeg with the session
     * token as a Bearer header. Success saves the returned file URL and chains into
     * submitAttendance. Failure shows the retry dialog.
     */
    private void submitPhoto(View rootview) {

        ApiInteface apiInterface = ApiClient.getClient();

        Bitmap realImage = BitmapProcessor.downScaleImage(BitmapFactory.decodeFile(imagePathCheckin), 1024);
        File photo = ImageFile.persistImage(context, realImage, "attendance_image");

        RequestBody photoBody = RequestBody.create(MediaType.parse("image/jpeg"), photo);
        Call<PhotoResponse> photoResponse = apiInterface.postEventPhoto("Bearer " + userDetail.get("token"), photoBody);

        photoResponse.enqueue(new Callback<PhotoResponse>() {
            @Override
            public void onResponse(Call<PhotoResponse> call, Response<PhotoResponse> response) {
                if (response.isSuccessful()) {
                    Log.d("call attendance", "getResponse");
                    PhotoResponse photoResponse1 = response.body();
                    // The progress dialog is dismissed here, before the attendance request is
                    // sent, and submitAttendance does not show it again, so the second request
                    // runs with no progress shown.
                    pDialog.dismiss();
                    photoButton.setImageBitmap(bm);
                    // The uploaded file's URL goes into AttendancePost as the photo reference;
                    // this is the only place urlPhoto is assigned.
                    urlPhoto = photoResponse1.getFileUrl();
                    Log.d("Response Photo", photoResponse1.getFileUrl());
                    submitAttendance(rootview);

                } else {
                    pDialog.dismiss();
                    failedToSendAttendance(rootview, "Gagal mengupload gambar. Error:" + response.code());
                    Log.d("Response Photo", "Failed Response");
                }
            }

            @Override
            public void onFailure(Call<PhotoResponse> call, Throwable t) {
                pDialog.dismiss();
                failedToSendAttendance(rootview, "Gagal mengupload gambar, silakan cek koneksi! " + t.getMessage());
                Log.d("Check Photo", "Failed to call" + t.toString());
            }
        });
    }

    /**
     * The reason is sent only for leave and absent, and null otherwise. urlPhoto is not cleared,
     * so it stays null unless an upload in this fragment instance set it. Location is sent as
     * "lat,long", for example -6.2 and 106.8 give "-6.2,106.8".
     */
    private void submitAttendance(View rootview){
        String attendanceReason = null;
        if((this.status == "leave") || (this.status == "absent")) {
            attendanceReason = reason.getText().toString();
        }

        AttendancePost attendancePost = new AttendancePost(urlPhoto,String.valueOf(Mylatitude + "," + Mylongitude),alamat, boundingBox,this.status, attendanceReason);
        Log.d("Response Attendance", urlPhoto + "\n 1 \n" + String.valueOf(Mylatitude + "," + Mylongitude));
        ApiClient.getClient().postAttendance("Bearer " + userDetail.get("token"), attendancePost).enqueue(new Callback<AttendanceResponse>() {
            @Override
            public void onResponse(Call<AttendanceResponse> call, Response<AttendanceResponse> response) {

                // Only status 200 counts as success; any other 2xx code, such as 201, falls to the
                // final else and shows the generic failure dialog.
                if (response.code() == 200) {

                    AttendanceResponse myMessage = response.body();
                    pDialog.dismiss();

                    androidx.appcompat.app.AlertDialog.Builder alertDialog = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
                    alertDialog.setTitle("Absensi Berhasil");
                    alertDialog.setMessage(myMessage.getSuccess()).setIcon(R.drawable.marker_red)
                            .setCancelable(false)
                            .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    Bundle mainBundle = new Bundle();
                                    mainBundle.putString("shopJson",mShopJson);
                                    // After success, the dialog button goes to the main fragment,
                                    // handing back the shop JSON this fragment received as an
                                    // argument.
                                    Navigation.findNavController(rootview).navigate(
                                            R.id.action_attendanceFragment_to_mainFragment,
                                            mainBundle);
                                }
                            });
                    androidx.appcompat.app.AlertDialog alert = alertDialog.create();
                    alert.show();
                } else if (response.code() == 400) {
                    pDialog.dismiss();

                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                    alertDialog.setTitle("Absensi Gagal");
                    ResponseBody errorBody = response.errorBody();
                    try {
                        JSONObject object = new JSONObject(errorBody.string());
                        alertDialog.setMessage(object.getString("error"));
                    } catch (Exception e) {
                        alertDialog.setMessage("Absensi gagal!");
                    }


                    alertDialog.setPositiveButton("Silahkan coba lagi",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface arg0, int arg1) {
                                    // Retry runs the whole flow again, including validation and,
                                    // for present, a new photo upload; the button stays disabled
                                    // until Cancel is pressed.
                                    callAttendance(rootview);
                                }
                            });

                    alertDialog.setNegativeButton("Cancel",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    btnMulai.setEnabled(true);
                                }
                            });

                    AlertDialog alert = alertDialog.create();
                    alert.show();
                } else {
                    pDialog.dismiss();
                    failedToSendAttendance(rootview, "Gagal mengirim data absensi. Error:" + response.code());
                    Log.d("Response", "Failed Response");
                }
            }

            @Override
            public void onFailure(Call<AttendanceResponse> call, Throwable t) {
                pDialog.dismiss();
                failedToSendAttendance(rootview, "Gagal mengirim data absensi, cek koneksi anda! " + t.getMessage());
                Log.d("Checkin", "Failed to call " + t.toString());
            }
        });
    }

    /**
     * If neither coarse nor fine location is granted, it asks for each one in turn with the same
     * request code. Otherwise it reads the fused provider's last known location once. That result
     * can be null when no fix is cached, and then the coordinates stay at 0.0 until
     * onLocationChanged fires.
     */
    public void SetupLoc(final View rootView) {

        // ask permission from the user to access the user's location
        if (ActivityCompat.checkSelfPermission(getContext(),
                android.Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                &&
                ActivityCompat.checkSelfPermission(getContext(),
                        android.Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new
                    String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION}, MY_PERMISSIONS_REQUEST_LOCATION);
            requestPermissions(new
                    String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSIONS_REQUEST_LOCATION);
        } else {
            // get user location
            final FusedLocationProviderClient locationProviderClient = LocationServices.getFusedLocationProviderClient(rootView.getContext());
            // The success listener is tied to the activity, so it is dropped if the activity stops
            // before the task finishes.
            locationProviderClient.getLastLocation().addOnSuccessListener(getActivity(), new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {
                    if (location != null) {
                        Log.d("My Current location in attendance fragment", "Lat : " + location.getLatitude() + " Long : " + location.getLongitude());
                        Mylatitude = location.getLatitude();
                        Mylongitude = location.getLongitude();

                    }
                }
            });
            // A second getLastLocation call creates a separate task that only reports failures, so
            // the success and failure listeners sit on two different requests.
            locationProviderClient.getLastLocation().addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    e.printStackTrace();
                }
            });
        }
    }

    public void SetupCamera() {
        // Sets up the camera through CameraManager with the same id values that the photo button
        // bundle uses.
        CameraManager cameraManager = new CameraManager();
        cameraManager.setupCamera(context, 1, "1", "1", "99");
    }
    /**
     * Returns the straight-line distance in metres from the stored current position to the given
     * point, using Location.distanceTo; before any fix, the start point is 0,0.
     */
    public float GetDistance(float Elatitude, float Elongitude,final View rootview) {
        Location startPoint = new Location("a");
        startPoint.setLatitude(Mylatitude);
        startPoint.setLongitude(Mylongitude);
        Location endPoint = new Location("b");
        endPoint.setLatitude(Elatitude);
        endPoint.setLongitude(Elongitude);

        float distance = startPoint.distanceTo(endPoint); // distance is in meters
        return distance;
    }


    /**
     * Asks the Geocoder for at most one address and uses its first address line. An IOException
     * leaves alamat at its previous value, which may be null. Both labels are then always updated:
     * one with the raw coordinates and the other with alamat.
     */
    public void getAddress(final double Em_lat, final double Em_lon) {
        List<Address> addresses;
        geocoder = new Geocoder(getActivity(), Locale.getDefault());

        try {
            addresses = geocoder.getFromLocation(Em_lat, Em_lon, 1);
            if (addresses != null && !addresses.isEmpty()) {
                String address = addresses.get(0).getAddressLine(0);
                alamat = address;
                Log.e("Alamat Checkin Lokasi", address);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        changeLiveLoc.setText("Latitude: "+Em_lat+"\nLongitude: "+Em_lon);
        liveloc.setText(alamat);
    }

    /**
     * When the GPS provider is on, it starts tracking through getLocation with the configuration
     * above. When it is off, it shows a non-cancelable dialog whose only button opens the system
     * location settings. Any exception thrown in here is caught and ignored.
     */
    void checkGpsStatus(){
        try {
            if (systemLocationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
                Log.i("GPS Status", "GPS is Enabled in your device");
                getLocation();
            } else {
                Log.i("GPS Status", "GPS is DISABLED in your device");
                new androidx.appcompat.app.AlertDialog.Builder(context)
                        .setTitle("GPS Disabled")
                        .setMessage("GPS is disabled, in order to use the application properly you need to enable GPS of your device")
                        .setPositiveButton("Enabled GPS", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setCancelable(false)
                        .show();
            }
        }catch(Exception e){

        }

    }

    /**
     * Writes the bitmap to "temp.png" at the root of external storage, deleting an existing file
     * first. PNG is lossless, so the quality value 50 has no effect. Any failure while writing
     * returns null.
     */
    private File savebitmap(Bitmap bmp) {
        String extStorageDirectory = Environment.getExternalStorageDirectory()
                .toString();
        OutputStream outStream = null;
        File file = new File(extStorageDirectory, "temp.png");
        if (file.exists()) {
            file.delete();
            file = new File(extStorageDirectory, "temp.png");

        }

        try {
            outStream = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.PNG, 50, outStream);
            outStream.flush();
            outStream.close();

        } catch (Exception e) {
            e.printStackTrace();
            file = null;
        }

        return file;
    }

    /**
     * Shared failure dialog. Retry runs callAttendance again and Cancel enables the submit button
     * again; it dismisses the progress dialog itself because some callers have already done so and
     * others have not.
     */
    public void failedToSendAttendance(final View rootview, String message) {
        pDialog.dismiss();
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle("Absensi In Gagal");

        alertDialog.setMessage("Absensi In Gagal. " + message);

        alertDialog.setPositiveButton("Silahkan coba lagi",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        callAttendance(rootview);
                    }
                });

        alertDialog.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        btnMulai.setEnabled(true);
                    }
                });

        AlertDialog alert = alertDialog.create();
        alert.show();
    }


    /**
     * Cancelable warning with no buttons, shown when a required photo or reason is missing;
     * callers dismiss the progress dialog before calling it.
     */
    public void  validasi(){
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setMessage("Lengkapi Form");
        dialog.setMessage("Isi seluruh form!").setIcon(R.drawable.pentung).setCancelable(true);
        AlertDialog malert = dialog.create();
        malert.show();
    }


    /**
     * Callback contract that onButtonPressed forwards a Uri to when a listener is set.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
