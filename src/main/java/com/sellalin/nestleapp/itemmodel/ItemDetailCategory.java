/*
 * Carries a subtask's id, name, title, description, mandatory and status strings plus its
 * MetadataSKU, and converts itself to and from JSON with Gson.
 */
package com.sellalin.nestleapp.itemmodel;

import com.sellalin.nestleapp.api.items.task.MetadataSKU;
import com.google.gson.Gson;

public class ItemDetailCategory {
    public String sttaskID;
    public String sttaskName;
    public String sttitle;
    public String stdescription;
    public String stmandatory;
    public String ststatus;
    public MetadataSKU stmetadata;

    public ItemDetailCategory(String taskID, String taskName, String title, String description, String mandatory,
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
     * Gson names the JSON keys after the fields, so the output uses keys such as sttaskID and
     * stmetadata, and fromJson expects the same keys.
     */
    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    public static ItemDetailCategory fromJson(String strJson) {
        Gson gson = new Gson();
        return gson.fromJson(strJson, ItemDetailCategory.class);
    }
}
