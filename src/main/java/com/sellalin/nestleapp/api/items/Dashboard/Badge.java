/*
 * Badge counts from the dashboard reply; comment is an int count that Gson reads from the comment
 * key.
 */
package com.sellalin.nestleapp.api.items.Dashboard;

import com.google.gson.annotations.SerializedName;

public class Badge {
    @SerializedName("comment")
    private int comment;

    public Badge(int comment) {
        this.comment = comment;
    }

    public int getComment() {
        return comment;
    }
}
