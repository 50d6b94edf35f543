/*
 * Stands in for ML Kit's com.google.mlkit.vision.face.FaceDetectorOptions. The FaceDetector
 * stand-in finds faces the same way in every mode and reports no landmarks or classifications,
 * so the options are taken and kept no further.
 */
package com.google.mlkit.vision.face;

public class FaceDetectorOptions {

    FaceDetectorOptions() {
    }

    public static class Builder {

        public Builder setPerformanceMode(int performanceMode) {
            return this;
        }

        public Builder setLandmarkMode(int landmarkMode) {
            return this;
        }

        public Builder setClassificationMode(int classificationMode) {
            return this;
        }

        public FaceDetectorOptions build() {
            return new FaceDetectorOptions();
        }
    }
}
