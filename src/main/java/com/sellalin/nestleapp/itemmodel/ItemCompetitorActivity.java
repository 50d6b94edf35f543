/*
 * Holds one competitor-activity entry for a task: the competitor id and name, the list of
 * competitor types, a captured photo and the answers entered about it, such as brand, gramasi,
 * period, mechanism and photo status. The constructor sets only the id, name and types. Everything
 * else starts as null or 0 and is filled through the setters or the public fields. The class is
 * Parcelable, so a whole entry, photo bitmap included, can travel between Android components. The
 * Parcel constructor must read fields in the same order that writeToParcel writes them.
 */
package com.sellalin.nestleapp.itemmodel;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.sellalin.nestleapp.api.items.task.KompetitorType;
import com.sellalin.nestleapp.api.items.task.Reason;

import java.util.ArrayList;
import java.util.List;

public class ItemCompetitorActivity implements Parcelable {
    /**
     * CompetitorId, name, photoTaken, kompetitorType and inputAnswer are public and also have
     * getters and setters, so both paths change the same value.
     */
    public int CompetitorId;
    public String name;
    public Bitmap photoTaken;
    public List<KompetitorType> kompetitorType;
    public String inputAnswer;
    private String activityTypeId;
    private String brand;
    private String gramasi;
    private String periodStart;
    private String periodEnd;
    private String mechanism;
    private String photoUrl;
    private String PhotoStatus;
    private String DAte;
    private int selectedtipeactivitas;

    /**
     * Stores the given list by reference, so later changes to that list show up in this item.
     */
    public ItemCompetitorActivity(int competitorId, String name, List<KompetitorType> kompetitorType){
        this.CompetitorId = competitorId;
        this.name = name;
        this.kompetitorType =kompetitorType;
    }

    public String getPhotoStatus() {
        return PhotoStatus;
    }

    public void setPhotoStatus(String photoStatus) {
        PhotoStatus = photoStatus;
    }


    public int getCompetitorId() {
        return CompetitorId;
    }

    public void setCompetitorId(int competitorId) {
        CompetitorId = competitorId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Bitmap getPhotoTaken() {
        return photoTaken;
    }

    public void setPhotoTaken(Bitmap photoTaken) {
        this.photoTaken = photoTaken;
    }

    public List<KompetitorType> getKompetitorType() {
        return kompetitorType;
    }

    public void setKompetitorType(List<KompetitorType> kompetitorType) {
        this.kompetitorType = kompetitorType;
    }

    public String getInputAnswer() {
        return inputAnswer;
    }

    public void setInputAnswer(String inputAnswer) {
        this.inputAnswer = inputAnswer;
    }

    public String getActivityTypeId() {
        return activityTypeId;
    }

    public void setActivityTypeId(String activityTypeId) {
        this.activityTypeId = activityTypeId;
    }

    public String getGramasi() {
        return gramasi;
    }

    public void setGramasi(String gramasi) {
        this.gramasi = gramasi;
    }

    public String getPeriodStart() {
        return periodStart;
    }

    public void setPeriodStart(String periodStart) {
        this.periodStart = periodStart;
    }

    public String getPeriodEnd() {
        return periodEnd;
    }

    public void setPeriodEnd(String periodEnd) {
        this.periodEnd = periodEnd;
    }

    public String getMechanism() {
        return mechanism;
    }

    public void setMechanism(String mechanism) {
        this.mechanism = mechanism;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getDAte() {
        return DAte;
    }

    public void setDAte(String DAte) {
        this.DAte = DAte;
    }

    public int getSelectedtipeactivitas() {
        return selectedtipeactivitas;
    }

    public void setSelectedtipeactivitas(int selectedtipeactivitas) {
        this.selectedtipeactivitas = selectedtipeactivitas;
    }

    /**
     * Used by CREATOR, and mirrors writeToParcel field by field. A leading byte of 0x01 means a
     * list follows and 0x00 means kompetitorType was null, so null survives the round trip instead
     * of becoming an empty list.
     */
    protected ItemCompetitorActivity(Parcel in) {
        CompetitorId = in.readInt();
        name = in.readString();
        if (in.readByte() == 0x01) {
            kompetitorType = new ArrayList<KompetitorType>();
            in.readList(kompetitorType, Reason.class.getClassLoader());
        } else {
            kompetitorType = null;
        }
        inputAnswer = in.readString();
        // readValue restores the bitmap from the type tag that writeValue wrote, and a null photo
        // comes back as null.
        photoTaken = (Bitmap) in.readValue(Bitmap.class.getClassLoader());
        activityTypeId = in.readString();
        brand = in.readString();
        gramasi = in.readString();
        periodStart = in.readString();
        periodEnd = in.readString();
        mechanism = in.readString();
        photoUrl = in.readString();
        PhotoStatus = in.readString();
        DAte = in.readString();
        selectedtipeactivitas = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(CompetitorId);
        dest.writeString(name);
        // The presence byte comes first because the reader fills a list it creates itself, so it
        // needs to know whether to create one at all.
        if (kompetitorType == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(kompetitorType);
        }
        dest.writeString(inputAnswer);
        dest.writeValue(photoTaken);
        dest.writeString(activityTypeId);
        dest.writeString(brand);
        dest.writeString(gramasi);
        dest.writeString(periodStart);
        dest.writeString(periodEnd);
        dest.writeString(mechanism);
        dest.writeString(photoUrl);
        dest.writeString(PhotoStatus);
        dest.writeString(DAte);
        dest.writeInt(selectedtipeactivitas);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Factory that Android uses to rebuild entries, and arrays of them, from a Parcel.
     */
    public static final Parcelable.Creator<ItemCompetitorActivity> CREATOR = new Parcelable.Creator<ItemCompetitorActivity>() {
        @Override
        public ItemCompetitorActivity createFromParcel(Parcel in) {
            return new ItemCompetitorActivity(in);
        }

        @Override
        public ItemCompetitorActivity[] newArray(int size) {
            return new ItemCompetitorActivity[size];
        }
    };
}
