/*
 * One competitor brand of a task: its id and name, read from the "competitor" key. Competitor
 * extends it with the recognition label used to count the brand on shelf photos.
 */
package com.sellalin.nestleapp.api.items.task;

import com.google.gson.annotations.SerializedName;

public class Kompetitor {

    @SerializedName("competitorId")
    private int competitorId;

    @SerializedName("name")
    private String name;

    public Kompetitor(int competitorId, String name) {
        this.competitorId = competitorId;
        this.name = name;
    }

    public int getCompetitorId() {
        return competitorId;
    }

    public String getName() {
        return name;
    }
}
