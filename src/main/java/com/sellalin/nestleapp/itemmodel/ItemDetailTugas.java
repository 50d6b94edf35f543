/*
 * Holds a task for a detail view: a profile image int, text fields, its subtasks and metadata, the
 * task id, and the journey-plan and store ids. It converts itself to and from JSON with Gson.
 */
package com.sellalin.nestleapp.itemmodel;

import com.sellalin.nestleapp.api.items.task.Metadata;
import com.sellalin.nestleapp.api.items.task.Subtask;
import com.google.gson.Gson;

import java.util.List;

public class ItemDetailTugas {
    public int profileImage;
    public String taskName;
    public String title;
    public String description;
    public String mandatory;
    public String status;
    public List<Subtask> subtask;
    public Metadata metadata;
    public int taskID;
    public String JourneyPlanID;
    public String storeID;


    /**
     * Parameter names differ from the fields: journeyPlanId goes into JourneyPlanID and store_Id
     * into storeID. The JSON keys follow the field names, not the parameter names.
     */
    public ItemDetailTugas(int image, String taskName, String title, String description, String mandatory, String status,
                           List<Subtask> subtask, Metadata metadata, int taskID, String journeyPlanId, String store_Id){
        this.profileImage = image;
        this.taskName = taskName;
        this.title = title;
        this.description =description;
        this.mandatory = mandatory;
        this.status = status;
        this.metadata = metadata;
        this.subtask=subtask;
        this.taskID = taskID;
        this.JourneyPlanID = journeyPlanId;
        this.storeID = store_Id;
    }


    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    /**
     * Builds a fresh Gson on each call. Keys missing from strJson leave the matching fields null
     * or 0, because Gson does not run this class's constructor.
     */
    public static ItemDetailTugas fromJson(String strJson) {
        Gson gson = new Gson();
        return gson.fromJson(strJson, ItemDetailTugas.class);
    }
}
