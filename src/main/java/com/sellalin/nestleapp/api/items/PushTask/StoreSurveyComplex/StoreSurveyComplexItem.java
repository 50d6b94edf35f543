/*
 * Carries one survey row, a SKU id and an out-of-stock reason id together with a list of reasons
 * and a list of SKUs, and lets it pass between Android components as a Parcelable. Only skuId and
 * oosReasonId carry Expose and SerializedName, so a Gson built with the Expose filter writes just
 * those two keys. writeToParcel and the Parcel constructor must handle the two ints in the same
 * order, because a Parcel stores values by position and not by name.
 */
package com.sellalin.nestleapp.api.items.PushTask.StoreSurveyComplex;

import android.os.Parcel;
import android.os.Parcelable;

import com.sellalin.nestleapp.api.items.task.OosReasonStock;
import com.sellalin.nestleapp.api.items.task.SkuMdSurvey;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class StoreSurveyComplexItem implements Parcelable {
    @Expose
    @SerializedName("skuId")
    private int skuId;

    @Expose
    @SerializedName("oosReasonId")
    private int oosReasonId;

    /**
     * These lists have no Expose annotation, so a Gson built with
     * excludeFieldsWithoutExposeAnnotation leaves both of them out of the JSON.
     */
    private List<OosReasonStock> oosReasonList;
    private List<SkuMdSurvey> skuList;
    /**
     * Keeps the given list references as they are, so a caller that later changes one of those
     * lists also changes this item.
     */
    public StoreSurveyComplexItem(int skuId, int oosReasonId,
                                  List<OosReasonStock> oosReasonList, List<SkuMdSurvey> skuList) {
        this.skuId = skuId;
        this.oosReasonId = oosReasonId;
        this.skuList = skuList;
        this.oosReasonList = oosReasonList;
    }

    public int getSkuId() {
        return skuId;
    }

    public void setSkuId(int skuId) {
        this.skuId = skuId;
    }

    public int getOosReasonId() {
        return oosReasonId;
    }

    public void setOosReasonId(int oosReasonId) {
        this.oosReasonId = oosReasonId;
    }

    public List<OosReasonStock> getOosReasonList() {
        return oosReasonList;
    }

    public void setOosReasonList(List<OosReasonStock> oosReasonList) {
        this.oosReasonList = oosReasonList;
    }

    public List<SkuMdSurvey> getSkuList() {
        return skuList;
    }

    public void setSkuList(List<SkuMdSurvey> skuList) {
        this.skuList = skuList;
    }

    @Override
    public int describeContents() {
        // Zero means the flattened form holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.skuId);
        dest.writeInt(this.oosReasonId);
        dest.writeList(this.skuList);
        dest.writeList(this.oosReasonList);
    }

    protected StoreSurveyComplexItem(Parcel in) {
        // Reads the ints in the order writeToParcel wrote them: skuId first, then oosReasonId.
        this.skuId = in.readInt();
        this.oosReasonId = in.readInt();
        this.skuList = new ArrayList<SkuMdSurvey>();
        in.readList(this.skuList, SkuMdSurvey.class.getClassLoader());
        this.oosReasonList = new ArrayList<OosReasonStock>();
        in.readList(this.oosReasonList, OosReasonStock.class.getClassLoader());
    }

    /**
     * Android calls this CREATOR to rebuild single items, and arrays of them, from a Parcel.
     */
    public static final Creator<StoreSurveyComplexItem> CREATOR = new Creator<StoreSurveyComplexItem>() {
        @Override
        public StoreSurveyComplexItem createFromParcel(Parcel source) {
            return new StoreSurveyComplexItem(source);
        }

        @Override
        public StoreSurveyComplexItem[] newArray(int size) {
            return new StoreSurveyComplexItem[size];
        }
    };
}
