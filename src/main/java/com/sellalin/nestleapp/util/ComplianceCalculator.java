/*
 * Scores detections against an investment item's compliance standards, as the camera screens do
 * for one photo, so a whole grid of photos can be scored at once: first one result per standard,
 * then one text with the overall and per-type percentages.
 */
package com.sellalin.nestleapp.util;

import com.sellalin.nestleapp.api.Classifier;
import com.sellalin.nestleapp.itemmodel.ItemInvestmentCompliance;
import com.sellalin.nestleapp.itemmodel.ItemInvestmentComplianceStandard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ComplianceCalculator {

    /**
     * One result per standard, in the standards' order (an ArrayList, so it can go into a Bundle).
     * A detection counts for the standard whose labels hold its title; a label listed by two
     * standards belongs to the later one, and titles of no standard are ignored. A standard is
     * compliant when its detected count reaches its count: standards A (labels x, y; count 2) and
     * B (label z; count 1) with detections x, x, y give A 3 of 2, compliant, and B 0 of 1, not
     * compliant. No standards (null or empty) give an empty list.
     */
    public static List<ItemInvestmentCompliance> buildComplianceList(List<Classifier.Recognition> recognitions,
                                                                     List<ItemInvestmentComplianceStandard> standards) {
        ArrayList<ItemInvestmentCompliance> complianceList = new ArrayList<>();
        if (standards == null || standards.isEmpty()) {
            return complianceList;
        }

        Map<String, String> labelToStandardMap = new HashMap<>();
        for (ItemInvestmentComplianceStandard standard : standards) {
            if (standard.getLabels() != null) {
                for (String label : standard.getLabels()) {
                    labelToStandardMap.put(label, standard.getName());
                }
            }
        }

        Map<String, Integer> detectionCountMap = new HashMap<>();
        if (recognitions != null) {
            for (Classifier.Recognition recognition : recognitions) {
                String matchedStandard = labelToStandardMap.get(recognition.getTitle());
                if (matchedStandard != null) {
                    detectionCountMap.put(matchedStandard, detectionCountMap.getOrDefault(matchedStandard, 0) + 1);
                }
            }
        }

        for (ItemInvestmentComplianceStandard standard : standards) {
            String standardName = standard.getName();
            Integer requiredCount = standard.getCount();
            Integer detectedCount = detectionCountMap.getOrDefault(standardName, 0);
            boolean isCompliant = detectedCount >= requiredCount;

            complianceList.add(new ItemInvestmentCompliance(
                    standardName,
                    standard.getStandardType(),
                    requiredCount,
                    detectedCount,
                    isCompliant));
        }
        return complianceList;
    }

    /**
     * "N/A" for a null or empty list. Otherwise "Overall Compliance: 75.0% (3/4)", a blank line,
     * then one line per standard type in order of first appearance, e.g. "Posm Compliance: 50.0%
     * (1/2)": the type with only its first letter upper case, a null or empty type counted as
     * "Other". Numbers use the default locale, and the text has no trailing newline.
     */
    public static String computeScoreString(List<ItemInvestmentCompliance> complianceList) {
        if (complianceList == null || complianceList.isEmpty()) {
            return "N/A";
        }

        Map<String, List<ItemInvestmentCompliance>> groupedCompliance = new LinkedHashMap<>();
        int totalStandards = complianceList.size();
        int totalCompliant = 0;
        for (ItemInvestmentCompliance item : complianceList) {
            String type = item.getStandardType();
            if (type == null || type.isEmpty()) {
                type = "Other";
            }
            if (!groupedCompliance.containsKey(type)) {
                groupedCompliance.put(type, new ArrayList<>());
            }
            groupedCompliance.get(type).add(item);
            if (item.isCompliant()) {
                totalCompliant++;
            }
        }

        StringBuilder resultBuilder = new StringBuilder();
        double totalPercentage = ((double) totalCompliant / totalStandards) * 100.0;
        resultBuilder.append(String.format(Locale.getDefault(), "Overall Compliance: %.1f%% (%d/%d)\n\n",
                totalPercentage, totalCompliant, totalStandards));

        for (Map.Entry<String, List<ItemInvestmentCompliance>> entry : groupedCompliance.entrySet()) {
            String type = entry.getKey();
            List<ItemInvestmentCompliance> items = entry.getValue();
            int typeCompliant = 0;
            for (ItemInvestmentCompliance item : items) {
                if (item.isCompliant()) {
                    typeCompliant++;
                }
            }
            double typePercentage = ((double) typeCompliant / items.size()) * 100.0;
            String typeDisplayName = type.substring(0, 1).toUpperCase() + type.substring(1).toLowerCase();
            resultBuilder.append(String.format(Locale.getDefault(), "%s Compliance: %.1f%% (%d/%d)\n",
                    typeDisplayName, typePercentage, typeCompliant, items.size()));
        }

        return resultBuilder.toString().trim();
    }
}
