/*
 * Room row for one journey plan, keyed by the caller-supplied journeyPlanId, holding a tasks list
 * string and two integer status flags.
 */
package com.sellalin.nestleapp.db.Task;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(
        tableName = "GetTask"
)
public class GetTask {
    @PrimaryKey(autoGenerate = false)
    @NonNull
    private int journeyPlanId;

    @ColumnInfo(name = "tasksList")
    private String tasksList;

    @ColumnInfo(name = "submitStatus")
    private int submitStatus;

    @ColumnInfo(name = "onProgress")
    private int onProgress;

    /**
     * Rows are read back through this constructor in column order; onProgress is 0 for rows that
     * existed before the column was added.
     */
    public GetTask(int journeyPlanId, String tasksList, int submitStatus, int onProgress) {
        this.journeyPlanId = journeyPlanId;
        this.tasksList = tasksList;
        this.submitStatus = submitStatus;
        this.onProgress = onProgress;
    }

    public int getJourneyPlanId() {
        return journeyPlanId;
    }

    public String getTasksList() {
        return tasksList;
    }

    public int getSubmitStatus() {
        return submitStatus;
    }

    public int getOnProgress() { return onProgress; }
}
