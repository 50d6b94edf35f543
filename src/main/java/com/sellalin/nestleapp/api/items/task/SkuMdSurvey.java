/*
 * One entry of Metadata's "skuMdSurvey" list. It uses the same skuId, skuName, skuCode, name and
 * id keys as SKUCheck but has no labels, prices or barcodes. All five fields are set once, by the
 * constructor or by Gson, and only read afterwards, and toString prints all of them.
 */
package com.sellalin.nestleapp.api.items.task;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SkuMdSurvey implements Serializable {

    @SerializedName("skuId")
    private String skuId;

    @SerializedName("skuName")
    private String skuName;

    @SerializedName("skuCode")
    private String skuCode;

    @SerializedName("name")
    private String name;

    @SerializedName("id")
    private String id;

    public SkuMdSurvey(String skuId, String skuName, String skuCode, String name, String id) {
        this.skuId = skuId;
        this.skuName = skuName;
        this.skuCode = skuCode;
        this.name = name;
        this.id = id;
    }

    public String getSkuId() {
        return skuId;
    }

    public String getSkuName() {
        return skuName;
    }

    public String getSkuCode() {
        return skuCode;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }


    @Override
    public String toString() {
        return "SKUCheck{" +
                "skuId='" + skuId + '\'' +
                ", skuName='" + skuName + '\'' +
                ", skuCode='" + skuCode + '\'' +
                ", name='" + name + '\'' +
                ", id='" + id + '\'' +
                '}';
    }
}
