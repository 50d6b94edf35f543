/*
 * Captures one photo with the front camera, saves it as a JPEG, and sends it back to the previous
 * screen. startCamera binds a preview and an ImageCapture use case. takePicture turns the shot
 * into a bitmap, writes it under a SHA-256 named folder and file in app storage, asks for the
 * device's last location and then shows a review panel. For one task type, showPreview also reads
 * a QR code from the shot and compares it with the expected one. The save button copies the
 * arguments plus the photo, path, QR result and location into an activity-scoped SharedViewModel,
 * then pops the back stack. The back button and the Up arrow first drop an unsaved preview and
 * return to the live camera.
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

import com.sellalin.nestleapp.adapter.RecyclerViewDetectionLabelAdapter;
import com.sellalin.nestleapp.api.Classifier;
import com.sellalin.nestleapp.sharedviewmodel.SharedViewModel;
import com.sellalin.nestleapp.util.BitmapProcessor;
import com.sellalin.nestleapp.util.CameraFreezeAnalyzer;
import com.sellalin.nestleapp.util.ImageFile;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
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
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class CameraImageCaptureFrontsFragment extends Fragment implements View.OnClickListener {
    // Context
    private Context mContext;

    /**
     * Tag passed to requestPermissions and checked again in onRequestPermissionsResult, so only
     * this request can start the camera.
     */
    private int REQUEST_CODE_PERMISSIONS = 101;
    /**
     * The order matters: onRequestPermissionsResult looks only at index 0, so the camera
     * permission must stay first.
     */
    private final String[] REQUIRED_PERMISSIONS = new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};

    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Read from arguments in onCreate but never used anywhere else in this class.
     */
    private String mParam1;
    private String mParam2;
    private TextView txtResult, txtGeoLocPhoto;
    private ImageCapture imageCapture;

    private RecyclerViewDetectionLabelAdapter recyclerViewDetectionLabelAdapter;

    private ConstraintLayout clMainContainer, clPreviewContainer;
    private PreviewView cameraPreview;
    private ImageButton imgCapture;
    private ImageView ivPreview, imgPreviewTop, imgPreviewLeft, ivFreezePreview;
    private Button btnSave, btnNomor;
    /**
     * Read from the "IMAGE_ID" argument in onCreateView but not used after that.
     */
    private int imgId;
    /**
     * True while the captured photo is on screen for review; the back callback uses it to choose
     * between "discard and retake" and leaving the screen.
     */
    private boolean isShowingPreview;
    /**
     * The downscaled capture: shown in the review panel, scanned for a QR code and passed on in
     * the save bundle. The back callback clears it when the shot is thrown away.
     */
    private Bitmap bitmapOriginal;
    /**
     * Set by the capture callback and read by the save button through getAbsolutePath. It stays
     * null until a capture reaches the file-creation step.
     */
    private File fileImage;
    public static final String PREFIX_IMAGE_NAME = "nestle_";

    private String taskName;
    private String captureId;

    private String qrCode;

    //image save
    private ArrayList<String> imagePathList;
    private ProcessCameraProvider cameraProvider;
    private CameraFreezeAnalyzer cameraFreezeAnalyzer;
    private ProgressDialog pDialog;
    /**
     * Template for the folder path; the placeholders are swapped for the journeyPlanId and taskId
     * arguments, and the result is then hashed to name the folder.
     */
    String commonImagePathPattern = "/{journeyPlanId}/{task_id}/";

    ArrayList<Classifier.Recognition> recognitionArrayList = new ArrayList<>();

    private String locationGeo = null;

    /**
     * Set to true only when the scanned QR text equals the qrCode argument. It is never reset to
     * false, so a later mismatch keeps an earlier true.
     */
    private boolean isQrValid = false;
    private String qrContent;


    public CameraImageCaptureFrontsFragment() {
        // Required empty public constructor
    }

    /**
     * Fills only the param1 and param2 keys. The keys that onCreateView, the capture and the save
     * steps read (IMAGE_ID, journeyPlanId, taskId, indexItem and others) must come from whoever
     * supplies this fragment's arguments.
     */
    public static CameraImageCaptureFrontsFragment newInstance(String param1, String param2) {
        CameraImageCaptureFrontsFragment fragment = new CameraImageCaptureFrontsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
            // taskName and captureId decide whether showPreview runs a QR scan, and qrCode is the
            // value the scan is matched against.
            taskName = getArguments().getString("taskName");
            captureId = getArguments().getString("id");
            qrCode = getArguments().getString("qrCode");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_camera_image_front_capture, container, false);

        // Forces landscape. bindPreview later reads the display rotation for the capture target,
        // so this call affects how photos are oriented.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        setHasOptionsMenu(true);

        // Reads the arguments without a null check, so this fragment must always be created with
        // an arguments bundle.
        imgId = getArguments().getInt("IMAGE_ID");
        imagePathList = getArguments().getStringArrayList("PATH_ARRAY_LIST");

        // Views must be found before the camera starts, because bindPreview attaches its surface
        // provider to cameraPreview.
        initiateView(view);

        // Request camera permissions
        if (allPermissionsGranted()) {
            startCamera();
        } else {
            requestPermissions(REQUIRED_PERMISSIONS,
                    REQUEST_CODE_PERMISSIONS);
        }


        // back navigation dispatcher
        OnBackPressedCallback backCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // First back press on a shown photo throws the shot away and restarts the camera
                // through hidePreview; only a back press on the live view leaves the screen.
                if (isShowingPreview) {
                    isShowingPreview = false;
                    bitmapOriginal = null;
                    hidePreview();
                } else {
                    NavController navController = Navigation.findNavController(getView());
                    navController.popBackStack();
                }
            }
        };

        // Tied to the view lifecycle owner, so the callback is removed when the view is destroyed
        // and is not registered twice on return.
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), backCallback);

        return view;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the first result is checked, which is CAMERA given the array order. The camera
        // starts even when storage is denied.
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
        btnSave = v.findViewById(R.id.btn_save);
        txtResult = v.findViewById(R.id.text_result);
        txtGeoLocPhoto = v.findViewById(R.id.geoLoc);
        // Starts in camera mode, so the first back press leaves the screen instead of hiding a
        // preview.
        isShowingPreview = false;

        imgCapture.setOnClickListener(this);
        btnSave.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.imgCapture) {
            // imageCapture is non-null only after bindPreview has run. Without it, this asks for
            // permission again if it is missing, or else retries starting the camera.
            if (imageCapture != null) {
                takePicture();
            } else if (!allPermissionsGranted()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setMessage("Pemberitahuan");
                builder.setMessage("Izinkan aplikasi untuk menggunakan camera")
                        .setIcon(R.drawable.pentung)
                        .setCancelable(true);
                AlertDialog dialog = builder.create();
                dialog.show();
            } else {
                startCamera();
            }
        } else if (id == R.id.btn_save) {
            // Manually unpack the Bundle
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

            ArrayList getArrayAccor = getArguments().getParcelableArrayList("arrayListAccor");
            ArrayList getArrayCompetior = getArguments().getParcelableArrayList("arrayListCompetitor");
            ArrayList getAccorSkuMustLock = getArguments().getParcelableArrayList("arrayListAccorSku");
            ArrayList getArrayVisibility = getArguments().getParcelableArrayList("arrayListVisibility");
            ArrayList questionList = getArguments().getParcelableArrayList("questionList");

            // Whatever the location label shows now is sent. fetchLocation fills it
            // asynchronously, so a quick save can send the label's earlier text.
            locationGeo = String.valueOf(txtGeoLocPhoto.getText());

            Bundle bundle = new Bundle();
            bundle.putInt("indexItem", indexItem);
            bundle.putParcelable("bitmap", bitmapOriginal); // Pass the original Bitmap
            // fileImage is set during capture. If image creation threw before that point, it is
            // still null and IMAGE_PATH is left out.
            if (fileImage != null) bundle.putString("IMAGE_PATH", fileImage.getAbsolutePath());
            bundle.putBoolean("isQrValid", isQrValid);
            bundle.putString("qrContent", qrContent);
            bundle.putInt("selectedMeetingTypeId", selectedMeetingTypeId);
            bundle.putParcelableArrayList("arrayListAccor", getArrayAccor);
            bundle.putParcelableArrayList("arrayListCompetitor", getArrayCompetior);
            bundle.putParcelableArrayList("arrayListAccorSku", getAccorSkuMustLock);
            bundle.putParcelableArrayList("arrayListVisibility", getArrayVisibility);
            bundle.putParcelableArrayList("questionList", questionList);
            bundle.putInt("selectedRegionId", selectedRegionId);
            bundle.putInt("selectedAreaId", selectedAreaId);
            bundle.putInt("selectedDistributorId", selectedDistributorId);
            bundle.putInt("selectedRoleId", selectedRoleId);
            bundle.putInt("selectedActivityId", selectedActivityId);
            bundle.putInt("questionId", questionId);
            bundle.putString("selectedRole", selectedRole);
            bundle.putString("selectedActivity", selectedActivity);
            bundle.putString("locationPhoto", locationGeo);


            // Scoped to the activity, so the previous destination can read the bundle after the
            // pop below.
            SharedViewModel viewModel = new ViewModelProvider(requireActivity()).get(SharedViewModel.class);
            viewModel.setBundleTakePuzzle(bundle);

            // Navigate back
            NavController navController = Navigation.findNavController(getView());
            navController.popBackStack();
        }
    }

    /**
     * A single background thread shared by the capture callback and the frame analyzer, so their
     * callbacks never run at the same time.
     */
    private Executor executor = Executors.newSingleThreadExecutor();

    private void takePicture() {
        // Freeze the preview
        cameraFreezeAnalyzer.freeze();

        imageCapture.takePicture(executor, new ImageCapture.OnImageCapturedCallback() {
            @Override
            public void onCaptureSuccess(@NonNull ImageProxy image) {
                // The capture callback arrives on the executor thread. Everything below is moved
                // to the main thread because it touches views and fields the UI reads.
                new Handler(Looper.getMainLooper()).post(() -> {
                    bitmapOriginal = BitmapProcessor.imageProxyToBitmap(image);
                    // The full-size bitmap is replaced right away, so only the downscaled copy
                    // (limit 1024) is kept, saved and passed on.
                    bitmapOriginal = BitmapProcessor.downScaleImage(bitmapOriginal, 1024);
                    String journeyPlanId = getArguments().getString("journeyPlanId");
                    String taskId = getArguments().getString("taskId");
                    String id = getArguments().getString("id");
                    String imageFileName = PREFIX_IMAGE_NAME + id;
                    // Example: journeyPlanId "12" and taskId "7" give "/12/7/". Both arguments
                    // must be present, because String.replace throws on a null replacement.
                    String imagePath = commonImagePathPattern.replace("{journeyPlanId}", journeyPlanId).replace("{task_id}", taskId);

                    ImageFile imageFile = new ImageFile();
                    try {
                        imageFile.createImageFile(mContext, journeyPlanId, taskId, id);
                        Log.d("Store Image", "Created image in internal storage: journeyPlanId " + journeyPlanId + " taskId " + taskId + " id " + id);

                        String hashFolderName = computeSHA256FromString(imagePath);
                        String hashFileName = computeSHA256FromString(imageFileName);
                        // The stored names are SHA-256 hex strings, 64 characters each. The folder
                        // hashes the path like "/12/7/", and the file hashes "nestle_" plus the id
                        // argument, so the same ids always map to the same file.
                        File subFolder = new File(mContext.getFilesDir(), hashFolderName);

                        if (!subFolder.exists()) {
                            Log.d("FolderCreate", "Created folder: " + subFolder.mkdirs() + " | " + subFolder.getAbsolutePath());
                        }

                        // A second capture with the same ids overwrites this file.
                        fileImage = new File(subFolder, hashFileName + ".jpg");

                        try (FileOutputStream out = new FileOutputStream(fileImage)) {
                            // Quality 50 out of 100. A write failure is only logged, and fileImage
                            // still points at the possibly incomplete file.
                            bitmapOriginal.compress(Bitmap.CompressFormat.JPEG, 50, out);
                        } catch (IOException e) {
                            Log.e("Bitmap Failed", e.getMessage());
                        }
                        Log.d("Store Image", "Image saved: " + fileImage.getAbsolutePath());
                    } catch (IOException e) {
                        Log.e("Store Image", "Failed to save image in internal storage");
                    }

                    // Runs whether or not the save worked, so the location label can fill in while
                    // the user reviews the photo.
                    fetchLocation();

                    // Queued behind the current message, so it runs after the whole block,
                    // including fetchLocation, has returned.
                    new Handler(Looper.getMainLooper()).post(() -> {
                        // Show the preview
                        isShowingPreview = true;
                        showPreview();
                        // Stops the camera so the review image stays put. hidePreview rebinds it
                        // through startCamera.
                        cameraProvider.unbindAll();
                    });

                    // The base implementation closes the ImageProxy. It runs only after the bitmap
                    // has been copied out, so the buffer stays valid during conversion.
                    super.onCaptureSuccess(image);
                });
            }

            @Override
            public void onError(@NonNull ImageCaptureException exception) {
                Log.e("Capture Error", "Error capturing image: " + exception.getMessage());
                super.onError(exception);
            }
        });
    }

    /**
     * Returns the lowercase hex of the UTF-8 SHA-256 digest, two characters per byte (byte 10
     * gives "0a", byte -1 gives "ff"), so 64 characters in all. Returns null only if the platform
     * lacks SHA-256.
     */
    public static String computeSHA256FromString(String input) {
        try {
            // Create a MessageDigest instance for SHA-256
            MessageDigest digest = MessageDigest.getInstance("SHA-256");

            // Convert the input string to bytes and compute the hash
            byte[] hash = digest.digest(input.getBytes(StandardCharsets.UTF_8));

            // Convert the hash bytes to a hexadecimal string
            StringBuilder hexString = new StringBuilder();
            for (byte b : hash) {
                hexString.append(String.format("%02x", b));
            }

            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Either fine or coarse permission is enough. With neither, this only logs and the location
     * label keeps its current text.
     */
    private void fetchLocation() {
        FusedLocationProviderClient fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(requireContext());

        // Check if location permissions are granted
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Log.e("Location", "Location permissions are not granted.");
            return;
        }

        // getLastLocation can give null, for example before any fix exists. Then the label is left
        // unchanged and the save bundle carries its old text.
        fusedLocationProviderClient.getLastLocation().addOnSuccessListener(location -> {
            if (location != null) {
                double latitude = location.getLatitude();
                double longitude = location.getLongitude();
                Log.d("Location", "Latitude: " + latitude + ", Longitude: " + longitude);

                // Update the UI on the main thread
                new Handler(Looper.getMainLooper()).post(() -> txtGeoLocPhoto.setText(latitude + "," + longitude));
            } else {
                Log.d("Location", "Failed to retrieve location.");
            }
        }).addOnFailureListener(e -> Log.e("Location", "Error fetching location: " + e.getMessage()));
    }


    /**
     * Called at start-up, after a permission grant, from the capture button and from hidePreview.
     * The provider resolves on the main executor, so binding always runs on the UI thread.
     */
    private void startCamera() {

        ListenableFuture cameraProviderFuture = ProcessCameraProvider.getInstance(mContext);
        cameraProviderFuture.addListener(() -> {
            try {
                cameraProvider = (ProcessCameraProvider) cameraProviderFuture.get();
                // Clears earlier bindings first, so repeated calls do not try to bind the same use
                // cases twice.
                cameraProvider.unbindAll();
                bindPreview(cameraProvider);
            } catch (ExecutionException | InterruptedException e) {
                // Camera provider unavailable; nothing to bind
            }
        }, ContextCompat.getMainExecutor(mContext));
    }

    /**
     * Selects the front lens. If the device has none, binding fails inside the listener and the
     * exception goes uncaught.
     */
    void bindPreview(@NonNull ProcessCameraProvider cameraProvider) {
        Preview preview = new Preview.Builder().build();
        CameraSelector cameraSelector = new CameraSelector.Builder()
                .requireLensFacing(CameraSelector.LENS_FACING_FRONT)
                .build();

        // Set up the image analysis use case
        ImageAnalysis imageAnalysis = new ImageAnalysis.Builder()
                .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                .build();
        // Create the custom analyzer with a listener
        cameraFreezeAnalyzer = new CameraFreezeAnalyzer(bitmap -> {
            new Handler(Looper.getMainLooper()).post(() -> {
                cameraPreview.setVisibility(View.INVISIBLE);
                ivFreezePreview.setVisibility(View.VISIBLE);
                Log.d("cek", (bitmap == null) + "");
                ivFreezePreview.setImageBitmap(bitmap);
            });

        });

        // Attach the analyzer to the image analysis use case
        imageAnalysis.setAnalyzer(executor, cameraFreezeAnalyzer);


        // Target rotation is taken from the display at bind time, so the landscape lock set in
        // onCreateView decides photo orientation.
        imageCapture = new ImageCapture.Builder()
                .setTargetRotation(((Activity) mContext).getWindowManager().getDefaultDisplay().getRotation())
                .build();

        // First, we attach the preview
        preview.setSurfaceProvider(cameraPreview.createSurfaceProvider());

        // Next, we bind to the fragment lifecycle
        cameraProvider.bindToLifecycle(this, cameraSelector, preview, imageCapture);
    }

    private void showPreview() {
        clMainContainer.setVisibility(View.GONE);
        clPreviewContainer.setVisibility(View.VISIBLE);
        // Saving is possible only while a photo is shown; hidePreview disables it again.
        btnSave.setEnabled(true);
        btnSave.setBackgroundResource(R.drawable.rounded_button_green);

        ivPreview.setImageBitmap(bitmapOriginal);
        Log.d("Capture", "showPreview: " + captureId);

        if (taskName != null) {
            Log.d("QRScanner", "showPreview: " + taskName);
            // QR checking runs only for the "InvestmentCheckTask" task, and only when the capture
            // id contains "qr". For other captures isQrValid stays false and qrContent stays null.
            if (taskName.equals("InvestmentCheckTask") && captureId.contains("qr")) {
                isQrValid = false;
                BarcodeScannerOptions options =
                        new BarcodeScannerOptions.Builder()
                                .setBarcodeFormats(
                                        Barcode.FORMAT_QR_CODE)
                                .build();
                // Rotation 0 is passed, so the downscaled bitmap is scanned in the orientation it
                // was stored in.
                InputImage inputImage = InputImage.fromBitmap(bitmapOriginal, 0);
                BarcodeScanner scanner = BarcodeScanning.getClient();
                // A one-element array, so the anonymous listener can write the result back. If
                // several codes are found, the last one wins.
                final String[] result = {""};
                scanner.process(inputImage)
                        .addOnSuccessListener(new OnSuccessListener<List<Barcode>>() {
                            @Override
                            public void onSuccess(List<Barcode> barcodes) {
                                for (Barcode barcode : barcodes) {
                                    String rawValue = barcode.getRawValue();
                                    result[0] = rawValue;
                                    Log.d("QRScanner", "onSuccess: " + result[0]);
                                }

                                // An empty result means no code was read: this shows a dialog, but
                                // the code still falls through to the comparison and records a
                                // "Not Comply" result.
                                if (result[0].equals("")) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                                    builder.setMessage("Gagal mendeteksi kode QR, silakan coba lagi")
                                            .setIcon(R.drawable.pentung)
                                            .setCancelable(true);
                                    AlertDialog dialog = builder.create();
                                    dialog.show();
                                    Log.d("QRScanner", "onSuccess: Fail to detect any QR codes");
                                }

                                // qrCode comes from the arguments and must be non-null here. Only
                                // an exact string match marks the investment as compliant.
                                if (qrCode.equals(result[0])) {
                                    isQrValid = true;

                                    txtResult.setText("QR Terbaca:" + result[0] + " \nInvestment Comply");

                                } else {
                                    txtResult.setText("QR Terbaca:" + result[0] + " \nInvestment Not Comply");
                                }
                                qrContent = result[0];
                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                // Only logs. The result text and qrContent keep their values from
                                // any earlier capture; isQrValid stays cleared.
                                Log.d("QRScanner", "Unable to detect any QR code, pleease try again");
                            }
                        });
            }
        }
    }

    /**
     * Undoes showPreview and the analyzer's freeze swap, then rebinds the camera, because
     * takePicture unbound it.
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

    private boolean allPermissionsGranted() {
        for (String permission : REQUIRED_PERMISSIONS) {
            // Uses mContext, so this needs onAttach to have run; every call site is after
            // attachment.
            if (ContextCompat.checkSelfPermission(mContext, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set title bar and create back button
        ActionBar actionBar = ((MainActivity) getActivity()).getSupportActionBar();
        actionBar.setTitle(getString(R.string.ambil_foto));
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                // The Up arrow goes through the activity's back handling, which reaches the back
                // callback, so Up also discards a preview before leaving.
                if (getActivity() != null)
                    getActivity().onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
