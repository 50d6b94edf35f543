/*
 * Holds one journey plan stop: store identity, name, address, distance, geolocation, status, plan
 * id and a check-in value. Only status can be changed through a setter. toJson and fromJson
 * round-trip the object through Gson. Because no field carries SerializedName, Gson names the JSON
 * keys after the fields, so the check-in key is written as Checkin.
 */
package com.sellalin.nestleapp.itemmodel;

import com.google.gson.Gson;

public class ItemJourneyPlan {

    public String logo;
    public String shopName;
    public String channelL3;
    public String shopAddress;
    public String shopDistance;
    public String shopGeoloc;
    public String status;
    public String journeyPlanId;
    public String storeID;
    public String storeCode;
    public String Checkin;


    public ItemJourneyPlan(String logo, String shopName, String channelL3, String shopAddress, String shopDistance, String shopGeoloc, String status, String journeyPlanId, String storeID, String checkin, String storeCode) {
        this.logo = logo;
        this.shopName = shopName;
        this.channelL3 = channelL3;
        this.shopAddress = shopAddress;
        this.shopDistance = shopDistance;
        this.shopGeoloc = shopGeoloc;
        this.status = status;
        this.journeyPlanId = journeyPlanId;
        this.storeID = storeID;
        Checkin = checkin;
        this.storeCode = storeCode;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String  toJson(){
        return new Gson().toJson(this);
    }

    public static ItemJourneyPlan fromJson(String s){
        return new Gson().fromJson(s,ItemJourneyPlan.class);
    }

}
