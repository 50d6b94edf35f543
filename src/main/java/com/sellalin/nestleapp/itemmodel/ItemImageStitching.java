/*
 * Pairs an OpenCV image Mat with its homography Mat, both fixed at construction, for use in image
 * stitching.
 */
package com.sellalin.nestleapp.itemmodel;

import org.opencv.core.Mat;

public class ItemImageStitching {
    private Mat matImage;
    private Mat homography;

    public ItemImageStitching(Mat matImage, Mat homography) {
        this.matImage = matImage;
        this.homography = homography;
    }

    public Mat getHomography() {
        return homography;
    }

    public Mat getMatImage() {
        return matImage;
    }
}
