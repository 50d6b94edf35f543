/*
 * Groups a status number, a display name and an int icon value, all set once by the constructor.
 */
package com.sellalin.nestleapp.itemmodel;

public class ItemStatus {
    public String statusNumber;
    public String statusName;
    public int statusIcon;

    public ItemStatus(String statusNumber, String statusName, int statusIcon) {
        this.statusNumber = statusNumber;
        this.statusName = statusName;
        this.statusIcon = statusIcon;
    }
}
