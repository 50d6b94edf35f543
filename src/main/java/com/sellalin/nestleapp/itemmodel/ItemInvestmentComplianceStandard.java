/*
 * Describes one compliance standard, with a name, a standard type, lists of models and labels, an
 * expected count and a three-state compliance flag. Its public fields carry Gson SerializedName
 * keys for JSON mapping and are also exposed through getters and setters. Parcelable support
 * writes labels, type, count, name, models and compliance in a fixed order, and the Parcel
 * constructor reads them back in that same order.
 */
package com.sellalin.nestleapp.itemmodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ItemInvestmentComplianceStandard implements Parcelable {
    @SerializedName("standardType")
    public String standardType;
    @SerializedName("model")
    public String model;
    @SerializedName("models")
    public List<String> models;
    @SerializedName("labels")
    public List<String> labels;
    @SerializedName("count")
    public Integer count;
    /**
     * Boolean rather than boolean so that an unknown result can be kept as null. It has no
     * SerializedName, so Gson maps it by its field name.
     */
    public Boolean compliance;

    @SerializedName("name")
    public String name;
    /**
     * The single model field is not set here and stays null until it is assigned directly.
     */
    public ItemInvestmentComplianceStandard(List<String> labels, String standardType, Integer count,
                                            String name, List<String> models, Boolean compliance) {
        this.labels = labels;
        this.standardType = standardType;
        this.count = count;
        this.name = name;
        this.models = models;
        this.compliance = compliance;
    }

    public String getStandardType() {
        return standardType;
    }

    public void setStandardType(String standardType) {
        this.standardType = standardType;
    }

    public List<String> getModels() {
        return models;
    }

    public void setModels(List<String> models) {
        this.models = models;
    }

    public List<String> getLabels() {
        return labels;
    }

    public void setLabels(List<String> labels) {
        this.labels = labels;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public Boolean getCompliance() {
        return compliance;
    }

    public void setCompliance(Boolean compliance) {
        this.compliance = compliance;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    protected ItemInvestmentComplianceStandard(Parcel in) {
        labels = in.createStringArrayList();
        standardType = in.readString();
        // Count is guarded by a presence byte: 0 means null, and any other value means an int
        // follows.
        if (in.readByte() == 0) {
            count = null;
        } else {
            count = in.readInt();
        }
        name = in.readString();
        models = in.createStringArrayList();
        // Compliance is decoded from one byte with three states: 0x00 is false, 0x01 is true and
        // any other value is null, matching the 0x02 that writeToParcel uses for null.
        byte complianceVal = in.readByte();
        if (complianceVal == 0x00) {
            compliance = false;
        } else if (complianceVal == 0x01) {
            compliance = true;
        } else {
            compliance = null;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order labels, standardType, count, name, models, compliance is the wire format; the
        // Parcel constructor reads in this same order.
        dest.writeStringList(labels);
        dest.writeString(standardType);
        if (count == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(count);
        }
        dest.writeString(name);
        dest.writeStringList(models);
        if (compliance == null) {
            dest.writeByte((byte) (0x02));
        } else {
            dest.writeByte((byte) (compliance ? 0x01 : 0x00));
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ItemInvestmentComplianceStandard> CREATOR = new Creator<ItemInvestmentComplianceStandard>() {
        @Override
        public ItemInvestmentComplianceStandard createFromParcel(Parcel in) {
            return new ItemInvestmentComplianceStandard(in);
        }

        @Override
        public ItemInvestmentComplianceStandard[] newArray(int size) {
            return new ItemInvestmentComplianceStandard[size];
        }
    };


}
