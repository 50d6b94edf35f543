/*
 * Callback invoked with one bitmap that holds the last captured frame.
 */
package com.sellalin.nestleapp.interfaces;

import android.graphics.Bitmap;

public interface FreezeCallback {

    void onLastFrameCaptured(Bitmap freezeBitmap);
}
