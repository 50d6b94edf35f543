/*
 * Shows a camera dialog that reads barcodes from the back camera with ML Kit and turns the first
 * recognised code into a SKU index. The caller passes two parallel lists: a barcode string at
 * position i maps to the SKU index at the same position in barcodeToSkuIndex. The camera starts in
 * onCreate when permissions are already granted, or after the permission result otherwise. It
 * binds a preview, a frame analyzer and an image capture use case to this fragment's lifecycle. On
 * a match, the index goes to the parent fragment, which must implement OnFreshnessBarcodeScan, and
 * the dialog dismisses itself.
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
import androidx.camera.core.ImageCapture;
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

public class FreshnessBarcodeScanFragment extends DialogFragment {

    /**
     * Request code matched in onRequestPermissionsResult to recognise this fragment's own
     * permission request.
     */
    private final int REQUEST_CODE_PERMISSIONS = 101;
    private final String[] REQUIRED_PERMISSIONS = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private PreviewView cameraPreview;
    private TextView textSkuParentCode;
    private TextView textSkuName;
    private TextView validasiBarcode;
    private ImageCapture imageCapture;

    /**
     * Single background thread that receives analysis frames in order.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private ProcessCameraProvider cameraProvider;
    private BarcodeScanner scanner;

    private static final String KEY_ALL_BARCODES = "allBarcodes";
    private static final String KEY_BARCODE_TO_SKU = "barcodeToSkuIndex";
    /**
     * Parallel lists: allBarcodes.get(i) maps to barcodeToSkuIndex.get(i), so several barcodes may
     * point to the same SKU.
     */
    private ArrayList<String> allBarcodes;
    private ArrayList<Integer> barcodeToSkuIndex;

    /**
     * Implemented by the parent fragment to receive the matched SKU index.
     */
    public interface OnFreshnessBarcodeScan {
        void onSkuMatched(int skuIndex);
    }

    public OnFreshnessBarcodeScan onSkuMatchedCallback;

    /**
     * Stores both lists in the arguments so onCreate can read them again after recreation.
     */
    public static FreshnessBarcodeScanFragment newInstance(ArrayList<String> allBarcodes, ArrayList<Integer> barcodeToSkuIndex) {
        FreshnessBarcodeScanFragment fragment = new FreshnessBarcodeScanFragment();
        Bundle args = new Bundle();
        args.putStringArrayList(KEY_ALL_BARCODES, allBarcodes);
        args.putIntegerArrayList(KEY_BARCODE_TO_SKU, barcodeToSkuIndex);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            allBarcodes = args.getStringArrayList(KEY_ALL_BARCODES);
            barcodeToSkuIndex = args.getIntegerArrayList(KEY_BARCODE_TO_SKU);
        }

        if (allPermissionsGranted()) {
            startCamera();
        } else {
            requestPermissions(REQUIRED_PERMISSIONS, REQUEST_CODE_PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_PERMISSIONS) {
            // The camera starts when the first requested permission, the camera, was granted.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startCamera();
            }
        }
    }

    private void startCamera() {
        // The parent fragment is cast to the callback type. A parent that does not implement
        // OnFreshnessBarcodeScan throws ClassCastException here.
        onSkuMatchedCallback = (OnFreshnessBarcodeScan) getParentFragment();
        ListenableFuture<ProcessCameraProvider> cameraProviderFuture = ProcessCameraProvider.getInstance(getContext());
        cameraProviderFuture.addListener(() -> {
            try {
                cameraProvider = cameraProviderFuture.get();
                // Unbinding first clears any use cases still bound from an earlier start before
                // new ones are bound.
                cameraProvider.unbindAll();
                bindPreview(cameraProvider);
            } catch (ExecutionException | InterruptedException e) {
                Log.e("FreshnessBarcode", "Camera init failed", e);
            }
        }, ContextCompat.getMainExecutor(getContext()));
    }

    @SuppressLint("UnsafeOptInUsageError")
    void bindPreview(@NonNull ProcessCameraProvider cameraProvider) {
        Preview preview = new Preview.Builder().build();
        CameraSelector cameraSelector = new CameraSelector.Builder()
                .requireLensFacing(CameraSelector.LENS_FACING_BACK)
                .build();

        ImageAnalysis imageAnalysis = new ImageAnalysis.Builder().build();
        if (scanner != null) scanner.close();
        scanner = BarcodeScanning.getClient();

        // Each frame is wrapped with its rotation so ML Kit reads barcodes upright. The proxy is
        // closed only when the scan task completes, success or failure, since ImageAnalysis
        // delivers no further frames until the current one is closed.
        imageAnalysis.setAnalyzer(executor, imageProxy -> {
            Image mediaImage = imageProxy.getImage();
            if (mediaImage != null) {
                InputImage inputImage = InputImage.fromMediaImage(
                        mediaImage,
                        imageProxy.getImageInfo().getRotationDegrees()
                );

                scanner.process(inputImage)
                        .addOnSuccessListener(barcodes -> {
                            // The first barcode that maps to a SKU wins and ends the loop. A
                            // barcode with no mapping shows the retry message and the loop
                            // continues with the next one.
                            for (Barcode barcode : barcodes) {
                                String value = barcode.getRawValue();
                                int skuIndex = findSkuIndex(value);
                                if (skuIndex >= 0) {
                                    onSkuMatchedCallback.onSkuMatched(skuIndex);
                                    Log.d("FreshnessBarcode", "Matched SKU index: " + skuIndex);
                                    // Close dialog after match
                                    dismiss();
                                    return;
                                }else{
                                    validasiBarcode.setText("Barcode tidak ditemukan, coba scan ulang");
                                }
                            }
                        })
                        .addOnFailureListener(e -> Log.e("FreshnessBarcode", "Scan failed", e))
                        .addOnCompleteListener(task -> imageProxy.close());
            }
        });

        imageCapture = new ImageCapture.Builder()
                .setTargetRotation(0)
                .build();

        preview.setSurfaceProvider(cameraPreview.createSurfaceProvider());
        // Binding to this fragment's lifecycle lets CameraX stop the camera when the dialog is
        // destroyed.
        cameraProvider.bindToLifecycle(this, cameraSelector, preview, imageAnalysis, imageCapture);
    }

    /**
     * Linear search over allBarcodes, returning the SKU index at the first equal position, or -1
     * when there is no list, no value or no match. For example, allBarcodes ["A","B"] with
     * barcodeToSkuIndex [0,0] gives 0 for "B" and -1 for "C".
     */
    private int findSkuIndex(String rawValue) {
        if (allBarcodes == null || rawValue == null) return -1;
        for (int i = 0; i < allBarcodes.size(); i++) {
            if (rawValue.equals(allBarcodes.get(i))) {
                return barcodeToSkuIndex.get(i);
            }
        }
        return -1;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_barcode_scan, container, false);

        cameraPreview = rootView.findViewById(R.id.view_finder);
        textSkuParentCode = rootView.findViewById(R.id.parentCode);
        textSkuName = rootView.findViewById(R.id.skuName);
        validasiBarcode = rootView.findViewById(R.id.validasi);
        Button btnDone = rootView.findViewById(R.id.btnDone);

        // Fixed prompt texts shown until a match closes the dialog.
        textSkuName.setText("Scan SKU barcode");
        textSkuParentCode.setText("Scan barcode produk untuk mencocokkan SKU");
        btnDone.setOnClickListener(v -> {
            dismiss(); // close fragment manually
        });

        return rootView;
    }

    /**
     * Returns true only when every permission in REQUIRED_PERMISSIONS is already granted.
     */
    private boolean allPermissionsGranted() {
        for (String permission : REQUIRED_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(getContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (scanner != null) scanner.close();
        executor.shutdown();
    }
}
