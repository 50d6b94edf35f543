/*
 * Callback that receives a processed bitmap together with the recognitions detected in it.
 */
package com.sellalin.nestleapp.interfaces;

import android.graphics.Bitmap;

import com.sellalin.nestleapp.api.Classifier;

import java.util.List;

public interface AnalyzeOsaPlanoDelegate {
    void analyzeCompletionBitmapResult(Bitmap processedBitmap , List<Classifier.Recognition> objects);
}
