/*
 * Loads a second bundled TensorFlow Lite detector, with its own model and label assets, and
 * reports its detections in the caller's bitmap coordinates. The static detector, square input
 * buffer and transform matrices belong to this class alone and are shared by all its callers.
 * initialize must succeed before detectImage does any work, and destroy clears the detector again.
 * Detection scales the frame into the input, runs recognition, filters by confidence and maps the
 * surviving boxes back.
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

public class ObjectDetectionModel3 {

    /**
     * Created by initialize; detectImage draws each new frame over the previous contents.
     */
    private static Bitmap croppedBitmap = null;
    /**
     * Recomputed on each detection to fit the incoming bitmap into the square input.
     */
    private static Matrix frameToCropTransform;
    /**
     * Maps boxes from input coordinates back to the incoming bitmap.
     */
    private static Matrix cropToFrameTransform;

    private static final String TF_MODEL_FILE = "detect-3.tflite";
    private static final String TF_LABELS_FILE = "file:///android_asset/labelmap-3.txt";

    // Minimum detection confidence to track a detection.
    private static final float MINIMUM_CONFIDENCE_TF_OD_API = 0.5f;
    /**
     * Width and height of the detector input; both transforms are built against this size.
     */
    private static final int TF_OD_API_INPUT_SIZE = 1024;
    private static final boolean TF_OD_API_IS_QUANTIZED = false;

    private static Classifier sNestleDetector = null;

    public static synchronized boolean isInitialized() {
        return sNestleDetector != null;
    }

    /**
     * A null context returns false at once; a failed asset load returns false with the detector
     * null.
     */
    public static boolean initialize(Context context, Boolean useGPU) {
        Log.d("initialize", "initialize: ObjectDetectionModel");
        if (context == null) {
            return false;
        }

        boolean res = false;
        try {
            // Asset manager, model file, label file, input size, quantization flag and GPU choice
            // are passed straight to the factory.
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

        // Runs whether or not the model loaded, so a later successful call can reuse this buffer.
        croppedBitmap = Bitmap.createBitmap(TF_OD_API_INPUT_SIZE, TF_OD_API_INPUT_SIZE, Bitmap.Config.ARGB_8888);

        return res;
    }

    /**
     * Clears the detector so that later detectImage calls return null; it always reports true.
     */
    public static boolean destroy(Context context, Boolean useGPU) {
        if (sNestleDetector != null) sNestleDetector.close();
        sNestleDetector = null;
        return true;
    }

    /**
     * Null signals a null bitmap or a missing detector, while an empty list means nothing met the
     * threshold.
     */
    public static List<Classifier.Recognition> detectImage(Bitmap bitmap, float minimumConfidence) {
        if (bitmap == null) {
            FirebaseCrashlytics.getInstance().log("detect image : bitmap == null");
            FirebaseCrashlytics.getInstance().recordException(new Exception("Bitmap is null when detectImage"));
            return null;
        }

        // A threshold of 0 or less, or above 1, is replaced by 0.5; values in (0, 1] are used as
        // given.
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
        // Inverting the fit-to-input matrix gives the mapping from detector boxes back to frame
        // pixels.
        frameToCropTransform.invert(cropToFrameTransform);

        final Canvas canvas = new Canvas(croppedBitmap);
        // Drawing with the forward matrix fills the buffer that the detector reads.
        canvas.drawBitmap(bitmap, frameToCropTransform, null);

        final List<Classifier.Recognition> mappedRecognitions =
                new LinkedList<Classifier.Recognition>();

        final List<Classifier.Recognition> recognitions = sNestleDetector.recognizeImage(croppedBitmap);

        for (final Classifier.Recognition result : recognitions) {
            final RectF location = result.getLocation();
            // Results without a box, or with confidence below the threshold, are dropped; a
            // confidence equal to the threshold is kept.
            if (location != null && result.getConfidence() >= minimumConfidence) {
                // Maps the box in place, for example doubling its coordinates when the forward
                // matrix halved the frame.
                cropToFrameTransform.mapRect(location);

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
