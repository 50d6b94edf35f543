/*
 * Describes one rack photo: its imageUrl and the BoundingBox regions marked on it, serialized by
 * Gson under the imageUrl and boundingBox keys. RackCapturePost carries a list of these, and
 * getImageUrl is the only getter.
 */
package com.sellalin.nestleapp.api.items.PushTask.RackCaptureTask;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Images {

    @SerializedName("imageUrl")
    private String imageUrl;

    @SerializedName("boundingBox")
    private List<BoundingBox> boundingBox;

    public Images(String imageUrl, List<BoundingBox> boundingBox) {
        this.imageUrl = imageUrl;
        this.boundingBox = boundingBox;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setBoundingBox(List<BoundingBox> boundingBox) {
        this.boundingBox = boundingBox;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
