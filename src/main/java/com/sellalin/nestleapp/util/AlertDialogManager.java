/*
 * Shows a simple alert with a title, a message and an OK button. The status picks the icon: a
 * check mark for success, a cross for failure.
 */
package com.sellalin.nestleapp.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.sellalin.nestleapp.R;

public class AlertDialogManager {

    public void showAlertDialog(Context context, String title, String message, boolean status) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setIcon(status ? R.drawable.centang : R.drawable.silang);
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }
}
