/*
 * Holds the details of one initiative to be sent as a JSON body, with Gson writing each field
 * under the key in its SerializedName. The constructor fills every field at once, and setters can
 * then adjust most of them. There are no getters, so the values are only ever read out by
 * serialization.
 */
package com.sellalin.nestleapp.api.items.Initiative;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InitiativePost {

    /**
     * Sent under the key "name" rather than "title"; in the same way result goes out as "output".
     */
    @SerializedName("name")
    @Expose
    private String title;

    @SerializedName("geoloc")
    @Expose
    private String geoloc;

    @SerializedName("address")
    @Expose
    private String address;

    @SerializedName("summary")
    @Expose
    private String summary;

    @SerializedName("insight")
    @Expose
    private String insight;


    @SerializedName("output")
    @Expose
    private String result;

    @SerializedName("initiative_type_id")
    @Expose
    private String initiativeTypeId;

    @SerializedName("sales")
    @Expose
    private String sales;

    @SerializedName("period_start")
    @Expose
    private String periodStart;

    @SerializedName("period_end")
    @Expose
    private String periodEnd;

    /**
     * A primitive int, so it is always written as a JSON number and can never be null. Neither it
     * nor storeName has a setter, so both keep their constructor values.
     */
    @SerializedName("store_id")
    @Expose
    private int storeId;

    @SerializedName("store_name")
    @Expose
    private String storeName;

    /**
     * Sent as a JSON array under "photo". The constructor and setPhotoUrl keep the caller's list
     * reference, so later edits to that list appear in what is serialized.
     */
    @SerializedName("photo")
    @Expose
    private List<String> photo;

    public InitiativePost(String title, String geoloc, String address, String summary, String insight, String result, String initiativeTypeId
                          , String sales, String periodStart, String periodEnd, int storeId, String storeName, List< String > photoUrl) {
        this.title = title;
        this.geoloc = geoloc;
        this.address = address;
        this.summary = summary;
        this.insight = insight;
        this.result = result;
        this.initiativeTypeId = initiativeTypeId;
        this.sales = sales;
        this.periodStart = periodStart;
        this.periodEnd = periodEnd;
        this.storeId = storeId;
        this.storeName = storeName;
        this.photo = photoUrl;
    }

    public void setTitle(String title) { this.title = title; }

    public void setGeoloc(String geoloc) { this.geoloc = geoloc; }

    public void setAddress(String address) { this.address = address; }

    public void setSummary(String summary) { this.summary = summary; }

    public void setInsight(String insight) { this.insight = insight; }

    public void setResult(String result) { this.result = result; }

    public void setInitiativeTypeId(String initiativeTypeId) { this.initiativeTypeId = initiativeTypeId; }

    public void setSales(String sales) {
        this.sales = sales;
    }

    public void setPhotoUrl(List<String> photoUrl) { this.photo = photoUrl; }

    public void setPeriodStart(String periodStart) { this.periodStart = periodStart;}

    public void setPeriodEnd(String periodEnd) { this.periodEnd = periodEnd; }
}
