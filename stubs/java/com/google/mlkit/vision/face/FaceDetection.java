/*
 * Stands in for ML Kit's com.google.mlkit.vision.face.FaceDetection: hands out FaceDetector
 * stand-ins.
 */
package com.google.mlkit.vision.face;

public class FaceDetection {

    private FaceDetection() {
    }

    public static FaceDetector getClient(FaceDetectorOptions options) {
        return new FaceDetector();
    }
}
