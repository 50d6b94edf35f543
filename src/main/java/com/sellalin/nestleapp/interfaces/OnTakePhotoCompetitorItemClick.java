/*
 * Click listener that passes a context, position, id, title and extra input string.
 */
package com.sellalin.nestleapp.interfaces;

import android.content.Context;

public interface OnTakePhotoCompetitorItemClick {
    void onChildClick(Context ctx, int pos, String Id, String Title, String addInput);
}
