/*
 * Holds one freshness-check entry for a SKU: the id, name and code come from the constructor,
 * while batch code, check date, fresh input, photo URL, photo status and a captured Bitmap are
 * filled later by setters. It is not Parcelable and moves only as JSON through its Gson toJson and
 * fromJson pair.
 */
package com.sellalin.nestleapp.itemmodel;

import android.graphics.Bitmap;

import com.google.gson.Gson;

public class ItemSkuFreshCheck {
    public String skuCheckId;
    public String skuName;
    public String skuCode;
    public String skuBatchCode;
    public String skuFreshCheckDate;
    public String inputFresh;
    public String photoUrl;
    /**
     * Spelled in lower case, so its JSON key differs from the photoStatus key that ItemSku
     * produces.
     */
    public String photostatus;
    public transient Bitmap photoTaken;

    public ItemSkuFreshCheck(String skuCheckId, String skuName, String skuCode ) {
        this.skuCheckId = skuCheckId;
        this.skuName = skuName;
        this.skuCode=skuCode;

    }

    public String getPhotostatus() {
        return photostatus;
    }

    public void setPhotostatus(String photostatus) {
        this.photostatus = photostatus;
    }

    public String getInputFresh() {
        return inputFresh;
    }

    public void setInputFresh(String inputFresh) {
        this.inputFresh = inputFresh;
    }

    public String getSkuCheckId() {
        return skuCheckId;
    }

    public void setSkuCheckId(String skuId) {
        this.skuCheckId = skuId;
    }

    public String getSkuName() {
        return skuName;
    }

    public void setSkuName(String skuName) {
        this.skuName = skuName;
    }

    public String getSkuCode() {
        return skuCode;
    }

    public void setSkuCode(String skuCode) {
        this.skuCode = skuCode;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }
    public String getSkuBatchCode() {
        return skuBatchCode;
    }

    public void setSkuBatchCode(String skuBatchCode) {
        this.skuBatchCode = skuBatchCode;
    }

    public String getSkuFreshCheckDate() {
        return skuFreshCheckDate;
    }

    public void setSkuFreshCheckDate(String skuFreshCheckDate) {
        this.skuFreshCheckDate = skuFreshCheckDate;
    }

    public Bitmap getPhotoTaken() {
        return photoTaken;
    }

    public void setPhotoTaken(Bitmap photoTaken) {
        this.photoTaken = photoTaken;
    }


    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    /**
     * Gson sets fields directly without calling the three-argument constructor, so any field
     * absent from the JSON stays null.
     */
    public static ItemSkuFreshCheck fromJson(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, ItemSkuFreshCheck.class);
    }
}
