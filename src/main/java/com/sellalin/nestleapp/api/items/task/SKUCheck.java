/*
 * One SKU row used by Metadata and MetadataSKU, holding ids, names, code, label list, OCR grammage
 * mapping, price bounds, order baseline, barcodes and parent code. Gson fills each field from its
 * annotated JSON key. Prices and baseline stay strings, so callers must parse them and handle null
 * or non-numeric text. The two constructors differ only in whether a barcode list is set.
 * grammageMappingOCR can also be replaced through its setter, while barcodeStr and parentCode come
 * only from parsing.
 */
package com.sellalin.nestleapp.api.items.task;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SKUCheck {

    @SerializedName("skuId")
    private String skuId;

    @SerializedName("skuName")
    private String skuName;

    @SerializedName("skuCode")
    private String skuCode;

    /**
     * "skuName" and "name" are separate keys; getSkuName and getName each return only their own
     * key's value.
     */
    @SerializedName("name")
    private String name;

    @SerializedName("labels")
    private List<IRLabel> labels;

    @SerializedName("mappingGrammageForOCR")
    private List<GrammageMappingOCR> grammageMappingOCR;

    @SerializedName("id")
    private String id;

    /**
     * minPrice and maxPrice are kept as text. Nothing in this class checks that they are numbers
     * or that the minimum is below the maximum.
     */
    @SerializedName("minPrice")
    private String minPrice;

    @SerializedName("maxPrice")
    private String maxPrice;

    /**
     * The field baseline is filled from the JSON key "suggestionOrderBaseline".
     */
    @SerializedName("suggestionOrderBaseline")
    private String baseline;

    /**
     * Barcodes can arrive under two keys: "barcodeList" parses into this list and "barcode" into
     * barcodeStr. Whichever key a payload omits leaves its field null.
     */
    @SerializedName("barcodeList")
    private ArrayList<String> barcode;

    @SerializedName("barcode")
    private String barcodeStr;

    @SerializedName("parentCode")
    private String parentCode;

    /**
     * Leaves barcode, barcodeStr, grammageMappingOCR and parentCode null. The second constructor
     * adds only the barcode list.
     */
    public SKUCheck(String skuId, String skuName, String skuCode, String name, List labels, String id, String minPrice, String maxPrice, String baseline) {
        this.skuId = skuId;
        this.skuName = skuName;
        this.skuCode = skuCode;
        this.name = name;
        this.labels = labels;
        this.id = id;
        this.minPrice = minPrice;
        this.maxPrice = maxPrice;
        this.baseline = baseline;
    }

    public SKUCheck(String skuId, String skuName, String skuCode, String name, List labels, String id, String minPrice, String maxPrice, String baseline, ArrayList<String> barcode) {
        this.skuId = skuId;
        this.skuName = skuName;
        this.skuCode = skuCode;
        this.name = name;
        this.labels = labels;
        this.id = id;
        this.minPrice = minPrice;
        this.maxPrice = maxPrice;
        this.baseline = baseline;
        this.barcode = barcode;
    }

    public String getSkuId() {
        return skuId;
    }

    public String getSkuName() {
        return skuName;
    }

    public String getSkuCode() {
        return skuCode;
    }

    public String getName() {
        return name;
    }

    public List<IRLabel> getLabels() {
        return labels;
    }

    public List<GrammageMappingOCR> getGrammageMappingOCR() {
        return grammageMappingOCR;
    }

    public void setGrammageMappingOCR(List<GrammageMappingOCR> grammageMappingOCR) {
        this.grammageMappingOCR = grammageMappingOCR;
    }

    public String getId() {
        return id;
    }

    public String getMinPrice() {
        return minPrice;
    }

    public String getMaxPrice() {
        return maxPrice;
    }

    public String getBaseline() {
        return baseline;
    }


    public ArrayList<String> getBarcode() {
        return barcode;
    }

    public String getBarcodeStr() {
        return barcodeStr;
    }

    public String getParentCode() {
        return parentCode;
    }

    /**
     * Prints skuId through maxPrice only; baseline, barcodes, grammage mapping and parent code are
     * not included.
     */
    @Override
    public String toString() {
        return "SKUCheck{" +
                "skuId='" + skuId + '\'' +
                ", skuName='" + skuName + '\'' +
                ", skuCode='" + skuCode + '\'' +
                ", name='" + name + '\'' +
                ", labels=" + labels +
                ", id='" + id + '\'' +
                ", minPrice='" + minPrice + '\'' +
                ", maxPrice='" + maxPrice + '\'' +
                '}';
    }
}
