/*
 * Records the check of one investment item: its id, photo links, QR content, availability,
 * compliance results, reason id, photo location and creation value. StockInvestmentCheck holds a
 * list of these, and Gson writes each one as an element of its investment array using the
 * @SerializedName keys. All eleven values come in through one constructor, most can then be
 * changed with setters, and the getters expose the scalar fields.
 */
package com.sellalin.nestleapp.api.items.PushTask.StockInvestment;

import com.sellalin.nestleapp.itemmodel.ItemInvestmentCompliance;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InvestmentCheck {

    @SerializedName("investmentId")
    private String investmentId;

    @SerializedName("photoUrl")
    private String photoUrl;

    @SerializedName("qrContent")
    private String qrContent;

    @SerializedName("available")
    private String available;

    /**
     * This is a primitive boolean while available and productCompliance are strings. It is
     * therefore always serialized, and it reads as false when a parsed payload lacks the key.
     */
    @SerializedName("implementationCompliance")
    private boolean implementationCompliance;

    @SerializedName("productCompliance")
    private String productCompliance;

    @SerializedName("investmentReasonId")
    private String investmentReasonId;

    @SerializedName("photoGeoloc")
    private String photoGeoloc;

    /**
     * This JSON key is snake_case (compliance_results) while the other keys here are camelCase, so
     * the key cannot be guessed from the Java name.
     */
    @SerializedName("compliance_results")
    private List<ItemInvestmentCompliance> complianceResults;

    @SerializedName("created")
    private String created;

    @SerializedName("fullRackPhotoUrl")
    private String fullRackPhotoUrl;

    /**
     * Takes eleven positional arguments, nine of them strings, so their order must follow the
     * parameter list exactly. The compliance list is stored by reference, not copied.
     */
    public InvestmentCheck(String investmentId, String photoUrl, String qrContent, String available, boolean implementationCompliance, String productCompliance, String investmentReasonId, String photoGeoloc, List<ItemInvestmentCompliance> complianceResults, String created, String fullRackPhotoUrl) {
        this.investmentId = investmentId;
        this.photoUrl = photoUrl;
        this.qrContent = qrContent;
        this.available = available;
        this.implementationCompliance = implementationCompliance;
        this.productCompliance = productCompliance;
        this.investmentReasonId = investmentReasonId;
        this.photoGeoloc = photoGeoloc;
        this.complianceResults = complianceResults;
        this.created = created;
        this.fullRackPhotoUrl = fullRackPhotoUrl;
    }

    public String getFullRackPhotoUrl() {
        return fullRackPhotoUrl;
    }

    public void setFullRackPhotoUrl(String fullRackPhotoUrl) {
        this.fullRackPhotoUrl = fullRackPhotoUrl;
    }

    public String getPhotoGeoloc() {
        return photoGeoloc;
    }

    public void setPhotoGeoloc(String photoGeoloc) {
        this.photoGeoloc = photoGeoloc;
    }

    public void setInvestmentReasonId(String investmentReasonId) {
        this.investmentReasonId = investmentReasonId;
    }

    public void setInvestmentId(String investmentId) {
        this.investmentId = investmentId;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public void setQrContent(String qrContent) {
        this.qrContent = qrContent;
    }

    public void setAvailable(String available) {
        this.available = available;
    }

    public void setImplementationCompliance(boolean implementationCompliance) {
        this.implementationCompliance = implementationCompliance;
    }

    public void setProductCompliance(String productCompliance) {
        this.productCompliance = productCompliance;
    }

    public String getInvestmentId() {
        return investmentId;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getQrContent() {
        return qrContent;
    }

    public String getAvailable() {
        return available;
    }

    /**
     * Named getX rather than isX. Gson reads the field directly, so the getter name has no effect
     * on the JSON.
     */
    public boolean getImplementationCompliance() {
        return implementationCompliance;
    }

    public String getProductCompliance() {
        return productCompliance;
    }

    public String getInvestmentReasonId() {
        return investmentReasonId;
    }
}
