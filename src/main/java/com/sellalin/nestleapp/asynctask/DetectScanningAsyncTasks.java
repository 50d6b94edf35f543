/*
 * Object detection that scans a photo piece by piece, for shelves whose products are small in the
 * frame: the models of DetectAsyncTasks run on the whole photo and on each cell of a 2 x 2 grid
 * over it, each cell widened by a fifth of its size on every side when overlapping is asked for.
 * Cell boxes are moved into photo coordinates, all boxes are ordered by confidence, and boxes that
 * repeat a more confident one (an object found both whole and in a cell) are dropped. The photo
 * and the result go to the AnalyzeOsaPlanoDelegate on the background thread, with the same
 * ImageDetectionEvent stages as DetectAsyncTasks.
 */
package com.sellalin.nestleapp.asynctask;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.util.Log;

import com.sellalin.nestleapp.api.Classifier;
import com.sellalin.nestleapp.interfaces.AnalyzeOsaPlanoDelegate;
import com.sellalin.nestleapp.ui.ImageDetectionEvent;
import com.sellalin.nestleapp.util.ImageDetection;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class DetectScanningAsyncTasks extends AsyncTask<Context, Void, Void> {

    private static final String TAG = "DetectScanningAsyncTask";
    private static final int SCAN_COLUMNS = 2;
    private static final int SCAN_ROWS = 2;
    private static final float OVERLAP_RATIO = 0.2f;

    private final Bitmap bitmap;
    private final AnalyzeOsaPlanoDelegate delegate;
    private final String category;
    private final List<String> models;
    private final boolean isOverlapping;

    public DetectScanningAsyncTasks(Bitmap bitmap, AnalyzeOsaPlanoDelegate delegate, String category,
                                    List<String> models, boolean isOverlapping) {
        this.bitmap = bitmap;
        this.delegate = delegate;
        this.category = category;
        this.models = models;
        this.isOverlapping = isOverlapping;
    }

    /**
     * The delegate gets a null list when no model could run (a null photo included).
     */
    @Override
    protected Void doInBackground(Context... contexts) {
        Context context = contexts.length > 0 ? contexts[0] : null;
        EventBus.getDefault().post(new ImageDetectionEvent(ImageDetectionEvent.State.DECODING));

        List<String> modelNames = DetectAsyncTasks.modelsFor(category, models);
        Log.d(TAG, "scanning with " + modelNames + " for category " + category + ", overlapping " + isOverlapping);
        EventBus.getDefault().post(new ImageDetectionEvent(ImageDetectionEvent.State.DETECTING));
        List<Classifier.Recognition> results = scan(context, modelNames);

        EventBus.getDefault().post(new ImageDetectionEvent(ImageDetectionEvent.State.TAGGING));
        if (results != null) {
            results = ImageDetection.filterSimiliarBoundingBox(ImageDetection.getSortedRecognitionArrayList(results));
        }
        delegate.analyzeCompletionBitmapResult(bitmap, results);

        EventBus.getDefault().post(new ImageDetectionEvent(ImageDetectionEvent.State.DONE));
        return null;
    }

    private List<Classifier.Recognition> scan(Context context, List<String> modelNames) {
        List<Classifier.Recognition> results = DetectAsyncTasks.detect(context, modelNames, bitmap);
        if (results == null) {
            return null;
        }
        results = new ArrayList<>(results);

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int cellWidth = width / SCAN_COLUMNS;
        int cellHeight = height / SCAN_ROWS;
        int marginX = isOverlapping ? Math.round(cellWidth * OVERLAP_RATIO) : 0;
        int marginY = isOverlapping ? Math.round(cellHeight * OVERLAP_RATIO) : 0;
        if (cellWidth == 0 || cellHeight == 0) {
            return results;
        }

        for (int row = 0; row < SCAN_ROWS; row++) {
            for (int column = 0; column < SCAN_COLUMNS; column++) {
                int left = Math.max(0, column * cellWidth - marginX);
                int top = Math.max(0, row * cellHeight - marginY);
                int right = column == SCAN_COLUMNS - 1 ? width : Math.min(width, (column + 1) * cellWidth + marginX);
                int bottom = row == SCAN_ROWS - 1 ? height : Math.min(height, (row + 1) * cellHeight + marginY);

                Bitmap cell = Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top);
                List<Classifier.Recognition> cellResults = DetectAsyncTasks.detect(context, modelNames, cell);
                if (cellResults == null) {
                    continue;
                }
                for (Classifier.Recognition recognition : cellResults) {
                    RectF box = recognition.getLocation();
                    box.offset(left, top);
                    recognition.setLocation(box);
                    results.add(recognition);
                }
            }
        }
        return results;
    }
}
