/*
 * Callback pair for image stitching: one method delivers the final bitmap and the other an Error.
 */
package com.sellalin.nestleapp.interfaces;

import android.graphics.Bitmap;

public interface StitchImageDelegator {
    void afterImageStitching(Bitmap finalBitmap);
    //When Unable to find homography matrix or error occurred while stitching
    void errorWhileStitching(Error err);
}
