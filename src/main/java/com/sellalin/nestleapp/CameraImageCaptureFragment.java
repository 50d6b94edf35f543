/*
 * Shows a back-camera preview locked to landscape, takes one photo, rejects it if a Laplacian
 * sharpness test marks it blurry, and otherwise writes it as a JPEG under the app files directory.
 * It then shows the still in a preview panel. The object-detection models named in the arguments
 * can run on the photo, and their detections are scored against the compliance standards of the
 * selected visibility item. For investment tasks it also scans a QR code and checks live device
 * location against the check-in point, using a radius that depends on the user's role; that check
 * decides whether Save is enabled. Capture, detection results and location are held in shared
 * fields such as bitmapOriginal, recognitionArrayList, complianceList, locationGeo and
 * isOutOfRadius, and Save copies them into a Bundle for the activity-scoped SharedViewModel. Calls
 * must run in order: onAttach sets mContext, onCreate reads arguments, onCreateView binds the
 * camera, and only then can the capture button work.
 */
package com.sellalin.nestleapp;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sellalin.nestleapp.adapter.RecyclerInvestmentCompliance;
import com.sellalin.nestleapp.adapter.RecyclerViewDetectionLabelAdapter;
import com.sellalin.nestleapp.api.Classifier;
import com.sellalin.nestleapp.api.ObjectDetectionModel1;
import com.sellalin.nestleapp.api.ObjectDetectionModel2;
import com.sellalin.nestleapp.api.ObjectDetectionModel3;
import com.sellalin.nestleapp.api.ObjectDetectionModel4;
import com.sellalin.nestleapp.api.ObjectDetectionModel5;
import com.sellalin.nestleapp.api.ObjectDetectionModelInvestment;
import com.sellalin.nestleapp.asynctask.DetectScanningAsyncTasks;
import com.sellalin.nestleapp.interfaces.AnalyzeOsaPlanoDelegate;
import com.sellalin.nestleapp.itemmodel.BitmapAndDetectionData;
import com.sellalin.nestleapp.itemmodel.ItemInvestmentCompliance;
import com.sellalin.nestleapp.itemmodel.ItemInvestmentComplianceStandard;
import com.sellalin.nestleapp.itemmodel.ItemVisibility;
import com.sellalin.nestleapp.sharedviewmodel.SharedViewModel;
import com.sellalin.nestleapp.util.BitmapProcessor;
import com.sellalin.nestleapp.util.CameraFreezeAnalyzer;
import com.sellalin.nestleapp.util.HashUtils;
import com.sellalin.nestleapp.util.ImageDetection;
import com.sellalin.nestleapp.util.ImageFile;
import com.sellalin.nestleapp.util.SessionManager;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.BarcodeScannerOptions;
import com.google.mlkit.vision.barcode.BarcodeScanning;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.opencv.android.Utils;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

/**
 * A simple {@link Fragment} subclass.
 */
public class CameraImageCaptureFragment extends Fragment implements View.OnClickListener, AnalyzeOsaPlanoDelegate {

    /**
     * Argument keys written by newInstance and read back into mParam1 and mParam2 in onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private PreviewView cameraPreview;
    private ImageButton imgCapture;
    private ImageCapture imageCapture;
    private Button btnSave, btnNomor;
    private ConstraintLayout clMainContainer, clPreviewContainer;
    private LinearLayout textResultContainer, llProgressContainer, llTimerContainer;
    private ImageView ivPreview, ivFreezePreview;
    private Context mContext;
    private TextView txtResult,timeView,txtGeoLocPhotoMain,txtGeoLocPhotoPreview,txtWarning;
    private RecyclerView rvLabel, rvCompliance;
    private RecyclerViewDetectionLabelAdapter recyclerViewDetectionLabelAdapter;
    private RecyclerInvestmentCompliance recyclerViewInvesmentComplianceAdapter;
    /**
     * Request code for the camera and storage request; onRequestPermissionsResult matches it to
     * decide whether to start the camera.
     */
    private int REQUEST_CODE_PERMISSIONS = 101;
    /**
     * Request code for the location request; its result can re-open the location dialog until
     * every location permission is granted.
     */
    private static final int REQUEST_CODE_LOCATION = 102;
    private int imgId;

    /**
     * Checked as a whole by allPermissionsGranted, but onRequestPermissionsResult starts the
     * camera on the first grant result alone, which is the camera entry.
     */
    private final String[] REQUIRED_PERMISSIONS = new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};
    private final String[] REQUIRED_LOCATION_PERMISSIONS = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    /**
     * JPEG written by takePicture; Save passes its path only if the file exists at that moment.
     */
    private File fileImage;

    private String mParam1;
    private String mParam2;
    private ProgressDialog pDialog;


    /**
     * Stopwatch state driven by runnable, startTimer, pauseTimer and resetTimer; TimeBuff carries
     * time across a pause so the next run adds to it.
     */
    int Seconds, Minutes, MilliSeconds;
    Handler handlerTimer;
    long MillisecondTime, StartTime, TimeBuff, UpdateTime = 0L;

    /**
     * Placeholders are replaced in takePicture; journeyPlanId "7" and taskId "3" give the folder
     * "/7/3/" under the app files directory.
     */
    String commonImagePathPattern = "/{journeyPlanId}/{task_id}/";
    public static final String PREFIX_IMAGE_NAME = "nestle_";

    /**
     * True from a successful capture until back or hidePreview; the back callback uses it to
     * choose between leaving the preview and leaving the fragment.
     */
    private boolean isShowingPreview;
    /**
     * Downscaled capture shared by the blur test, detection, the preview image, QR scanning, JPEG
     * output and the Save bundle.
     */
    private Bitmap bitmapOriginal;
    /**
     * Set only for investment tasks, where it feeds txtGeoLocPhotoMain and locationGeo with each
     * new fix.
     */
    private LocationCallback locationCallback;

    private ArrayList<String> imagePathList;

    private String taskName;
    private String category;
    /**
     * Rebuilt by setupComplianceRecyclerView, then read by checkCompliance and by Save; it stays
     * the same ArrayList instance throughout.
     */
    private List<ItemInvestmentCompliance> complianceList = new ArrayList<>();
    private FusedLocationProviderClient fusedLocationClient;
    private FusedLocationProviderClient previewLocationClient;
    private LocationCallback previewLocationCallback;
    private int previousOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

    /**
     * Null until checkCompliance runs, "N/A" when there are no standards, otherwise the multi-line
     * summary shown in txtResult.
     */
    private String mFinalComplianceScoreString = null;
    /**
     * Taken from the "id" argument; a value ending in "_full" skips detection, and for investment
     * tasks a value containing "qr" triggers QR scanning.
     */
    private String captureId;
    /**
     * Expected QR payload; showPreview compares the scanned value to it exactly.
     */
    private String qrCode;

    /**
     * These role strings match the lowercase literals used in getMaxDistanceBasedOnRole, so a
     * change to one must be copied to the other.
     */
    private static final String ROLE_ARCO_MTI = "arco mti";
    private static final String ROLE_ARCO_TT = "b2b executive";
    private static final String ROLE_ARCO_KA = "arco ka";
    private static final String ROLE_ARCO_ST = "medical executive";
    private static final String ROLE_ATC = "motorist";
    private static final String ROLE_RECO_MT = "reco mt";
    private static final String ROLE_RECO_TT = "reco tt";
    private static final String ROLE_RECO_ST = "rda";
    private static final String ROLE_MTM = "mtm";
    private static final String ROLE_ARCO_TT_ST = "arco ttst";
    private static final String ROLE_MD = "md";
    private static final String ROLE_SALES_MERCHANDISER_REPRESENTATIVE = "sales merchandiser representative";

    /**
     * User level read from the session; it decides the allowed radius in
     * validateDistanceFromCheckinWithRole.
     */
    String role;
    SessionManager sessionManager;
    private HashMap<String, String> userDetail;

    private ImageView imgPreviewTop, imgPreviewLeft;
    private Bitmap leftPreviousImage;
    /**
     * Position in arrayListVisibility whose compliance standards are used to score detections.
     */
    private int indexItem;
    private String posmIRLabel;
    ArrayList<ItemVisibility> arrayListVisibility;

    /**
     * Model keys from the "modelList" argument. An empty list turns off detection and the
     * stopwatch, and a null entry or an unknown key loads model 5.
     */
    List<String> models = new ArrayList<>();

    /**
     * Current device position as "lat,lng". It stays null until the first fix or until the preview
     * label is copied in.
     */
    private String locationGeo = null;
    /**
     * Check-in point as "lat,lng", read from arguments in both onCreate and onCreateView.
     */
    private String checkin_geoloc = null;

    public CameraImageCaptureFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment CameraImageCapture.
     */
    public static CameraImageCaptureFragment newInstance(String param1, String param2) {
        // Only the two param keys are set here; taskName, modelList, the IDs and the other keys
        // read later stay absent unless the caller adds them.
        CameraImageCaptureFragment fragment = new CameraImageCaptureFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read here so that initiateView and the model setup in onCreateView see
        // taskName, captureId and models.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
            taskName = getArguments().getString("taskName");
            captureId = getArguments().getString("id");
            qrCode = getArguments().getString("qrCode");
            // Null when the key is absent; onCreateView swaps null for an empty list before it
            // iterates.
            models = getArguments().getStringArrayList("modelList");
            arrayListVisibility = getArguments().getParcelableArrayList("arrayListVisibility");
            indexItem = getArguments().getInt("indexItem");
            checkin_geoloc = getArguments().getString("checkin_geoloc");
        }
    }

    /**
     * Together these allow three checks two seconds apart, so distance validation waits about six
     * seconds for a check-in location before giving up.
     */
    private static final int MAX_RETRY = 3;
    private static final long RETRY_DELAY_MS = 2000;

    /**
     * Polls for checin_geoloc on the main looper. With retryCount 0 and no check-in value, it
     * reposts at 1, then 2, and at 3 it disables Save and shows the warning. Once a value is
     * present it validates distance at once.
     */
    private void retryValidateDistanceIfCheckinGeoNotReady(String role, int retryCount) {
        Log.d("GeoRetry", "Attempt: " + retryCount + ", checkin_geoloc: " + checkin_geoloc);
        // The give-up path changes views directly, so it relies on the delayed retries, which run
        // on the main looper.
        if (retryCount >= MAX_RETRY) {
            Log.w("GeoRetry", "Max retry reached. Skipping distance validation.");
            txtWarning.setVisibility(View.VISIBLE);
            txtWarning.setText("Lokasi check-in belum tersedia.\nPastikan Anda sudah melakukan\ncheck-in dan tunggu beberapa\nsaat sebelum mengambil foto.");
            txtGeoLocPhotoPreview.setVisibility(View.VISIBLE);
            isOutOfRadius = true;
            btnSave.setEnabled(false);
            btnSave.setBackgroundResource(R.drawable.rounded_button_grey); // jadi abu
            return;
        }

        if (checkin_geoloc == null) {
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                retryValidateDistanceIfCheckinGeoNotReady(role, retryCount + 1);
            }, RETRY_DELAY_MS);
        } else {
            // A zero check-in point means there is no reference location; the method returns
            // without touching Save, so Save keeps whatever state it had before.
            if ("0.0,0.0".equals(checkin_geoloc.trim()) || "0,0".equals(checkin_geoloc.trim())) {
                return;
            }
            validateDistanceFromCheckinWithRole(role);
        }
    }

    /**
     * Single worker thread shared by image analysis and capture callbacks, so onCaptureSuccess
     * runs off the main thread and posts every view change to the main looper.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Built in bindPreview; takePicture calls freeze on it, so the camera must be bound before the
     * capture button can work.
     */
    private CameraFreezeAnalyzer cameraFreezeAnalyzer;
    /**
     * Written on the main thread by the distance checks, which also set it when the location
     * cannot be validated, and read before Save is re-enabled elsewhere so an out-of-radius or
     * unvalidated result is not overridden.
     */
    private boolean isOutOfRadius = false;
    /**
     * Set on the executor when a capture starts detection, so Save stays disabled until
     * analyzeCompletionBitmapResult clears it.
     */
    private boolean isDetecting = false;
    /**
     * Detections appended by analyzeCompletionBitmapResult; only the back handler clears it.
     */
    ArrayList<Classifier.Recognition> recognitionArrayList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_camera_image_capture, container, false);
        // Locks the activity to landscape while this fragment's view exists.
        previousOrientation = savedInstanceState != null
                ? savedInstanceState.getInt("previousOrientation") : getActivity().getRequestedOrientation();
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // Uses mContext, which onAttach has already set by the time this runs.
        sessionManager = new SessionManager(mContext);
        userDetail = sessionManager.getUserDetails();

        setHasOptionsMenu(true);
        // getInt returns 0 when IMAGE_ID is missing.
        imgId = getArguments().getInt("IMAGE_ID");
        imagePathList = getArguments().getStringArrayList("PATH_ARRAY_LIST");
        checkin_geoloc = getArguments().getString("checkin_geoloc");
        // Must follow the userDetail load, because initiateView reads the role from it for
        // investment tasks.
        initiateView(view);
        // Created on the main thread, so the stopwatch runnable posted to it updates timeView on
        // the UI thread.
        handlerTimer = new Handler();

        // Starts the camera now if permission is already held; otherwise the permission result
        // calls startCamera.
        if (allPermissionsGranted()) {
            startCamera();
        } else {
            requestPermissions(REQUIRED_PERMISSIONS, REQUEST_CODE_PERMISSIONS);
        }
        // Automatically request location permissions
        checkAndRequestLocationPermissions();

        // Only investment tasks get live location on the main screen; high accuracy, with updates
        // every 5 s and at most every 2 s.
        if (taskName != null && taskName.equals("InvestmentCheckTask")) {
            txtGeoLocPhotoMain.setVisibility(View.VISIBLE);

            fusedLocationClient = LocationServices.getFusedLocationProviderClient(requireContext());

            LocationRequest locationRequest = LocationRequest.create();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            locationRequest.setInterval(5000);
            locationRequest.setFastestInterval(2000);

            // Each fix is written to both the label and locationGeo; takePicture later copies this
            // label into the preview label.
            locationCallback = new LocationCallback() {
                @Override
                public void onLocationResult(@NonNull LocationResult locationResult) {
                    if (locationResult != null) {
                        Location location = locationResult.getLastLocation();
                        if (location != null) {
                            // A fix at latitude -6.2 and longitude 106.8 becomes "-6.2,106.8".
                            String latLng = location.getLatitude() + "," + location.getLongitude();
                            txtGeoLocPhotoMain.setText(latLng);
                            locationGeo = latLng;
                        }
                    }
                }
            };

            // Request real-time location updates
            if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                // Runs only if fine or coarse location is already granted; if neither is held yet,
                // no updates are requested here.
                fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper());
            }
        }

        // While a capture is on screen, back discards it and its detections and returns to the
        // live camera; otherwise it pops the navigation stack.
        OnBackPressedCallback callback = new OnBackPressedCallback(true /* enabled by default */) {
            @Override
            public void handleOnBackPressed() {
                // Handle the back button event
                if (isShowingPreview) {
                    recognitionArrayList.clear();
                    isShowingPreview = false;
                    bitmapOriginal = null;
                    hidePreview();
                } else {
                    Navigation.findNavController(getView()).popBackStack();
                }
            }
        };
        // Tied to the view lifecycle owner, so the callback is removed when this view is
        // destroyed.
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), callback);

        String TAG="tensorflow";
        boolean useGPU = false;
        ActivityManager am = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        // The GLES version string is parsed as a number below; "3.2" enables the GPU delegate and
        // "3.0" does not, because the test is strictly greater than 3.
        String openGlVersionString = am.getDeviceConfigurationInfo().getGlEsVersion();

        // GPU delegate is used only when OpenGL ES is newer than 3.0
        if ((Double.parseDouble(openGlVersionString)) > 3){
            useGPU = true;
        } else {
            useGPU = false;
        }

        // Keeps the loop below and the isEmpty checks in takePicture, showPreview and hidePreview
        // from failing on a missing argument.
        if (models == null) {
            models = new ArrayList<>();
            Log.e("ModelInit", "modelList is NULL from arguments");
        }

        // Initializes each listed model in turn with the same GPU choice. A failure is logged to
        // Crashlytics, and setup continues with the rest.
        for (String model : models) {
            // A switch on a null String throws NullPointerException, so a null entry is handled
            // here first and falls back to model 5.
            if (model == null) {
                boolean isInitiate = ObjectDetectionModel5.initialize(getContext(), useGPU);

                String text = "sukses inisiasi model 5";
                if (!isInitiate) {
                    text = "error";
                }
                Log.d(TAG, isInitiate ? text + ". support gpu ? " + useGPU: text);
                if (!isInitiate) {
                    FirebaseCrashlytics firebaseCrashlytics = FirebaseCrashlytics.getInstance();
                    firebaseCrashlytics.log("Failed to initiate");
                    firebaseCrashlytics.recordException(new Exception("Failed to initiate tensorflow"));
                }
                continue;
            }
            // Cases without a matching key go to default, which also loads model 5; duplicate keys
            // call the same initializer again.
            switch (model) {
                case "model1":
                    // isInitiate and text are declared in this case, and the later cases share the
                    // switch block's scope, so they reuse the names and assign them before use.
                    boolean isInitiate = ObjectDetectionModel1.initialize(getContext(), useGPU);

                    String text = "sukses inisiasi model 1";
                    if (!isInitiate) {
                        text = "error";
                    }
                    Log.d(TAG, isInitiate ? text + ". support gpu ? " + useGPU: text);
                    if (!isInitiate) {
                        FirebaseCrashlytics firebaseCrashlytics = FirebaseCrashlytics.getInstance();
                        firebaseCrashlytics.log("Failed to initiate");
                        firebaseCrashlytics.recordException(new Exception("Failed to initiate tensorflow"));
                    }
                    break;
                case "model2":
                    // The variable declared in the model1 case is still in scope here, but is
                    // assigned fresh because declarations in a switch block do not carry values
                    // across cases.
                    isInitiate = ObjectDetectionModel2.initialize(getContext(), useGPU);

                    text = "sukses inisiasi model 2";
                    if (!isInitiate) {
                        text = "error";
                    }
                    Log.d(TAG, isInitiate ? text + ". support gpu ? " + useGPU: text);
                    if (!isInitiate) {
                        FirebaseCrashlytics firebaseCrashlytics = FirebaseCrashlytics.getInstance();
                        firebaseCrashlytics.log("Failed to initiate");
                        firebaseCrashlytics.recordException(new Exception("Failed to initiate tensorflow"));
                    }
                    break;
                case "model3":
                    isInitiate = ObjectDetectionModel3.initialize(getContext(), useGPU);

                    text = "sukses inisiasi model 3";
                    if (!isInitiate) {
                        text = "error";
                    }
                    Log.d(TAG, isInitiate ? text + ". support gpu ? " + useGPU: text);
                    if (!isInitiate) {
                        FirebaseCrashlytics firebaseCrashlytics = FirebaseCrashlytics.getInstance();
                        firebaseCrashlytics.log("Failed to initiate");
                        firebaseCrashlytics.recordException(new Exception("Failed to initiate tensorflow"));
                    }
                    break;
                case "model4":
                    isInitiate = ObjectDetectionModel4.initialize(getContext(), useGPU);

                    text = "sukses inisiasi model 4";
                    if (!isInitiate) {
                        text = "error";
                    }
                    Log.d(TAG, isInitiate ? text + ". support gpu ? " + useGPU: text);
                    if (!isInitiate) {
                        FirebaseCrashlytics firebaseCrashlytics = FirebaseCrashlytics.getInstance();
                        firebaseCrashlytics.log("Failed to initiate");
                        firebaseCrashlytics.recordException(new Exception("Failed to initiate tensorflow"));
                    }
                    break;
                case "model-inv":
                    isInitiate = ObjectDetectionModelInvestment.initialize(getContext(), useGPU);

                    text = "sukses inisiasi model investment";
                    if (!isInitiate) {
                        text = "error";
                    }
                    Log.d(TAG, isInitiate ? text + ". support gpu ? " + useGPU: text);
                    if (!isInitiate) {
                        FirebaseCrashlytics firebaseCrashlytics = FirebaseCrashlytics.getInstance();
                        firebaseCrashlytics.log("Failed to initiate");
                        firebaseCrashlytics.recordException(new Exception("Failed to initiate tensorflow"));
                    }
                    break;
                // Any key not listed above, such as a misspelled name, loads model 5.
                default:
                    isInitiate = ObjectDetectionModel5.initialize(getContext(), useGPU);

                    text = "sukses inisiasi model 5";
                    if (!isInitiate) {
                        text = "error";
                    }
                    Log.d(TAG, isInitiate ? text + ". support gpu ? " + useGPU: text);
                    if (!isInitiate) {
                        FirebaseCrashlytics firebaseCrashlytics = FirebaseCrashlytics.getInstance();
                        firebaseCrashlytics.log("Failed to initiate");
                        firebaseCrashlytics.recordException(new Exception("Failed to initiate tensorflow"));
                    }
                    break;
            }
        }

        return view;
    }
    /**
     * True if either GPS or network location is on; takePicture is blocked while both are off.
     */
    private boolean isLocationEnabled() {
        LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Routes the two permission requests by request code.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_PERMISSIONS) {
            // A cancelled request arrives with no results and does nothing, so the camera stays
            // off until the capture button retries.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startCamera();
            }
        } else if (requestCode == REQUEST_CODE_LOCATION) {
            // An empty result array leaves allGranted true, so a cancelled location request raises
            // no dialog.
            boolean allGranted = true;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    break;
                }
            }
            if (!allGranted) {
                // The dialog cannot be dismissed without OK, which asks again; a user who keeps
                // denying sees it again after each denial.
                new AlertDialog.Builder(requireContext())
                        .setTitle("Izin Lokasi Diperlukan")
                        .setMessage("Aplikasi membutuhkan izin lokasi untuk melanjutkan. Harap izinkan akses lokasi.")
                        .setCancelable(false)
                        .setPositiveButton("OK", (dialog, which) -> {
                            // Re-request the location permissions
                            requestPermissions(REQUIRED_LOCATION_PERMISSIONS, REQUEST_CODE_LOCATION);
                        })
                        .show();
            }
        }
    }

    /**
     * Finds the views, then sets the first Save state. Investment tasks start the check-in
     * distance retry chain, while other tasks enable Save at once unless an earlier check marked
     * the user out of radius.
     */
    public void initiateView(View view) {
        cameraPreview = view.findViewById(R.id.view_finder);
        clMainContainer = view.findViewById(R.id.cl_main_container);
        clPreviewContainer = view.findViewById(R.id.cl_preview_container);
        textResultContainer = view.findViewById(R.id.text_container);
        imgPreviewTop = view.findViewById(R.id.imagePreviewTop);
        imgPreviewLeft = view.findViewById(R.id.imagePreviewLeft);

        imgCapture = view.findViewById(R.id.imgCapture);
        ivPreview = view.findViewById(R.id.iv_preview);
        ivFreezePreview = view.findViewById(R.id.iv_freeze_preview);
        btnSave = view.findViewById(R.id.btn_save);
        txtResult = view.findViewById(R.id.text_result);
        rvLabel = view.findViewById(R.id.rv_label);
        rvCompliance = view.findViewById(R.id.rv_compliance);
        timeView = view.findViewById(R.id.stopwatch);
        llProgressContainer = view.findViewById(R.id.ll_progress_container);
        llTimerContainer = view.findViewById(R.id.timer_container);
        txtGeoLocPhotoMain = view.findViewById(R.id.geoLoc_main);
        txtGeoLocPhotoPreview = view.findViewById(R.id.geoLoc_preview);
        txtWarning = view.findViewById(R.id.warningGeoloc);


        if (taskName != null && taskName.equals("InvestmentCheckTask")) {
            // The session's "level" entry is treated as the role for radius lookup.
            role = userDetail.get("level");

            txtGeoLocPhotoMain.setVisibility(View.VISIBLE);
            // Starts at attempt 0, but locationGeo is usually still null here, so validation tends
            // to end in its error path until a capture supplies a location.
            retryValidateDistanceIfCheckinGeoNotReady(role, 0);


        } else {
            if (!isOutOfRadius) {
                btnSave.setEnabled(true);
                btnSave.setBackgroundResource(R.drawable.rounded_button_green);
            }
        }

        isShowingPreview = false;

        imgCapture.setOnClickListener(this);
        btnSave.setOnClickListener(this);
    }

    /**
     * Maps a role to an allowed radius in metres after lowercasing and trimming; " Reco MT "
     * becomes "reco mt" and gives 200. A null or unknown role returns null, which means no radius
     * check.
     */
    private Integer getMaxDistanceBasedOnRole(String role) {
        if (role == null) return null;

        switch (role.toLowerCase().trim()) {
            case "arco ka":
            case "arco mti":
            case "md":
            case "mtm":
            case "reco mt":
                return 200;

            case "b2b executive":
            case "medical executive":
            case "motorist":
            case "sales merchandiser representative":
            case "arco ttst":
            case "reco tt":
            case "rda":
                return 100;

            default:
                return null;
        }
    }

    /**
     * Splits both "lat,lng" strings, then picks one of four outcomes. A zero check-in point
     * enables Save, a role with no radius enables Save, and otherwise the distance is compared
     * with the radius. Any parse or null error shows a warning and disables Save.
     */
    private void validateDistanceFromCheckinWithRole(String role) {
        try {
            Log.d("GeoValidation", "checkin_geoloc: " + checkin_geoloc);
            Log.d("GeoValidation", "locationGeo: " + locationGeo);

            // A null locationGeo throws here, which goes to the catch block and disables Save.
            String[] checkinGeo = checkin_geoloc.split(",");
            String[] currentGeo = locationGeo.split(",");

            // Values such as "1,2,3" or "1" have the wrong number of parts and go to the catch
            // block.
            if (checkinGeo.length != 2 || currentGeo.length != 2) {
                throw new IllegalArgumentException("Koordinat tidak lengkap");
            }

            double lat1 = Double.parseDouble(checkinGeo[0]);
            double lon1 = Double.parseDouble(checkinGeo[1]);
            double lat2 = Double.parseDouble(currentGeo[0]);
            double lon2 = Double.parseDouble(currentGeo[1]);

            // Only an exact 0.0, 0.0 check-in point skips the check; any other values are
            // measured.
            if (lat1 == 0.0 && lon1 == 0.0) {
                new Handler(Looper.getMainLooper()).post(() -> {
                    txtWarning.setVisibility(View.GONE);
                    isOutOfRadius = false;
                    btnSave.setEnabled(!isDetecting);
                    btnSave.setBackgroundResource(R.drawable.rounded_button_green);

                });
            } else {
                Integer maxDistance = getMaxDistanceBasedOnRole(role);

                // Roles without a radius clear the warning and hide the preview coordinates, then
                // enable Save.
                if (maxDistance == null) {
                    new Handler(Looper.getMainLooper()).post(() -> {
                        txtWarning.setVisibility(View.GONE);
                        txtGeoLocPhotoPreview.setVisibility(View.GONE);
                        isOutOfRadius = false;
                        btnSave.setEnabled(!isDetecting);
                        btnSave.setBackgroundResource(R.drawable.rounded_button_green);
                    });
                } else {
                    float[] results = new float[1];
                    // distanceBetween writes the distance in metres to results[0]. Check-in
                    // (-6.2000, 106.8000) and current (-6.2010, 106.8000) are about 111 m apart,
                    // which fails a 100 m role and passes a 200 m role.
                    Location.distanceBetween(lat1, lon1, lat2, lon2, results);
                    float distanceInMeters = results[0];
                    String warningText = "<b><big>Warning ⚠️</big></b><br>Anda berada diluar radius titik toko <br>("+maxDistance+"m). Pastikan Anda berada <br>di dalam radius toko.";

                    // Capture and detection paths can reach this method from the executor thread,
                    // so view changes and the isOutOfRadius update are posted to the main looper.
                    Handler uiHandler = new Handler(Looper.getMainLooper());
                    uiHandler.post(() -> {

                        // The comparison is strict: exactly maxDistance metres still counts as
                        // inside.
                        if (distanceInMeters > maxDistance) {
                            txtWarning.setVisibility(View.VISIBLE);
                            txtWarning.setText(Html.fromHtml(warningText));
                            txtGeoLocPhotoPreview.setVisibility(View.VISIBLE);
                            // This is set only once the post runs, so code that reads
                            // isOutOfRadius before then still sees the previous result.
                            isOutOfRadius = true;

                            btnSave.setEnabled(false);
                            btnSave.setBackgroundResource(R.drawable.rounded_button_grey);
                        } else {
                            txtWarning.setVisibility(View.GONE);
                            isOutOfRadius = false;
                            btnSave.setEnabled(!isDetecting);
                            btnSave.setBackgroundResource(R.drawable.rounded_button_green);
                        }
                    });
                }
            }
        } catch (Exception e) {
            // Any failure above, including a missing current location or unparsable coordinates,
            // ends here.
            e.printStackTrace();
            Handler uiHandler = new Handler(Looper.getMainLooper());

            uiHandler.post(() -> {
                txtWarning.setVisibility(View.VISIBLE);
                txtGeoLocPhotoPreview.setVisibility(View.VISIBLE);
                txtWarning.setText("Lokasi tidak terbaca dengan benar.\nSilakan ulangi pengambilan foto.");
                isOutOfRadius = true;
                // The view changes here disable Save without changing its background drawable.
                btnSave.setEnabled(false);
            });
        }
    }


    /**
     * Handles the capture button and the Save button, telling them apart by view id.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.imgCapture) {
            // imageCapture is null until bindPreview has run, so early taps try to start the
            // camera or explain that permission is missing.
            if (imageCapture != null) {
                // A capture needs a location provider to be on; the dialog opens the system
                // location settings and does not capture.
                if (!isLocationEnabled()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
                    builder.setTitle("Aktifkan Lokasi");
                    builder.setMessage("Layanan lokasi dimatikan. Silakan aktifkan GPS untuk melanjutkan.");
                    builder.setCancelable(false);
                    builder.setPositiveButton("Aktifkan", (dialog, which) -> {
                        Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(intent);
                    });
                    builder.show();
                } else {
                    // takePicture needs cameraFreezeAnalyzer as well, which bindPreview sets
                    // together with imageCapture.
                    takePicture();
                }

            } else {
                if (allPermissionsGranted()) {
                    startCamera();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle("Pemberitahuan");
                    builder.setMessage("Izinkan aplikasi untuk menggunakan camera");
                    builder.setIcon(R.drawable.pentung).setCancelable(true);
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            }
        } else if (id == R.id.btn_save) {
            // Retrieve the data from the arguments
            Bundle args = getArguments();
            // Save copies the navigation context from the incoming arguments into a new Bundle,
            // adds this capture's results, publishes it through the activity-scoped
            // SharedViewModel and pops back.
            int indexItem = args.getInt("indexItem");
            int selectedMeetingTypeId = args.getInt("selectedMeetingTypeId");
            int selectedRegionId = args.getInt("selectedRegionId");
            int selectedAreaId = args.getInt("selectedAreaId");
            int selectedDistributorId = args.getInt("selectedDistributorId");
            int selectedRoleId = args.getInt("selectedRoleId");
            int selectedActivityId = args.getInt("selectedActivityId");
            int questionId = args.getInt("questionId");
            String selectedRole = args.getString("selectedRole");
            String selectedActivity = args.getString("selectedActivity");
            ArrayList<Parcelable> arrayListAccor = args.getParcelableArrayList("arrayListAccor");
            ArrayList<Parcelable> arrayListCompetitor = args.getParcelableArrayList("arrayListCompetitor");
            ArrayList<Parcelable> arrayListAccorSku = args.getParcelableArrayList("arrayListAccorSku");
            ArrayList<ItemVisibility> arrayListVisibility = args.getParcelableArrayList("arrayListVisibility");
            ArrayList<Parcelable> questionList = args.getParcelableArrayList("questionList");
            ArrayList<Parcelable> freeAdditionalDispalyItem = args.getParcelableArrayList("freeAdditionalDisplayItem");
            // The saved location is whatever the preview label shows at the moment of the tap,
            // which replaces any later value of locationGeo.
            locationGeo = txtGeoLocPhotoPreview.getText().toString();


            Bundle bundle = new Bundle();
            bundle.putInt("indexItem", indexItem);
            // The bitmap is placed in the Bundle as a Parcelable.
            bundle.putParcelable("bitmap", bitmapOriginal);

            // If the JPEG write failed or never ran, the IMAGE_PATH key is left out instead of
            // carrying a path that does not exist.
            if (fileImage != null && fileImage.exists()) {
                bundle.putString("IMAGE_PATH", fileImage.getAbsolutePath());
            } else {
                Log.e("IMAGE_ERROR", "fileImage not found or null: " + (fileImage != null ? fileImage.getAbsolutePath() : "null"));
            }
            // isQrValid is cleared before each QR scan in showPreview and set only by its success
            // listener on a match; qrContent is null if no scan ran.
            bundle.putBoolean("isQrValid", isQrValid);
            bundle.putString("qrContent", qrContent);
            bundle.putInt("selectedMeetingTypeId", selectedMeetingTypeId);
            bundle.putParcelableArrayList("arrayListAccor", arrayListAccor);
            bundle.putParcelableArrayList("arrayListCompetitor", arrayListCompetitor);
            bundle.putParcelableArrayList("arrayListAccorSku", arrayListAccorSku);
            bundle.putParcelableArrayList("arrayListVisibility", arrayListVisibility);
            bundle.putParcelableArrayList("questionList", questionList);
            bundle.putParcelableArrayList("freeAdditionalDisplayItem", freeAdditionalDispalyItem);
            bundle.putInt("selectedRegionId", selectedRegionId);
            bundle.putInt("selectedAreaId", selectedAreaId);
            bundle.putInt("selectedDistributorId", selectedDistributorId);
            bundle.putInt("selectedRoleId", selectedRoleId);
            bundle.putInt("selectedActivityId", selectedActivityId);
            bundle.putInt("questionId", questionId);
            bundle.putString("selectedRole", selectedRole);
            bundle.putString("selectedActivity", selectedActivity);
            bundle.putString("locationPhoto", locationGeo);
            // This includes every detection gathered since the list was last cleared on back.
            bundle.putParcelableArrayList("IMAGE_RECOGNITIONS_LIST", recognitionArrayList);
            if (complianceList != null) {
                // The cast holds because complianceList is created as an ArrayList and is only
                // cleared and refilled.
                bundle.putParcelableArrayList("complianceResultList", (ArrayList<ItemInvestmentCompliance>) complianceList);
            }
            // Null if detection never finished, for example when there are no models or the id
            // ends in "_full".
            bundle.putString("complianceScoreString", mFinalComplianceScoreString);

            SharedViewModel sharedViewModel = new ViewModelProvider(requireActivity()).get(SharedViewModel.class);
            // The receiver must read the same keys written above from this Bundle.
            sharedViewModel.setBundleTakePuzzle(bundle);
            NavController navController = Navigation.findNavController(getView());
            navController.popBackStack();
        }

    }

    /**
     * Set by the QR success listener and passed along by Save.
     */
    private String qrContent;
    private boolean isQrValid = false;

    /**
     * Freezes the on-screen image, then captures on the executor. The capture is converted,
     * downscaled and tested for blur, and a blurry photo stops the flow. Otherwise detection
     * starts, the JPEG is written, location tracking starts, and the main thread shows the preview
     * and unbinds the camera.
     */
    private void takePicture() {
        cameraFreezeAnalyzer.freeze();
        imageCapture.takePicture(executor, new ImageCapture.OnImageCapturedCallback() {
            @Override
            public void onCaptureSuccess(@NonNull ImageProxy image) {
                bitmapOriginal = BitmapProcessor.imageProxyToBitmap(image);

                // BitmapProcessor.downScaleImage is given 1024; the result replaces the full
                // conversion for every later use.
                bitmapOriginal = BitmapProcessor.downScaleImage(bitmapOriginal, 1024);
                // A blurry frame shows a dialog and returns to the live camera; nothing is saved
                // and isShowingPreview stays false.
                if (isBlurry(bitmapOriginal)) {
                    final Looper looper = Looper.getMainLooper();
                    new Handler(looper).post(() -> {
                        androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(mContext);
                        alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert)
                                .setTitle("Pemberitahuan")
                                .setMessage("Foto yang diambil tidak fokus / blur. Coba ambil lagi")
                                .setPositiveButton("Oke", null)
                                .show();

                        hidePreview();
                    });

                    // The ImageProxy is closed before the early return so the camera can deliver
                    // another capture.
                    image.close();
                    return;
                }

                // Detection runs only when models were given and the id does not end in "_full";
                // "shelf_full" skips it, and "shelf" does not.
                isDetecting = !models.isEmpty() && !(captureId != null && captureId.endsWith("_full"));
                if (isDetecting) {
                    // This fragment is passed as the AnalyzeOsaPlanoDelegate, so results come back
                    // through analyzeCompletionBitmapResult.
                    DetectScanningAsyncTasks detectScanningAsyncTasks = new DetectScanningAsyncTasks(bitmapOriginal,
                            CameraImageCaptureFragment.this, null, models, false);
                    detectScanningAsyncTasks.execute(mContext);
                }

                    // Get additional information required to store image in app internal/external storage
                    String journeyPlanId = getArguments().getString("journeyPlanId");
                    String taskId = getArguments().getString("taskId");
                    String id = getArguments().getString("id");

                    // Build the image name and the folder path of the captured image
                    String imageName = PREFIX_IMAGE_NAME + id;
                    // A missing journeyPlanId or taskId makes replace throw, because
                    // String.replace rejects a null replacement.
                    String imagePath = commonImagePathPattern.replace
                            ("{journeyPlanId}", journeyPlanId).replace
                            ("{task_id}", taskId);

                    // Store Captured Image to internal storage
                    try {
                        ImageFile imageFile = new ImageFile();
                        // The SHA-256 logged below is computed from the file returned here, not
                        // from the JPEG written later to fileImage.
                        File storedImageFile = imageFile.createImageFile
                                (mContext, journeyPlanId, taskId, id);

                        Log.d("Store Image",
                                "Created image in internal storage"
                                + " journeyPlanId " + journeyPlanId
                                + " taskId " + taskId
                                + " id " + id);

                        String imageHash = HashUtils.computeSHA256(storedImageFile);
                        Log.d("File Hash", "SHA-256 Hash: " + imageHash);

                        File filesDir = mContext.getFilesDir();
                        // Folder under internal app storage; mkdirs creates every missing level of
                        // the path.
                        File imageDirectory = new File(filesDir, imagePath);
                        if (!imageDirectory.exists()) {
                            boolean created = imageDirectory.mkdirs();
                            Log.d("FolderCreate", "Created folder: " + created + " | " + imageDirectory.getAbsolutePath());
                        }

                        // The same id writes to the same path, so a retake overwrites the previous
                        // JPEG.
                        fileImage = new File(imageDirectory, imageName + ".jpg");

                        try (FileOutputStream fos = new FileOutputStream(fileImage)) {
                            // JPEG at quality 50. A write error is only logged, and the flow goes
                            // on with fileImage already set.
                            bitmapOriginal.compress(Bitmap.CompressFormat.JPEG, 50, fos);

                            fos.flush();
                            fos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                            Log.e("Bitmap Failed", e.getMessage());
                        }

                        Log.d("Store Image",
                                "Created image in internal storage "
                                + fileImage.getAbsolutePath());


                    } catch (IOException e) {
                        Log.d("Store Image",
                                "Failed to save image in internal storage");
                        e.printStackTrace();
                    }

                // Starts a location subscription for each capture, replacing the previous one. Every
                // fix rewrites the preview coordinates and, for investment tasks, re-runs the radius check.
                FusedLocationProviderClient fusedLocationClient = LocationServices.getFusedLocationProviderClient(requireContext());
                LocationRequest locationRequest = LocationRequest.create();
                locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                locationRequest.setInterval(5000); // 5 seconds
                locationRequest.setFastestInterval(2000); // 2 seconds

                final LocationCallback locationCallback = new LocationCallback() {
                    @Override
                    public void onLocationResult(@NonNull LocationResult locationResult) {
                        if (locationResult == null) {
                            Log.d("Location", "Location result is null.");
                            return;
                        }
                        Location location = locationResult.getLastLocation();
                        if (location != null) {
                            double latitude = location.getLatitude();
                            double longitude = location.getLongitude();

                            Log.d("LocationRealtime", "Latitude: " + latitude + ", Longitude: " + longitude);

                            txtGeoLocPhotoPreview.setText(latitude+","+longitude);
                            locationGeo = txtGeoLocPhotoPreview.getText().toString();
                            if (taskName != null && taskName.equals("InvestmentCheckTask")) {
                                // The role is refreshed before each check so it follows the
                                // current session level.
                                CameraImageCaptureFragment.this.role = userDetail.get("level");
                                validateDistanceFromCheckinWithRole(role);
                            }
                        }
                    }
                };

                // Updates are skipped only when both fine and coarse location are missing.
                if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    Log.e("LocationRealtime", "Location permissions are not granted.");
                } else {
                    removePreviewLocationUpdates();
                    fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper());
                    previewLocationClient = fusedLocationClient;
                    previewLocationCallback = locationCallback;
                    Log.d("LocationRealtime", "Started requesting location updates...");
                }

                // Copies the latest main-screen fix into the preview at once, so the preview has
                // coordinates before the new subscription reports; the label is empty if no fix
                // has arrived.
                new Handler(Looper.getMainLooper()).post(() -> {
                    String cek =  txtGeoLocPhotoMain.getText().toString();
                    txtGeoLocPhotoPreview.setText(cek);


                    locationGeo = cek;

                    // This runs on the main thread; if the check-in location is present,
                    // validation runs here and posts its view changes to the main looper.
                    if (taskName != null && taskName.equals("InvestmentCheckTask")) {
                        role = userDetail.get("level");
                        txtGeoLocPhotoPreview.setText(locationGeo);
                        txtGeoLocPhotoPreview.setVisibility(View.VISIBLE);
                        retryValidateDistanceIfCheckinGeoNotReady(role, 0);


                    }
                });

                // Set before the post so that a back press in between already treats the screen as
                // showing a preview.
                isShowingPreview = true;
                final Looper looper = Looper.getMainLooper();
                // On the main thread the preview appears, distance is checked again, and the
                // camera is unbound so the still stays until hidePreview restarts it.
                new Handler(looper).post(() -> {
                    showPreview();
                    if (taskName != null && taskName.equals("InvestmentCheckTask")) {
                        role = userDetail.get("level");
                        validateDistanceFromCheckinWithRole(role);
                    }
                    cameraProvider.unbindAll();
                });
                // The default handler closes the ImageProxy on this successful path.
                super.onCaptureSuccess(image);
            }

            // Capture errors only reach the default handler; no dialog or view reset happens here.
            @Override
            public void onError(@NonNull ImageCaptureException exception) {
                super.onError(exception);
            }
        });
    }

    /**
     * Converts to grayscale, applies a Laplacian, converts the response back to an ARGB bitmap and
     * takes the largest packed pixel int. A result at or below soglia is treated as blurry,
     * meaning too little edge response.
     */
    private boolean isBlurry(Bitmap bitmap) {
        Bitmap image = bitmap;
        Mat tmp = new Mat();
        Utils.bitmapToMat(image, tmp);
        Mat gray = new Mat();
        Imgproc.cvtColor(tmp, gray, Imgproc.COLOR_BGR2GRAY);
        Bitmap bmp32 = Bitmap.createBitmap(bitmap);
        Mat mat = new Mat();
        Utils.bitmapToMat(bmp32, mat);
        // Laplacian of the grayscale image; a low maximum response means few sharp edges
        Mat destination = new Mat();
        mat.convertTo(destination,CvType.CV_8UC1);
        // Depth 0 keeps the output at the source depth, 8-bit, so negative responses clip to zero
        // and only positive edge strength remains.
        Imgproc.Laplacian(gray, destination, 0);
        Mat tmp2 = new Mat();
        destination.convertTo(tmp2, CvType.CV_8UC1);
        Bitmap bmp2 = Bitmap.createBitmap(tmp2.cols(), tmp2.rows(), Bitmap.Config.ARGB_8888);
        // A single-channel Mat is spread over R, G and B with full alpha. With alpha equal on
        // every pixel, a higher gray level gives a larger packed int, so the maximum int tracks
        // the strongest edge.
        Utils.matToBitmap(tmp2, bmp2);

        int[] bitmapArray = new int[bmp2.getWidth() * bmp2.getHeight()];
        bmp2.getPixels(bitmapArray, 0, bmp2.getWidth(), 0, 0, bmp2.getWidth(), bmp2.getHeight());

        int maxLap = -16777216;
        // Signed comparison of packed ARGB ints; maxLap starts at the constant above, and any
        // pixel with a larger int replaces it.
        for (int pixel : bitmapArray) {
            if (pixel > maxLap) {
                maxLap = pixel;
            }
        }

        int soglia = -250000;
        // The test is inclusive: a maximum equal to soglia still counts as blurry.
        if (maxLap <= soglia){
            return true;

        }else {
            return false;
        }
    }

    /**
     * Callback from the detection task. Null output reports to Crashlytics and shows a retry
     * dialog. Otherwise the detections are added, boxes are drawn on bitmapOriginal, and on the
     * main thread the lists, compliance score, stopwatch and Save state are updated.
     */
    @Override
    public void analyzeCompletionBitmapResult(Bitmap resultBitmap, List<Classifier.Recognition> results) {
        Log.d("Cek", "analyzeCompletionBitmapResult: running");
        if (resultBitmap == null || results == null) {
            FirebaseCrashlytics firebaseCrashlytics = FirebaseCrashlytics.getInstance();
            firebaseCrashlytics.log(String.format("result : %s; recognitions : %s",
                    resultBitmap == null, results == null));
            firebaseCrashlytics.recordException(new Exception("recognition is null"));

            // The callback may arrive off the main thread, so dialog work is posted to the main
            // looper.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (pDialog != null) {
                        pDialog.dismiss();
                    }

                    androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(mContext);
                    alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle("Pemberitahuan")
                            .setMessage("Tidak dapat memproses gambar, harap coba lagi")
                            .setPositiveButton("Oke", null)
                            .show();
                }
            });
        } else {

                for (Classifier.Recognition result : results) {
                    // Detections are appended, not replaced; after back clears the list, a retake
                    // starts empty.
                    recognitionArrayList.add(result);
                }

                // Draws the detections on the bitmap they were found in; the result gives both the
                // marked bitmap and a label-to-color map for the legend.
                BitmapAndDetectionData bitmapAndDetectionData = ImageDetection.tagRecognitionOnBitmap(mContext, resultBitmap,
                        recognitionArrayList);
                new Handler(
                        Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        setupLabelRecyclerView(bitmapAndDetectionData.getLabelAndColorIdMap());
                        // Needs arrayListVisibility to hold an entry at indexItem. It must run
                        // before checkCompliance, which reads the complianceList that this call
                        // rebuilds.
                        setupComplianceRecyclerView(recognitionArrayList, arrayListVisibility.get(indexItem).getComplianceStandarts());
                        ivPreview.setImageBitmap(bitmapAndDetectionData.getBitmap());
                        checkCompliance();

                        llProgressContainer.setVisibility(View.GONE);
                        rvLabel.setVisibility(View.VISIBLE);
                        rvCompliance.setVisibility(View.VISIBLE);
                        // Stops the stopwatch started in showPreview, so it shows the time
                        // detection took.
                        pauseTimer();
                        isDetecting = false;
                        // Save is re-enabled only if the most recent distance check did not mark
                        // the user out of radius.
                        if (!isOutOfRadius) {
                            btnSave.setEnabled(true);
                            btnSave.setBackgroundResource(R.drawable.rounded_button_green);
                        }
                    }
                });
            }


    }

    /**
     * Builds the legend from the label-to-color map returned by tagRecognitionOnBitmap.
     */
    private void setupLabelRecyclerView(HashMap<String, Integer> list) {
        recyclerViewDetectionLabelAdapter = new RecyclerViewDetectionLabelAdapter(list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        rvLabel.setAdapter(recyclerViewDetectionLabelAdapter);
        rvLabel.setLayoutManager(linearLayoutManager);
    }

    /**
     * Maps each label to its standard and counts detections per standard, then records required
     * against detected counts for each one. Standards A (labels x, y; count 2) and B (label z;
     * count 1) with detections x, x, y give A 3 of 2, compliant, and B 0 of 1, not compliant.
     */
    private void setupComplianceRecyclerView(ArrayList<Classifier.Recognition> recognitions,
                                             List<ItemInvestmentComplianceStandard> standards) {
        // With no standards the list is hidden and the method returns before complianceList is
        // cleared.
        if (standards == null || standards.isEmpty()) {
            if (rvCompliance != null) {
                rvCompliance.setVisibility(View.GONE);
            }
            return;
        }

        Map<String, String> labelToStandardMap = new HashMap<>();
        for (ItemInvestmentComplianceStandard standard : standards) {
            String standardName = standard.getName();
            if (standard.getLabels() != null) {
                for (String label : standard.getLabels()) {
                    // If a label belongs to two standards, the standard processed later keeps it,
                    // so each detection counts toward at most one standard.
                    labelToStandardMap.put(label, standardName);
                }
            }
        }

        // Count the number of detections for each standard type
        Map<String, Integer> detectionCountMap = new HashMap<>();
        for (Classifier.Recognition recognition : recognitions) {
            String detectedLabel = recognition.getTitle();
            String matchedStandard = labelToStandardMap.get(detectedLabel);
            if (matchedStandard != null) {
                // Detections whose label has no standard are ignored.
                detectionCountMap.put(matchedStandard, detectionCountMap.getOrDefault(matchedStandard, 0) + 1);
            }
        }

        // Build the compliance list
        complianceList.clear();
        for (ItemInvestmentComplianceStandard standard : standards) {
            String standardName = standard.getName();
            String standardType = standard.getStandardType();
            Integer requiredCount = standard.getCount();
            Integer detectedCount = detectionCountMap.getOrDefault(standardName, 0);
            // Compliant when the detected count reaches the required count, so a required count of
            // 0 is always compliant.
            boolean isCompliant = detectedCount >= requiredCount;

            complianceList.add(new ItemInvestmentCompliance(
                    standardName,
                    standardType,
                    requiredCount,
                    detectedCount,
                    isCompliant
            ));
        }

        // Setup RecyclerView
        if (rvCompliance != null && mContext != null) {
            rvCompliance.setVisibility(View.VISIBLE);
            recyclerViewInvesmentComplianceAdapter = new RecyclerInvestmentCompliance(mContext, complianceList);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
            rvCompliance.setAdapter(recyclerViewInvesmentComplianceAdapter);
            rvCompliance.setLayoutManager(linearLayoutManager);
        }
    }

    /**
     * Writes an overall score and one score per standard type into txtResult and
     * mFinalComplianceScoreString. With 4 standards and 3 compliant, the overall line is 75.0%
     * (3/4); a type with 1 of 2 compliant shows 50.0% (1/2).
     */
    private void checkCompliance() {
        if (complianceList == null || complianceList.isEmpty()) {
            txtResult.setText("Compliance: N/A (No standards found)");
            mFinalComplianceScoreString = "N/A";
            return;
        }

        Map<String, List<ItemInvestmentCompliance>> groupedCompliance = new HashMap<>();
        int totalStandards = complianceList.size();
        int totalCompliant = 0;

        for (ItemInvestmentCompliance item : complianceList) {
            String type = item.getStandardType();
            if (type == null || type.isEmpty()) {
                // A standard with a null or empty type is grouped under "Other".
                type = "Other";
            }

            if (!groupedCompliance.containsKey(type)) {
                groupedCompliance.put(type, new ArrayList<>());
            }
            groupedCompliance.get(type).add(item);

            if (item.isCompliant()) {
                totalCompliant++;
            }
        }

        StringBuilder resultBuilder = new StringBuilder();

        double totalPercentage = (totalStandards > 0) ? ((double) totalCompliant / totalStandards) * 100.0 : 0.0;
        // Uses the default locale, so the decimal separator can be a comma, as in "75,0%".
        resultBuilder.append(String.format(Locale.getDefault(), "Overall Compliance: %.1f%% (%d/%d)\n\n",
                totalPercentage, totalCompliant, totalStandards));

        // Groups come from a HashMap, so the order of the per-type lines is not fixed.
        for (Map.Entry<String, List<ItemInvestmentCompliance>> entry : groupedCompliance.entrySet()) {
            String type = entry.getKey();
            List<ItemInvestmentCompliance> items = entry.getValue();
            int typeTotal = items.size();
            int typeCompliant = 0;

            for (ItemInvestmentCompliance item : items) {
                if (item.isCompliant()) {
                    typeCompliant++;
                }
            }

            double typePercentage = (typeTotal > 0) ? ((double) typeCompliant / typeTotal) * 100.0 : 0.0;
            // Only the first letter is upper case; "POSM" is shown as "Posm".
            String typeDisplayName = type.substring(0, 1).toUpperCase() + type.substring(1).toLowerCase();

            resultBuilder.append(String.format(Locale.getDefault(), "%s Compliance: %.1f%% (%d/%d)\n",
                    typeDisplayName, typePercentage, typeCompliant, typeTotal));
        }

        // trim removes the trailing newline after the last per-type line.
        mFinalComplianceScoreString = resultBuilder.toString().trim();

        txtResult.setText(mFinalComplianceScoreString);
    }

    /**
     * Set in startCamera's listener; takePicture's main-thread step calls unbindAll on it to
     * freeze the camera.
     */
    private ProcessCameraProvider cameraProvider;

    /**
     * Gets the camera provider asynchronously and binds on the main executor; unbindAll first
     * keeps earlier use cases from piling up when hidePreview restarts the camera.
     */
    private void startCamera() {
        ListenableFuture<ProcessCameraProvider> cameraProviderFuture = ProcessCameraProvider.getInstance(mContext);
        cameraProviderFuture.addListener(() -> {
            try {
                cameraProvider = cameraProviderFuture.get();

                cameraProvider.unbindAll();

                bindPreview(cameraProvider);
            } catch (ExecutionException | InterruptedException e) {
                Log.e("Camera", "Failed to get camera provider", e);
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setMessage("Gagal membuka kamera, silakan coba lagi")
                        .setIcon(R.drawable.pentung)
                        .setCancelable(true);
                builder.create().show();
            }
        }, ContextCompat.getMainExecutor(mContext));
    }

    /**
     * Selects the back lens, builds a keep-only-latest analyzer whose freeze callback swaps the
     * live view for a still bitmap, builds the capture use case, and binds preview, capture and
     * analysis to this fragment's lifecycle.
     */
    void bindPreview(ProcessCameraProvider cameraProvider) {
        Preview preview = new Preview.Builder()
                .build();
        CameraSelector cameraSelector = new CameraSelector.Builder()
                .requireLensFacing(CameraSelector.LENS_FACING_BACK)
                .build(); ImageAnalysis imageAnalysis = new ImageAnalysis.Builder()
                .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                .build(); cameraFreezeAnalyzer = new CameraFreezeAnalyzer(bitmap -> {
            // The freeze callback arrives on the executor thread, so the view swap is posted to
            // the main looper.
            final Looper looper = Looper.getMainLooper();
            new Handler(looper).post(() -> {
                cameraPreview.setVisibility(View.INVISIBLE);
                ivFreezePreview.setVisibility(View.VISIBLE);
                            Log.d("cek", String.valueOf(bitmap == null));
                ivFreezePreview.setImageBitmap(bitmap);
            });
        });
        imageAnalysis.setAnalyzer(executor, cameraFreezeAnalyzer);

        // Rotation is read from the display when the camera is bound; the cast requires the
        // attached context to be an Activity.
        imageCapture = new ImageCapture.Builder()
                .setTargetRotation(((Activity) mContext)
                        .getWindowManager().getDefaultDisplay()
                        .getRotation())
                .build();

        preview.setSurfaceProvider(cameraPreview.createSurfaceProvider());

        // Binding to the fragment lets CameraX stop and start the camera with the fragment's
        // lifecycle.
        cameraProvider.bindToLifecycle(this,
                cameraSelector, preview, imageCapture, imageAnalysis);
    }

    /**
     * Shows the progress and stopwatch while detection runs and hides the result lists; StartTime
     * marks the moment counting begins.
     */
    private void startTimer() {
        llTimerContainer.setVisibility(View.VISIBLE);
        llProgressContainer.setVisibility(View.VISIBLE);
        rvLabel.setVisibility(View.GONE);
        rvCompliance.setVisibility(View.GONE);
        StartTime = SystemClock.uptimeMillis();
        btnSave.setEnabled(false);
        handlerTimer.postDelayed(runnable, 0);
    }

    /**
     * Adds the elapsed run to TimeBuff and stops the runnable, so the display holds the detection
     * time.
     */
    private void pauseTimer() {
        llTimerContainer.setVisibility(View.GONE);
        TimeBuff += MillisecondTime;
        handlerTimer.removeCallbacks(runnable);
    }

    /**
     * Clears all counters; hidePreview calls this only when models exist, because only then did
     * the stopwatch run.
     */
    private void resetTimer() {
        MillisecondTime = 0L;
        StartTime = 0L;
        TimeBuff = 0L;
        UpdateTime = 0L;
        Seconds = 0;
        Minutes = 0;
        MilliSeconds = 0;
        timeView.setText("00:00:00");
    }

    /**
     * Formats the time as minutes:seconds:milliseconds; an UpdateTime of 83456 ms shows
     * "1:23:456". It reposts itself with no delay, so it runs again on every pass of the main
     * queue until pauseTimer removes it.
     */
    public Runnable runnable = new Runnable() {

        public void run() {
            MillisecondTime = SystemClock.uptimeMillis() - StartTime;
            UpdateTime = TimeBuff + MillisecondTime;
            Seconds = (int) (UpdateTime / 1000);
            Minutes = Seconds / 60;
            Seconds = Seconds % 60;
            MilliSeconds = (int) (UpdateTime % 1000);
            timeView.setText(Minutes + ":" + String.format("%02d", Seconds) + ":" + String.format("%03d", MilliSeconds));
            handlerTimer.postDelayed(this, 0);
        }

    };


    /**
     * Swaps the camera panel for the still preview and starts the stopwatch when detection will
     * run. For investment tasks whose capture id contains "qr", it also scans the still for a QR
     * code and compares the payload with qrCode.
     */
    private void showPreview() {
        clMainContainer.setVisibility(View.GONE);
        clPreviewContainer.setVisibility(View.VISIBLE);
        if (!models.isEmpty()) {
            // startTimer disables Save; when detection runs, its result turns it on again unless
            // the user is out of radius.
            startTimer();
        }
        if (!isOutOfRadius && !isDetecting) {
            btnSave.setEnabled(true);
        }
        ivPreview.setImageBitmap(bitmapOriginal);
        // TASKNAME
        if (taskName != null) {
            Log.d("QRScanner", "showPreview: " + taskName);
            // Needs captureId to be non-null for investment tasks.
            if (taskName.equals("InvestmentCheckTask") && captureId.contains("qr")) {
                isQrValid = false;
                BarcodeScannerOptions options = new BarcodeScannerOptions.Builder()
                        .setBarcodeFormats(Barcode.FORMAT_QR_CODE)
                        .build();


                // Rotation 0 makes the scanner read the bitmap in its stored orientation.
                final InputImage image = InputImage.fromBitmap(bitmapOriginal, 0);
                BarcodeScanner scanner = BarcodeScanning.getClient(options);


                // The one-element array lets the listener change a captured value; it stays ""
                // when no code is read.
                final String[] qrResult = {""};

                scanner.process(image)
                        .addOnSuccessListener(
                                new OnSuccessListener<List<Barcode>>() {
                                    @Override
                                    public void onSuccess(List<Barcode> barcodes) {
                                        // Task completed successfully
                                        for (Barcode barcode : barcodes) {
                                            // If several codes are found, the last one's raw value
                                            // is kept.
                                            String rawValue = barcode.getRawValue();
                                            qrResult[0] = rawValue;
                                            Log.d("QRScanner", "onSuccess: " + qrResult[0]);
                                        }
                                        // With no code read, a retry dialog appears, but the
                                        // result text is still updated and shows "not comply" with
                                        // an empty payload.
                                        if (qrResult[0].equals("")) {
                                            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                                            builder.setMessage("Gagal mendeteksi kode QR, silakan coba lagi").setIcon(R.drawable.pentung).setCancelable(true);
                                            AlertDialog dialog = builder.create();
                                            dialog.show();
                                            Log.d("QRScanner", "onSuccess: Fail to detect any QR codes");
                                        }
                                        textResultContainer.setVisibility(View.VISIBLE);
                                        // An exact match with the expected qrCode sets isQrValid;
                                        // qrCode must be non-null here.
                                        if (qrCode.equals(qrResult[0])) {
                                            isQrValid = true;
                                            txtResult.setText("QR Terbaca:" + qrResult[0] + " \nInvestment Comply");
                                        } else {
                                            txtResult.setText("QR Terbaca:" + qrResult[0] + " \nInvestment Not Comply");
                                        }

                                        qrContent = qrResult[0];
                                    }
                                })
                        .addOnFailureListener(
                                new OnFailureListener() {
                                    // A scanner failure is only logged; txtResult stays unchanged
                                    // and isQrValid stays cleared.
                                    @Override
                                    public void onFailure(@NonNull Exception e) {
                                        // Task failed with an exception
                                        Log.d("QRScanner", "Unable to detect any QR code, pleease try again");
                                    }
                                })
                        .addOnCompleteListener(task -> scanner.close());
            }

        }
    }

    /**
     * Returns from the still to the live camera. Save is greyed and disabled, the freeze image is
     * hidden, the stopwatch is reset if it ran, and the camera is rebound because takePicture
     * unbound it.
     */
    private void hidePreview() {
        clMainContainer.setVisibility(View.VISIBLE);
        clPreviewContainer.setVisibility(View.GONE);
        btnSave.setEnabled(false);
        btnSave.setBackgroundResource(R.drawable.rounded_button_grey);
        cameraPreview.setVisibility(View.VISIBLE);
        ivFreezePreview.setVisibility(View.INVISIBLE);
        if (!models.isEmpty()) {
            resetTimer();
        }
        startCamera();
    }

    /**
     * Each required permission must be granted, so a missing storage grant also keeps the capture
     * button from starting the camera.
     */
    private boolean allPermissionsGranted() {
        for (String permission : REQUIRED_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(mContext, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Requires both fine and coarse location; if either is missing, the request dialog is shown.
     */
    private boolean allLocationPermissionsGranted() {
        for (String permission : REQUIRED_LOCATION_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(requireContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * The dialog cannot be cancelled, and OK triggers the system request, whose result can show
     * the dialog again.
     */
    private void checkAndRequestLocationPermissions() {
        if (!allLocationPermissionsGranted()) {
            new AlertDialog.Builder(requireContext())
                    .setTitle("Izin Lokasi Diperlukan")
                    .setMessage("Aplikasi membutuhkan izin lokasi untuk melanjutkan. Harap izinkan akses lokasi.")
                    .setCancelable(false)
                    .setPositiveButton("OK", (dialog, which) -> {
                        // Re-request the location permissions
                        requestPermissions(REQUIRED_LOCATION_PERMISSIONS, REQUEST_CODE_LOCATION);
                    })
                    .show();
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // mContext is used throughout onCreateView, the camera setup and the dialogs, so those
        // need the fragment to be attached.
        mContext = context;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (getActivity() != null && !getActivity().isChangingConfigurations()) {
            getActivity().setRequestedOrientation(previousOrientation);
        }
        if (fusedLocationClient != null && locationCallback != null) {
            fusedLocationClient.removeLocationUpdates(locationCallback);
        }
        removePreviewLocationUpdates();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("previousOrientation", previousOrientation);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        executor.shutdown();
    }

    private void removePreviewLocationUpdates() {
        if (previewLocationClient != null && previewLocationCallback != null) {
            previewLocationClient.removeLocationUpdates(previewLocationCallback);
        }
        previewLocationClient = null;
        previewLocationCallback = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.ambil_foto));
        ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((MainActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(true);
        ((MainActivity) getActivity()).getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Up is sent through the activity's back handling, which reaches the callback registered
        // in onCreateView, so Up and back behave the same.
        if (item.getItemId() == android.R.id.home) {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
