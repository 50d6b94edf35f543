/*
 * Static helpers that give a formatted timestamp for now and delete a journey plan's folder, with
 * everything in it, under the app's external files directory.
 */
package com.sellalin.nestleapp.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class SharedFunctions {
    public static String getCurrentTimeStamp(){
        Calendar c = Calendar.getInstance();

        // The pattern gives day-month-year with 24-hour time, using the device's default locale
        // and time zone.
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        return df.format(c.getTime());
    }

    public static boolean deleteFolderAndFilesInIt(Context context, String folderPath) {
        File dir = context.getExternalFilesDir(folderPath);

        boolean res = false;
        // An empty directory skips the loop and goes straight to delete; a plain file is not a
        // directory, so it is deleted directly.
        if(dir.isDirectory()){
            String[] children = dir.list();
            for(int i= 0;i<children.length;i++) {
                Log.d("cek", children[i]);
                // Each child is resolved again through getExternalFilesDir with the slash-joined
                // relative path, so deletion runs depth-first. The first failed deletion stops the
                // walk and leaves the remaining entries in place.
                res = deleteFolderAndFilesInIt(context, folderPath + "/" +children[i]);

                if(!res){
                    return false;
                }
            }
        }
        return dir.delete();
    }
}
