/*
 * Holds one promotion: its id, name, description, procom number, a list of Reason values, the
 * chosen reason id, the typed answer and option id, a photo status and the captured Bitmap. The
 * constructor sets only the id, the descriptive fields and the reasons. idReason and inputOptionId
 * stay at 0, and the answer, photo and status stay null until setters run. Parcelable support
 * writes every field, including the Bitmap, in a fixed order that the Parcel constructor reads
 * back in the same order.
 */
package com.sellalin.nestleapp.itemmodel;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.sellalin.nestleapp.api.items.task.Reason;

import java.util.ArrayList;
import java.util.List;

public class ItemPromo implements Parcelable {
    public int idReason;
    public String PromoID;
    public String name;
    public String description;
    public String procomNumber;
    public String inputAnswer;
    public int inputOptionId;
    public List<Reason> reason;

    public ItemPromo(String PromoID, String name, String description, String procomNumber, List<Reason> reason) {
        this.PromoID = PromoID;
        this.name = name;
        this.description = description;
        this.procomNumber = procomNumber;
        this.reason = reason;
    }

    public int getIdReason() {
        return idReason;
    }

    public void setIdReason(int idReason) {
        this.idReason = idReason;
    }

    public String PhotoStatus;
    /**
     * Named get as it stands; it has no accessor and is only copied through the parcel.
     */
    public String get;

    public String getPhotoStatus() {
        return PhotoStatus;
    }

    public void setPhotoStatus(String photoStatus) {
        PhotoStatus = photoStatus;
    }

    public Bitmap photoTaken;

    public String getPromoID() {
        return PromoID;
    }

    public void setPromoID(String promoID) {
        PromoID = promoID;
    }

    public String getName() {
        return name;
    }

    public Bitmap getPhotoTaken() {
        return photoTaken;
    }

    public void setPhotoTaken(Bitmap photoTaken) {
        this.photoTaken = photoTaken;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getProcomNumber() {
        return procomNumber;
    }

    public void setProcomNumber(String procomNumber) {
        this.procomNumber = procomNumber;
    }

    public String getInputAnswer() {
        return inputAnswer;
    }

    public void setInputAnswer(String inputAnswer) {
        this.inputAnswer = inputAnswer;
    }

    public int getInputOptionId() {
        return inputOptionId;
    }

    public void setInputOptionId(int inputOptionId) {
        this.inputOptionId = inputOptionId;
    }

    /**
     * Reads in the exact order writeToParcel writes: five strings, then get, PhotoStatus,
     * inputOptionId, the Bitmap, the reason block and finally idReason. Any change on one side
     * must be made on the other.
     */
    protected ItemPromo(Parcel in) {
        PromoID = in.readString();
        name = in.readString();
        description = in.readString();
        procomNumber = in.readString();
        inputAnswer = in.readString();
        get = in.readString();
        PhotoStatus = in.readString();
        inputOptionId = in.readInt();
        // readValue returns null when a null Bitmap was written, so photoTaken may be null after
        // reading.
        photoTaken = (Bitmap) in.readValue(Bitmap.class.getClassLoader());
        // A 0x01 flag means a list follows, which is read into a new ArrayList using Reason's
        // class loader. A 0x00 flag restores null rather than an empty list.
        if (in.readByte() == 0x01) {
            reason = new ArrayList<Reason>();
            in.readList(reason, Reason.class.getClassLoader());
        } else {
            reason = null;
        }
        idReason = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(PromoID);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(procomNumber);
        dest.writeString(inputAnswer);
        dest.writeString(get);
        dest.writeString(PhotoStatus);
        dest.writeInt(inputOptionId);
        // writeValue puts the whole Bitmap into the parcel, so a large photo makes the parcel
        // correspondingly larger.
        dest.writeValue(photoTaken);
        if (reason == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(reason);
        }
        dest.writeInt(idReason);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ItemPromo> CREATOR = new Parcelable.Creator<ItemPromo>() {
        @Override
        public ItemPromo createFromParcel(Parcel in) {
            return new ItemPromo(in);
        }

        @Override
        public ItemPromo[] newArray(int size) {
            return new ItemPromo[size];
        }
    };
}
