/*
 * Works on detection results after the models ran: orders them by confidence, drops boxes that
 * repeat an already kept box, and draws the boxes with their labels on a copy of the photo. Each
 * label gets one colour for all its boxes; the label-to-colour map goes back with the drawn bitmap
 * so screens can show a legend.
 */
package com.sellalin.nestleapp.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import androidx.core.content.ContextCompat;

import com.sellalin.nestleapp.api.Classifier;
import com.sellalin.nestleapp.itemmodel.BitmapAndDetectionData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class ImageDetection {

    /**
     * Two boxes whose intersection over union reaches this value show the same object.
     */
    private static final float SIMILAR_BOX_OVERLAP = 0.5f;

    /**
     * Colour resources handed out to labels in order of first appearance; the 11th label starts
     * over with the first colour.
     */
    private static final int[] LABEL_COLOR_IDS = {
            android.R.color.holo_red_dark,
            android.R.color.holo_blue_dark,
            android.R.color.holo_green_dark,
            android.R.color.holo_orange_dark,
            android.R.color.holo_purple,
            android.R.color.holo_red_light,
            android.R.color.holo_blue_light,
            android.R.color.holo_green_light,
            android.R.color.holo_orange_light,
            android.R.color.holo_blue_bright
    };

    /**
     * New list with the same recognitions, highest confidence first; equal confidences keep their
     * order. A recognition without a confidence goes last.
     */
    public static ArrayList<Classifier.Recognition> getSortedRecognitionArrayList(List<Classifier.Recognition> recognitions) {
        ArrayList<Classifier.Recognition> sorted = new ArrayList<>(recognitions);
        Collections.sort(sorted, (a, b) -> Float.compare(confidenceOf(b), confidenceOf(a)));
        return sorted;
    }

    /**
     * Keeps the recognitions in the given order, except that one whose box overlaps an already
     * kept box by an intersection over union of 0.5 or more is dropped, whatever its label. Fed a
     * list sorted by getSortedRecognitionArrayList, of each cluster of similar boxes only the most
     * confident one stays, e.g. boxes (0,0,100,100) at 0.9 and (10,0,110,100) at 0.6 (IoU 0.82)
     * leave only the first, while (200,0,300,100) stays beside it.
     */
    public static ArrayList<Classifier.Recognition> filterSimiliarBoundingBox(List<Classifier.Recognition> recognitions) {
        ArrayList<Classifier.Recognition> kept = new ArrayList<>();
        for (Classifier.Recognition candidate : recognitions) {
            RectF box = candidate.getLocation();
            boolean similar = false;
            for (Classifier.Recognition keptRecognition : kept) {
                if (intersectionOverUnion(box, keptRecognition.getLocation()) >= SIMILAR_BOX_OVERLAP) {
                    similar = true;
                    break;
                }
            }
            if (!similar) {
                kept.add(candidate);
            }
        }
        return kept;
    }

    /**
     * Draws every recognition's box and title on a mutable copy of bitmap, leaving bitmap itself
     * untouched, and returns the copy with the map from each title to the colour resource id its
     * boxes were drawn in. A null list gives an unmarked copy and an empty map.
     */
    public static BitmapAndDetectionData tagRecognitionOnBitmap(Context context, Bitmap bitmap,
                                                                List<Classifier.Recognition> recognitions) {
        Bitmap tagged = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        HashMap<String, Integer> labelAndColorIdMap = new HashMap<>();
        if (recognitions == null || recognitions.isEmpty()) {
            return new BitmapAndDetectionData(tagged, labelAndColorIdMap);
        }

        Canvas canvas = new Canvas(tagged);
        int shortSide = Math.min(tagged.getWidth(), tagged.getHeight());
        float strokeWidth = Math.max(2f, shortSide / 200f);
        float textSize = Math.max(12f, shortSide / 40f);

        Paint boxPaint = new Paint();
        boxPaint.setStyle(Paint.Style.STROKE);
        boxPaint.setStrokeWidth(strokeWidth);
        boxPaint.setAntiAlias(true);

        Paint labelBackgroundPaint = new Paint();
        labelBackgroundPaint.setStyle(Paint.Style.FILL);

        Paint textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);

        int nextColor = 0;
        for (Classifier.Recognition recognition : recognitions) {
            RectF box = recognition.getLocation();
            if (box == null) {
                continue;
            }
            String title = recognition.getTitle() == null ? "" : recognition.getTitle();
            Integer colorId = labelAndColorIdMap.get(title);
            if (colorId == null) {
                colorId = LABEL_COLOR_IDS[nextColor % LABEL_COLOR_IDS.length];
                nextColor++;
                labelAndColorIdMap.put(title, colorId);
            }
            int color = ContextCompat.getColor(context, colorId);

            boxPaint.setColor(color);
            canvas.drawRect(box, boxPaint);

            // The title sits on a filled strip along the box's top edge, inside the photo.
            float textWidth = textPaint.measureText(title);
            float stripTop = Math.max(0f, box.top - textSize - strokeWidth);
            labelBackgroundPaint.setColor(color);
            canvas.drawRect(box.left, stripTop, box.left + textWidth + 2 * strokeWidth,
                    stripTop + textSize + strokeWidth, labelBackgroundPaint);
            canvas.drawText(title, box.left + strokeWidth, stripTop + textSize, textPaint);
        }

        return new BitmapAndDetectionData(tagged, labelAndColorIdMap);
    }

    private static float confidenceOf(Classifier.Recognition recognition) {
        Float confidence = recognition.getConfidence();
        return confidence == null ? Float.NEGATIVE_INFINITY : confidence;
    }

    private static float intersectionOverUnion(RectF a, RectF b) {
        if (a == null || b == null) {
            return 0f;
        }
        float interLeft = Math.max(a.left, b.left);
        float interTop = Math.max(a.top, b.top);
        float interRight = Math.min(a.right, b.right);
        float interBottom = Math.min(a.bottom, b.bottom);
        if (interRight <= interLeft || interBottom <= interTop) {
            return 0f;
        }
        float intersection = (interRight - interLeft) * (interBottom - interTop);
        float union = a.width() * a.height() + b.width() * b.height() - intersection;
        return union <= 0f ? 0f : intersection / union;
    }
}
