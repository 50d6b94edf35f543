/*
 * Represents one free additional display entry: the chosen investment type, brand and competitor
 * IDs, an image URL, a photo URL and a mechanism text, plus lists of InvestmentType, Brand and
 * Competitor objects. When FreeAdditionalDisplayPost serializes it, only fields marked @Expose are
 * written, so the three lists stay out of that JSON. The class is also Parcelable, but the parcel
 * carries only the three IDs, imageUrl and mechanism.
 */
package com.sellalin.nestleapp.api.items.PushTask.FreeAdditionalDisplay;

import android.os.Parcel;
import android.os.Parcelable;

import com.sellalin.nestleapp.api.items.task.Brand;
import com.sellalin.nestleapp.api.items.task.Competitor;
import com.sellalin.nestleapp.api.items.task.InvestmentType;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FreeAdditionalDisplayItem implements Parcelable {

    @SerializedName("investmentTypeId")
    @Expose
    private int investmentTypeId;

    @SerializedName("brandId")
    @Expose
    private int brandId;

    @SerializedName("competitorId")
    @Expose
    private int competitorId;

    @Expose
    private String imageUrl;

    @SerializedName("photoUrl")
    @Expose
    private String photoUrl;

    @SerializedName("mechanism")
    @Expose
    private String mechanism;

    private List<InvestmentType> investmentTypes;

    private List<Brand> brands;

    private List<Competitor> competitors;

    public FreeAdditionalDisplayItem(int investmentTypeId, int brandId, int competitorId, String imageUri,
                                     List<InvestmentType> investmentTypes, List<Brand> brands, List<Competitor> competitors, String mechanism) {
        this.investmentTypeId = investmentTypeId;
        this.brandId = brandId;
        this.competitorId = competitorId;
        this.imageUrl = imageUri;

        this.investmentTypes = investmentTypes;
        this.brands = brands;
        this.competitors = competitors;

        // photoUrl always starts empty whatever the caller passes; the imageUri argument goes into
        // imageUrl instead. photoUrl changes only through setPhotoUrl or through deserialization.
        this.photoUrl = "";
        this.mechanism = mechanism;
    }


    public int getInvestmentTypeId() {
        return investmentTypeId;
    }

    public void setInvestmentTypeId(int investmentTypeId) {
        this.investmentTypeId = investmentTypeId;
    }

    public int getBrandId() { return brandId; }

    public void setBrandId(int brandId) { this.brandId = brandId; }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUri) {
        this.imageUrl = imageUri;
    }

    public List<InvestmentType> getInvestmentTypes() {
        return investmentTypes;
    }

    public void setInvestmentTypes(List<InvestmentType> investmentTypes) {
        this.investmentTypes = investmentTypes;
    }

    public List<Brand> getBrands() {
        return brands;
    }

    public void setBrands(List<Brand> brands) {
        this.brands = brands;
    }

    public int getCompetitorId() {
        return competitorId;
    }

    public void setCompetitorId(int competitorId) {
        this.competitorId = competitorId;
    }

    public List<Competitor> getCompetitors() {
        return competitors;
    }

    public void setCompetitors(List<Competitor> competitors) {
        this.competitors = competitors;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getMechanism() { return mechanism; }

    public void setMechanism(String mechanism) { this.mechanism = mechanism; }

    @Override
    public int describeContents() { return 0; }

    /**
     * Writes three ints and then two strings. The Parcel constructor must read them in this exact
     * order, or values land in the wrong fields. photoUrl and the three lists are not written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(investmentTypeId);
        dest.writeInt(brandId);
        dest.writeInt(competitorId);
        dest.writeString(imageUrl);
        dest.writeString(mechanism);
    }


    /**
     * Reads the values back in the order writeToParcel wrote them, so photoUrl, investmentTypes,
     * brands and competitors are left null in the copy.
     */
    protected FreeAdditionalDisplayItem(Parcel in) {
        this.investmentTypeId = in.readInt();
        this.brandId = in.readInt();
        this.competitorId = in.readInt();
        this.imageUrl = in.readString();
        this.mechanism = in.readString();
    }


    /**
     * Lets Android rebuild items from a Parcel through the protected constructor; newArray only
     * allocates an array of nulls.
     */
    public static final Parcelable.Creator<FreeAdditionalDisplayItem> CREATOR = new Parcelable.Creator<FreeAdditionalDisplayItem>() {
        public FreeAdditionalDisplayItem createFromParcel(Parcel source) {
            return new FreeAdditionalDisplayItem(source);
        }

        public FreeAdditionalDisplayItem[] newArray(int size) {
            return new FreeAdditionalDisplayItem[size];
        }
    };


}
