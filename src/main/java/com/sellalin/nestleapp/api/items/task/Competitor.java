/*
 * A competitor brand with the label the shelf recognition reports for it. The id and name come
 * from Kompetitor; count is not part of the JSON sent by the server and tallies how often the
 * label was detected on the shelf photos of the current check.
 */
package com.sellalin.nestleapp.api.items.task;

import com.google.gson.annotations.SerializedName;

public class Competitor extends Kompetitor {

    @SerializedName("label")
    private String label;

    public transient int count;

    public Competitor(int competitorId, String name, String label) {
        super(competitorId, name);
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
