/*
 * Holds one visibility investment item. The constructor sets its ids and name, flags for whether
 * QR, grid, IR input and a full photo are required, IR labels, the expected QR code, guideline
 * picture, selectable reasons and compliance standards. As the item is worked, setters fill the
 * answer, the chosen reason, QR, floor and full photos with their statuses, QR read and content,
 * compliance results and score. It passes between Android components as a Parcelable, whose
 * constructor must read fields in exactly the order writeToParcel writes them.
 */
package com.sellalin.nestleapp.itemmodel;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.sellalin.nestleapp.api.items.task.Reason;

import java.util.ArrayList;
import java.util.List;

/**
 * Fields are public as well as exposed through accessors. Several names start with a capital
 * letter, so their setters assign without this.
 */
public class ItemVisibility implements Parcelable {

    /**
     * No constructor or setter here sets journeyPlanId. It is filled only from a Parcel or by
     * direct field access.
     */
    public String journeyPlanId;
    public String investmentId;
    public String name;
    public String requireQr;
    public String investmentIRLabel;
    public String productIRLabel;

    /**
     * May be null; the Parcel form writes a flag byte so null and empty lists stay distinct.
     */
    public List<Reason> reason;
    public String inputAnswer;
    public String qrCode;
    public Bitmap qrphotoTaken;
    public Bitmap fullphotoTaken;
    public String requireFullPhoto;
    public String PhotoStatusFloor;
    public String PhotoStatusFull;
    public String PhotoStatusQR;
    /**
     * requireGrid, like requireIr, guidelinePicture, checkinGeoloc, PhotoGeoloc and qrContent, is
     * not written to the Parcel, so it is null on a copy rebuilt from one.
     */
    public String requireGrid;

    public List<ItemInvestmentCompliance> getComplianceResultList() {
        return complianceResultList;
    }

    public void setComplianceResultList(List<ItemInvestmentCompliance> complianceResultList) {
        this.complianceResultList = complianceResultList;
    }

    /**
     * Not set by the constructor, so it stays null until setComplianceResultList is called. It
     * travels through the Parcel as a typed list.
     */
    public List<ItemInvestmentCompliance> complianceResultList;

    public void setRequireIr(String requireIr) {
        this.requireIr = requireIr;
    }

    public String requireIr;
    public String guidelinePicture;
    /**
     * Only PhotoGeoloc has the explicit null initializer. checkinGeoloc comes from the
     * constructor, and PhotoGeoloc changes only through setPhotoGeoloc.
     */
    public String checkinGeoloc, PhotoGeoloc=null;

    public List<Reason> getReason() {
        return reason;
    }

    public void setReason(List<Reason> reason) {
        this.reason = reason;
    }

    public String getPhotoStatusFloor() {
        return PhotoStatusFloor;
    }

    public void setPhotoStatusFloor(String photoStatusFloor) {
        PhotoStatusFloor = photoStatusFloor;
    }

    public String getPhotoStatusQR() {
        return PhotoStatusQR;
    }

    public void setPhotoStatusQR(String photoStatusQR) {
        PhotoStatusQR = photoStatusQR;
    }

    /**
     * The requireinputIR argument is stored in requireIr. journeyPlanId, complianceResultList,
     * complianceScore and all input and photo fields keep their defaults: null, false or 0.
     */
    public ItemVisibility(String investmentId, String name, String requireQr, String requireGrid, String requireinputIR,  String investmentIRLabel, String productIRLabel, String qrCode, List<Reason> reason, String guidelinePicture,  List<ItemInvestmentComplianceStandard> complianceStandarts, String checkinGeoloc, String requireFullPhoto  ) {
        this.investmentId = investmentId;
        this.name = name;
        this.requireQr=requireQr;
        this.requireGrid = requireGrid;
        this.investmentIRLabel = investmentIRLabel;
        this.productIRLabel = productIRLabel;
        this.qrCode = qrCode;
        this.requireIr = requireinputIR;
        this.reason = reason;
        this.checkinGeoloc = checkinGeoloc;
        this.guidelinePicture = guidelinePicture;
        this.complianceStandarts = complianceStandarts;
        this.requireFullPhoto = requireFullPhoto;

    }

    public String getInvestmentId() {
        return investmentId;
    }

    public void setInvestmentId(String investmentId) {
        this.investmentId = investmentId;
    }

    public String getName() {
        return name;
    }

    public String getInputAnswer() {
        return inputAnswer;
    }

    public void setInputAnswer(String inputAnswer) {
        this.inputAnswer = inputAnswer;
    }

    public void setName(String name) {
        this.name = name;
    }


    public String getRequireQr() {
        return requireQr;
    }

    public String getRequireGrid() {
        return requireGrid;
    }

    public void setRequireQr(String requireQr) {
        this.requireQr = requireQr;
    }

    public String getInvestmentIRLabel() {
        return investmentIRLabel;
    }

    public void setInvestmentIRLabel(String investmentIRLabel) {
        this.investmentIRLabel = investmentIRLabel;
    }

    public String getProductIRLabel() {
        return productIRLabel;
    }

    public void setProductIRLabel(String productIRLabel) {
        this.productIRLabel = productIRLabel;
    }

    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String qrcode) {
        this.qrCode = qrcode;
    }

    public Bitmap getQrphotoTaken() {
        return qrphotoTaken;
    }

    public void setQrphotoTaken(Bitmap photoTaken) {
        this.qrphotoTaken = photoTaken;
    }

    public Bitmap getFloorphotoTaken() {
        return floorphotoTaken;
    }

    public void setFloorphotoTaken(Bitmap fphotoTaken) {
        this.floorphotoTaken = fphotoTaken;
    }

    /**
     * Set only by setFloorphotoTaken or from a Parcel, and null until then.
     */
    public Bitmap floorphotoTaken;

    public Bitmap getFullphotoTaken() {
        return fullphotoTaken;
    }

    public void setFullphotoTaken(Bitmap photofull) {
        this.fullphotoTaken = photofull;
    }

    public String getRequireFullPhoto() {
        return requireFullPhoto;
    }

    public void setRequireFullPhoto(String requireFullPhoto) {
        this.requireFullPhoto = requireFullPhoto;
    }

    public String getPhotoStatusFull() {
        return PhotoStatusFull;
    }

    public void setPhotoStatusFull(String photoStatusFull) {
        PhotoStatusFull = photoStatusFull;
    }

    public String getQrread() {
        return qrread;
    }

    public void setQrread(String qrread) {
        this.qrread = qrread;
    }


    // compliance
    public String qrread;
    /**
     * Primitive boolean, so it defaults to false and, unlike ItemSku's error flag, can never be
     * null. The Parcel form stores it as one byte.
     */
    public boolean implementationCompliance;
    public String qrContent;
    public String productCompliance;

    public boolean getImplementationCompliance() {
        return implementationCompliance;
    }

    public void setImplementationCompliance(boolean implementationCompliance) {
        this.implementationCompliance = implementationCompliance;
    }

    public String getQrContent() {
        return qrContent;
    }

    public void setQrContent(String qrConten) {
        this.qrContent = qrConten;
    }

    public String getProductCompliance() {
        return productCompliance;
    }

    public void setProductCompliance(String productCompliance) {
        this.productCompliance = productCompliance;
    }

    public String getIdReason() {
        return idReason;
    }

    public void setIdReason(String idReason) {
        this.idReason = idReason;
    }

    public List<ItemInvestmentComplianceStandard> getComplianceStandarts() {
        return complianceStandarts;
    }

    public void setComplianceStandarts(List<ItemInvestmentComplianceStandard> complianceStandarts) {
        this.complianceStandarts = complianceStandarts;
    }

    public String getComplianceScore() {
        return complianceScore;
    }
    public void setComplianceScore(String complianceScore) {
        this.complianceScore = complianceScore;
    }

    public int getReasonSelected() {
        return ReasonSelected;
    }

    public void setReasonSelected(int reasonSelected) {
        ReasonSelected = reasonSelected;
    }

    /**
     * Primitive int, so it reads 0 until setReasonSelected runs.
     */
    public int ReasonSelected;
    public String idReason;

    public String getGuidelinePicture() {
        return guidelinePicture;
    }

    public void setGuidelinePicture(String guidelinePicture) {
        this.guidelinePicture = guidelinePicture;
    }

    public List<ItemInvestmentComplianceStandard> complianceStandarts;
    /**
     * The only private field, reachable through getComplianceScore and setComplianceScore. It is
     * carried through the Parcel.
     */
    private String complianceScore;

    public String getCheckinGeoloc() {
        return checkinGeoloc;
    }

    public String getPhotoGeoloc() {
        return PhotoGeoloc;
    }

    public void setPhotoGeoloc(String photoGeoloc) {
        PhotoGeoloc = photoGeoloc;
    }

    public String getRequireIr() {
        return requireIr;
    }


    /**
     * Reads in exactly writeToParcel's order. Moving one field in either method alone shifts every
     * later read onto the wrong value and type.
     */
    protected ItemVisibility(Parcel in) {
        journeyPlanId = in.readString();
        investmentId = in.readString();
        name = in.readString();
        requireQr = in.readString();
        investmentIRLabel = in.readString();
        productIRLabel = in.readString();
        qrCode = in.readString();
        inputAnswer = in.readString();
        PhotoStatusFloor = in.readString();
        PhotoStatusQR = in.readString();
        // 0x01 means a list follows; 0x00 means reason was null and nothing more was written for
        // it.
        if (in.readByte() == 0x01) {
            reason = new ArrayList<Reason>();
            in.readList(reason, Reason.class.getClassLoader());
        } else {
            reason = null;
        }
        // Each element is rebuilt by its type's CREATOR, and a null list written by writeTypedList
        // comes back as null.
        complianceStandarts = in.createTypedArrayList(ItemInvestmentComplianceStandard.CREATOR);
        complianceResultList = in.createTypedArrayList(ItemInvestmentCompliance.CREATOR);
        complianceScore = in.readString();
        idReason = in.readString();
        ReasonSelected = in.readInt();
        qrread = in.readString();
        // Any nonzero byte reads as true, matching the 0x01 or 0x00 that writeToParcel writes.
        implementationCompliance = in.readByte() != 0x00;
        productCompliance = in.readString();
        // Three Bitmaps follow in QR, floor, full order, each tagged by writeValue, so a photo
        // that was null reads back as null.
        qrphotoTaken = (Bitmap) in.readValue(Bitmap.class.getClassLoader());
        floorphotoTaken = (Bitmap) in.readValue(Bitmap.class.getClassLoader());
        fullphotoTaken = (Bitmap) in.readValue(Bitmap.class.getClassLoader());
        requireFullPhoto = in.readString();
        PhotoStatusFull = in.readString();
    }

    /**
     * Writes the parceled subset in the order the Parcel constructor reads; fields not written
     * here are not carried.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(journeyPlanId);
        dest.writeString(investmentId);
        dest.writeString(name);
        dest.writeString(requireQr);
        dest.writeString(investmentIRLabel);
        dest.writeString(productIRLabel);
        dest.writeString(qrCode);
        dest.writeString(inputAnswer);
        dest.writeString(PhotoStatusFloor);
        dest.writeString(PhotoStatusQR);
        // writeList alone would not let the reader tell a null list apart, so a marker byte goes
        // first.
        if (reason == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(reason);
        }
        // Typed lists write each element through its own writeToParcel, so these element types
        // must stay Parcelable with CREATORs that match the read side.
        dest.writeTypedList(complianceStandarts);
        dest.writeTypedList(complianceResultList);
        dest.writeString(complianceScore);
        dest.writeString(idReason);
        dest.writeInt(ReasonSelected);
        dest.writeString(qrread);
        dest.writeByte((byte) (implementationCompliance ? 0x01 : 0x00));
        dest.writeString(productCompliance);
        dest.writeValue(qrphotoTaken);
        dest.writeValue(floorphotoTaken);
        dest.writeValue(fullphotoTaken);
        dest.writeString(requireFullPhoto);
        dest.writeString(PhotoStatusFull);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this field by name to rebuild instances from a Parcel, so it must remain
     * public, static and named CREATOR.
     */
    public static final Creator<ItemVisibility> CREATOR = new Creator<ItemVisibility>() {
        @Override
        public ItemVisibility createFromParcel(Parcel in) {
            return new ItemVisibility(in);
        }

        @Override
        public ItemVisibility[] newArray(int size) {
            return new ItemVisibility[size];
        }
    };

}
