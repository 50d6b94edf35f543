/*
 * Holds a brand's planogram result (the measured score, a count and a number of competitors) and
 * compares the score against the brand's standard. isComply, the total-score methods and the 1/0
 * flag all read the standard from brand, so brand must be non-null before any of them is called.
 */
package com.sellalin.nestleapp.itemmodel;

import com.sellalin.nestleapp.api.items.task.Brand;

public class ItemPlanogram {
    private Brand brand;
    private float scorePlanogram;
    private int count;
    private int competitorsNumber;

    public ItemPlanogram(Brand brand, float scorePlanogram, int count, int competitorsNumber) {
        this.brand = brand;
        this.scorePlanogram = scorePlanogram;
        this.count = count;
        this.competitorsNumber = competitorsNumber;
    }

    public Brand getBrand() {
        return brand;
    }

    public int getCount() {
        return count;
    }

    public float getScorePlanogram() {
        return scorePlanogram;
    }

    /**
     * Rounds to two decimals by scaling, rounding and scaling back; for example, 0.456 becomes
     * 45.6, rounds to 46 and returns 0.46.
     */
    public float getScorePlanogram2fFormat() {
        return ((float) Math.round(scorePlanogram * 100))/100;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCompetitorsNumber() {
        return competitorsNumber;
    }

    /**
     * A NaN score is stored as 0, so later comparisons and divisions see a number.
     */
    public void setScorePlanogram(float scorePlanogram) {
        if(Float.isNaN(scorePlanogram)){
            this.scorePlanogram = 0;
        } else {
            this.scorePlanogram = scorePlanogram;
        }
    }

    public float getPercentageScore() {
        return scorePlanogram;
    }

    public float getStandart (){
        return brand.getStandart();
    }

    /**
     * Returns the score as a percentage of the standard, capped at 100 by the isComply check; for
     * example, a score of 30 against a standard of 60 gives 30/60*100 = 50.
     */
    public float getTotalScore (){
        if (isComply()){
            return 100;
        }else {
            return (scorePlanogram/brand.getStandart())*100;
                }
    }
    public float getTotalScore2fFormat (){

        if (isComply()){
            return 100;
        }else {
            return ((float) Math.round( (scorePlanogram/brand.getStandart())*100*100)) / 100;
        }
    }

    public boolean isComply (){
        if (scorePlanogram >= brand.getStandart())
            return true;
        return false;
    }
    public String getIsComplyIn10Format (){
        if (isComply()) {
            return "1";
        }else {
            return "0";
        }
    }


}
