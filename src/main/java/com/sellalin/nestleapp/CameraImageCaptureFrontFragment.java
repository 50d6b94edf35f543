/*
 * Runs a front-camera capture screen in landscape: it binds a CameraX preview and still capture,
 * takes one photo, downscales it, stores it as a JPEG in the app's files directory, and swaps the
 * live view for a review screen. For some tasks the review screen also scans the photo for a QR
 * code and compares it with the expected code passed in the arguments. Saving copies the
 * navigation arguments and the capture results into one bundle, hands it to the activity-scoped
 * SharedViewModel, and pops back. State flows through fields: onAttach must set mContext before
 * any camera or permission call, startCamera must bind imageCapture before takePicture runs, and a
 * capture must set fileImage and bitmapOriginal before save reads them. The capture callback runs
 * on a background executor and posts its UI work to the main looper.
 */
package com.sellalin.nestleapp;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;

import com.sellalin.nestleapp.adapter.RecyclerViewDetectionLabelAdapter;
import com.sellalin.nestleapp.api.Classifier;
import com.sellalin.nestleapp.sharedviewmodel.SharedViewModel;
import com.sellalin.nestleapp.util.BitmapProcessor;
import com.sellalin.nestleapp.util.CameraFreezeAnalyzer;
import com.sellalin.nestleapp.util.ImageFile;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.BarcodeScannerOptions;
import com.google.mlkit.vision.barcode.BarcodeScanning;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CameraImageCaptureFrontFragment extends Fragment implements View.OnClickListener {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * The saved file is named from this prefix, the "id" argument and ".jpg"; for id "7" the file
     * is nestle_7.jpg.
     */
    public static final String PREFIX_IMAGE_NAME = "nestle_";

    private String mParam1;
    private String mParam2;
    /**
     * Set from the arguments in onCreate; showPreview uses taskName and captureId to decide
     * whether to scan for a QR code, and compares the scan result with qrCode.
     */
    private String taskName;
    private String captureId;
    private String qrCode;
    private ProgressDialog pDialog;
    /**
     * Passed to requestPermissions and checked again in onRequestPermissionsResult before the
     * camera starts.
     */
    private int REQUEST_CODE_PERMISSIONS = 101;
    /**
     * allPermissionsGranted requires every entry; CAMERA is first, so grantResults[0] in the
     * permission callback is the camera result.
     */
    private final String[] REQUIRED_PERMISSIONS = new String[]{"android.permission.CAMERA",
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * The capture callback fills both placeholders; journeyPlanId "J1" and taskId "T2" give
     * "/J1/T2/".
     */
    String commonImagePathPattern = "/{journeyPlanId}/{task_id}/";
    ArrayList<Classifier.Recognition> recognitionArrayList = new ArrayList<>();
    private RecyclerViewDetectionLabelAdapter recyclerViewDetectionLabelAdapter;
    private Button btnNomor, btnSave;
    private ImageView ivPreview;
    private ConstraintLayout clMainContainer, clPreviewContainer;
    /**
     * True from a capture until back is pressed; the back callback uses it to leave the review
     * screen before it leaves the fragment.
     */
    private boolean isShowingPreview;
    private Context mContext;
    /**
     * bitmapOriginal holds the downscaled capture. It is shown in ivPreview, scanned for QR codes
     * and put in the save bundle, and the back callback clears it.
     */
    private Bitmap leftPreviousImage, bitmapOriginal;
    private ImageButton imgCapture;
    private ImageCapture imageCapture;
    private ImageView imgPreviewTop;
    private ImageView imgPreviewLeft;
    private PreviewView cameraPreview;
    /**
     * Created in bindPreview; takePicture calls freeze on it, which works because the same bind
     * also creates imageCapture, and takePicture runs only when imageCapture is set.
     */
    private CameraFreezeAnalyzer cameraFreezeAnalyzer;
    private ImageView ivFreezePreview;
    private TextView txtResult;
    private int imgId;
    /**
     * Written by the capture callback; the save branch reads its path, and it is set before
     * showPreview runs and enables the save button.
     */
    private File fileImage;
    private ArrayList<String> imagePathList;
    /**
     * qrContent and isQrValid are written by the QR scan in showPreview and are copied into
     * the save bundle.
     */
    private String qrContent;
    private boolean isQrValid = false;
    /**
     * Kept so the capture callback can unbind all use cases once a photo is taken.
     */
    private ProcessCameraProvider cameraProvider;

    /**
     * One background thread runs the capture callback and the analyzer, so view updates from them
     * are posted to the main looper.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    private int previousOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

    public CameraImageCaptureFrontFragment() {
        // Required empty public constructor
    }

    /**
     * Only param1 and param2 are set here; the keys read elsewhere, such as IMAGE_ID,
     * journeyPlanId, taskId and id, must come from the caller's bundle.
     */
    public static CameraImageCaptureFrontFragment newInstance(String param1, String param2) {
        CameraImageCaptureFrontFragment fragment = new CameraImageCaptureFrontFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Later methods call getArguments() without this check, so the fragment expects to be
        // created with arguments.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);

            taskName = getArguments().getString("taskName");
            captureId = getArguments().getString("id");
            qrCode = getArguments().getString("qrCode");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_camera_image_front_capture, container, false);
        // The layout is used in landscape only, so the host activity's orientation is forced
        // before the camera is bound, and given back when the view goes.
        previousOrientation = savedInstanceState != null
                ? savedInstanceState.getInt("previousOrientation") : getActivity().getRequestedOrientation();
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setHasOptionsMenu(true);
        imgId = getArguments().getInt("IMAGE_ID");
        imagePathList = getArguments().getStringArrayList("PATH_ARRAY_LIST");
        initiateView(view);

        // If permissions are missing, the request result callback starts the camera once access is
        // granted.
        if (allPermissionsGranted()) {
            startCamera();
        } else {
            requestPermissions(REQUIRED_PERMISSIONS, REQUEST_CODE_PERMISSIONS);
        }

        // Registered against the view lifecycle owner, so it is removed with the view. The first
        // back press from the review screen returns to the camera, and the next one pops the
        // fragment.
        OnBackPressedCallback callback = new OnBackPressedCallback(
                true // default to enabled
        ) {
            @Override
            public void handleOnBackPressed() {
                if (isShowingPreview) {
                    isShowingPreview = false;
                    bitmapOriginal = null;
                    // The capture unbound the camera, so hidePreview must bind it again.
                    hidePreview();
                } else {
                    Navigation.findNavController(getView()).popBackStack();
                }
            }
        };
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), callback);
        return view;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, which is the camera permission.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == REQUEST_CODE_PERMISSIONS) {
                startCamera();
            }
        }
    }


    /**
     * Caches the views and wires the capture and save buttons to this fragment's onClick.
     */
    public void initiateView(View v) {

        cameraPreview = v.findViewById(R.id.view_finder);
        clMainContainer = v.findViewById(R.id.cl_main_container);
        clPreviewContainer = v.findViewById(R.id.cl_preview_container);
        imgPreviewTop = v.findViewById(R.id.imagePreviewTop);
        imgPreviewLeft = v.findViewById(R.id.imagePreviewLeft);
        imgCapture = v.findViewById(R.id.imgCapture);
        ivPreview = v.findViewById(R.id.iv_preview);
        ivFreezePreview = v.findViewById(R.id.iv_freeze_preview);
        btnSave = v.findViewById(R.id.btn_save);
        txtResult = v.findViewById(R.id.text_result);

        isShowingPreview = false;

        imgCapture.setOnClickListener(this);
        btnSave.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgCapture:
                // A null imageCapture means bindPreview has not run yet, so a tap tries to start
                // the camera instead of capturing.
                if (imageCapture == null) {
                    if (allPermissionsGranted()) {
                        startCamera();
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        builder.setTitle("Pemberitahuan");
                        builder.setMessage("Izinkan aplikasi untuk menggunakan camera")
                                .setIcon(R.drawable.pentung)
                                .setCancelable(true);
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                } else {
                    takePicture();
                }
                break;
            case R.id.btn_save:
                // Arguments read here are passed through unchanged, so the screen that receives
                // the bundle gets back the same selections it sent.
                int indexItem = getArguments().getInt("indexItem");
                int selectedMeetingTypeId = getArguments().getInt("selectedMeetingTypeId");
                int selectedRegionId = getArguments().getInt("selectedRegionId");
                int selectedAreaId = getArguments().getInt("selectedAreaId");
                int selectedDistributorId = getArguments().getInt("selectedDistributorId");
                int selectedRoleId = getArguments().getInt("selectedRoleId");
                int selectedActivityId = getArguments().getInt("selectedActivityId");
                int questionId = getArguments().getInt("questionId");
                String selectedRole = getArguments().getString("selectedRole");
                String selectedActivity = getArguments().getString("selectedActivity");

                ArrayList arrayListAccor = getArguments().getParcelableArrayList("arrayListAccor");
                ArrayList arrayListCompetitor = getArguments().getParcelableArrayList("arrayListCompetitor");
                ArrayList arrayListAccorSku = getArguments().getParcelableArrayList("arrayListAccorSku");
                ArrayList arrayListVisibility = getArguments().getParcelableArrayList("arrayListVisibility");
                ArrayList questionList = getArguments().getParcelableArrayList("questionList");

                Bundle bundle = new Bundle();
                bundle.putInt("indexItem", indexItem);
                // The downscaled bitmap is sent as a Parcelable next to the path of the JPEG
                // written from it.
                bundle.putParcelable("bitmap", bitmapOriginal);
                bundle.putString("IMAGE_PATH", fileImage.getAbsolutePath());
                bundle.putBoolean("isQrValid", isQrValid);
                bundle.putString("qrContent", qrContent);
                bundle.putInt("selectedMeetingTypeId", selectedMeetingTypeId);
                bundle.putParcelableArrayList("arrayListAccor", arrayListAccor);
                bundle.putParcelableArrayList("arrayListCompetitor", arrayListCompetitor);
                bundle.putParcelableArrayList("arrayListAccorSku", arrayListAccorSku);
                bundle.putParcelableArrayList("arrayListVisibility", arrayListVisibility);
                bundle.putParcelableArrayList("questionList", questionList);
                bundle.putInt("selectedRegionId", selectedRegionId);
                bundle.putInt("selectedAreaId", selectedAreaId);
                bundle.putInt("selectedDistributorId", selectedDistributorId);
                bundle.putInt("selectedRoleId", selectedRoleId);
                bundle.putInt("selectedActivityId", selectedActivityId);
                bundle.putInt("questionId", questionId);
                bundle.putString("selectedRole", selectedRole);
                bundle.putString("selectedActivity", selectedActivity);

                // The ViewModel is scoped to the activity, so the previous fragment in the same
                // activity can read the bundle after popBackStack.
                SharedViewModel sharedViewModel = new ViewModelProvider(requireActivity()).get(SharedViewModel.class);
                sharedViewModel.setBundleTakePuzzle(bundle);
                Navigation.findNavController(getView()).popBackStack();
                break;

        }
    }

    private void takePicture() {
        // The analyzer is asked to freeze before the capture request is made.
        cameraFreezeAnalyzer.freeze();

        // The callback runs on the single-thread executor, not the main thread.
        imageCapture.takePicture(executor, new ImageCapture.OnImageCapturedCallback() {

            @Override
            public void onCaptureSuccess(@NonNull ImageProxy image) {
                // The ImageProxy becomes a Bitmap, and 1024 is passed to downScaleImage before the
                // result is saved and shown.
                bitmapOriginal = BitmapProcessor.imageProxyToBitmap(image);
                bitmapOriginal = BitmapProcessor.downScaleImage(bitmapOriginal, 1024);
                String journeyPlanId = getArguments().getString("journeyPlanId");
                String taskId = getArguments().getString("taskId");
                String id = getArguments().getString("id");

                String nama_file = PREFIX_IMAGE_NAME + id;
                String path = commonImagePathPattern.replace("{journeyPlanId}", journeyPlanId)
                        .replace("{task_id}", taskId);

                boolean saved = false;
                File file = null;
                try {
                    // If this throws, the outer catch logs the error and skips the write, and
                    // fileImage keeps whatever value it held before.
                    file = new ImageFile().createImageFile(mContext, journeyPlanId, taskId, id);

                    Log.d("Store Image", "Created image in internal storage journeyPlanId " + journeyPlanId + " taskId " + taskId + " id " + id);
                    // The JPEG goes to the app-private files directory, under the journey plan and
                    // task folders, so a second capture with the same ids overwrites the first.
                    File dir = mContext.getFilesDir();

                    fileImage = new File(dir + path, nama_file + ".jpg");

                    try (FileOutputStream stream = new FileOutputStream(fileImage)) {
                        // Writes at JPEG quality 50; a failed write is logged, and the review
                        // screen is not shown.
                        saved = bitmapOriginal.compress(Bitmap.CompressFormat.JPEG, 50, stream);
                        stream.flush();
                        stream.close();
                    } catch (IOException e) {
                        saved = false;
                        e.printStackTrace();
                        Log.e("Bitmap Failed", e.getMessage());
                    }
                    Log.d("Store Image", "Created image in internal storage " + fileImage.getAbsolutePath());

                } catch (IOException e) {
                    Log.d("Store Image", "Failed to save image in internal storage");
                    e.printStackTrace();
                }

                if (file != null) {
                    FileProvider.getUriForFile(mContext,
                            "com.sellalin.nestleapp.fileprovider",
                            file);
                }

                if (!saved) {
                    // The camera is bound again so another photo can be taken.
                    new Handler(Looper.getMainLooper()).post(() -> hidePreview());
                    super.onCaptureSuccess(image);
                    return;
                }

                // Set before the post, so the flag is already true when the review screen appears.
                isShowingPreview = true;
                // View changes and unbindAll must run on the main thread; unbinding stops the live
                // preview while the photo is reviewed.
                new Handler(Looper.getMainLooper()).post(() -> {
                    showPreview();
                    cameraProvider.unbindAll();
                });

                // The base implementation closes the ImageProxy, which frees the buffer for later
                // captures.
                super.onCaptureSuccess(image);
            }

            @Override
            public void onError(@NonNull ImageCaptureException exception) {
                super.onError(exception);
                Log.e("Capture", "Capture failed", exception);
                new Handler(Looper.getMainLooper()).post(() -> hidePreview());
            }
        });
    }


    private void startCamera() {
        Context ctx = mContext;
        // The provider is obtained asynchronously, and the listener runs on the main executor once
        // it is ready.
        ListenableFuture cameraProviderFuture = ProcessCameraProvider.getInstance(ctx);
        cameraProviderFuture.addListener(() -> {
            try {
                cameraProvider = (ProcessCameraProvider) cameraProviderFuture.get();
                // Unbinding first lets startCamera be called again from hidePreview, a permission
                // grant or a capture tap without binding twice.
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
        }, ContextCompat.getMainExecutor(ctx));
    }

    /**
     * Builds the preview, analyzer and capture use cases for the front lens and binds the preview
     * and capture to the fragment's lifecycle.
     */
    void bindPreview(@NonNull ProcessCameraProvider cameraProvider) {
        Preview preview = new Preview.Builder().build();
        CameraSelector cameraSelector = new CameraSelector.Builder()
                .requireLensFacing(CameraSelector.LENS_FACING_FRONT)
                .build();
        // KEEP_ONLY_LATEST drops older frames, so a slow analyzer never works on a backlog.
        ImageAnalysis image_analyzer = new ImageAnalysis.Builder()
                .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                .build();
        // Show the frozen frame in place of the live preview
        cameraFreezeAnalyzer = new CameraFreezeAnalyzer(bitmap -> {
            // The analyzer callback arrives off the main thread, so the view swap is posted to the
            // main looper.
            new Handler(Looper.getMainLooper()).post(() -> {
                cameraPreview.setVisibility(View.INVISIBLE);
                ivFreezePreview.setVisibility(View.VISIBLE);
                Log.d("cek", (bitmap == null) + "");
                ivFreezePreview.setImageBitmap(bitmap);
            });
        });
        image_analyzer.setAnalyzer(executor, cameraFreezeAnalyzer);
        // The target rotation is read from the display at bind time; mContext must be the hosting
        // Activity for this cast.
        imageCapture =
                new ImageCapture.Builder()
                        .setTargetRotation(((Activity) mContext).getWindowManager().getDefaultDisplay().getRotation())
                        .build();

        preview.setSurfaceProvider(cameraPreview.createSurfaceProvider());

        // Bound to the fragment itself, so the camera opens and closes with the fragment's
        // lifecycle.
        cameraProvider.bindToLifecycle(this,
                cameraSelector, preview, imageCapture);
    }

    /**
     * Swaps to the review container, enables save and shows the captured bitmap; the QR scan runs
     * only for the InvestmentCheckTask task when captureId contains "qr".
     */
    private void showPreview() {
        clMainContainer.setVisibility(View.GONE);
        clPreviewContainer.setVisibility(View.VISIBLE);
        btnSave.setEnabled(true);
        btnSave.setBackgroundResource(R.drawable.rounded_button_green);
        ivPreview.setImageBitmap(bitmapOriginal);

        Log.d("Capture", "showPreview: " + captureId);
        if (taskName != null) {
            Log.d("QRScanner", "showPreview: " + taskName);
            if (taskName.equals("InvestmentCheckTask") && captureId.contains("qr")) {
                isQrValid = false;
                BarcodeScannerOptions options =
                        new BarcodeScannerOptions.Builder()
                                .setBarcodeFormats(Barcode.FORMAT_QR_CODE)
                                .build();

                // The bitmap is passed with rotation 0, so it is scanned as stored.
                InputImage image = InputImage.fromBitmap(bitmapOriginal, 0);
                BarcodeScanner scanner = BarcodeScanning.getClient(options);
                // A one-element array lets the anonymous listener write the result. With several
                // codes, the last one wins: "A" then "B" leaves "B".
                String[] qrResult = {""};
                scanner.process(image)
                        .addOnSuccessListener(new OnSuccessListener<List<Barcode>>() {
                            @Override
                            public void onSuccess(List<Barcode> barcodes) {
                                for (Barcode barcode : barcodes) {
                                    String rawValue = barcode.getRawValue();
                                    qrResult[0] = rawValue;
                                    Log.d("QRScanner", "onSuccess: " + qrResult[0]);
                                }

                                // An empty result shows an alert but still goes on to the
                                // comparison, so qrContent becomes an empty string.
                                if (qrResult[0].equals("")) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                                    builder.setMessage("Gagal mendeteksi kode QR, silakan coba lagi")
                                            .setIcon(R.drawable.pentung)
                                            .setCancelable(true);
                                    AlertDialog alert = builder.create();
                                    alert.show();
                                    Log.d("QRScanner", "onSuccess: " + "Fail to detect any QR codes");
                                }

                                // A match sets isQrValid; showPreview clears it before each
                                // scan.
                                if (qrCode.equals(qrResult[0])) {
                                    isQrValid = true;
                                    txtResult.setText("QR Terbaca:" + qrResult[0] + " \nInvestment Comply");
                                } else {
                                    txtResult.setText("QR Terbaca:" + qrResult[0] + " \nInvestment Not Comply");
                                }
                                qrContent = qrResult[0];
                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                // On failure only a log line is written; qrContent keeps its
                                // previous value and isQrValid stays false.
                                Log.d("QRScanner", "Unable to detect any QR code, pleease try again");
                            }
                        })
                        .addOnCompleteListener(task -> scanner.close());
            }
        }
    }

    /**
     * Reverses showPreview, disables save and makes the live preview visible again before the
     * camera is rebound.
     */
    private void hidePreview() {
        clMainContainer.setVisibility(View.VISIBLE);
        clPreviewContainer.setVisibility(View.GONE);
        btnSave.setEnabled(false);
        btnSave.setBackgroundResource(R.drawable.rounded_button_grey);
        cameraPreview.setVisibility(View.VISIBLE);
        ivFreezePreview.setVisibility(View.INVISIBLE);
        startCamera();
    }

    /**
     * Returns false at the first permission that is not granted; it needs mContext, so it can only
     * be called after onAttach.
     */
    private boolean allPermissionsGranted() {
        for (String permission : REQUIRED_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(mContext, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Every camera, permission and dialog call here uses this context, so nothing may run
        // before attach.
        mContext = context;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (getActivity() != null && !getActivity().isChangingConfigurations()) {
            getActivity().setRequestedOrientation(previousOrientation);
        }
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

    @Override
    public void onResume() {
        super.onResume();
        // The cast requires the host to be MainActivity with a support action bar.
        AppCompatActivity activity = (MainActivity) getActivity();
        ActionBar ab = activity.getSupportActionBar();
        ab.setTitle(getString(R.string.ambil_foto));
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeButtonEnabled(true);
        ab.setHomeAsUpIndicator(R.drawable.ic_back);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home button goes through the activity's back handling, so the back callback
                // above also decides between leaving the review screen and popping the fragment.
                if (getActivity() != null)
                    getActivity().onBackPressed();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
