/*
 * Wraps the list of store comment categories that the JSON carries under "storeCommentCategories",
 * and the getter returns that same list reference.
 */
package com.sellalin.nestleapp.api.items.task;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DropdownsStoreComment {
    @SerializedName("storeCommentCategories")
    private List<DropdownStoreComment> storeCommentCategories;

    public DropdownsStoreComment(
            List<DropdownStoreComment> storeCommentCategories
    ) {
        this.storeCommentCategories = storeCommentCategories;
    }

    public List<DropdownStoreComment> getStoreCommentCategories() {
        return storeCommentCategories;
    }
}
