/*
 * Stands in for ML Kit's com.google.mlkit.vision.face.Face: a face found by the FaceDetector
 * stand-in. Its head pose is not estimated and reads as facing the camera (0 degrees).
 */
package com.google.mlkit.vision.face;

import android.graphics.Rect;

public class Face {

    private final Rect boundingBox;

    Face(Rect boundingBox) {
        this.boundingBox = boundingBox;
    }

    public Rect getBoundingBox() {
        return boundingBox;
    }

    public float getHeadEulerAngleY() {
        return 0f;
    }

    public float getHeadEulerAngleZ() {
        return 0f;
    }

    @Override
    public String toString() {
        return "Face{boundingBox=" + boundingBox.toShortString() + "}";
    }
}
