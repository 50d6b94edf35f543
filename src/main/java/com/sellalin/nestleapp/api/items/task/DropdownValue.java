/*
 * One selectable entry with a numeric id and display text. The JSON key "name" fills the field
 * namename.
 */
package com.sellalin.nestleapp.api.items.task;

import com.google.gson.annotations.SerializedName;

public class DropdownValue {
    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private String namename;

    public DropdownValue(int id, String namename) {
        this.id = id;
        this.namename = namename;
    }

    public int getId() {
        return id;
    }

    public String getNamename() {
        return namename;
    }
}
