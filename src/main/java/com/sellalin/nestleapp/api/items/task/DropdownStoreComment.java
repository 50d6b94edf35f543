/*
 * One store comment category: its id, sent back as the comment's categoryId, and its name.
 */
package com.sellalin.nestleapp.api.items.task;

import com.google.gson.annotations.SerializedName;

public class DropdownStoreComment {

    @SerializedName("categoryId")
    private int categoryId;

    @SerializedName("name")
    private String name;

    public DropdownStoreComment(int categoryId, String name) {
        this.categoryId = categoryId;
        this.name = name;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getName() {
        return name;
    }
}
