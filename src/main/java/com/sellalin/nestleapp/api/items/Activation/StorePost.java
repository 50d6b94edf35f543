/*
 * Store search body: the text typed so far, sent under "query".
 */
package com.sellalin.nestleapp.api.items.Activation;

import com.google.gson.annotations.SerializedName;

public class StorePost {
    @SerializedName("query")
    private String query;

    public StorePost(String query) {
        this.query = query;
    }
}
