/*
 * Click listener that reports only the position of the tapped child item.
 */
package com.sellalin.nestleapp.interfaces;

public interface OnTakePhotoChildItemClick {
    void onChildClick(int pos);
}
