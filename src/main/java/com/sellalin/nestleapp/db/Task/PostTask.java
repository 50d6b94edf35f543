/*
 * Room row for one task waiting to be pushed, keyed by the caller-supplied taskId. pushItem holds
 * the task's JSON payload, which SyncTask parses according to taskName. statusPush holds the
 * numeric state that PostTaskDao filters on. The setters change only this object; saving a change
 * needs PostTaskDao.update or one of its single-column setters.
 */
package com.sellalin.nestleapp.db.Task;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(
        tableName = "PostTask"
)
public class PostTask {
    @PrimaryKey(autoGenerate = false)
    @NonNull
    private int taskId;

    @ColumnInfo(name = "journeyPlanId")
    private int journeyPlanId;

    @ColumnInfo(name = "taskName")
    private String taskName;

    @ColumnInfo(name = "taskTitle")
    private String taskTitle;

    @ColumnInfo(name = "pushItem")
    private String pushItem;

    /**
     * PostTaskDao filters on the codes 0, 1, 4, 5, 6 and 99, but this field itself accepts any
     * int.
     */
    @ColumnInfo(name = "statusPush")
    private int statusPush;

    @ColumnInfo(name = "lastError")
    private String lastError;

    /**
     * totalImage and remainingImage are plain counters; nothing in this class keeps remainingImage
     * within 0 to totalImage.
     */
    @ColumnInfo(name = "totalImage")
    private int totalImage;

    @ColumnInfo(name = "remainingImage")
    private int remainingImage;

    @ColumnInfo(name = "storeName")
    private String storeName;

    @ColumnInfo(name = "storeCode")
    private String storeCode;

    @ColumnInfo(name = "created")
    private String created;

    /**
     * Leaves taskTitle, lastError, storeName, storeCode and created null and both image counters
     * 0. This is the same shape as rows copied by the version 1 to 2 migration.
     */
    public PostTask(int taskId, int journeyPlanId, String taskName, String pushItem, int statusPush) {
        this.taskId = taskId;
        this.journeyPlanId = journeyPlanId;
        this.taskName = taskName;
        this.pushItem = pushItem;
        this.statusPush = statusPush;
    }

    /**
     * Arguments are positional and several adjacent ones are Strings. For example, taskTitle sits
     * just before pushItem, so swapping them compiles and quietly stores the title as the payload.
     */
    public PostTask(int taskId, int journeyPlanId, String taskName, String taskTitle, String pushItem, int statusPush, String lastError, int totalImage,
                    int remainingImage, String storeName, String storeCode, String created) {
        this.taskId = taskId;
        this.journeyPlanId = journeyPlanId;
        this.taskName = taskName;
        this.taskTitle = taskTitle;
        this.pushItem = pushItem;
        this.lastError = lastError;
        this.totalImage = totalImage;
        this.remainingImage = remainingImage;
        this.storeName = storeName;
        this.storeCode = storeCode;
        this.created = created;
        this.statusPush = statusPush;
    }

    public int getTaskId() {
        return taskId;
    }

    public int getJourneyPlanId() {
        return journeyPlanId;
    }

    public String getTaskName() {
        return taskName;
    }

    public String getPushItem() {
        return pushItem;
    }

    public int getStatusPush() {
        return statusPush;
    }

    public void setStatusPush(int statusPush) {
        this.statusPush = statusPush;
    }

    public String getLastError() {
        return lastError;
    }

    public void setLastError(String lastError) {
        this.lastError = lastError;
    }

    public int getTotalImage() {
        return totalImage;
    }

    public void setTotalImage(int totalImage) {
        this.totalImage = totalImage;
    }

    public int getRemainingImage() {
        return remainingImage;
    }

    public void setRemainingImage(int remainingImage) {
        this.remainingImage = remainingImage;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getTaskTitle() {
        return taskTitle;
    }

    public void setTaskTitle(String taskTitle) {
        this.taskTitle = taskTitle;
    }

    public String getStoreCode() {
        return storeCode;
    }

    public void setStoreCode(String storeCode) {
        this.storeCode = storeCode;
    }
}
