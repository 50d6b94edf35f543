/*
 * Store details nested inside a journey entry, read from JSON keys of the same names and exposed
 * through getters. Every value here is a string, including storeId and storeCode, so numeric
 * identifiers are compared as text.
 */
package com.sellalin.nestleapp.api.items.JourneyPlan;

import com.google.gson.annotations.SerializedName;

public class Store {

    @SerializedName("name")
    private String name;
    /**
     * channelL2 and channelL3 come from two separate keys and are kept as received; nothing here
     * relates one to the other.
     */
    @SerializedName("channelL2")
    private String channelL2;
    @SerializedName("channelL3")
    private String channelL3;
    @SerializedName("address")
    private String address;
    /**
     * geoloc stays a single unparsed string, so any splitting into coordinates is left to the code
     * that reads it.
     */
    @SerializedName("geoloc")
    private String geoloc;
    @SerializedName("logo")
    private String logo;
    @SerializedName("storeId")
    private String storeId;
    @SerializedName("storeCode")
    private String storeCode;


    public Store(String name, String channelL2, String channelL3, String address, String geoloc, String logo, String storeId, String storeCode) {
        this.name = name;
        this.channelL2 = channelL2;
        this.channelL3 = channelL3;
        this.address = address;
        this.geoloc = geoloc;
        this.logo = logo;
        this.storeId = storeId;
        this.storeCode = storeCode;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getGeoloc() {
        return geoloc;
    }

    public String getLogo() {
        return logo;
    }

    public String getStoreId() {
        return storeId;
    }

    public String getChannelL2() {
        return channelL2;
    }

    public String getChannelL3() { return channelL3; }

    public String getStoreCode() {return storeCode;}

}
