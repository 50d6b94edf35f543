/*
 * Holds one promotion's check result, with each of its four string fields bound to the JSON key of
 * the same name. Instances get all their values at once and go into the promo list that
 * PromoCheckPost serializes. The setters let a caller change an entry before that happens.
 */
package com.sellalin.nestleapp.api.items.PushTask.PromotionCheck;

import com.google.gson.annotations.SerializedName;

public class PromoCheckItem {

    @SerializedName("promoId")
    private String promoId;

    @SerializedName("status")
    private String status;

    @SerializedName("photoUrl")
    private String photoUrl;

    @SerializedName("promoReasonId")
    private String promoReasonId;

    /**
     * Any argument may be null, and default Gson then leaves that key out of the JSON.
     */
    public PromoCheckItem(String promoId, String status, String photoUrl, String promoReasonId) {
        this.promoId = promoId;
        this.status = status;
        this.photoUrl = photoUrl;
        this.promoReasonId = promoReasonId;
    }

    public void setPromoId(String promoId) {
        this.promoId = promoId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getPromoId() {
        return promoId;
    }

    public String getStatus() {
        return status;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getPromoReasonId() {
        return promoReasonId;
    }

    public void setPromoReasonId(String promoReasonId) {
        this.promoReasonId = promoReasonId;
    }
}
