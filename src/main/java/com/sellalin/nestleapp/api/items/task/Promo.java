/*
 * One entry of a task's "promo" list, holding the id, name, description and procom number as
 * strings. All four are set once and only read afterwards.
 */
package com.sellalin.nestleapp.api.items.task;

import com.google.gson.annotations.SerializedName;

public class Promo {

    @SerializedName("promoId")
    private String promoId;

    @SerializedName("name")
    private String name;

    @SerializedName("description")
    private String description;

    @SerializedName("procomNumber")
    private String procomNumber;

    public Promo(String promoId, String name, String description, String procomNumber) {
        this.promoId = promoId;
        this.name = name;
        this.description = description;
        this.procomNumber = procomNumber;
    }

    public String getPromoId() {
        return promoId;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getProcomNumber() {
        return procomNumber;
    }
}
