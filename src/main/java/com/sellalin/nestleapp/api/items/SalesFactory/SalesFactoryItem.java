/*
 * One sales factory report as the server lists it back: its id, the distributor and meeting type
 * names, the creation time, the handling status ("submitted", "progress", "hold" or "solved") and
 * the answers given, in the same shape they were sent under "salesFactories".
 */
package com.sellalin.nestleapp.api.items.SalesFactory;

import com.sellalin.nestleapp.api.items.PushTask.SalesItinerary.ComplexFormAnswer;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SalesFactoryItem {

    @SerializedName("id")
    private int id;

    @SerializedName("distributor")
    private String distributor;

    @SerializedName("meetingType")
    private String meetingType;

    @SerializedName("created")
    private String created;

    @SerializedName("status")
    private String status;

    @SerializedName("salesFactories")
    private ArrayList<ComplexFormAnswer> salesFactories;

    public SalesFactoryItem(int id, String distributor, String meetingType, String created, String status,
                            ArrayList<ComplexFormAnswer> salesFactories) {
        this.id = id;
        this.distributor = distributor;
        this.meetingType = meetingType;
        this.created = created;
        this.status = status;
        this.salesFactories = salesFactories;
    }

    public int getId() {
        return id;
    }

    public String getDistributor() {
        return distributor;
    }

    public String getMeetingType() {
        return meetingType;
    }

    public String getCreated() {
        return created;
    }

    public String getStatus() {
        return status;
    }

    public ArrayList<ComplexFormAnswer> getSalesFactories() {
        return salesFactories;
    }
}
