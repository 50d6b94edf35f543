/*
 * Holds a menu entry's id, display name and an int photo value, all set once by the constructor.
 */
package com.sellalin.nestleapp.itemmodel;

public class ItemMenu{

    public String menuName;
    public String menuId;
    public int menuPhoto;

    public ItemMenu(String menuId, String menuName, int menuPhoto) {
        this.menuId = menuId;
        this.menuName = menuName;
        this.menuPhoto = menuPhoto;
    }
}
