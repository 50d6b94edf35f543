/*
 * Runs a second bundled TensorFlow Lite detector (detect-2.tflite, labelmap-2.txt) on bitmaps,
 * the same way as ObjectDetectionModel1: the static detector and square input buffer are set up
 * by initialize and released by destroy, and detectImage maps the boxes that reach the confidence
 * threshold back to the caller's bitmap coordinates.
 */
package com.sellalin.nestleapp.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.Log;

import com.dailystudio.development.Logger;
import com.sellalin.nestleapp.util.ImageUtils;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

public class ObjectDetectionModel2 {

    /**
     * Square input buffer, allocated in initialize and redrawn by every detectImage call.
     */
    private static Bitmap croppedBitmap = null;
    /**
     * Rebuilt on every detectImage call from the current bitmap's size.
     */
    private static Matrix frameToCropTransform;
    /**
     * Inverse of frameToCropTransform, used to map detected boxes back to frame coordinates.
     */
    private static Matrix cropToFrameTransform;

    private static final String TF_MODEL_FILE = "detect-2.tflite";
    private static final String TF_LABELS_FILE = "file:///android_asset/labelmap-2.txt";

    // Minimum detection confidence to track a detection.
    private static final float MINIMUM_CONFIDENCE_TF_OD_API = 0.5f;
    /**
     * Side length in pixels of the square bitmap fed to the detector.
     */
    private static final int TF_OD_API_INPUT_SIZE = 1024;
    private static final boolean TF_OD_API_IS_QUANTIZED = false;

    private static Classifier sNestleDetector = null;

    public static synchronized boolean isInitialized() {
        return sNestleDetector != null;
    }

    /**
     * Returns true only when the detector loads; a null context returns false without touching
     * existing state.
     */
    public static boolean initialize(Context context, Boolean useGPU) {
        Log.d("initialize", "initialize: ObjectDetectionModel");
        if (context == null) {
            return false;
        }

        boolean res = false;
        try {
            // An IOException while loading the assets leaves the detector null; other exceptions
            // are not caught here.
            sNestleDetector =
                    TFLiteObjectDetectionAPIModel.create(
                            context.getAssets(),
                            TF_MODEL_FILE,
                            TF_LABELS_FILE,
                            TF_OD_API_INPUT_SIZE,
                            TF_OD_API_IS_QUANTIZED,
                            useGPU);
            res = true;
        } catch (final IOException e) {
            Logger.error("Initializing classifier failed: %s", e.toString());
            sNestleDetector = null;
        }

        // Allocated even when loading failed, so the buffer exists whenever detectImage gets past
        // its isInitialized check.
        croppedBitmap = Bitmap.createBitmap(TF_OD_API_INPUT_SIZE, TF_OD_API_INPUT_SIZE, Bitmap.Config.ARGB_8888);

        return res;
    }

    /**
     * Always returns true; after this, isInitialized is false and detectImage returns null until
     * initialize runs again.
     */
    public static boolean destroy(Context context, Boolean useGPU) {
        if (sNestleDetector != null) sNestleDetector.close();
        sNestleDetector = null;
        return true;
    }

    /**
     * Returns null for a null bitmap or a missing detector, otherwise a list (possibly empty) of
     * the detections that passed the threshold.
     */
    public static List<Classifier.Recognition> detectImage(Bitmap bitmap, float minimumConfidence) {
        if (bitmap == null) {
            FirebaseCrashlytics.getInstance().log("detect image : bitmap == null");
            FirebaseCrashlytics.getInstance().recordException(new Exception("Bitmap is null when detectImage"));
            return null;
        }

        // Out-of-range thresholds fall back to the default: 0 or 1.2 become 0.5, while 0.8 is
        // kept.
        if (minimumConfidence <= 0.0f || minimumConfidence > 1.0f) {
            minimumConfidence = MINIMUM_CONFIDENCE_TF_OD_API;
        }

        if (!isInitialized()) {
            Logger.warn("object detection model is NOT initialized yet.");
            FirebaseCrashlytics.getInstance().log("object detection model is NOT initialized yet.");
            FirebaseCrashlytics.getInstance().recordException(  new Exception("Model is not initialized when detect image"));
            return null;
        }

        frameToCropTransform =
                ImageUtils.getTransformationMatrix(
                        bitmap.getWidth(), bitmap.getHeight(),
                        TF_OD_API_INPUT_SIZE, TF_OD_API_INPUT_SIZE,
                        0, false);

        cropToFrameTransform = new Matrix();
        // The inverse lets boxes found in the 1024x1024 input be expressed in the original
        // bitmap's pixels.
        frameToCropTransform.invert(cropToFrameTransform);

        final Canvas canvas = new Canvas(croppedBitmap);
        canvas.drawBitmap(bitmap, frameToCropTransform, null);

        final List<Classifier.Recognition> mappedRecognitions =
                new LinkedList<Classifier.Recognition>();

        // Recognition runs on the drawn square buffer, not on the caller's bitmap.
        final List<Classifier.Recognition> recognitions = sNestleDetector.recognizeImage(croppedBitmap);

        for (final Classifier.Recognition result : recognitions) {
            final RectF location = result.getLocation();
            if (location != null && result.getConfidence() >= minimumConfidence) {
                // mapRect changes the box in place; if the forward matrix scaled by 0.5, a box
                // (100,100,200,200) becomes (200,200,400,400).
                cropToFrameTransform.mapRect(location);

                // Storing the mapped box back keeps the result correct whether or not getLocation
                // returned a copy.
                result.setLocation(location);
                mappedRecognitions.add(result);

                Logger.debug("add satisfied recognition: %s", result);
            } else {
                Logger.warn("skip unsatisfied recognition: %s", result);
            }
        }

        return mappedRecognitions;
    }
}
