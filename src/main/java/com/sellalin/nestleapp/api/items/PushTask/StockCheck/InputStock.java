/*
 * Describes the stock entry for one SKU inside a stock check payload. It has no JSON methods of
 * its own and is serialized as an element of the stocks list in StockCheckPost. Three constructors
 * fill different subsets of fields, and any field a constructor skips stays null.
 */
package com.sellalin.nestleapp.api.items.PushTask.StockCheck;

import com.google.gson.annotations.SerializedName;

public class InputStock {
    @SerializedName("skuId")
    private int skuId;
    @SerializedName("stock")
    private String stock;
    @SerializedName("suggestionOrder")
    private String suggestionOrder;

    @SerializedName("skuName")
    private String skuName;
    @SerializedName("parentCode")
    private String parentCode;
    @SerializedName("baseline")
    private String baseline;

    /**
     * Only skuId and stock are set here, so with default Gson settings the JSON element holds just
     * those two keys.
     */
    public InputStock(int skuId, String stock) {
        this.skuId = skuId;
        this.stock= stock;
    }

    public InputStock(int skuId, String stock, String suggestionOrder) {
        this.skuId = skuId;
        this.stock= stock;
        this.suggestionOrder = suggestionOrder;
    }

    /**
     * The parameter order differs from the shorter constructors: stock comes fourth, after skuName
     * and parentCode. All five strings share one type, so a swapped argument still compiles.
     */
    public InputStock(int skuId, String skuName, String parentCode, String stock, String baseline, String suggestionOrder) {
        this.skuId = skuId;
        this.skuName = skuName;
        this.parentCode = parentCode;
        this.stock = stock;
        this.baseline = baseline;
        this.suggestionOrder = suggestionOrder;
    }

    public void setSkuId(int skuId) {
        this.skuId = skuId;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }

    public void setSuggestionOrder(String suggestionOrder) {
        this.suggestionOrder = suggestionOrder;
    }

    public void setSkuName(String skuName) {
        this.skuName = skuName;
    }

    public void setParentCode(String parentCode) {
        this.parentCode = parentCode;
    }

    public int getSkuId() {
        return skuId;
    }

    public String getSkuName() {
        return skuName;
    }

    public String getParentCode() {
        return parentCode;
    }

    public String getStock() {
        return stock;
    }

    public String getSuggestionOrder() {
        return suggestionOrder;
    }

    public String getBaseline() {
        return baseline;
    }

    public void setBaseline(String baseline) {
        this.baseline = baseline;
    }
}
