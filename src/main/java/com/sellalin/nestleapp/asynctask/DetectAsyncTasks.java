/*
 * Runs object detection on one photo in the background and hands the photo and its detections to
 * an AnalyzeOsaPlanoDelegate, on the background thread. The detectors are the named models
 * ("model1" to "model5", "model-inv"; an unknown or null name means model 5), or, when no models
 * are named, the model of the photo category. A detector that is not loaded yet is loaded with
 * the context passed to execute. Each stage is posted as an ImageDetectionEvent on the default
 * EventBus: DECODING, DETECTING, TAGGING (just before the delegate tags the results) and DONE.
 */
package com.sellalin.nestleapp.asynctask;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import com.sellalin.nestleapp.api.Classifier;
import com.sellalin.nestleapp.api.ObjectDetectionModel1;
import com.sellalin.nestleapp.api.ObjectDetectionModel2;
import com.sellalin.nestleapp.api.ObjectDetectionModel3;
import com.sellalin.nestleapp.api.ObjectDetectionModel4;
import com.sellalin.nestleapp.api.ObjectDetectionModel5;
import com.sellalin.nestleapp.api.ObjectDetectionModelInvestment;
import com.sellalin.nestleapp.interfaces.AnalyzeOsaPlanoDelegate;
import com.sellalin.nestleapp.ui.ImageDetectionEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DetectAsyncTasks extends AsyncTask<Context, Void, Void> {

    private static final String TAG = "DetectAsyncTasks";
    static final float MINIMUM_CONFIDENCE = 0.5f;

    private final Bitmap bitmap;
    private final AnalyzeOsaPlanoDelegate delegate;
    private final String category;
    private final List<String> models;

    public DetectAsyncTasks(Bitmap bitmap, AnalyzeOsaPlanoDelegate delegate, String category, List<String> models) {
        this.bitmap = bitmap;
        this.delegate = delegate;
        this.category = category;
        this.models = models;
    }

    /**
     * The delegate gets the photo and every detection of all the models, model by model, or a
     * null list when no model could run on it (a null photo included).
     */
    @Override
    protected Void doInBackground(Context... contexts) {
        Context context = contexts.length > 0 ? contexts[0] : null;
        EventBus.getDefault().post(new ImageDetectionEvent(ImageDetectionEvent.State.DECODING));

        List<String> modelNames = modelsFor(category, models);
        Log.d(TAG, "detecting with " + modelNames + " for category " + category);
        EventBus.getDefault().post(new ImageDetectionEvent(ImageDetectionEvent.State.DETECTING));
        List<Classifier.Recognition> results = detect(context, modelNames, bitmap);

        EventBus.getDefault().post(new ImageDetectionEvent(ImageDetectionEvent.State.TAGGING));
        delegate.analyzeCompletionBitmapResult(bitmap, results);

        EventBus.getDefault().post(new ImageDetectionEvent(ImageDetectionEvent.State.DONE));
        return null;
    }

    /**
     * The given model names, or, when there are none, the one model of the category.
     */
    static List<String> modelsFor(String category, List<String> models) {
        if (models != null && !models.isEmpty()) {
            return models;
        }
        return Collections.singletonList(modelForCategory(category));
    }

    /**
     * The model that the category screens load for a photo category; any other category, such as
     * "other", uses model 5.
     */
    static String modelForCategory(String category) {
        if (category == null) {
            return "model5";
        }
        switch (category) {
            case "Foto Kategori Baby Milk":
            case "Foto Kategori Baby Milk Premium":
            case "Foto Kategori Children Milk Premium":
                return "model1";
            case "Foto Kategori Breakfast Cereal":
            case "Foto Kategori Children Milk":
            case "Foto Kategori Chocolate Malt Beverages":
                return "model2";
            case "Foto Kategori Cofee & Creamer":
            case "Foto Kategori Confectionery":
            case "Foto Kategori Food":
            case "Foto Kategori Hot Cereal":
            case "Foto Kategori Infant Cereal":
            case "Foto Kategori Biscuit":
                return "model3";
            case "Foto Kategori Petcare":
                return "model4";
            default:
                return "model5";
        }
    }

    /**
     * Detections of all the models on the bitmap, in model order, or null when none of them ran
     * (each model not loaded and not loadable, or a null bitmap).
     */
    static List<Classifier.Recognition> detect(Context context, List<String> modelNames, Bitmap bitmap) {
        List<Classifier.Recognition> results = null;
        for (String model : modelNames) {
            List<Classifier.Recognition> modelResults = detectWithModel(context, model, bitmap);
            if (modelResults != null) {
                if (results == null) {
                    results = new ArrayList<>();
                }
                results.addAll(modelResults);
            }
        }
        return results;
    }

    private static List<Classifier.Recognition> detectWithModel(Context context, String model, Bitmap bitmap) {
        switch (model != null ? model : "") {
            case "model1":
                if (!ObjectDetectionModel1.isInitialized()) {
                    ObjectDetectionModel1.initialize(context, false);
                }
                return ObjectDetectionModel1.detectImage(bitmap, MINIMUM_CONFIDENCE);
            case "model2":
                if (!ObjectDetectionModel2.isInitialized()) {
                    ObjectDetectionModel2.initialize(context, false);
                }
                return ObjectDetectionModel2.detectImage(bitmap, MINIMUM_CONFIDENCE);
            case "model3":
                if (!ObjectDetectionModel3.isInitialized()) {
                    ObjectDetectionModel3.initialize(context, false);
                }
                return ObjectDetectionModel3.detectImage(bitmap, MINIMUM_CONFIDENCE);
            case "model4":
                if (!ObjectDetectionModel4.isInitialized()) {
                    ObjectDetectionModel4.initialize(context, false);
                }
                return ObjectDetectionModel4.detectImage(bitmap, MINIMUM_CONFIDENCE);
            case "model-inv":
                if (!ObjectDetectionModelInvestment.isInitialized()) {
                    ObjectDetectionModelInvestment.initialize(context, false);
                }
                return ObjectDetectionModelInvestment.detectImage(bitmap, MINIMUM_CONFIDENCE);
            default:
                if (!ObjectDetectionModel5.isInitialized()) {
                    ObjectDetectionModel5.initialize(context, false);
                }
                return ObjectDetectionModel5.detectImage(bitmap, MINIMUM_CONFIDENCE);
        }
    }
}
