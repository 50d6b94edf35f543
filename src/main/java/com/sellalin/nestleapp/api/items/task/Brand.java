/*
 * Describes a brand as Gson reads it: the "brandId" key fills id, "standart" holds a float value,
 * and "sku" holds the brand's SKUs as a list of strings.
 */
package com.sellalin.nestleapp.api.items.task;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Brand {
    @SerializedName("brandId")
    private int id;

    @SerializedName("name")
    private String name;

    @SerializedName("standart")
    private float standart;

    @SerializedName("sku")
    private List<String> skus;

    /**
     * Keeps the given list reference. With no setters, the fields change only through this
     * constructor or Gson.
     */
    public Brand(int id, String name, float standart, List<String> skus) {
        this.id = id;
        this.name = name;
        this.standart = standart;
        this.skus = skus;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public float getStandart() {
        return standart;
    }

    public List<String> getSkus() {
        return skus;
    }
}
