/*
 * Wraps a third bundled TensorFlow Lite detector, with its own model and label assets, behind
 * static initialize, destroy and detectImage calls. The detector and the square input bitmap are
 * created once in initialize and reused by every detection, so initialize must run first.
 * detectImage scales each frame into the 1024x1024 input, runs the detector and keeps boxes whose
 * confidence reaches the threshold. It then converts those boxes back to the caller's pixel space
 * with the inverse matrix.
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

public class ObjectDetectionModel5 {

    /**
     * Holds the scaled frame the detector reads; it exists only after initialize has run.
     */
    private static Bitmap croppedBitmap = null;
    /**
     * Matrix that fits the incoming bitmap into the square input, rebuilt for every frame.
     */
    private static Matrix frameToCropTransform;
    /**
     * Inverse of the fit matrix, needed to report boxes in frame coordinates.
     */
    private static Matrix cropToFrameTransform;

    private static final String TF_MODEL_FILE = "detect-5.tflite";
    private static final String TF_LABELS_FILE = "file:///android_asset/labelmap-5.txt";

    // Minimum detection confidence to track a detection.
    private static final float MINIMUM_CONFIDENCE_TF_OD_API = 0.5f;
    private static final int TF_OD_API_INPUT_SIZE = 1024;
    private static final boolean TF_OD_API_IS_QUANTIZED = false;

    private static Classifier sNestleDetector = null;

    public static synchronized boolean isInitialized() {
        return sNestleDetector != null;
    }

    /**
     * Succeeds only when the model and labels load; any IOException is logged and yields false.
     */
    public static boolean initialize(Context context, Boolean useGPU) {
        Log.d("initialize", "initialize: ObjectDetectionModel");
        if (context == null) {
            return false;
        }

        boolean res = false;
        try {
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

        // Buffer size equals the input size, matching the transform targets used in detectImage.
        croppedBitmap = Bitmap.createBitmap(TF_OD_API_INPUT_SIZE, TF_OD_API_INPUT_SIZE, Bitmap.Config.ARGB_8888);

        return res;
    }

    /**
     * Always returns true and leaves the input buffer allocated; only the detector reference is
     * cleared.
     */
    public static boolean destroy(Context context, Boolean useGPU) {
        if (sNestleDetector != null) sNestleDetector.close();
        sNestleDetector = null;
        return true;
    }

    /**
     * Returns null on a null bitmap or a missing detector, and otherwise the filtered and remapped
     * detections in detector order.
     */
    public static List<Classifier.Recognition> detectImage(Bitmap bitmap, float minimumConfidence) {
        if (bitmap == null) {
            FirebaseCrashlytics.getInstance().log("detect image : bitmap == null");
            FirebaseCrashlytics.getInstance().recordException(new Exception("Bitmap is null when detectImage"));
            return null;
        }

        // Keeps the threshold within (0, 1]: 0 or 1.2 falls back to 0.5, while 0.8 is kept.
        if (minimumConfidence <= 0.0f || minimumConfidence > 1.0f) {
            minimumConfidence = MINIMUM_CONFIDENCE_TF_OD_API;
        }

        if (!isInitialized()) {
            Logger.warn("object detection model is NOT initialized yet.");
            FirebaseCrashlytics.getInstance().log("object detection model is NOT initialized yet.");
            FirebaseCrashlytics.getInstance().recordException(new Exception("Model is not initialized when detect image"));
            return null;
        }

        frameToCropTransform =
                ImageUtils.getTransformationMatrix(
                        bitmap.getWidth(), bitmap.getHeight(),
                        TF_OD_API_INPUT_SIZE, TF_OD_API_INPUT_SIZE,
                        0, false);

        cropToFrameTransform = new Matrix();
        // Without the inverse, returned boxes would stay in 1024x1024 input coordinates.
        frameToCropTransform.invert(cropToFrameTransform);

        final Canvas canvas = new Canvas(croppedBitmap);
        // Draws the caller's bitmap into the shared buffer, scaled by the forward matrix.
        canvas.drawBitmap(bitmap, frameToCropTransform, null);

        final List<Classifier.Recognition> mappedRecognitions =
                new LinkedList<Classifier.Recognition>();

        final List<Classifier.Recognition> recognitions = sNestleDetector.recognizeImage(croppedBitmap);

        for (final Classifier.Recognition result : recognitions) {
            final RectF location = result.getLocation();
            // Equal confidence passes: with a threshold of 0.5, a 0.5 result is kept and a 0.49
            // result is skipped.
            if (location != null && result.getConfidence() >= minimumConfidence) {
                cropToFrameTransform.mapRect(location);

                // Writes the remapped box back onto the result that the caller receives.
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
