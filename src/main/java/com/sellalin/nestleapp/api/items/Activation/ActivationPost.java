/*
 * Holds one activation report to be sent as a JSON body, with Gson writing each field under the
 * key in its SerializedName: photo URLs, the chosen store and activation type, name, location,
 * period, mechanism, output and sales. The constructor fills every field at once; there are no
 * getters, so the values are only ever read out by serialization.
 */
package com.sellalin.nestleapp.api.items.Activation;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ActivationPost {

    @SerializedName("photo")
    @Expose
    private List<String> photo;

    @SerializedName("store_id")
    @Expose
    private int storeId;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("activation_type_id")
    @Expose
    private String activationTypeId;

    @SerializedName("geoloc")
    @Expose
    private String geoloc;

    @SerializedName("address")
    @Expose
    private String address;

    @SerializedName("period_start")
    @Expose
    private String periodStart;

    @SerializedName("period_end")
    @Expose
    private String periodEnd;

    @SerializedName("mechanism")
    @Expose
    private String mechanism;

    @SerializedName("output")
    @Expose
    private String output;

    @SerializedName("sales")
    @Expose
    private String sales;

    public ActivationPost(List<String> photo, int storeId, String name, String activationTypeId, String geoloc, String address,
                          String periodStart, String periodEnd, String mechanism, String output, String sales) {
        this.photo = photo;
        this.storeId = storeId;
        this.name = name;
        this.activationTypeId = activationTypeId;
        this.geoloc = geoloc;
        this.address = address;
        this.periodStart = periodStart;
        this.periodEnd = periodEnd;
        this.mechanism = mechanism;
        this.output = output;
        this.sales = sales;
    }
}
