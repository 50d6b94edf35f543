/*
 * Captures one cell of a grid of shelf photos with CameraX, checks it for blur, runs object
 * detection on it and hands the result back to the previous navigation destination. onCreateView
 * reads the grid position, model list and flags from the arguments, loads the needed detection
 * models, binds the camera and shows strips of the left and upper neighbouring photos as alignment
 * guides. takePicture freezes the preview, decodes and downsizes the shot, and starts a detection
 * task. For investment photos it also checks the distance from the check-in point.
 * analyzeCompletionBitmapResult then saves the file, tags the image and fills the label and
 * compliance lists. The save button turns on only when both the location check (canSavePhoto) and
 * detection (isDetectionComplete) allow it, and btn_save pops back with a result Bundle.
 */
package com.sellalin.nestleapp;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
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
import com.sellalin.nestleapp.asynctask.CategoryHolder;
import com.sellalin.nestleapp.asynctask.DetectAsyncTasks;
import com.sellalin.nestleapp.asynctask.DetectScanningAsyncTasks;
import com.sellalin.nestleapp.interfaces.AnalyzeOsaPlanoDelegate;
import com.sellalin.nestleapp.itemmodel.BitmapAndDetectionData;
import com.sellalin.nestleapp.itemmodel.ItemDetailTugas;
import com.sellalin.nestleapp.itemmodel.ItemInvestmentCompliance;
import com.sellalin.nestleapp.itemmodel.ItemInvestmentComplianceStandard;
import com.sellalin.nestleapp.sharedviewmodel.SharedViewModel;
import com.sellalin.nestleapp.util.BitmapProcessor;
import com.sellalin.nestleapp.util.CameraFreezeAnalyzer;
import com.sellalin.nestleapp.util.ImageDetection;
import com.sellalin.nestleapp.util.SessionManager;
import com.sellalin.nestleapp.util.SharedFunctions;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.opencv.android.Utils;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

/**
 * Implements AnalyzeOsaPlanoDelegate so the detection tasks started in takePicture, which receive
 * this fragment, can report back through analyzeCompletionBitmapResult.
 */
public class CameraImageStitchingFragment extends Fragment implements View.OnClickListener, AnalyzeOsaPlanoDelegate {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_SHOPJSON = "shopJson";
    public static final String ARG_TASKSJSON = "tasksJson";
    /**
     * Role names are compared against the session user's "level" after lowercasing and trimming,
     * so they must stay lowercase; getMaxDistanceBasedOnRole maps them to 100 or 200 meter radii.
     */
    private static final String ROLE_ARCO_TT = "b2b executive";
    private static final String ROLE_ARCO_ST = "medical executive";
    private static final String ROLE_RECO_MT = "reco mt";
    private static final String ROLE_ARCO_MTI = "arco mti";
    private static final String ROLE_MD = "md";
    private static final String ROLE_ARCO_KA = "arco ka";
    private static final String ROLE_RECO_ST = "rda";
    private static final String ROLE_MTM = "mtm";
    private static final String ROLE_ARCO_TT_ST = "arco ttst";
    private static final String ROLE_RECO_TT = "reco tt";
    private static final String ROLE_ATC = "motorist";
    private static final String ROLE_SALES_MERCHANDISER_REPRESENTATIVE = "sales merchandiser representative";

    /**
     * Bounds retryValidateDistanceIfCheckinGeoNotReady: attempts 0 to 2 each wait RETRY_DELAY_MS
     * while the check-in location is missing, so the warning appears after about 3 × 2000 = 6000
     * ms.
     */
    private static final int MAX_RETRY = 3;
    private static final long RETRY_DELAY_MS = 2000;

    private HashMap<String, String> userDetail;
    SessionManager sessionManager;
    String role;

    private int REQUEST_CODE_PERMISSIONS = 101;
    /**
     * onRequestPermissionsResult reads only the first grant result, so CAMERA must stay first;
     * allPermissionsGranted requires both entries.
     */
    private final String[] REQUIRED_PERMISSIONS = new String[]{Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Model names from the task metadata or the "modelList" argument; onCreateView initializes
     * each recognized one, and the detection tasks receive the same list.
     */
    List<String> models = new ArrayList<>();

    private String mParam1;
    private String mParam2;
    private String mShopJson;
    private String mTasksJson;

    private String category;
    private Context mContext;
    private ProcessCameraProvider cameraProvider;
    private PreviewView cameraPreview;
    private File fileImage;
    private ImageButton imgCapture;
    private ImageCapture imageCapture;
    private ImageView ivPreview, ivFreezePreview;
    private RecyclerViewDetectionLabelAdapter recyclerViewDetectionLabelAdapter;
    private RecyclerView rvLabel, rvCompliance;
    private RecyclerInvestmentCompliance recyclerViewInvesmentComplianceAdapter;
    private Button btnNomor;
    private ProgressDialog pDialog;
    int MilliSeconds, Seconds, Minutes;
    /**
     * Detections of the current shot only. The list is cleared on each capture and on back from
     * the preview, filled in analyzeCompletionBitmapResult and returned under
     * "IMAGE_RECOGNITIONS_LIST".
     */
    ArrayList<Classifier.Recognition> recognitionArrayList = new ArrayList<>();
    /**
     * Detections carried over from earlier photos through the "accumulatedRecognitions" argument.
     * The list is never null after onCreateView and is merged with the current shot only for the
     * compliance table.
     */
    private ArrayList<Classifier.Recognition> accumulatedRecognitions;
    private boolean isInvestment;
    private List<ItemInvestmentComplianceStandard> complianceStandards;

    private ConstraintLayout clMainContainer, clPreviewContainer;
    Handler handlerTimer;
    private ImageView imgPreviewTop, imgPreviewLeft;
    private Button btnSave;
    /**
     * True while the captured photo is shown; the back callback uses it to decide between
     * returning to the camera and leaving the screen.
     */
    private boolean isShowingPreview;
    private TextView timeView, txtWarning, txtGeoLocMain, txtGeoLocPreview;
    private  Switch scanSwitch, scanOverlap, scanCatModel;
    private LinearLayout llProgressContainer;
    /**
     * File paths of the grid's photos indexed by image id, read by the left and top neighbour
     * getters.
     */
    private ArrayList<String> imagePathList;
    private Bitmap bitmapOriginal;
    /**
     * Both values are "lat,lng" strings; validateDistanceFromCheckinWithRole splits them on the
     * comma, so any other format ends in the location warning.
     */
    private String checkin_geoloc = null, locationGeo = null;
    long MillisecondTime, StartTime, TimeBuff, UpdateTime = 0L;
    private boolean stopwatchRunning;
    private int stopwatchSeconds = 0;
    private TextView txtComplianceScore;
    private boolean stopwatchWasRunning;
    private int imgId;
    private Bitmap leftPreviousImage;
    /**
     * One thread shared by the frame analyzer and the capture callback, so onCaptureSuccess never
     * runs at the same time as frame analysis.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    private CameraFreezeAnalyzer cameraFreezeAnalyzer;
    /**
     * canSavePhoto and isDetectionComplete are reset together in takePicture; whichever of the
     * distance check or detection finishes last decides whether save is enabled.
     */
    private boolean canSavePhoto = false;
    private boolean isDetectionComplete = false;

    private FusedLocationProviderClient fusedLocationClient;
    private LocationCallback locationCallback;

    public CameraImageStitchingFragment() {}

    /**
     * Stores only param1 and param2; the grid position, paths, category and flags read in
     * onCreateView must come in the navigation arguments.
     */
    public static CameraImageStitchingFragment newInstance(String param1, String param2) {
        CameraImageStitchingFragment fragment = new CameraImageStitchingFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mTasksJson and checkin_geoloc come only from the arguments; checkin_geoloc is read again
        // in onCreateView.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
            mTasksJson = getArguments().getString(ARG_TASKSJSON);
            checkin_geoloc = getArguments().getString("checkin_geoloc");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_camera_image_stitching, container, false);

        // mContext is set in onAttach, which the fragment lifecycle runs before onCreateView.
        sessionManager = new SessionManager(mContext);
        userDetail = sessionManager.getUserDetails();
        setHasOptionsMenu(true);

        // imgId is the zero-based cell index in row-major order; the button shows it one-based,
        // e.g. 0 as "Foto 1".
        imgId = getArguments().getInt("IMAGE_ID");
        imagePathList = getArguments().getStringArrayList("PATH_ARRAY_LIST");

        category = getArguments().getString("CATEGORY");
        // Models from the task metadata take priority; the "modelList" argument is used only when
        // the metadata yields null or an empty list.
        if(ItemDetailTugas.fromJson(mTasksJson) != null){
            models = ItemDetailTugas.fromJson(mTasksJson).metadata.getModels();
        }

        if(models == null || models.isEmpty()){
            ArrayList<String> modelList = getArguments().getStringArrayList("modelList");
            if(modelList != null){
                models = modelList;
            }
        }

        if(models != null && !models.isEmpty()){
            // Parses the reported OpenGL ES version as a number, e.g. "3.2" gives true and "3.0"
            // gives false, and passes that flag to every model initializer.
            Boolean supportsEs3 = Double.parseDouble(((ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE)).getDeviceConfigurationInfo().getGlEsVersion()) > 3.0f;
            for (String model : models){
                if (model == null)
                    continue;
                // Model state is static, so the isInitialized guards let later photos reuse models
                // that are already loaded; names not in this switch are ignored.
                switch (model) {
                    case "model1":
                        if (!ObjectDetectionModel1.isInitialized())
                            ObjectDetectionModel1.initialize(getContext(), supportsEs3);
                        break;
                    case "model2":
                        if (!ObjectDetectionModel2.isInitialized())
                            ObjectDetectionModel2.initialize(getContext(), supportsEs3);
                        break;
                    case "model3":
                        if (!ObjectDetectionModel3.isInitialized())
                            ObjectDetectionModel3.initialize(getContext(), supportsEs3);
                        break;
                    case "model4":
                        if (!ObjectDetectionModel4.isInitialized())
                            ObjectDetectionModel4.initialize(getContext(), supportsEs3);
                        break;
                    case "model5":
                        if (!ObjectDetectionModel5.isInitialized())
                            ObjectDetectionModel5.initialize(getContext(), supportsEs3);
                        break;
                    case "model-inv":
                        if (!ObjectDetectionModelInvestment.isInitialized())
                            ObjectDetectionModelInvestment.initialize(getContext(), supportsEs3);
                        break;
                }
            }
        }
        isInvestment = getArguments().getBoolean("IS_INVESTMENT", false);
        checkin_geoloc = getArguments().getString("checkin_geoloc");
        complianceStandards = getArguments().getParcelableArrayList("complianceStandards");
        // Null when no earlier detections were passed; it is replaced by an empty list so later
        // merging can't fail.
        accumulatedRecognitions = getArguments().getParcelableArrayList("accumulatedRecognitions");
        if (accumulatedRecognitions == null) {
            accumulatedRecognitions = new ArrayList<>();
        }

        Log.d("CameraImageStitchFrag", "onCreateView: " + this.category);
        initiateView(view);
        handlerTimer = new Handler();
        // Without permission, the camera starts from onRequestPermissionsResult instead.
        if (allPermissionsGranted()) {
            startCamera();
        } else {
            requestPermissions(REQUIRED_PERMISSIONS, REQUEST_CODE_PERMISSIONS);
        }
        setLeftPreviousPreviewImage();
        setTopPreviousPreviewImage();

        // Registered with the view lifecycle owner, so it is removed with the view. From the
        // preview it discards the shot and rebinds the camera; otherwise it leaves the screen.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (isShowingPreview) {
                    recognitionArrayList.clear();
                    isShowingPreview = false;

                    bitmapOriginal = null;
                    hidePreview();
                } else {
                    NavController navController = Navigation.findNavController(getView());
                    navController.popBackStack();
                }
            }
        };
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), callback);
        return view;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result, CAMERA, is checked; a denial leaves imageCapture null, and
        // onClick then retries or shows the permission dialog.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && requestCode == REQUEST_CODE_PERMISSIONS) {
            startCamera();
        }
    }

    public void initiateView(View v) {
        cameraPreview = v.findViewById(R.id.view_finder);
        clMainContainer = v.findViewById(R.id.cl_main_container);
        clPreviewContainer = v.findViewById(R.id.cl_preview_container);

        imgPreviewTop = v.findViewById(R.id.imagePreviewTop);
        imgPreviewLeft = v.findViewById(R.id.imagePreviewLeft);

        imgCapture = v.findViewById(R.id.imgCapture);
        ivPreview = v.findViewById(R.id.iv_preview);
        ivFreezePreview = v.findViewById(R.id.iv_freeze_preview);
        btnNomor = v.findViewById(R.id.buttonNomor);
        btnSave = v.findViewById(R.id.btn_save);
        llProgressContainer = v.findViewById(R.id.ll_progress_container);
        rvLabel = v.findViewById(R.id.rv_label);
        rvCompliance = v.findViewById(R.id.rv_compliance);
        txtComplianceScore = v.findViewById(R.id.txt_compliance_score);
        scanSwitch = v.findViewById(R.id.switchScanning);
        scanCatModel = v.findViewById(R.id.switchCatModel);
        scanCatModel.setClickable(false);
        scanOverlap = v.findViewById(R.id.switchOverlap);
        scanOverlap.setClickable(false);
        timeView = v.findViewById(R.id.stopwatch);
        txtWarning = v.findViewById(R.id.warningGeoloc);
        txtGeoLocPreview = v.findViewById(R.id.geoLoc_preview);
        txtGeoLocMain = v.findViewById(R.id.geoLoc_main);
        isShowingPreview = false;

        btnNomor.setText(String.format("Foto %d", imgId + 1));
        txtGeoLocPreview.setVisibility(View.GONE);
        // Investment photos use the geofence check and always run scanning detection, so the scan
        // switch is hidden.
        if (isInvestment) {
            scanSwitch.setVisibility(View.GONE);
            // validasi geoloc
            role = userDetail.get("level");

            txtGeoLocMain.setVisibility(View.VISIBLE);
            // Starts at attempt 0. If checkin_geoloc is already set, this validates at once, but
            // locationGeo is still null before the first location update, so the catch branch
            // shows the location warning until a capture validates again.
            retryValidateDistanceIfCheckinGeoNotReady(role, 0);

            fusedLocationClient = LocationServices.getFusedLocationProviderClient(requireContext());
            LocationRequest locationRequest = LocationRequest.create();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            // High-accuracy updates every 5000 ms, and at most every 2000 ms, delivered on the
            // main looper so the callback can touch views directly.
            locationRequest.setInterval(5000);
            locationRequest.setFastestInterval(2000);

            locationCallback = new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    if (locationResult != null) {
                        Location location = locationResult.getLastLocation();
                        if (location != null) {
                            // Stored as "lat,lng", the format the distance check parses and
                            // btn_save returns as "locationPhoto".
                            String coords = location.getLatitude() + "," + location.getLongitude();
                            txtGeoLocMain.setText(coords);
                            locationGeo = coords;
                        }
                    }
                }
            };

            // Updates start only if a location permission is already granted; this screen never
            // requests one, and without it locationGeo stays null.
            if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper());
            }
        }
        scanSwitch.setChecked(true);
        scanSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (scanSwitch.isChecked()) {
                    scanOverlap.setClickable(false);
                    scanOverlap.setChecked(false);
                } else {
                    scanOverlap.setClickable(false);
                    scanOverlap.setChecked(false);
                }
            }
        });
        imgCapture.setOnClickListener(this);
        btnSave.setOnClickListener(this);
    }

    // get max distance
    private Integer getMaxDistanceBasedOnRole(String role) {
        // Roles match case-insensitively after trimming, e.g. " MD " matches ROLE_MD and yields
        // 200; a null or unknown role yields null, which the distance check treats as no limit.
        if (role == null) return null;
        String normalizedRole = role.toLowerCase().trim();
        switch (normalizedRole) {
            case ROLE_ARCO_TT:
            case ROLE_ARCO_ST:
            case ROLE_RECO_TT:
            case ROLE_ATC:
            case ROLE_RECO_ST:
            case ROLE_SALES_MERCHANDISER_REPRESENTATIVE:
            case ROLE_ARCO_TT_ST:
                return 100;
            case ROLE_RECO_MT:
            case ROLE_ARCO_MTI:
            case ROLE_MD:
            case ROLE_ARCO_KA:
            case ROLE_MTM:
                return 200;
            default:
                return null;
        }
    }

    /**
     * Waits for checkin_geoloc by re-posting itself to the main looper every RETRY_DELAY_MS; at
     * MAX_RETRY it gives up, shows the warning and disables save.
     */
    private void retryValidateDistanceIfCheckinGeoNotReady(String role, int attempt) {
        Log.d("GeoRetry", "Attempt: " + attempt + ", checkin_geoloc: " + checkin_geoloc);
        if (attempt >= MAX_RETRY) {
            Log.w("GeoRetry", "Max retry reached. Skipping distance validation.");
            // tampilkan pesan manual kalau perlu
            txtWarning.setVisibility(View.VISIBLE);
            txtWarning.setText("Lokasi check-in belum tersedia.\nPastikan Anda sudah melakukan\ncheck-in dan tunggu beberapa\nsaat sebelum mengambil foto.");
            txtGeoLocPreview.setVisibility(View.VISIBLE);
            btnSave.setEnabled(false);
            btnSave.setBackgroundResource(R.drawable.rounded_button_grey);
            return;
        }

        if (checkin_geoloc == null) {
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                retryValidateDistanceIfCheckinGeoNotReady(role, attempt + 1);
            }, RETRY_DELAY_MS);
        } else {
            // lewati validasi jika koordinat check-in 0,0
            if ("0.0,0.0".equals(checkin_geoloc.trim()) || "0,0".equals(checkin_geoloc.trim())) {
                // Returning here leaves canSavePhoto and the save button untouched; the validation
                // run from takePicture decides them for the capture.
                return;
            }

            validateDistanceFromCheckinWithRole(role);
        }
    }

    //    distance validation
    private void validateDistanceFromCheckinWithRole(String role) {
        try {
            Log.d("GeoValidation", "checkin_geoloc: " + checkin_geoloc);
            Log.d("GeoValidation", "locationGeo: " + locationGeo);

            // A null locationGeo throws here, and a non-numeric part throws in parseDouble; both
            // land in the catch branch, which disables save.
            String[] checkinParts = checkin_geoloc.split(",");
            String[] currentParts = locationGeo.split(",");
            // Exactly two comma-separated parts are required, e.g. "1.5,2.5" passes but "1.5" or
            // "1.5,2.5,3" fails.
            if (checkinParts.length != 2 || currentParts.length != 2) throw new IllegalArgumentException("Koordinat tidak lengkap");

            double checkinLat = Double.parseDouble(checkinParts[0]);
            double checkinLng = Double.parseDouble(checkinParts[1]);
            double currentLat = Double.parseDouble(currentParts[0]);
            double currentLng = Double.parseDouble(currentParts[1]);

            // A check-in at exactly 0,0 switches the geofence off, so save then depends only on
            // detection.
            if (checkinLat == 0.0 && checkinLng == 0.0) {
                new Handler(Looper.getMainLooper()).post(() -> {
                    canSavePhoto = true;
                    txtWarning.setVisibility(View.GONE);

                    boolean enableSave = canSavePhoto && isDetectionComplete;
                    btnSave.setEnabled(enableSave);
                    btnSave.setBackgroundResource(enableSave ? R.drawable.rounded_button_green : R.drawable.rounded_button_grey);
                });
                return;
            }

            // Roles without a radius skip the distance check and also hide the preview
            // coordinates.
            Integer maxDistance = getMaxDistanceBasedOnRole(role);
            if (maxDistance == null) {
                new Handler(Looper.getMainLooper()).post(() -> {
                    canSavePhoto = true;
                    txtWarning.setVisibility(View.GONE);
                    txtGeoLocPreview.setVisibility(View.GONE);

                    boolean enableSave = canSavePhoto && isDetectionComplete;
                    btnSave.setEnabled(enableSave);
                    btnSave.setBackgroundResource(enableSave ? R.drawable.rounded_button_green : R.drawable.rounded_button_grey);
                });
                return;
            }

            float[] results = new float[1];
            // distanceBetween writes the distance in meters into results[0]. With maxDistance 100,
            // a reading of 120.5 shows the warning and disables save, while 80 enables save once
            // detection is done.
            Location.distanceBetween(checkinLat, checkinLng, currentLat, currentLng, results);
            float distance = results[0];
            String textWarningDist = "<b><big>Warning \u26a0\ufe0f</big></b><br>" +
                    "Anda berada diluar radius titik toko <br>(" + maxDistance + "m). Pastikan Anda berada <br>di dalam radius toko.";

            // Outside the radius, save is forced off whatever the detection state; inside, save
            // still waits for isDetectionComplete.
            new Handler(Looper.getMainLooper()).post(() -> {
                if (distance > maxDistance) {
                    canSavePhoto = false;
                    txtWarning.setVisibility(View.VISIBLE);
                    txtWarning.setText(Html.fromHtml(textWarningDist));
                    txtGeoLocPreview.setVisibility(View.VISIBLE);
                    btnSave.setEnabled(false);
                    btnSave.setBackgroundResource(R.drawable.rounded_button_grey);
                } else {
                    canSavePhoto = true;
                    txtWarning.setVisibility(View.GONE);

                    boolean enableSave = canSavePhoto && isDetectionComplete;
                    btnSave.setEnabled(enableSave);
                    btnSave.setBackgroundResource(enableSave ? R.drawable.rounded_button_green : R.drawable.rounded_button_grey);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            new Handler(Looper.getMainLooper()).post(() -> {
                txtWarning.setVisibility(View.VISIBLE);
                txtGeoLocPreview.setVisibility(View.VISIBLE);
                txtWarning.setText("Lokasi tidak terbaca dengan benar.\nSilakan ulangi pengambilan foto.");
                btnSave.setEnabled(false);
                canSavePhoto = false;
                btnSave.setBackgroundResource(R.drawable.rounded_button_grey);
            });
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.imgCapture) {
            // imageCapture is assigned only in bindPreview, so null means the camera never bound.
            // With permission granted it binds again; otherwise it shows a dialog.
            if (imageCapture == null) {
                if (allPermissionsGranted()) {
                    startCamera();
                } else {
                    AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
                    alert.setTitle("Pemberitahuan");
                    alert.setMessage("Izinkan aplikasi untuk menggunakan camera")
                            .setIcon(R.drawable.pentung)
                            .setCancelable(true);
                    AlertDialog dialog = alert.create();
                    dialog.show();
                }
            } else {
                takePicture();
            }
        }
        else if (id == R.id.btn_save) {
            // The grid size from the arguments is echoed back so the receiver can place the photo.
            int gridColumn = getArguments().getInt("GRID_COLUMN");
            int gridRow = getArguments().getInt("GRID_ROW");

            Bundle bundle = new Bundle();
            bundle.putInt("IMAGE_ID", imgId);
            bundle.putInt("GRID_COLUMN", gridColumn);
            bundle.putInt("GRID_ROW", gridRow);
            // fileImage is assigned in analyzeCompletionBitmapResult when detection returns a
            // result.
            bundle.putString("IMAGE_PATH", fileImage.getAbsolutePath());
            bundle.putString("CATEGORY", category);
            bundle.putParcelableArrayList("IMAGE_RECOGNITIONS_LIST", recognitionArrayList);
            bundle.putString("locationPhoto", locationGeo);
            // The same bundle goes to the activity-scoped SharedViewModel and to the previous back
            // stack entry under "RESULT_LIST_DATA" before popping, so the caller can read it
            // either way.
            SharedViewModel sharedViewModel = (SharedViewModel) new ViewModelProvider(requireActivity())
                    .get(SharedViewModel.class);
            sharedViewModel.setBundleTakePuzzle(bundle);
            NavController navController = Navigation.findNavController(getView());
            navController.getPreviousBackStackEntry().getSavedStateHandle().set("RESULT_LIST_DATA", bundle);
            navController.popBackStack();
        }
    }

    /**
     * Clears the previous result and both save flags before capturing, then freezes the analyzer
     * so the screen holds a still frame while the shot is processed.
     */
    private void takePicture() {
        recognitionArrayList.clear();
        isDetectionComplete = false;
        canSavePhoto = false;
        cameraFreezeAnalyzer.freeze();
        imageCapture.takePicture(executor, new ImageCapture.OnImageCapturedCallback() {
            // Runs on executor rather than the main thread, so every view change below is posted
            // to the main looper.
            @Override
            public void onCaptureSuccess(@NonNull ImageProxy image) {
                bitmapOriginal = BitmapProcessor.imageProxyToBitmap(image);
                // The downscaled bitmap replaces the full one, so the blur check, detection,
                // saving and preview all use it.
                bitmapOriginal = BitmapProcessor.downScaleImage(bitmapOriginal, 1024);

                // A blurry shot is dropped: a dialog is shown and hidePreview rebinds the camera.
                // The image is closed here because the early return skips super.onCaptureSuccess.
                if (isBlurry(bitmapOriginal)) {
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(() -> {
                        new androidx.appcompat.app.AlertDialog.Builder(mContext)
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .setTitle("Pemberitahuan")
                                .setMessage("Foto yang diambil tidak fokus / blur. Coba ambil lagi")
                                .setPositiveButton("Oke", null)
                                .show();
                        hidePreview();
                    });
                    image.close();
                    return;
                }

                isShowingPreview = true;
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(() -> {
                    showPreview();
                    // Investment shots rerun the distance check with the latest locationGeo; other
                    // shots enable save only once detection has finished.
                    if(isInvestment) {
                        role = userDetail.get("level");
                        txtGeoLocPreview.setText(locationGeo);
                        txtGeoLocPreview.setVisibility(View.VISIBLE);

                        validateDistanceFromCheckinWithRole(role);
                    }else{
                        canSavePhoto = true;
                        btnSave.setEnabled(isDetectionComplete);
                        btnSave.setBackgroundResource(isDetectionComplete ? R.drawable.rounded_button_green : R.drawable.rounded_button_grey);
                    }
                    // Unbinding stops the camera while the preview is shown; hidePreview binds it
                    // again through startCamera.
                    cameraProvider.unbindAll();
                });

               // category overlapping
                if (category == null) {
                    // A null category falls back to the one kept in the static CategoryHolder by
                    // an earlier capture; a non-null one is stored there for later captures.
                    category = CategoryHolder.mCategory;
                } else {
                    CategoryHolder.mCategory = category;
                }
                Log.d("onCaptureSuccess", "onCaptureSuccess: category " + category);

                // Investment photos with models use DetectScanningAsyncTasks, and non-investment
                // photos use it while the scan switch is on. Everything else, including investment
                // photos without models, uses DetectAsyncTasks, and results arrive in
                // analyzeCompletionBitmapResult.
                if(isInvestment && models != null && !models.isEmpty()){
                    Log.d("CameraImage", "run investment scanning detection");
                    new DetectScanningAsyncTasks(bitmapOriginal, CameraImageStitchingFragment.this, category, models,false).execute(mContext);
                }else if (scanSwitch.isChecked() && !isInvestment) {
                   new DetectScanningAsyncTasks(bitmapOriginal, CameraImageStitchingFragment.this, category, models,false).execute(mContext);
                }else{
                   Log.d("CameraImage", "run detection ");
                   new DetectAsyncTasks(bitmapOriginal, CameraImageStitchingFragment.this, category, models).execute(mContext);
               }

                // The superclass implementation closes the ImageProxy, releasing the capture
                // buffer once the bitmap has been produced.
                super.onCaptureSuccess(image);
            }

            @Override
            public void onError(@NonNull ImageCaptureException exception) {
                super.onError(exception);
                new Handler(Looper.getMainLooper()).post(() -> {
                    new androidx.appcompat.app.AlertDialog.Builder(mContext)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle("Pemberitahuan")
                            .setMessage("Tidak dapat memproses gambar, harap coba lagi")
                            .setPositiveButton("Oke", null)
                            .show();
                    hidePreview();
                });
            }
        });
    }

    /**
     * Gets the process camera provider asynchronously and binds on the main executor. unbindAll
     * runs first so repeated calls from hidePreview or onClick don't bind the use cases twice.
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
     * Binds preview, frame analysis and still capture for the back camera to this fragment's
     * lifecycle, so the camera stops with the fragment.
     */
    void bindPreview(@NonNull ProcessCameraProvider cameraProvider) {
        Preview preview = new Preview.Builder().build();

        CameraSelector cameraSelector = new CameraSelector.Builder().requireLensFacing(CameraSelector.LENS_FACING_BACK).build();

        // KEEP_ONLY_LATEST drops frames while the analyzer is busy instead of queueing them.
        ImageAnalysis imageAnalysis = new ImageAnalysis.Builder()
                .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                .build();

        // When the analyzer hands over a bitmap, the live preview is hidden and that bitmap is
        // shown in ivFreezePreview; hidePreview reverses this.
        cameraFreezeAnalyzer = new CameraFreezeAnalyzer(bitmap -> {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(() -> {
                cameraPreview.setVisibility(View.INVISIBLE);
                ivFreezePreview.setVisibility(View.VISIBLE);
                Log.d("cek", (bitmap == null) + "");
                ivFreezePreview.setImageBitmap(bitmap);
            });
        });
        imageAnalysis.setAnalyzer(executor, cameraFreezeAnalyzer);


        // The target rotation follows the current display rotation, which requires mContext to be
        // an Activity.
        imageCapture = new ImageCapture.Builder()
                .setTargetRotation(((Activity) mContext).getWindowManager().getDefaultDisplay().getRotation())
                .build();
        preview.setSurfaceProvider(cameraPreview.createSurfaceProvider());
        cameraProvider.bindToLifecycle(this, cameraSelector, preview, imageAnalysis, imageCapture);
    }

    /**
     * With runnable, this stopwatch times the processing of a shot: showPreview starts it,
     * analyzeCompletionBitmapResult pauses it and hidePreview resets it.
     */
    private void startTimer() {
        StartTime = SystemClock.uptimeMillis();
        handlerTimer.postDelayed(runnable, 0);
    }

    private void pauseTimer() {
        // Banks the elapsed time so a later startTimer continues from the paused total.
        TimeBuff += MillisecondTime;
        handlerTimer.removeCallbacks(runnable);
    }

    private void resetTimer() {
        handlerTimer.removeCallbacks(runnable);
        MillisecondTime = 0L;
        StartTime = 0;
        TimeBuff = 0;
        UpdateTime = 0L;
        Seconds = 0;
        Minutes = 0;
        MilliSeconds = 0;
        timeView.setText("00:00:00");
    }

    /**
     * Shows TimeBuff plus the time since StartTime as minutes:seconds:milliseconds; e.g. 125430 ms
     * gives 125 s, so Minutes 2, Seconds 5 and MilliSeconds 430, shown as "2:05:430". It reposts
     * itself with no delay until pauseTimer removes it.
     */
    public Runnable runnable = new Runnable() {

        public void run() {

            MillisecondTime = SystemClock.uptimeMillis() - StartTime;

            UpdateTime = TimeBuff + MillisecondTime;

            Seconds = (int) (UpdateTime / 1000);

            Minutes = Seconds / 60;

            Seconds = Seconds % 60;

            MilliSeconds = (int) (UpdateTime % 1000);

            timeView.setText("" + Minutes + ":"
                    + String.format("%02d", Seconds) + ":"
                    + String.format("%03d", MilliSeconds));

            handlerTimer.postDelayed(this, 0);
        }

    };

    private void runTimer() {
        final Handler handler = new Handler();

        handler.post(new Runnable() {
            @Override
            public void run() {
                int hours = stopwatchSeconds / 3600;
                int minutes = (stopwatchSeconds % 3600) / 60;
                int seconds = stopwatchSeconds % 60;
                int mlsecond = stopwatchSeconds % 1000;

                String time = "" + minutes + ":"
                        + String.format("%02d", seconds) + ":"
                        + String.format("%03d", mlsecond);
                timeView.setText(time);

                if (stopwatchRunning) {
                    stopwatchSeconds++;
                }

                handler.postDelayed(this, 0);
            }
        });
    }

    private void showPreview() {
        clMainContainer.setVisibility(View.GONE);
        clPreviewContainer.setVisibility(View.VISIBLE);
        startTimer();
        ivPreview.setImageBitmap(bitmapOriginal);
    }

    private void hidePreview() {
        clMainContainer.setVisibility(View.VISIBLE);
        clPreviewContainer.setVisibility(View.GONE);
        btnSave.setEnabled(false);
        btnSave.setBackgroundResource(R.drawable.rounded_button_grey);

        llProgressContainer.setVisibility(View.VISIBLE);
        rvLabel.setVisibility(View.GONE);
        rvCompliance.setVisibility(View.GONE);
        txtComplianceScore.setVisibility(View.GONE);

        cameraPreview.setVisibility(View.VISIBLE);
        ivFreezePreview.setVisibility(View.INVISIBLE);
        resetTimer();
        startCamera();
    }

    /**
     * Runs a Laplacian over a grayscale copy and converts the response to an 8-bit image and then
     * a Bitmap, so edge strength becomes pixel brightness.
     */
    private boolean isBlurry(Bitmap image) {
        Mat tmp = new Mat();
        Utils.bitmapToMat(image, tmp);
        Mat gray = new Mat();
        Imgproc.cvtColor(tmp, gray, Imgproc.COLOR_BGR2GRAY);
        Bitmap bmp = Bitmap.createBitmap(image);
        Mat destination = new Mat();
        Utils.bitmapToMat(bmp, destination);
        Mat laplacianOfDistination = new Mat();
        destination.convertTo(laplacianOfDistination, CvType.CV_8UC1);
        Imgproc.Laplacian(gray, laplacianOfDistination, 0);
        Mat laplacianOfDistination2 = new Mat();
        laplacianOfDistination.convertTo(laplacianOfDistination2, CvType.CV_8UC1);
        Bitmap bmpout = Bitmap.createBitmap(laplacianOfDistination2.cols(), laplacianOfDistination2.rows(), Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(laplacianOfDistination2, bmpout);

        // highest packed ARGB value of the Laplacian image; a weak edge response means the photo is blurry
        int size = bmpout.getHeight() * bmpout.getWidth();
        int[] bm_wh = new int[size];
        bmpout.getPixels(bm_wh, 0, bmpout.getWidth(), 0, 0, bmpout.getWidth(), bmpout.getHeight());
        // Starts at opaque black. Opaque ARGB pixels are negative as signed ints, so a brighter
        // gray pixel such as 0xFF101010 (-15724528) compares larger than 0xFF000000 (-16777216).
        int r = 0xFF000000;
        for (int i = 0; i < size; i++) {
            if (bm_wh[i] > r)
                r = bm_wh[i];
        }
        return r <= -250000;
    }


    /**
     * With a missing bitmap or list, it logs to Crashlytics and shows a retry dialog, leaving
     * isDetectionComplete false so save stays disabled. Otherwise it stores and tags the shot and
     * updates the preview, labels and save button.
     */
    @Override
    public void analyzeCompletionBitmapResult(Bitmap bitmap, List<Classifier.Recognition> recognitions) {
        Log.d("Cek", "analyzeCompletionBitmapResult: running");
        if (bitmap == null || recognitions == null) {
            FirebaseCrashlytics.getInstance().log(String.format("result : %s; recognitions : %s", bitmap == null, recognitions == null));
            FirebaseCrashlytics.getInstance().recordException(new Exception("recognition is null"));
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (pDialog != null) {
                        pDialog.dismiss();
                    }
                    new androidx.appcompat.app.AlertDialog.Builder(mContext)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle("Pemberitahuan")
                            .setMessage("Tidak dapat memproses gambar, harap coba lagi")
                            .setPositiveButton("Oke", null)
                            .show();
                }
            });
        } else {
            for (Classifier.Recognition r : recognitions) {
                // Adds a new Recognition built from each one's fields, so later adding to or
                // clearing the task's list doesn't change recognitionArrayList.
                recognitionArrayList.add(new Classifier.Recognition(r.getId(), r.getTitle(), r.getGrammage(), r.getConfidence(), r.getLocation()));
            }
            String timeStamp = SharedFunctions.getCurrentTimeStamp();
            Log.d("cek", timeStamp);

            // The file name is the 64-character lowercase hex SHA-256 of "temp_photo_grid " plus
            // the timestamp, so captures at different timestamps get different names.
            String namaFile = computeSHA256FromString("temp_photo_grid " + timeStamp);
            Log.d("File Hash", "SHA-256 Hash: " + namaFile);
            // The untagged detected bitmap is saved, with 80 passed as the quality argument; the
            // tagged copy from tagRecognitionOnBitmap is only displayed.
            fileImage = BitmapProcessor.saveBitmap(bitmap, "/grid image/", namaFile, mContext, 80);

            BitmapAndDetectionData resultTag = ImageDetection.tagRecognitionOnBitmap(mContext, bitmap, recognitionArrayList);
            // Merges earlier photos' detections with this shot's so the compliance table counts
            // across all of them; the returned bundle carries only this shot's list.
            ArrayList<Classifier.Recognition> combinedRecognitions = new ArrayList<>(accumulatedRecognitions);
            combinedRecognitions.addAll(recognitionArrayList);

            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    isDetectionComplete = true;
                    setupLabelRecyclerView(resultTag.getLabelAndColorIdMap());
                    ivPreview.setImageBitmap(resultTag.getBitmap());
                    llProgressContainer.setVisibility(View.GONE);
                    rvLabel.setVisibility(View.VISIBLE);

                    // The compliance table appears only for investment photos that have standards.
                    if(isInvestment && complianceStandards != null && !complianceStandards.isEmpty()) {
                        setupComplianceRecyclerView(combinedRecognitions, complianceStandards);
                    }
                    pauseTimer();
                    boolean enableSave = true;
                    // Non-investment shots enable save once detection finishes; investment shots
                    // also need canSavePhoto from the distance check.
                    if (isInvestment) enableSave = canSavePhoto && isDetectionComplete;
                    btnSave.setEnabled(enableSave);
                    btnSave.setBackgroundResource(enableSave ? R.drawable.rounded_button_green : R.drawable.rounded_button_grey);
                }
            });
        }
    }

    /**
     * Returns the digest as lowercase hex with two characters per byte, e.g. byte 0x0a becomes
     * "0a", so the 32-byte hash gives 64 characters. It returns null if SHA-256 is unavailable.
     */
    public static String computeSHA256FromString(String input) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hashBytes = digest.digest(input.getBytes(StandardCharsets.UTF_8));

            StringBuilder hexString = new StringBuilder();
            for (byte b : hashBytes) {
                hexString.append(String.format("%02x", b));
            }

            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

    private void setupLabelRecyclerView(HashMap<String, Integer> labelAndColorIdMap) {
        recyclerViewDetectionLabelAdapter = new RecyclerViewDetectionLabelAdapter(labelAndColorIdMap);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        rvLabel.setAdapter(recyclerViewDetectionLabelAdapter);
        rvLabel.setLayoutManager(linearLayoutManager);
    }

    /**
     * Builds one row per standard. Labels are mapped to their standard's name and detections are
     * counted per standard; a standard is compliant when its required count is reached.
     */
    private void setupComplianceRecyclerView(ArrayList<Classifier.Recognition> recognitions, List<ItemInvestmentComplianceStandard> complianceStandarts) {

        if (complianceStandarts == null || complianceStandarts.isEmpty()) {
            if (rvCompliance != null) {
                rvCompliance.setVisibility(View.GONE);
            }
            return;
        }

        Map<String, String> labelToCategoryMap = new HashMap<>();
        for (ItemInvestmentComplianceStandard standard : complianceStandarts) {
            String standardName = standard.getName();
            if (standard.getLabels() != null) {
                for (String label : standard.getLabels()) {
                    // If two standards list the same label, the later one wins because put
                    // overwrites.
                    labelToCategoryMap.put(label, standardName);
                }
            }
        }

        Map<String, Integer> scanCountByStandard = new HashMap<>();
        for (Classifier.Recognition rec : recognitions) {
            String label = rec.getTitle();
            String standardName = labelToCategoryMap.get(label);
            if (standardName != null) {
                // Detections whose title matches no standard label are ignored.
                scanCountByStandard.put(standardName, scanCountByStandard.getOrDefault(standardName, 0) + 1);
            }
        }

        List<ItemInvestmentCompliance> complianceList = new ArrayList<>();
        for (ItemInvestmentComplianceStandard standard : complianceStandarts) {
            String name = standard.getName();
            String category = standard.getStandardType();
            Integer standardCount = standard.getCount();
            Integer scanCount = scanCountByStandard.getOrDefault(name, 0);
            // For example, a standard with count 3 and labels "a" and "b" gets scanCount 3 against
            // detections a, a, b and is compliant; with only a, a it gets 2 and is not.
            boolean compliant = scanCount >= standardCount;

            complianceList.add(new ItemInvestmentCompliance(name, category, standardCount, scanCount, compliant));
        }

        if (rvCompliance != null && mContext != null) {
            rvCompliance.setVisibility(View.VISIBLE);

            recyclerViewInvesmentComplianceAdapter = new RecyclerInvestmentCompliance(mContext, complianceList);
            rvCompliance.setAdapter(recyclerViewInvesmentComplianceAdapter);
            rvCompliance.setLayoutManager(new LinearLayoutManager(mContext));
        }
    }

    /**
     * Returns true only when every entry of REQUIRED_PERMISSIONS is granted; the first denial
     * stops the loop.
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
     * Shows the right-hand strip, 40 dp wide, of the photo to the left so the new shot can be
     * lined up with it.
     */
    public void setLeftPreviousPreviewImage() {
        Bitmap leftPrevious =  getLeftPreviousImage();
        if(leftPrevious != null) {
            int previousImageWidth = leftPrevious.getWidth();
            int previousImageHeight = leftPrevious.getHeight();
            int pixelValue = Math.round(BitmapProcessor.getPixelValueFromDp(40, mContext));

            Matrix matrix = new Matrix();

            // Cropped from x = width − strip width at full height; e.g. a 1024-pixel-wide photo
            // with a 105-pixel strip keeps columns 919 to 1023.
            leftPrevious = Bitmap.createBitmap(leftPrevious, previousImageWidth - pixelValue, 0, pixelValue, previousImageHeight, matrix, false);
            imgPreviewLeft.setImageBitmap(leftPrevious);
        }
    }

    /**
     * Shows the bottom 40 rows of the photo above; unlike the left strip, this height is in
     * pixels, not dp.
     */
    public void setTopPreviousPreviewImage() {
        Bitmap topPrevious = getTopPreviousImage();
        if(topPrevious != null) {
            int previousImageWidth = topPrevious.getWidth();
            int previousImageHeight = topPrevious.getHeight();
            int pixelValue = 40;

            Matrix matrix = new Matrix();

            topPrevious = Bitmap.createBitmap(topPrevious, 0, previousImageHeight - pixelValue, previousImageWidth, pixelValue, matrix, false);

            imgPreviewTop.setImageBitmap(topPrevious);
            imgPreviewTop.setVisibility(View.VISIBLE);
        }
    }

    /**
     * For row-major ids, imgId - column*gridColumn is the position within the row, so the first
     * cell of a row has no left neighbour. With gridColumn 3, imgId 4 loads path 3, while imgId 3
     * returns null.
     */
    public Bitmap getLeftPreviousImage () {
    //    handle case kiri
        int gridColumn = getArguments().getInt("GRID_COLUMN");

        int column = imgId/gridColumn;
        int dummyImgID = imgId - (column * gridColumn);
        if(dummyImgID ==  0) return null;
        return BitmapFactory.decodeFile(imagePathList.get(imgId - 1));
    }

    /**
     * imgId / gridColumn is the row, and row 0 has no upper neighbour. Otherwise the path one row
     * back is loaded; e.g. gridColumn 3 and imgId 4 load path 1.
     */
    public Bitmap getTopPreviousImage () {
        int gridColumn = getArguments().getInt("GRID_COLUMN");

        int prevRow = imgId / gridColumn;
        if(prevRow == 0) return null;
        return BitmapFactory.decodeFile(imagePathList.get(imgId - gridColumn));
    }

    private BitmapDrawable adjustOpacity(Bitmap bitmap, int opacity)
    {
        BitmapDrawable dr = new BitmapDrawable(bitmap);
        dr.setAlpha(opacity);
        return dr;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (fusedLocationClient != null && locationCallback != null) {
            fusedLocationClient.removeLocationUpdates(locationCallback);
        }
        if (handlerTimer != null) {
            handlerTimer.removeCallbacks(runnable);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        executor.shutdown();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the dialogs, camera setup and adapters, which use mContext rather than
        // requireContext.
        mContext = context;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Assumes the host activity is MainActivity.
        ActionBar actionBar = ((MainActivity)getActivity()).getSupportActionBar();
        actionBar.setTitle(getString(R.string.ambil_foto));
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            if (getActivity() != null) {
                // Routes the up button through the activity's back dispatch, so the callback
                // registered in onCreateView decides whether to close the preview or leave the
                // screen.
                getActivity().onBackPressed();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
