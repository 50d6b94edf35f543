/*
 * Everything the sales factory form is built from: regions, areas, distributors and meeting types
 * for the four dropdowns, and the questions of every meeting type. Each list is read from its own
 * JSON key and is null when that key is missing.
 */
package com.sellalin.nestleapp.api.items.SalesFactory;

import com.sellalin.nestleapp.itemmodel.ComplexFormItem;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SalesFactoryData {

    @SerializedName("regions")
    private List<Region> regions;

    @SerializedName("areas")
    private List<Area> areas;

    @SerializedName("distributors")
    private List<Distributor> distributors;

    @SerializedName("meetingTypes")
    private List<MeetingType> meetingTypes;

    @SerializedName("salesFactoryQuestions")
    private List<ComplexFormItem> salesFactoryQuestions;

    public SalesFactoryData(List<Region> regions, List<Area> areas, List<Distributor> distributors,
                            List<MeetingType> meetingTypes, List<ComplexFormItem> salesFactoryQuestions) {
        this.regions = regions;
        this.areas = areas;
        this.distributors = distributors;
        this.meetingTypes = meetingTypes;
        this.salesFactoryQuestions = salesFactoryQuestions;
    }

    public List<Region> getRegions() {
        return regions;
    }

    public List<Area> getAreas() {
        return areas;
    }

    public List<Distributor> getDistributors() {
        return distributors;
    }

    public List<MeetingType> getMeetingTypes() {
        return meetingTypes;
    }

    public List<ComplexFormItem> getSalesFactoryQuestions() {
        return salesFactoryQuestions;
    }
}
