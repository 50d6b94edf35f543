/*
 * Click listener for a photo grid that reports a context, position and page number.
 */
package com.sellalin.nestleapp.interfaces;

import android.content.Context;

public interface OnTakePhotoSurveyClick {
    void onTakePhotoGridClick(Context ctx, int pos, int PageNum);
}
