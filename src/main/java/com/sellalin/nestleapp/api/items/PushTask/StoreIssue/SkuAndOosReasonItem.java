/*
 * Pairs an sku id with an oos reason id and also carries the two option lists a screen can pick
 * from. Only skuId and oosReasonId carry Expose, so StoreIssuePost.toJson, which uses a Gson that
 * skips unexposed fields, sends just those two numbers. The class is Parcelable so items can be
 * handed between Android components, and unparcelling reads back the written lists.
 */
package com.sellalin.nestleapp.api.items.PushTask.StoreIssue;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.sellalin.nestleapp.api.items.task.OosReasonStock;
import com.sellalin.nestleapp.api.items.task.SkuMdSurvey;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SkuAndOosReasonItem implements Parcelable{
    @SerializedName("skuId")
    @Expose
    private int skuId;

    @SerializedName("oosReasonId")
    @Expose
    private int oosReasonId;

    /**
     * These lists have no Expose annotation, so the exposed-only serialization in StoreIssuePost
     * leaves them out of the request.
     */
    private List<OosReasonStock> oosReasonList;
    private List<SkuMdSurvey> skuList;

    public SkuAndOosReasonItem(int skuId, int oosReasonId, List<OosReasonStock> oosReasonList, List<SkuMdSurvey> skuList) {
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
        // Logs every new value under the tag DEBUGGG before storing it.
        Log.d("DEBUGGG","Set oos reason ID"+oosReasonId);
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

    /**
     * Used by Parcel reads to rebuild items through the protected Parcel constructor and to
     * allocate arrays of the requested size.
     */
    public static final Creator<SkuAndOosReasonItem> CREATOR = new Creator<SkuAndOosReasonItem>() {
        @Override
        public SkuAndOosReasonItem createFromParcel(Parcel source) {
            return new SkuAndOosReasonItem(source);
        }

        @Override
        public SkuAndOosReasonItem[] newArray(int size) {
            return new SkuAndOosReasonItem[size];
        }
    };

    /**
     * Reads the two ints and then the two lists in the same order writeToParcel writes them.
     */
    protected SkuAndOosReasonItem(Parcel in) {
        this.skuId = in.readInt();
        this.oosReasonId = in.readInt();
        this.skuList = new ArrayList<SkuMdSurvey>();
        in.readList(this.skuList, SkuMdSurvey.class.getClassLoader());
        this.oosReasonList = new ArrayList<OosReasonStock>();
        in.readList(this.oosReasonList, OosReasonStock.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.skuId);
        dest.writeInt(this.oosReasonId);
        dest.writeList(this.skuList);
        dest.writeList(this.oosReasonList);
    }
}
