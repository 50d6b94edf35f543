/*
 * One subtask, found inside a Task's "subtask" list or a Subtasks wrapper. Gson maps the same keys
 * that Task uses (taskId, taskName, title, description, mandatory, status, metadata) onto fields
 * prefixed "st". Its metadata parses into the narrower MetadataSKU rather than Metadata.
 */
package com.sellalin.nestleapp.api.items.task;

import com.google.gson.annotations.SerializedName;

public class Subtask {

    /**
     * Unlike Task, which stores taskId as an int, this keeps taskId as a String, so ids compared
     * across the two need converting.
     */
    @SerializedName("taskId")
    private String sttaskId;

    @SerializedName("taskName")
    private String sttaskName;

    @SerializedName("title")
    private String sttitle;

    @SerializedName("description")
    private String stdescription;

    /**
     * mandatory and status are free strings; this class does not restrict them to any set of
     * values.
     */
    @SerializedName("mandatory")
    private String stmandatory;

    @SerializedName("status")
    private String ststatus;

    @SerializedName("metadata")
    private MetadataSKU stmetadata;

    public Subtask(String sttaskId, String sttaskName, String sttitle, String stdescription, String stmandatory, String ststatus, MetadataSKU stmetadata) {
        this.sttaskId = sttaskId;
        this.sttaskName = sttaskName;
        this.sttitle = sttitle;
        this.stdescription = stdescription;
        this.stmandatory = stmandatory;
        this.ststatus = ststatus;
        this.stmetadata = stmetadata;
    }

    public String getSttaskId() {
        return sttaskId;
    }

    public String getSttaskName() {
        return sttaskName;
    }

    public String getSttitle() {
        return sttitle;
    }

    public String getStdescription() {
        return stdescription;
    }

    public String getStmandatory() {
        return stmandatory;
    }

    public String getStstatus() {
        return ststatus;
    }

    public MetadataSKU getStmetadata() {
        return stmetadata;
    }
}
