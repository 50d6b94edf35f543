/*
 * Holds one bitmap for a grid cell, reachable through the public field or through its getter and
 * setter.
 */
package com.sellalin.nestleapp.itemmodel;

import android.graphics.Bitmap;

public class ItemGridView {

public Bitmap bitmapFile;

    public Bitmap getBitmapFile() {
        return bitmapFile;
    }

    public void setBitmapFile(Bitmap bitmapFile) {
        this.bitmapFile = bitmapFile;
    }

}
