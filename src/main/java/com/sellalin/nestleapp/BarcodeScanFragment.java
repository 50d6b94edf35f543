/*
 * Camera dialog that checks one out-of-stock SKU on the shelf by its barcode. The summary screens
 * pass the SKU's name ("SKU_NAME"), parent code ("PARENT_CODE"), accepted barcodes
 * ("SKU_BARCODE") and row position ("POSITION"). Frames from the back camera are read with ML Kit;
 * a barcode in the SKU's list reports the position to the parent fragment, which must implement
 * OnValidBarcodeScan, and the dialog dismisses itself. Any other barcode is refused with a retry
 * message.
 */
package com.sellalin.nestleapp;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.media.Image;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.BarcodeScanning;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows the camera scan dialog. onCreate reads the accepted barcodes and the row position from the
 * arguments. If camera permission is already held it starts the camera at once; otherwise it asks
 * for the permission and starts the camera from onRequestPermissionsResult once granted.
 * startCamera takes the parent fragment as the result listener. When the camera provider future
 * completes on the main thread, it binds a back-camera preview and an image analyzer to this
 * fragment's lifecycle. The analyzer runs on one background thread, passes each frame to the ML
 * Kit scanner and closes the frame when the scan task finishes. onDestroy releases the scanner and
 * the executor.
 */
public class BarcodeScanFragment extends DialogFragment {

    /**
     * Request code checked in onRequestPermissionsResult, so only the answer to this dialog's own
     * camera request starts the camera.
     */
    private final int REQUEST_CODE_PERMISSIONS = 101;
    /**
     * Checked one by one in allPermissionsGranted; the result handler reads only grantResults[0],
     * which matches this single entry.
     */
    private final String[] REQUIRED_PERMISSIONS = new String[]{Manifest.permission.CAMERA};

    private PreviewView cameraPreview;
    private TextView validasiBarcode;
    /**
     * A single thread for all frames, so two frame analyses never run at the same time; it is shut
     * down in onDestroy.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Created with the dialog, used by process() for every frame that has an image, and closed in
     * onDestroy.
     */
    private final BarcodeScanner scanner = BarcodeScanning.getClient();

    /**
     * Raw barcode values that count as a match, read from the SKU_BARCODE argument; when it is
     * null the match check fails for every scan.
     */
    private ArrayList<String> skuBarcodes;
    /**
     * Row index handed back unchanged to onValid, so the parent knows which list row was
     * confirmed.
     */
    private int position;

    /**
     * Implemented by the summary screen to learn that the SKU at this row was found by barcode.
     */
    public interface OnValidBarcodeScan {
        void onValid(int position);
    }

    /**
     * Set in startCamera from getParentFragment(), so the dialog must be shown by a fragment that
     * implements OnValidBarcodeScan, or the cast throws ClassCastException.
     */
    public OnValidBarcodeScan onValidCallback;

    /**
     * Puts only POSITION into the arguments, parsed from param1 with Integer.parseInt, which
     * throws NumberFormatException on non-numeric text; for example "3" gives POSITION 3.
     */
    public static BarcodeScanFragment newInstance(String param1, String param2) {
        BarcodeScanFragment fragment = new BarcodeScanFragment();
        Bundle args = new Bundle();
        args.putInt("POSITION", Integer.parseInt(param1));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is dereferenced directly, so the dialog needs an arguments bundle; a
        // missing SKU_BARCODE key gives null and a missing POSITION gives 0.
        skuBarcodes = getArguments().getStringArrayList("SKU_BARCODE");
        position = getArguments().getInt("POSITION");
        // The camera starts here only when the permission is already held; otherwise it waits for
        // the permission result.
        if (allPermissionsGranted()) {
            startCamera();
        } else {
            requestPermissions(REQUIRED_PERMISSIONS, REQUEST_CODE_PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A non-empty result is required because a cancelled request can deliver empty arrays; a
        // refusal leaves the dialog open with no camera running.
        if (requestCode == REQUEST_CODE_PERMISSIONS && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startCamera();
        }
    }

    private void startCamera() {
        onValidCallback = (OnValidBarcodeScan) getParentFragment();
        ListenableFuture<ProcessCameraProvider> cameraProviderFuture = ProcessCameraProvider.getInstance(getContext());
        // The provider future completes asynchronously; its listener runs on the main executor
        // because CameraX binds use cases to a lifecycle on the main thread.
        cameraProviderFuture.addListener(() -> {
            try {
                ProcessCameraProvider cameraProvider = cameraProviderFuture.get();
                // Releases any use cases still bound to the provider before this dialog's preview
                // and analyzer are bound.
                cameraProvider.unbindAll();
                bindPreview(cameraProvider);
            } catch (ExecutionException | InterruptedException e) {
                Log.e("BarcodeScan", "Camera init failed", e);
            }
        }, ContextCompat.getMainExecutor(getContext()));
    }

    /**
     * Opts in to ImageProxy.getImage(), which CameraX marks as experimental API.
     */
    @SuppressLint("UnsafeOptInUsageError")
    void bindPreview(@NonNull ProcessCameraProvider cameraProvider) {
        Preview preview = new Preview.Builder().build();
        CameraSelector cameraSelector = new CameraSelector.Builder()
                .requireLensFacing(CameraSelector.LENS_FACING_BACK)
                .build();
        // Default analysis settings; CameraX by default keeps only the latest frame while the
        // current one is still open.
        ImageAnalysis imageAnalysis = new ImageAnalysis.Builder().build();
        imageAnalysis.setAnalyzer(executor, imageProxy -> {
            Image mediaImage = imageProxy.getImage();
            if (mediaImage != null) {
                // Passes the frame's rotation so ML Kit reads barcodes whatever the device
                // orientation.
                InputImage inputImage = InputImage.fromMediaImage(mediaImage, imageProxy.getImageInfo().getRotationDegrees());
                scanner.process(inputImage)
                        .addOnSuccessListener(barcodes -> {
                            // Barcodes are checked in detection order. The first raw value found
                            // in skuBarcodes ends the loop, and each non-matching barcode before
                            // it sets the retry text. Example: with the list [A] and detections
                            // [X, A], the message appears, then the match is reported and the
                            // dialog closes.
                            for (Barcode barcode : barcodes) {
                                if (skuBarcodes != null && skuBarcodes.contains(barcode.getRawValue())) {
                                    // Reports the stored row position to the parent before the
                                    // dialog closes.
                                    onValidCallback.onValid(position);
                                    dismiss();
                                    return;
                                } else {
                                    validasiBarcode.setText("Barcode tidak sesuai dengan SKU, coba scan ulang");
                                }
                            }
                        })
                        .addOnFailureListener(e -> Log.e("BarcodeScan", "Scan failed", e))
                        .addOnCompleteListener(task -> imageProxy.close());
            }
        });
        // Uses the preview view found in onCreateView, so binding needs the view to exist by the
        // time the provider future completes.
        preview.setSurfaceProvider(cameraPreview.createSurfaceProvider());
        // Binding to this fragment's lifecycle makes CameraX stop the camera when the dialog is
        // destroyed.
        cameraProvider.bindToLifecycle(this, cameraSelector, preview, imageAnalysis);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_barcode_scan, container, false);
        cameraPreview = rootView.findViewById(R.id.view_finder);
        TextView textSkuName = rootView.findViewById(R.id.skuName);
        TextView textSkuParentCode = rootView.findViewById(R.id.parentCode);
        validasiBarcode = rootView.findViewById(R.id.validasi);
        Button btnDone = rootView.findViewById(R.id.btnDone);

        textSkuName.setText(getArguments().getString("SKU_NAME"));
        textSkuParentCode.setText(getArguments().getString("PARENT_CODE"));
        // Done closes the dialog without calling onValid, so the row stays unconfirmed.
        btnDone.setOnClickListener(v -> dismiss());
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the ML Kit scanner and stops the analyzer thread once the dialog is gone.
        scanner.close();
        executor.shutdown();
    }

    /**
     * Returns true only when every entry of REQUIRED_PERMISSIONS is granted; it returns false at
     * the first one that is missing.
     */
    private boolean allPermissionsGranted() {
        for (String permission : REQUIRED_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(getContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
