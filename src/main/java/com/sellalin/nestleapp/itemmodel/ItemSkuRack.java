/*
 * Holds a SKU entry with id, name, a label string and code from the constructor, plus a stock
 * value set later. It converts to and from JSON through Gson and has no other behaviour.
 */
package com.sellalin.nestleapp.itemmodel;

import com.google.gson.Gson;

public class ItemSkuRack {
    public String skuId;
    public String name;
    public String IRLabel;
    public String skuCode;

    public ItemSkuRack(String skuId, String name, String IRLabel, String skuCode) {
        this.skuId = skuId;
        this.name = name;
        this.IRLabel = IRLabel;
        this.skuCode=skuCode;
    }

    public String inputStock;


    public void setInputStock(String stock) {
        this.inputStock = stock;
    }


    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    public static ItemSkuRack fromJson(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, ItemSkuRack.class);
    }
}
