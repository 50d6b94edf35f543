/*
 * Names one investment type with an id read from the "investmentId" key, a name, and a freeText
 * flag read from "freeText". With no constructor declared, Gson fills it, and the setters let code
 * change it afterwards.
 */
package com.sellalin.nestleapp.api.items.task;

import com.google.gson.annotations.SerializedName;

public class InvestmentType {
    @SerializedName("investmentId")
    private int investmentTypeId;

    @SerializedName("name")
    private String name;

    @SerializedName("freeText")
    private boolean freeText;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getInvestmentTypeId() {
        return investmentTypeId;
    }

    public void setInvestmentTypeId(int investmentTypeId) {
        this.investmentTypeId = investmentTypeId;
    }

    public boolean getFreeText() {
        return freeText;
    }

    public void setFreeText(boolean freeText) {
        this.freeText = freeText;
    }
}
