/*
 * Records one scanned SKU with its barcode, parent code, quantity, and freshness range id and
 * label. All fields are set once in the constructor and are only read afterwards.
 */
package com.sellalin.nestleapp.itemmodel;

public class ItemFreshnessScanned {
    private int skuId;
    private String skuName;
    private String barcode;
    private String parentCode;
    private int qty;
    private int freshnessRangeId;
    private String freshnessRangeLabel;

    /**
     * Takes every value up front because the class has no setters, so a changed quantity or range
     * needs a new instance.
     */
    public ItemFreshnessScanned(int skuId, String skuName, String barcode, String parentCode, int qty, int freshnessRangeId, String freshnessRangeLabel) {
        this.skuId = skuId;
        this.skuName = skuName;
        this.barcode = barcode;
        this.parentCode = parentCode;
        this.qty = qty;
        this.freshnessRangeId = freshnessRangeId;
        this.freshnessRangeLabel = freshnessRangeLabel;
    }
    public int getSkuId() {
        return skuId;
    }

    public String getSkuName() {
        return skuName;
    }

    public String getBarcode() {
        return barcode;
    }

    public String getParentCode() {
        return parentCode;
    }

    public int getQty() {
        return qty;
    }

    public int getFreshnessRangeId() {
        return freshnessRangeId;
    }

    public String getFreshnessRangeLabel() {
        return freshnessRangeLabel;
    }
}
