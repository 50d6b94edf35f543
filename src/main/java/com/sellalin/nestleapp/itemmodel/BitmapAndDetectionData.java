/*
 * Pairs a bitmap with a map from label to color id for the detections drawn on it.
 */
package com.sellalin.nestleapp.itemmodel;

import android.graphics.Bitmap;

import java.util.HashMap;

public class BitmapAndDetectionData {

    private final Bitmap bitmap;
    private final HashMap<String, Integer> labelAndColorIdMap;

    /**
     * Starts with an empty map, so getLabelAndColorIdMap never returns null for items built this
     * way.
     */
    public BitmapAndDetectionData(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.labelAndColorIdMap = new HashMap<>();
    }

    /**
     * Keeps the caller's map itself, not a copy, so changes made on either side are shared.
     */
    public BitmapAndDetectionData(Bitmap bitmap, HashMap<String, Integer> labelAndColorIdMap) {
        this.bitmap = bitmap;
        this.labelAndColorIdMap = labelAndColorIdMap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public HashMap<String, Integer> getLabelAndColorIdMap() {
        return labelAndColorIdMap;
    }

}
