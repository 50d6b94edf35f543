/*
 * Reply to a store search, holding the matching stores under "stores"; the list is null when the
 * key is absent.
 */
package com.sellalin.nestleapp.api.items.Activation;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StoreResponse {

    @SerializedName("stores")
    private List<StoreListResponse> postResponses;

    public StoreResponse(List<StoreListResponse> postResponses) {
        this.postResponses = postResponses;
    }

    public List<StoreListResponse> getPostResponses() {
        return postResponses;
    }
}
