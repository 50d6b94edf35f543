/*
 * One journey-plan entry parsed from JSON: the nested store details, the store and plan
 * identifiers, a status, and check-in and check-out values. Every value except the store is kept
 * as a plain string, and all of them are read-only through getters.
 */
package com.sellalin.nestleapp.api.items.JourneyPlan;

import com.google.gson.annotations.SerializedName;

public class Journey {

    /**
     * Store details arrive as a nested object. storeId is also sent at this level as its own key,
     * and the two are not cross-checked here.
     */
    @SerializedName("store")
    private Store store;

    @SerializedName("storeId")
    private String storeId;

    @SerializedName("journeyPlanId")
    private String journeyPlanId;

    @SerializedName("status")
    private String status;

    @SerializedName("checkIn")
    private String checkIn;

    @SerializedName("checkOut")
    private String checkOut;


    public Journey(Store store, String storeId, String channelL2, String journeyPlanId, String status, String checkIn, String checkOut) {
        this.store = store;
        this.storeId = storeId;
        this.journeyPlanId = journeyPlanId;
        this.status = status;
        this.checkIn = checkIn;
        this.checkOut = checkOut;
    }

    public String getStoreId() {
        return storeId;
    }

    public String getCheckIn() {
        return checkIn;
    }

    public Store getStore() {
        return store;
    }

    public String getJourneyPlanId() {
        return journeyPlanId;
    }

    public String getStatus() { return status; }

    public String getCheckOut() { return checkOut; }
}
