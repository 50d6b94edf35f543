/*
 * Carries a subtask's id, name, title, description, mandatory flag, status and MetadataSKU, and
 * converts itself to and from JSON with Gson.
 */
package com.sellalin.nestleapp.itemmodel;

import com.sellalin.nestleapp.api.items.task.MetadataSKU;
import com.google.gson.Gson;

public class ItemInsideDetailCategory {
    public String sttaskID;
    public String sttaskName;
    public String sttitle;
    public String stdescription;
    public String stmandatory;
    public String ststatus;
    public MetadataSKU stmetadata;

    public ItemInsideDetailCategory(String taskID, String taskName, String title, String description, String mandatory,
                              String status, MetadataSKU metadata){
        this.sttaskID = taskID;
        this.sttaskName = taskName;
        this.sttitle = title;
        this.stdescription =description;
        this.stmandatory = mandatory;
        this.ststatus = status;
        this.stmetadata = metadata;
    }

    /**
     * Field names and types match ItemDetailCategory, so JSON written by either class reads back
     * the same way through the other class's fromJson.
     */
    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    public static ItemInsideDetailCategory fromJson(String strJson) {
        Gson gson = new Gson();
        return gson.fromJson(strJson, ItemInsideDetailCategory.class);

    }
}
