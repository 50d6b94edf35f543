/*
 * Image geometry helpers for the detectors.
 */
package com.sellalin.nestleapp.util;

import android.graphics.Matrix;

public class ImageUtils {

    /**
     * Matrix that maps a srcWidth x srcHeight frame onto a dstWidth x dstHeight one, turning it by
     * applyRotation degrees (a multiple of 90) about its centre. With maintainAspectRatio both axes
     * take the larger scale, so the frame fills the destination and its overflow is cut; without
     * it each axis is stretched on its own, e.g. 2048x1024 to 1024x1024 scales x by 0.5 and y by 1.
     */
    public static Matrix getTransformationMatrix(
            final int srcWidth,
            final int srcHeight,
            final int dstWidth,
            final int dstHeight,
            final int applyRotation,
            final boolean maintainAspectRatio) {
        final Matrix matrix = new Matrix();

        if (applyRotation != 0) {
            // Move the frame's centre to the origin, so it turns about its centre.
            matrix.postTranslate(-srcWidth / 2.0f, -srcHeight / 2.0f);
            matrix.postRotate(applyRotation);
        }

        // A quarter turn swaps which source side lies along the destination's width.
        final boolean transpose = (Math.abs(applyRotation) + 90) % 180 == 0;
        final int inWidth = transpose ? srcHeight : srcWidth;
        final int inHeight = transpose ? srcWidth : srcHeight;

        if (inWidth != dstWidth || inHeight != dstHeight) {
            final float scaleFactorX = dstWidth / (float) inWidth;
            final float scaleFactorY = dstHeight / (float) inHeight;

            if (maintainAspectRatio) {
                final float scaleFactor = Math.max(scaleFactorX, scaleFactorY);
                matrix.postScale(scaleFactor, scaleFactor);
            } else {
                matrix.postScale(scaleFactorX, scaleFactorY);
            }
        }

        if (applyRotation != 0) {
            // Back from centre-origin to the destination's corner origin.
            matrix.postTranslate(dstWidth / 2.0f, dstHeight / 2.0f);
        }

        return matrix;
    }
}
