/*
 * Runs a check-in camera screen that takes a face photo while screening the device for root,
 * emulator markers and flagged installed apps. onCreate asks for permissions and starts CameraX,
 * runs the root and emulator checks, and starts asynchronous fake-app detection. Any hit shows a
 * dialog that cannot be cancelled, logs the event to the backend and ends the process. A capture
 * runs on one background executor, shows the photo and passes it to ML Kit face detection; when a
 * face is found the JPEG is saved and Save is enabled. Save hands the bitmap, face box, item index
 * and file path to the activity-scoped SharedViewModel and pops the back stack.
 */
package com.sellalin.nestleapp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.Image;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.sellalin.nestleapp.api.ApiClient;
import com.sellalin.nestleapp.api.items.Fraud.FraudPackages;
import com.sellalin.nestleapp.api.items.Fraud.FraudPackagesResponse;
import com.sellalin.nestleapp.api.items.Fraud.MaliciousPackagesRequest;
import com.sellalin.nestleapp.api.items.LogFake.LogFakeGPS;
import com.sellalin.nestleapp.api.items.LogFake.LogFakeGPSResponse;
import com.sellalin.nestleapp.api.items.LogRoot.LogRoot;
import com.sellalin.nestleapp.api.items.LogRoot.LogRootResponse;
import com.sellalin.nestleapp.sharedviewmodel.SharedViewModel;
import com.sellalin.nestleapp.util.BitmapProcessor;
import com.sellalin.nestleapp.util.FakeAppDetector;
import com.sellalin.nestleapp.util.RootDetectionHelper;
import com.sellalin.nestleapp.util.SessionManager;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.face.Face;
import com.google.mlkit.vision.face.FaceDetection;
import com.google.mlkit.vision.face.FaceDetector;
import com.google.mlkit.vision.face.FaceDetectorOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own click listener, so both buttons reach onClick, which branches on the view id.
 */
public class CheckinImageCaptureFragment extends Fragment implements View.OnClickListener {

    public static final String PREFIX_IMAGE_NAME = "nestle_";

    /**
     * Set in onAttach; saveImage uses it for getFilesDir, so saving relies on the fragment being
     * attached.
     */
    private Context mContext;
    private PreviewView cameraPreview;
    private ImageView previewView;
    ImageButton btnCapture;
    Button btnSave;
    /**
     * Stays null until saveImage builds it; onClick adds IMAGE_PATH to the result only when it is
     * non-null.
     */
    private File fileImage;
    /**
     * Created in bindPreview; takePicture dereferences it, so a capture needs the camera provider
     * listener to have bound the use cases first.
     */
    private ImageCapture imageCapture;
    /**
     * Kept so the capture callback can unbind every use case once a photo is taken, freezing the
     * camera while the preview shows.
     */
    private ProcessCameraProvider cameraProvider;
    /**
     * Sent with the permission request and matched again in onRequestPermissionsResult.
     */
    private int REQUEST_CODE_PERMISSIONS = 101;
    private final String[] REQUIRED_PERMISSIONS = new String[]{"android.permission.CAMERA",
    "android.permission.WRITE_EXTERNAL_STORAGE"};

    /**
     * Holds the full-size capture first, then the version downscaled to 1024; saveImage writes it
     * and Save passes it on.
     */
    private Bitmap bitmapOriginal;
    /**
     * Short string form of the last detected face's Rect; it stays null if detection has not
     * succeeded yet.
     */
    private String boundingBox;
    SessionManager sessionManager;

    private String mParam1;
    private String mParam2;

    /**
     * saveImage fills both placeholders and hashes the result; for journeyPlanId "12" and taskId
     * "7" the hashed text is "/12/7/", which is never used as a directory.
     */
    String commonImagePathPattern = "/{journeyPlanId}/{task_id}/";
    /**
     * One thread, so analysis frames and capture callbacks run one after another and off the main
     * thread.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private RootDetectionHelper rootHelper;
    /**
     * Set from the blacklisted packages in checkFraudAndReport, and used in the description sent
     * with the fake-gps log.
     */
    private List<String> fakeAppsDetected;
    private String reasonOfFraud;

    public CheckinImageCaptureFragment() {}

    /**
     * Packs only param1 and param2; the keys read later (journeyPlanId, taskId, indexItem) must
     * already be in the arguments Bundle that the caller supplies.
     */
    public static CheckinImageCaptureFragment newInstance(String param1, String param2) {
        CheckinImageCaptureFragment fragment = new CheckinImageCaptureFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Order matters: the helpers are built before the checks use them, and the camera starts at
     * once only when the permissions are already granted.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            this.mParam1 = getArguments().getString("param1");
            this.mParam2 = getArguments().getString("param2");
        }

        getArguments();
        // getContext is non-null here because onAttach always runs before onCreate.
        this.rootHelper = new RootDetectionHelper(getContext());
        this.sessionManager = new SessionManager(getContext());

        // When permissions are missing, the camera is started from onRequestPermissionsResult
        // instead of here.
        if (!allPermissionsGranted()) {
            requestPermissions(this.REQUIRED_PERMISSIONS, this.REQUEST_CODE_PERMISSIONS);
        } else {
            startCamera();
            Log.d("ALL GRANTED!", "ALL GRANTED!");
        }

        // The emulator check runs only on devices that are not rooted, so at most one of the two
        // exit dialogs appears from here.
        if (rootHelper.isDeviceRooted()) {
            List<String> detectedItems = rootHelper.getDetectedItems();
            showAlertRoot(
                    "Root Terdeteksi",
                    "Handphone Anda terdeteksi root.",
                    "Alasan: " + rootHelper.getReasonOfFraud() + "\n\nDetail:\n" + String.join("\n", detectedItems)
            );
        } else if (isEmulator()) {
            showAlertEmulator(
                    "Emulator Terdeteksi",
                    "Aplikasi tidak bisa dijalankan di emulator."
            );
        }

        // Runs whatever the root and emulator results were; the callback's string carries the
        // detected packages joined by commas.
        FakeAppDetector.detect(getContext(), new FakeAppDetector.FakeAppCallback() {
            public void onNoFakeAppsDetected() {}
            public void onFakeAppsDetected(String detectedFakeApps) {
                String uid = sessionManager.getUserDetails().get("userid");
                checkFraudAndReport(uid, detectedFakeApps);
            }
        });
    }

    /**
     * Checks each detected package against the server's package list and sorts it as blacklisted,
     * whitelisted or unknown. For example, with "a.b,c.d" detected and a.b listed as blacklist,
     * a.b is blacklisted and c.d unknown, and only the blocking dialog shows because the blacklist
     * branch wins.
     */
    private void checkFraudAndReport(String uid, String detectedFakePackagesStr) {
        // Splits on commas only; entries keep any spaces, which are trimmed just for matching, so
        // the lists hold the untrimmed text.
        List<String> detectedPackages = Arrays.asList(detectedFakePackagesStr.split(","));

        ApiClient.getClient().getFraudPackage().enqueue(new Callback<FraudPackagesResponse>() {
            @Override
            public void onResponse(Call<FraudPackagesResponse> call, Response<FraudPackagesResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    List<FraudPackages> blacklistAndWhitelist = response.body().getData();

                    List<String> blacklisted = new ArrayList<>();
                    List<String> whitelisted = new ArrayList<>();
                    List<String> unknown = new ArrayList<>();

                    for (String detected : detectedPackages) {
                        boolean found = false;
                        for (FraudPackages pkg : blacklistAndWhitelist) {
                            // The match ignores case, and the break makes the first matching
                            // server entry decide the status.
                            if (pkg.getPackageName().equalsIgnoreCase(detected.trim())) {
                                found = true;
                                // A matched entry whose status is neither value lands in no list,
                                // so it counts as neither blocked nor unknown.
                                if ("blacklist".equalsIgnoreCase(pkg.getStatus())) {
                                    blacklisted.add(detected);
                                } else if ("whitelist".equalsIgnoreCase(pkg.getStatus())) {
                                    whitelisted.add(detected);
                                }
                                break;
                            }
                        }
                        if (!found) {
                            unknown.add(detected);
                        }
                    }

                    // Whitelisted packages alone trigger nothing; blacklisted ones take priority
                    // over unknown ones.
                    if (!blacklisted.isEmpty()) {
                        reasonOfFraud = "Ditemukan aplikasi blacklist";
                        fakeAppsDetected = blacklisted;

                        String messageBlacklist = "Terdeteksi aplikasi tidak diperbolehkan:\n\n"
                                + TextUtils.join("\n", blacklisted);

                        showAlertGPS(
                                "Aplikasi Tidak Diperbolehkan",
                                messageBlacklist,
                                reasonOfFraud + ":" + fakeAppsDetected
                        );

                    } else if (!unknown.isEmpty()) {
                        // Tampilkan pesan edukasi jika ada unknown
                        String messageUnknown = "Terdeteksi aplikasi tidak dikenal:\n\n"
                                + TextUtils.join("\n", unknown);
                        // The unknown packages travel on as one comma-joined string, which the
                        // dialog's button reports.
                        showFraudDetect("Aplikasi Tidak Dikenal", messageUnknown, TextUtils.join(",", unknown), uid);
                    }

                } else {
                    // A failed or empty response is only logged; the user is not blocked. The same
                    // holds for a connection failure below.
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
     * Sends the fake-gps log as soon as the dialog is built, before the user presses anything; the
     * only button ends the process.
     */
    private void showAlertGPS(String title, String message, String desc) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext());
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);

        SessionManager sessionManager = new SessionManager(getContext());
        String userid = sessionManager.getUserDetails().get("userid");

        Call call = ApiClient.getClient().postFakeGPS(new LogFakeGPS(userid, "fake-gps", desc));
        call.enqueue(new Callback<LogFakeGPSResponse>() {
            @Override
            public void onResponse(Call<LogFakeGPSResponse> call, Response<LogFakeGPSResponse> response) {
                if(response.isSuccessful()) {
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
            System.exit(0);
        });

        builder.create().show();
    }

    /**
     * Cannot be cancelled, so the user can leave only through the button, which starts the report.
     */
    private void showFraudDetect(String title, String message, String maliciousPackages, String uid) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext());
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);

        builder.setPositiveButton("Cek", (dialog, which) -> {
            reportToBackend(uid, maliciousPackages);
            dialog.dismiss();
        });

        builder.create().show();
    }

    /**
     * Every outcome, whether parsed, unparsable, rejected or failed, ends in showFinalMessage, so
     * the user always reaches the exit dialog.
     */
    private void reportToBackend(String uid, String maliciousPackages) {
        MaliciousPackagesRequest request = new MaliciousPackagesRequest(uid, maliciousPackages);

        ApiClient.getClient().reportMaliciousPackages(request).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        // Parse JSON manual
                        String raw = response.body().string(); // Ini hanya bisa dipanggil sekali
                        JSONObject json = new JSONObject(raw);
                        // Falls back to the default text when the JSON has no message field.
                        String message = json.optString("message", "Berhasil dilaporkan.");

                        showFinalMessage(message, maliciousPackages);
                    } catch (Exception e) {
                        Log.e("FraudReport", "Parsing error: " + e.getMessage());
                        showFinalMessage("Laporan berhasil, namun terjadi kesalahan saat membaca respon.", maliciousPackages);
                    }
                } else {
                    try {
                        // Log kode response dan errorBody
                        Log.e("FraudReport", "Server response code: " + response.code());
                        // errorBody() may be null; any exception here is only logged, and
                        // showFinalMessage still runs below.
                        Log.e("FraudReport", "Error body: " + response.errorBody().string());
                    } catch (Exception e) {
                        Log.e("FraudReport", "Error reading errorBody: " + e.getMessage());
                    }
                    showFinalMessage("Laporan gagal dikirim ke server.", maliciousPackages);
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                Log.e("FraudReport", "Error reporting: " + t.getMessage());
                showFinalMessage("Gagal menghubungi server.", maliciousPackages);
            }
        });
    }

    /**
     * The exit button logs the malicious packages under the fake-gps type and then ends the
     * process.
     */
    private void showFinalMessage(String message, String maliciousPackages) {
        new AlertDialog.Builder(getContext())
                .setTitle("Informasi Sistem")
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Keluar", (dialog, which) -> {

                    dialog.dismiss();

                    SessionManager sessionManager = new SessionManager(getContext());
                    String userid = sessionManager.getUserDetails().get("userid");

                    Call call = ApiClient.getClient().postFakeGPS(new LogFakeGPS(userid, "fake-gps", maliciousPackages));
                    call.enqueue(new Callback<LogFakeGPSResponse>() {
                        @Override
                        public void onResponse(Call<LogFakeGPSResponse> call, Response<LogFakeGPSResponse> response) {
                            if(response.isSuccessful()) {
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
     * Same pattern as showAlertGPS, but logs through postRoot with the type "root" and the desc
     * built in onCreate.
     */
    private void showAlertRoot(String title, String message, String desc) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext());
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);

        SessionManager sessionManager = new SessionManager(getContext());
        String userid = sessionManager.getUserDetails().get("userid");

        Call call = ApiClient.getClient().postRoot(new LogRoot(userid, "root", desc));
        call.enqueue(new Callback<LogRootResponse>() {
            @Override
            public void onResponse(Call<LogRootResponse> call, Response<LogRootResponse> response) {
                if(response.isSuccessful()) {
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
            System.exit(0);
        });

        builder.create().show();
    }

    /**
     * Returns true when any single build property matches an emulator marker. Fingerprint, model,
     * manufacturer and hardware use prefix or substring tests, brand and device must both start
     * with "generic", and the product is compared exactly. The "test-keys" test means a physical
     * device running a test-keys build also counts.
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

    /**
     * Logs through the same root endpoint, with the type "emulator" and a fixed description, then
     * offers only the exit button.
     */
    private void showAlertEmulator(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext());
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);

        SessionManager sessionManager = new SessionManager(getContext());
        String userid = sessionManager.getUserDetails().get("userid");

        Call call = ApiClient.getClient().postRoot(new LogRoot(userid, "emulator", "Check-in"));
        call.enqueue(new Callback<LogRootResponse>() {
            @Override
            public void onResponse(Call<LogRootResponse> call, Response<LogRootResponse> response) {
                if(response.isSuccessful()) {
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
            System.exit(0);
        });

        builder.create().show();
    }

    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        executor.shutdown();
    }

    /**
     * Only the first result, the camera permission, decides; if it is denied nothing starts and
     * the screen stays without a camera.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d("ALL GRANTED!", "CALLED");
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && requestCode == this.REQUEST_CODE_PERMISSIONS) {
            Log.d("ALL GRANTED!", "ALL GRANTED REQ!");
            startCamera();
        }
    }

    /**
     * The listener runs on the main executor once the provider is ready. unbindAll lets
     * hidePreview call this again without binding a second set of use cases. On ExecutionException
     * or InterruptedException nothing is bound and an alert tells the user.
     */
    private void startCamera() {
        ListenableFuture<ProcessCameraProvider> cameraProviderFuture = ProcessCameraProvider.getInstance(getContext());
        cameraProviderFuture.addListener(() -> {
            try {
                cameraProvider = (ProcessCameraProvider) cameraProviderFuture.get();
                cameraProvider.unbindAll();
                bindPreview(cameraProvider);
            } catch (ExecutionException | InterruptedException e) {
                Log.e("Camera", "Failed to get camera provider", e);
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setMessage("Gagal membuka kamera, silakan coba lagi").setIcon(R.drawable.pentung).setCancelable(true);
                builder.create().show();
            }
        }, ContextCompat.getMainExecutor(getContext()));
    }

    /**
     * Binds preview, analysis and capture to the fragment's lifecycle, so CameraX stops them when
     * the fragment is destroyed.
     */
    void bindPreview(ProcessCameraProvider cameraProvider) {
        Preview preview = new Preview.Builder().build();
        CameraSelector cameraSelector = new CameraSelector.Builder().requireLensFacing(0).build();
        ImageAnalysis imageAnalysis = new ImageAnalysis.Builder().build();
        imageAnalysis.setAnalyzer(this.executor, new ImageAnalysis.Analyzer() {
            public void analyze(ImageProxy image) {
                Image mediaImage = image.getImage();
                if (mediaImage != null) {
                    // The InputImage is created and then discarded; face detection runs only on
                    // the captured bitmap.
                    InputImage.fromMediaImage(mediaImage, image.getImageInfo().getRotationDegrees());
                }
                image.close();
            }
        });
        this.imageCapture = new ImageCapture.Builder().setTargetRotation(0).build();
        // Needs cameraPreview, so the provider listener must run after onCreateView has found the
        // view.
        preview.setSurfaceProvider(this.cameraPreview.createSurfaceProvider());
        cameraProvider.bindToLifecycle(this, cameraSelector, preview, imageAnalysis, this.imageCapture);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_checkin_image_capture, container, false);

        cameraPreview = rootView.findViewById(R.id.view_finder);
        previewView = rootView.findViewById(R.id.preview_view);
        btnCapture = rootView.findViewById(R.id.btnCapture);
        btnSave = rootView.findViewById(R.id.btnSave);

        btnCapture.setOnClickListener(this);
        btnSave.setOnClickListener(this);

        return rootView;
    }

    public void onClick(View viewId) {
        int id = viewId.getId();
        if (id != R.id.btnCapture) {
            if (id == R.id.btnSave) {
                // Needs the arguments Bundle to exist; the index is sent back so the receiver can
                // tell which item the photo belongs to.
                int index = getArguments().getInt("indexItem");

                Bundle dataBackFromTakePuzzle = new Bundle();

                dataBackFromTakePuzzle.putInt("indexItem", index);
                // By now this is the downscaled bitmap, since takePicture replaces the field after
                // starting detection.
                dataBackFromTakePuzzle.putParcelable("bitmap", bitmapOriginal);
                dataBackFromTakePuzzle.putString("boundingBox", boundingBox);

                if(fileImage != null) dataBackFromTakePuzzle.putString("IMAGE_PATH", fileImage.getAbsolutePath());

                // Activity scope lets the previous destination read the bundle after popBackStack
                // returns to it.
                SharedViewModel sharedViewModel = new ViewModelProvider(requireActivity()).get(SharedViewModel.class);
                sharedViewModel.setBundleTakePuzzle(dataBackFromTakePuzzle);

                NavController navController = Navigation.findNavController(getView());
                navController.popBackStack();
            }
        } else {
            takePicture();
        }
    }

    /**
     * The callback runs on the single executor; only the UI switch is posted to the main looper.
     */
    private void takePicture() {
        this.imageCapture.takePicture(this.executor, new ImageCapture.OnImageCapturedCallback() {
            public void onCaptureSuccess(ImageProxy inputImage) {
                // Conversion must come before the super call below, because that call closes the
                // ImageProxy.
                bitmapOriginal = BitmapProcessor.imageProxyToBitmap(inputImage);
                new Handler(Looper.getMainLooper()).post(() -> {
                    showPreview();
                    cameraProvider.unbindAll();
                });
                // Detection gets the full-size bitmap reference; the field is replaced with the
                // downscaled copy on the next line.
                detectFace(bitmapOriginal);
                bitmapOriginal = BitmapProcessor.downScaleImage(bitmapOriginal, 1024);
                super.onCaptureSuccess(inputImage);
            }

            public void onError(ImageCaptureException error) {
                super.onError(error);
            }
        });
    }

    /**
     * The options come from the builder constants shown. The bitmap is handed to ML Kit with a
     * rotation of 270 degrees, and results arrive in the success or failure listener.
     */
    private void detectFace(Bitmap bitmap) {
        Log.d("FACEDETEK", "ONPROGRESS");
        FaceDetectorOptions build = new FaceDetectorOptions.Builder().setPerformanceMode(2).setLandmarkMode(2).setClassificationMode(2).build();

        if (bitmap != null) {
            InputImage inputImage = InputImage.fromBitmap(bitmap, 270);
            FaceDetector client = FaceDetection.getClient(build);
            client.process(inputImage).addOnSuccessListener(new OnSuccessListener<List<Face>>() {
                public void onSuccess(List<Face> faces) {
                    for (Face face : faces) {
                        Rect bounds = face.getBoundingBox();
                        // With several faces the field ends up holding the last face's box; with
                        // two faces, the second one's.
                        boundingBox = bounds.toShortString();
                        face.getHeadEulerAngleY();
                        face.getHeadEulerAngleZ();
                        Log.d("FACEDETEK", face.toString());
                    }

                    // Any face at all triggers one save; with no face an alert shows and
                    // hidePreview restarts the camera for a retake.
                    if (faces.size() != 0) {
                        saveImage();
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                        builder.setMessage("Wajah tidak terdeteksi, silakan ulangi pengambilan foto!").setIcon(R.drawable.pentung).setCancelable(true);
                        builder.create().show();
                        hidePreview();
                    }
                }
            }).addOnFailureListener(new OnFailureListener() {
                // On failure an alert shows and hidePreview restarts the camera for a retake.
                public void onFailure(Exception e) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setMessage("Gagal mendeteksi wajah! Error: " + e.getMessage()).setIcon(R.drawable.pentung).setCancelable(true);
                    builder.create().show();
                    hidePreview();
                }
            });
        }
    }

    /**
     * Writes the JPEG twice, first to a fixed temp name and then under a name derived from the
     * path pattern. The same journey plan and task always give the same file name, so a retake
     * overwrites the earlier photo.
     */
    private void saveImage() {
        String journeyPlanId = getArguments().getString("journeyPlanId");
        String taskId = getArguments().getString("taskId");
        getArguments().getString("id");

        // String.replace throws on a null argument, so journeyPlanId and taskId must be present in
        // the arguments.
        String imagePath = commonImagePathPattern
                .replace("{journeyPlanId}", journeyPlanId)
                .replace("{task_id}", taskId);

        File tempFile = null;

        try {
            tempFile = new File(this.mContext.getFilesDir(), "nestle_");
            try (FileOutputStream fos = new FileOutputStream(tempFile)) {
                // JPEG at quality 50.
                bitmapOriginal.compress(Bitmap.CompressFormat.JPEG, 50, fos);
                fos.flush();
            }

            // Gives 64 hex characters plus ".jpg"; it would be "null.jpg" only if SHA-256 were
            // unavailable.
            String hashedFileName = computeSHA256FromString(imagePath) + ".jpg";
            File directory = this.mContext.getFilesDir();
            fileImage = new File(directory, hashedFileName);

            try (FileOutputStream imageFos = new FileOutputStream(fileImage)) {
                bitmapOriginal.compress(Bitmap.CompressFormat.JPEG, 50, imageFos);
                imageFos.flush();
            }

            Log.d("Store Image", "Image saved with hashed filename: " + fileImage.getAbsolutePath());
            Log.d("Temp File", "Temp file path before deletion: " + tempFile.getAbsolutePath());

            if (tempFile.delete()) {
                Log.d("Temp File", "Temporary file successfully deleted");
            } else {
                Log.e("Temp File", "Failed to delete temporary file");
            }

        } catch (IOException e) {
            Log.e("Store Image", "Failed to save image", e);
            fileImage = null;
            hidePreview();
            return;
        } finally {
            // Also runs after the IOException path, where the temp file may still exist.
            if (tempFile != null) {
                Log.d("Temp File", "Deleting temp file in finally block...");
                if (tempFile.delete()) {
                    Log.d("Temp File", "Temporary file successfully deleted in finally block");
                } else {
                    Log.e("Temp File", "Failed to delete temporary file in finally block");
                }
            }
        }
        // Save is enabled only after a face was found and the image was saved.
        btnSave.setEnabled(true);
    }

    /**
     * Returns the lowercase hex SHA-256 of the UTF-8 bytes, always 64 characters long.
     */
    public static String computeSHA256FromString(String input) {
        try {
            // Create SHA-256 MessageDigest instance
            MessageDigest digest = MessageDigest.getInstance("SHA-256");

            // Convert the input String to bytes
            byte[] bytes = input.getBytes(StandardCharsets.UTF_8);

            // Compute hash
            byte[] hashBytes = digest.digest(bytes);

            // Convert hash bytes to hexadecimal format
            StringBuilder hexString = new StringBuilder();
            for (byte hashByte : hashBytes) {
                // For a Byte, %02x adds 256 to negative values, so -1 becomes "ff" and 10 becomes
                // "0a", each byte giving exactly two characters.
                hexString.append(String.format("%02x", hashByte));
            }

            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Save starts disabled and only saveImage enables it, so the user cannot return before a face
     * is confirmed.
     */
    private void showPreview() {
        previewView.setVisibility(View.VISIBLE);
        cameraPreview.setVisibility(View.GONE);
        btnCapture.setVisibility(View.GONE);
        btnSave.setVisibility(View.VISIBLE);
        btnSave.setEnabled(false);
        previewView.setImageBitmap(bitmapOriginal);
    }

    /**
     * The capture callback unbound the camera, so startCamera is needed here to bind it again for
     * a retake.
     */
    private void hidePreview() {
        previewView.setVisibility(View.GONE);
        cameraPreview.setVisibility(View.VISIBLE);
        btnCapture.setVisibility(View.VISIBLE);
        btnSave.setVisibility(View.GONE);
        startCamera();
    }

    private boolean allPermissionsGranted() {
        for (String str : this.REQUIRED_PERMISSIONS) {
            // Every listed permission must be granted for this to return true.
            if (ContextCompat.checkSelfPermission(getContext(), str) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
