/*
 * Reply holding the user's store comments under "comments"; each entry carries its title, text,
 * sales executive, time and reply.
 */
package com.sellalin.nestleapp.api.items.Comment;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Comments {

    @SerializedName("comments")
    private List<Comment> comment;

    public Comments(List<Comment> comment) {
        this.comment = comment;
    }

    public List<Comment> getComment() {
        return comment;
    }
}
