/*
 * Holds one compliance result: a name, a standard type, a count, a detected number and whether it
 * is compliant. All of these are fixed by the constructor, since there are no setters. It
 * implements Parcelable so instances can be passed in a Parcel. The Parcel constructor reads
 * fields in exactly the order writeToParcel writes them, and the nullable Integer fields travel
 * behind a presence byte.
 */
package com.sellalin.nestleapp.itemmodel;

import android.os.Parcel;
import android.os.Parcelable;

public class ItemInvestmentCompliance implements Parcelable {
    private String name;
    private String standardType;
    /**
     * Nullable; a null count stays null across parcelling and does not become 0.
     */
    private Integer count;
    private Integer detected;
    private boolean compliant;

    public ItemInvestmentCompliance(String name, String standardType, Integer count, Integer detected, boolean compliant) {
        this.name = name;
        this.standardType = standardType;
        this.count = count;
        this.detected = detected;
        this.compliant = compliant;
    }

    public String getName() {
        return name;
    }

    public String getStandardType() {
        return standardType;
    }

    public Integer getCount() {
        return count;
    }

    public Integer getDetected() {
        return detected;
    }

    public boolean isCompliant() {
        return compliant;
    }



    /**
     * Must mirror writeToParcel field for field. Each Integer is preceded by a byte, where 0 means
     * null and any other value means an int follows, so reordering either side misreads every
     * later value.
     */
    protected ItemInvestmentCompliance(Parcel in) {
        name = in.readString();
        standardType = in.readString();
        if (in.readByte() == 0) {
            count = null;
        } else {
            count = in.readInt();
        }
        if (in.readByte() == 0) {
            detected = null;
        } else {
            detected = in.readInt();
        }
        compliant = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(standardType);
        if (count == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(count);
        }
        if (detected == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(detected);
        }
        // Written last, as 1 for true and 0 for false; the reader treats any nonzero byte as true.
        dest.writeByte((byte) (compliant ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ItemInvestmentCompliance> CREATOR = new Creator<ItemInvestmentCompliance>() {
        @Override
        public ItemInvestmentCompliance createFromParcel(Parcel in) {
            return new ItemInvestmentCompliance(in);
        }

        @Override
        public ItemInvestmentCompliance[] newArray(int size) {
            return new ItemInvestmentCompliance[size];
        }
    };
}
