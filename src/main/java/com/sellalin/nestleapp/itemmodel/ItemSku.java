/*
 * Holds one SKU entry: catalogue data (ids, name, code, labels, price bounds, baseline, suggested
 * order, barcodes) and the values filled in later (stock, prices, a price read from an image,
 * photo URL, status and captured Bitmap). Callers build it with one of the overloaded constructors
 * and then fill the input fields through setters. It moves between Android components as a
 * Parcelable and to or from text as JSON through Gson. The two forms carry different fields: the
 * Parcel form writes a fixed subset, while Gson reflects every field.
 */
package com.sellalin.nestleapp.itemmodel;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.sellalin.nestleapp.api.items.task.GrammageMappingOCR;
import com.sellalin.nestleapp.api.items.task.IRLabel;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class ItemSku implements Parcelable {
    public String skuId;
    public String name;
    /**
     * Starts as null rather than an empty list. The Parcel form keeps null and empty apart with a
     * flag byte, so code reading labels must allow for null.
     */
    public List<IRLabel> labels=null;
    public String skuName;
    public String skuCode;
    public String minPrice;
    public String maxPrice;
    /**
     * Only the two longest constructors set barcode. It is never written to a Parcel, so it is
     * null on any copy rebuilt from one.
     */
    public ArrayList<String> barcode;

    public String getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(String minPrice) {
        this.minPrice = minPrice;
    }

    public String getMaxPrice() {
        return maxPrice;
    }

    public void setMaxPrice(String maxPrice) {
        this.maxPrice = maxPrice;
    }

    /**
     * These input fields start null unless a constructor sets baseline or suggestionOrder, and
     * every one of them down to suggestionOrder is carried through the Parcel.
     */
    public String inputStock;

    public String inputPrice;
    public String inputPriceFromImage;
    public String photoUrl;
    public String photoStatus;
    public Bitmap photoTaken;
    public String baseline;
    public String suggestionOrder;

    public String getPhotoStatus() {
        return photoStatus;
    }
    public void setPhotoStatus(String photoStatus) {
        this.photoStatus = photoStatus;
    }


    /**
     * Only this overload sets validation, inputType and errorAlert. grammageMappingOCR,
     * suggestionOrder and barcode stay null.
     */
    public ItemSku(String skuId, String name, List<IRLabel> labels,String skuName,String skuCode, String minPrice, String maxPrice, String baseline, String validation, String inputType, String errorAlert) {
        this.skuId = skuId;
        this.name = name;
        this.labels = labels;
        this.skuName = skuName;
        this.skuCode=skuCode;
        this.minPrice=minPrice;
        this.maxPrice=maxPrice;
        this.baseline=baseline;
        this.validation=validation;
        this.inputType=inputType;
        this.errorAlert=errorAlert;
    }

    public ItemSku(String skuId, String name, List<IRLabel> labels, String skuName, String skuCode, String minPrice, String maxPrice, String baseline) {
        this.skuId = skuId;
        this.name = name;
        this.labels = labels;
        this.skuName = skuName;
        this.skuCode=skuCode;
        this.minPrice=minPrice;
        this.maxPrice=maxPrice;
        this.baseline=baseline;
    }

    public ItemSku(String skuId, String name, List<IRLabel> labels,String skuName,String skuCode, String minPrice, String maxPrice, String baseline , String suggestionOrder) {
        this.skuId = skuId;
        this.name = name;
        this.labels = labels;
        this.skuName = skuName;
        this.skuCode=skuCode;
        this.minPrice=minPrice;
        this.maxPrice=maxPrice;
        this.baseline=baseline;
        this.suggestionOrder=suggestionOrder;
    }

    /**
     * The lists are stored as given, not copied here, so later changes the caller makes to them
     * show through this object.
     */
    public ItemSku(String skuId, String name, List<IRLabel> labels, String skuName, String skuCode, String minPrice, String maxPrice, String baseline , String suggestionOrder, ArrayList<String> barcode) {
        this.skuId = skuId;
        this.name = name;
        this.labels = labels;
        this.skuName = skuName;
        this.skuCode=skuCode;
        this.minPrice=minPrice;
        this.maxPrice=maxPrice;
        this.baseline=baseline;
        this.suggestionOrder=suggestionOrder;
        this.barcode = barcode;
    }

    /**
     * This is the only overload that sets grammageMappingOCR. It takes it fourth, before skuName,
     * so a caller switching overloads must shift the later arguments.
     */
    public ItemSku(String skuId, String name, List<IRLabel> labels,List<GrammageMappingOCR> grammageMappingOCR ,String skuName,String skuCode, String minPrice, String maxPrice, String baseline , String suggestionOrder, ArrayList<String> barcode) {
        this.skuId = skuId;
        this.name = name;
        this.labels = labels;
        this.grammageMappingOCR = grammageMappingOCR;
        this.skuName = skuName;
        this.skuCode=skuCode;
        this.minPrice=minPrice;
        this.maxPrice=maxPrice;
        this.baseline=baseline;
        this.suggestionOrder=suggestionOrder;
        this.barcode = barcode;
    }


    public String getSkuId() {
        return skuId;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<IRLabel> getLabels() {
        return labels;
    }

    public void setLabels(List<IRLabel> IRLabel) {
        this.labels = IRLabel;
    }

    public List<GrammageMappingOCR> getGrammageMappingOCR() {
        return grammageMappingOCR;
    }

    public void setGrammageMappingOCR(List<GrammageMappingOCR> grammageMappingOCR) {
        this.grammageMappingOCR = grammageMappingOCR;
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

    public void setInputStock(String stock) {
        this.inputStock = stock;
    }

    public void setInputPrice(String price) {
        this.inputPrice = price;

    }

    public String getInputStock() {
        return inputStock;
    }

    public String getInputPrice() {
        return inputPrice;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getInputPriceFromImage() {
        return inputPriceFromImage;
    }

    public void setInputPriceFromImage(String inputPriceFromImage) {
        this.inputPriceFromImage = inputPriceFromImage;
    }

    public Bitmap getPhotoTaken() {
        return photoTaken;
    }

    public void setPhotoTaken(Bitmap photoTaken) {
        this.photoTaken = photoTaken;
    }

    public String getBaseline() {
        return baseline;
    }

    public void setBaseline(String baseline) {
        this.baseline = baseline;
    }

    public String getSuggestionOrder() {
        return suggestionOrder;
    }

    public void setSuggestionOrder(String suggestionOrder) {
        this.suggestionOrder = suggestionOrder;
    }

    public String getBuyPrice() {
        return buyPrice;
    }

    public void setBuyPrice(String buyPrice) {
        this.buyPrice = buyPrice;
    }

    public String getSellPrice() {
        return sellPrice;
    }

    public void setSellPrice(String sellPrice) {
        this.sellPrice = sellPrice;
    }

    public String getValidation() {
        return validation;
    }

    public String getInputType() {
        return inputType;
    }


    /**
     * buyPrice and sellPrice travel through the Parcel. grammageMappingOCR, validation, inputType,
     * error and errorAlert do not, so a copy rebuilt from a Parcel has them null.
     */
    public String buyPrice,sellPrice;
    public List<GrammageMappingOCR> grammageMappingOCR;
    public String validation;
    public String inputType;
    /**
     * Boxed Boolean, so it may be null as well as true or false. Unboxing getError() into a
     * boolean throws NullPointerException when it is null.
     */
    public Boolean error;

    public Boolean getError() {
        return error;
    }

    public void setError(Boolean error) {
        this.error = error;
    }

    public String getErrorAlert() {
        return errorAlert;
    }

    public void setErrorAlert(String errorAlert) {
        this.errorAlert = errorAlert;
    }

    public String errorAlert;

    /**
     * Gson reflects every non-transient field, including those the Parcel form leaves out, and a
     * new Gson is built on each call.
     */
    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    @Override
    public String toString() {
        // Shows only part of the state: buy and sell price, baseline, suggestion order, barcodes,
        // grammage mapping and the validation and error fields are left out.
        return "ItemSku{" +
                "skuId='" + skuId + '\'' +
                ", name='" + name + '\'' +
                ", labels=" + labels +
                ", skuName='" + skuName + '\'' +
                ", skuCode='" + skuCode + '\'' +
                ", minPrice='" + minPrice + '\'' +
                ", maxPrice='" + maxPrice + '\'' +
                ", inputStock='" + inputStock + '\'' +
                ", inputPrice='" + inputPrice + '\'' +
                ", inputPriceFromImage='" + inputPriceFromImage + '\'' +
                ", photoUrl='" + photoUrl + '\'' +
                ", photoStatus='" + photoStatus + '\'' +
                ", photoTaken=" + photoTaken +
                '}';
    }

    /**
     * Gson fills fields by reflection without running any constructor, so JSON keys must match the
     * field names here. A null argument gives a null result.
     */
    public static ItemSku fromJson(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, ItemSku.class);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them. Adding, removing or moving a
     * field in one method without the other shifts every later read onto the wrong value.
     */
    protected ItemSku(Parcel in) {
        skuId = in.readString();
        name = in.readString();
        // Flag 0x01 means a list follows and 0x00 means labels was null, so an empty list comes
        // back empty rather than null.
        if (in.readByte() == 0x01) {
            labels = new ArrayList<IRLabel>();
            in.readList(labels, IRLabel.class.getClassLoader());
        } else {
            labels = null;
        }
        skuName = in.readString();
        skuCode = in.readString();
        minPrice = in.readString();
        maxPrice = in.readString();
        inputStock = in.readString();
        inputPrice = in.readString();
        buyPrice = in.readString();
        sellPrice = in.readString();
        inputPriceFromImage = in.readString();
        photoUrl = in.readString();
        photoStatus = in.readString();
        // writeValue stored a type tag ahead of the Bitmap, so readValue returns the Bitmap, or
        // null when none was set. The cast holds because only a Bitmap or null is ever written in
        // this slot.
        photoTaken = (Bitmap) in.readValue(Bitmap.class.getClassLoader());
        baseline = in.readString();
        suggestionOrder = in.readString();
    }

    /**
     * Writes the subset in the order the Parcel constructor mirrors: ids and name, the labels flag
     * and list, codes, prices, user input, photo fields, then baseline and suggestionOrder.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(skuId);
        dest.writeString(name);
        // writeList alone would not let the reader tell a null list apart, hence the marker byte
        // before it.
        if (labels == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(labels);
        }
        dest.writeString(skuName);
        dest.writeString(skuCode);
        dest.writeString(minPrice);
        dest.writeString(maxPrice);
        dest.writeString(inputStock);
        dest.writeString(inputPrice);
        dest.writeString(buyPrice);
        dest.writeString(sellPrice);
        dest.writeString(inputPriceFromImage);
        dest.writeString(photoUrl);
        dest.writeString(photoStatus);
        dest.writeValue(photoTaken);
        dest.writeString(baseline);
        dest.writeString(suggestionOrder);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static field by name to rebuild instances from a Parcel, so it must
     * stay public, static and named CREATOR.
     */
    public static final Parcelable.Creator<ItemSku> CREATOR = new Parcelable.Creator<ItemSku>() {
        @Override
        public ItemSku createFromParcel(Parcel in) {
            return new ItemSku(in);
        }

        // Used when a Parcel holds an array of ItemSku; the slots are null until filled.
        @Override
        public ItemSku[] newArray(int size) {
            return new ItemSku[size];
        }
    };


}
