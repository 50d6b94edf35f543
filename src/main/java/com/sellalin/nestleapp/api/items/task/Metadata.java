/*
 * Holds the block that Gson reads from a task's JSON "metadata" key, bundling every option list a
 * task screen may need: SKUs, out-of-stock reasons, promos, planogram data, competitors,
 * dropdowns, question groups, form items and input rules. Each field is bound to one JSON key by
 * its annotation, so a key that is absent from the payload leaves that field null. Callers must
 * null-check whichever list their task type uses. Task holds one of these per task, screens read
 * it through the getters, and a few setters let the app replace lists after parsing.
 */
package com.sellalin.nestleapp.api.items.task;

import com.sellalin.nestleapp.itemmodel.ComplexFormItem;
import com.sellalin.nestleapp.itemmodel.ItemQuestionGroup;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Metadata {

    /**
     * The annotation string, not the Java field name, decides which JSON key fills a field.
     * Renaming a field is harmless, but changing an annotation value stops that key from being
     * parsed.
     */
    @SerializedName("sku")
    private List<SKUCheck> sku;

    /**
     * The Java name is plural, but the JSON key is the singular "skuMdSurvey".
     */
    @SerializedName("skuMdSurvey")
    private List<SkuMdSurvey> skuMdSurveys;

    @SerializedName("oosReason")
    private List<OosReasonStock> oosReason;

    @SerializedName("surveyId")
    private String surveyId;

    @SerializedName("questions")
    private List<Question> questions;

    @SerializedName("dropdowns")
    private Dropdown dropdowns;

    @SerializedName("investment")
    private List<Investment> investment;

    @SerializedName("reason")
    private List<Reason> reason;

    @SerializedName("storeCommentCategories")
    private List<DropdownStoreComment> storeCommentCategories;

    @SerializedName("promo")
    private List<Promo> promo;

    @SerializedName("planogram")
    private Planogram planogram;

    @SerializedName("salesmanRoles")
    private List<SalesmanRole> salesmanRoles;

    /**
     * The JSON key is the singular "activityType", while the field and getter use the plural.
     */
    @SerializedName("activityType")
    private List<ActivityType> activityTypes;

    /**
     * Models arrive as plain strings, not objects, so each entry is used as its text.
     */
    @SerializedName("models")
    private List<String> models;

    @SerializedName("investmentType")
    private List<InvestmentType> investmentTypes;

    @SerializedName("brand")
    private List<Brand> brands;

    @SerializedName("competitor")
    private List<Competitor> competitors;

    @SerializedName("competitorActivityType")
    private List<KompetitorType> competitorActivityType;

    @SerializedName("freeText")
    private String freeText;

    @SerializedName("visibilityStoreGrouping")
    private List<VisibilityStoreGrouping> visibilityStoreGrouping;

    /**
     * Declared as ArrayList rather than List, so the getter and setter expose the concrete type.
     * It is not a constructor parameter, so it is filled only by parsing or by setQuestionGroups.
     */
    @SerializedName("questionGroup")
    private ArrayList<ItemQuestionGroup> questionGroups;

    @SerializedName("complexFormItems")
    private List<ComplexFormItem> complexFormItems;

    /**
     * freshnessRange, validation, inputType and errorAlert have getters but no constructor
     * parameter or setter, so only JSON parsing can give them values.
     */
    @SerializedName("freshnessRange")
    private List<FreshnessRange> freshnessRange;

    @SerializedName("validation")
    private String validation;

    @SerializedName("inputType")
    private String inputType;

    @SerializedName("errorAlert")
    private String errorAlert;

    /**
     * Stores each given reference as-is without copying the lists. questionGroups, freshnessRange,
     * validation, inputType and errorAlert are not parameters, so they stay null on objects built
     * here.
     */
    public Metadata(List<SKUCheck> sku, List<SkuMdSurvey> skuMdSurveys, List<OosReasonStock> oosReason,
                    String surveyId, List<Question> questions, Dropdown dropdowns,
                    List<Investment> investment, List<Reason> reason,
                    List<DropdownStoreComment> storeCommentCategories,
                    List<Promo> promo, Planogram planogram,
                    List<SalesmanRole> salesmanRoles,
                    List<ActivityType> activityTypes, List<String> models,
                    List<InvestmentType> investmentTypes, List<Brand> brands,
                    List<Competitor> competitors,
                    List<KompetitorType> competitorActivityType,
                    String freeText, List<VisibilityStoreGrouping> visibilityStoreGrouping,
                    List<ComplexFormItem> complexFormItems) {
        this.sku = sku;
        this.skuMdSurveys = skuMdSurveys;
        this.oosReason = oosReason;
        this.surveyId = surveyId;
        this.questions = questions;
        this.dropdowns = dropdowns;
        this.investment = investment;
        this.reason = reason;
        this.storeCommentCategories = storeCommentCategories;
        this.promo = promo;
        this.planogram = planogram;
        this.salesmanRoles = salesmanRoles;
        this.activityTypes = activityTypes;
        this.models = models;
        this.investmentTypes = investmentTypes;
        this.brands = brands;
        this.competitors = competitors;
        this.competitorActivityType = competitorActivityType;
        this.freeText = freeText;
        this.visibilityStoreGrouping = visibilityStoreGrouping;
        this.complexFormItems = complexFormItems;
    }


    /**
     * Getters hand back the stored list itself, so a caller that edits it changes this Metadata
     * too.
     */
    public List<SkuMdSurvey> getSkuMdSurveys() {
        return skuMdSurveys;
    }

    public void setSkuMdSurveys(List<SkuMdSurvey> skuMdSurveys) {
        this.skuMdSurveys = skuMdSurveys;
    }

    public List<Reason> getReason() {
        return reason;
    }

    public String getSurveyId() {
        return surveyId;
    }

    public List<Question> getQuestions() {
        return questions;
    }

    public Dropdown getDropdowns() {
        return dropdowns;
    }

    public List<Investment> getInvestment() {
        return investment;
    }

    public List<DropdownStoreComment> getStoreCommentCategories() {
        return storeCommentCategories;
    }

    public List<Promo> getPromo() {
        return promo;
    }

    public List<OosReasonStock> getOosReason() {
        return oosReason;
    }

    public List<SKUCheck> getSku() {
        return sku;
    }

    public Planogram getPlanogram() {
        return planogram;
    }

    public List<SalesmanRole> getSalesmanRoles() {
        return salesmanRoles;
    }

    public List<ActivityType> getActivityTypes() {
        return activityTypes;
    }

    public List<String> getModels() {
        return models;
    }

    /**
     * Replaces the whole list reference; the previous list is not modified.
     */
    public void setModels(List<String> models) {
        this.models = models;
    }

    public List<InvestmentType> getInvestmentTypes() {
        return investmentTypes;
    }

    public void setInvestmentTypes(List<InvestmentType> investmentTypes) {
        this.investmentTypes = investmentTypes;
    }

    public List<Brand> getBrands() {
        return brands;
    }

    public void setBrands(List<Brand> brands) {
        this.brands = brands;
    }

    public List<Competitor> getCompetitors() {
        return competitors;
    }

    /**
     * competitorActivityType has no setter, so its value comes only from the constructor or from
     * parsing.
     */
    public List<KompetitorType> getCompetitorActivityType() {
        return competitorActivityType;
    }

    public void setCompetitors(List<Competitor> competitors) {
        this.competitors = competitors;
    }


    public String getFreeText() {
        return freeText;
    }

    public List<VisibilityStoreGrouping> getVisibilityStoreGrouping() {
        return visibilityStoreGrouping;
    }

    public void setVisibilityStoreGrouping(List<VisibilityStoreGrouping> visibilityStoreGrouping) {
        this.visibilityStoreGrouping = visibilityStoreGrouping;
    }

    public ArrayList<ItemQuestionGroup> getQuestionGroups() {
        return questionGroups;
    }

    public void setQuestionGroups(ArrayList<ItemQuestionGroup> questionGroups) {
        this.questionGroups = questionGroups;
    }

    public List<ComplexFormItem> getComplexFormItems() {
        return complexFormItems;
    }

    public void setComplexFormItems(List<ComplexFormItem> complexFormItems) {
        this.complexFormItems = complexFormItems;
    }

    public List<FreshnessRange> getFreshnessRange() {
        return freshnessRange;
    }

    public String getValidation() {
        return validation;
    }

    public String getInputType() {
        return inputType;
    }

    public String getErrorAlert() {
        return errorAlert;
    }

    /**
     * Prints only a subset of fields, from sku through models. skuMdSurveys, brands, competitors,
     * investmentTypes, freeText, question groups, form items and the input rules are left out, and
     * each list prints through its own toString.
     */
    @Override
    public String toString() {
        return "Metadata{" +
                "sku=" + sku +
                ", oosReason=" + oosReason +
                ", surveyId='" + surveyId + '\'' +
                ", questions=" + questions +
                ", dropdowns=" + dropdowns +
                ", investment=" + investment +
                ", reason=" + reason +
                ", storeCommentCategories=" + storeCommentCategories +
                ", promo=" + promo +
                ", planogram=" + planogram +
                ", salesmanRoles=" + salesmanRoles +
                ", activityTypes=" + activityTypes +
                ", competitorActivityType=" + competitorActivityType +
                ", models=" + models +
                '}';
    }
}
