/*
 * Labels one region of a captured rack image; Gson writes the label and the coordinate float
 * array, with however many numbers the caller passed, under label and coordinate.
 */
package com.sellalin.nestleapp.api.items.PushTask.RackCaptureTask;

import com.google.gson.annotations.SerializedName;

public class BoundingBox {

    @SerializedName("label")
    private String label;

    @SerializedName("coordinate")
    private float[] coordinate;

    public BoundingBox(String label, float[] coordinate) {
        this.label = label;
        this.coordinate = coordinate;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setCoordinate(float[] coordinate) {
        this.coordinate = coordinate;
    }

}
