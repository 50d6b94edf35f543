/*
 * Describes one investment as the server sends it: id, name, several require flags kept as text,
 * image recognition labels, a QR code, a guideline picture, compliance standards and a check-in
 * geolocation. Gson fills the fields by SerializedName, so some JSON keys, such as
 * "investmentComplianceStandard" and "checkInGeoloc", differ from the field names. There are only
 * getters, so after construction the values change only through Gson.
 */
package com.sellalin.nestleapp.api.items.task;

import com.sellalin.nestleapp.itemmodel.ItemInvestmentComplianceStandard;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Investment {
    @SerializedName("investmentId")
    private String investmentId;

    @SerializedName("name")
    private String name;

    @SerializedName("requireQr")
    private String requireQr;

    @SerializedName("requireGrid")
    private String requireGrid;

    @SerializedName("requireIr")
    private String requireIr;

    @SerializedName("investmentIRLabel")
    private String investmentIRLabel;

    @SerializedName("productIRLabel")
    private String productIRLabel;

    @SerializedName("qrCode")
    private String qrCode;

    @SerializedName("guidelinePicture")
    private String guidelinePicture;

    @SerializedName("investmentComplianceStandard")
    private List<ItemInvestmentComplianceStandard> complianceStandarts;

    @SerializedName("checkInGeoloc")
    private String checkinGeoloc;

    /**
     * The only numeric field. The constructor does not set it, so it holds whatever Gson read, or
     * 0.
     */
    @SerializedName("requireFullPhoto")
    private int requireFullPhoto;

    /**
     * Takes no requireFullPhoto argument, so an object built here reports "0" from
     * getRequireFullPhoto.
     */
    public Investment(
            String investmentId,
            String name,
            String requireQr,
            String requireGrid,
            String investmentIRLabel,
            String productIRLabel,
            String qrCode,
            String guidelinePicture,
            List<ItemInvestmentComplianceStandard> complianceStandarts,
            String checkinGeoloc
    ) {
        this.investmentId = investmentId;
        this.name = name;
        this.requireQr = requireQr;
        this.requireGrid = requireGrid;
        this.requireIr = requireIr;
        this.investmentIRLabel = investmentIRLabel;
        this.productIRLabel = productIRLabel;
        this.qrCode = qrCode;
        this.guidelinePicture = guidelinePicture;
        this.complianceStandarts = complianceStandarts;
        this.checkinGeoloc = checkinGeoloc;
    }

    public String getInvestmentId() {
        return investmentId;
    }

    public String getName() {
        return name;
    }

    public String getRequireQr() {
        return requireQr;
    }

    public String getRequireGrid() {
        return requireGrid;
    }

    public String getRequireIr() {
        return requireIr;
    }

    public String getInvestmentIRLabel() {
        return investmentIRLabel;
    }

    public String getProductIRLabel() {
        return productIRLabel;
    }

    public String getQrCode() {
        return qrCode;
    }

    public String getGuidelinePicture() {
        return guidelinePicture;
    }

    public List<ItemInvestmentComplianceStandard> getComplianceStandarts() {
        return complianceStandarts;
    }

    public String getCheckinGeoloc() {
        return checkinGeoloc;
    }

    /**
     * Returns the int as decimal text, like the other require getters. For example, 1 gives "1"
     * and a missing key gives "0".
     */
    public String getRequireFullPhoto() {
        return String.valueOf(requireFullPhoto);
    }
}
