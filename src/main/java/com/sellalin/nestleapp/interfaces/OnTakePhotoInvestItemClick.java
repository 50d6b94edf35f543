/*
 * Click listener that passes a context, position, two ids, description, remarks and a boolean view
 * flag.
 */
package com.sellalin.nestleapp.interfaces;

import android.content.Context;

public interface OnTakePhotoInvestItemClick {
    void onChildClick(Context ctx, int pos, String id, String subId, String desc, String remarks, boolean view);
}
