/*
 * Reads and updates the PostTask queue. It offers lookups by journey plan, task id or statusPush,
 * single-column updates keyed by taskId, and LiveData versions of the list queries.
 */
package com.sellalin.nestleapp.db.Task;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface PostTaskDao {
    @Query("SELECT * FROM PostTask")
    List<PostTask> getAll();

    /**
     * statusPush in each returned row is replaced by a count of the PostTask rows in the group.
     * With two rows in one plan and one in another, this gives two objects whose statusPush
     * is 2 and 1. The other columns come from one row of each group.
     */
    @Query("select taskId, journeyPlanId, taskName, taskTitle, pushItem, lastError, totalImage, remainingImage, storeName, created, storeCode, count(taskId) statusPush from PostTask group by journeyPlanId")
    List<PostTask> getTaskGroupByJourneyPlanId();

    @Query("SELECT * FROM PostTask WHERE journeyPlanId = :journeyPlanId")
    List<PostTask> getAllByJourneyPlanId(int journeyPlanId);

    @Query("SELECT * FROM PostTask WHERE journeyPlanId = :journeyPlanId and statusPush in (0, 1, 4, 99)")
    List<PostTask> getSedangProsesTaskBySubmitStatusGroupByJourneyPlanId(int journeyPlanId);

    @Query("SELECT * FROM PostTask WHERE journeyPlanId = :journeyPlanId and statusPush in (5, 6)")
    List<PostTask> getDoneTaskBySubmitStatusGroupByJourneyPlanId(int journeyPlanId);

    /**
     * This query does no grouping despite its name; it returns every row with exactly that status.
     */
    @Query("select taskId, journeyPlanId, taskName, taskTitle, pushItem, statusPush, lastError, totalImage, remainingImage, storeName, storeCode, created from PostTask WHERE statusPush = :submitStatus")
    List<PostTask> getTaskBySubmitStatusGroupByJourneyPlanId(int submitStatus);

    @Query("SELECT taskId, journeyPlanId, taskName, taskTitle, pushItem, statusPush, lastError, totalImage, remainingImage, storeName, storeCode, created FROM PostTask WHERE journeyPlanId = :journeyPlanId and statusPush in (5, 6)")
    List<PostTask> getTaskGroupHistoryByJourneyPlanId(int journeyPlanId);

    @Query("select taskId, journeyPlanId, taskName, taskTitle, pushItem, lastError, totalImage, remainingImage, storeName, created, storeCode, count(journeyPlanId) statusPush from PostTask WHERE statusPush in (0, 99, 4) group by journeyPlanId")
    List<GetTask> getTaskBySubmitStatus1GroupByJourneyPlanId();

    /**
     * A single value fills the IN list, so this counts the rows in the plan whose status equals
     * that value.
     */
    @Query("SELECT count(taskId) FROM posttask where statusPush in (:statusPush) and journeyPlanId = :journeyPlanId" )
    int countTaskGroupByJourneyPlanId(int journeyPlanId, int statusPush);

    @Query("SELECT count(taskId) FROM posttask where journeyPlanId = :journeyPlanId" )
    int countTotalTaskGroupByJourneyPlanId(int journeyPlanId);

    @Query("SELECT * FROM PostTask WHERE taskId = :id")
    List<PostTask> getAllByTaskId(int id);

    /**
     * taskId is the primary key, so at most one row matches; Room returns null when none does.
     */
    @Query("SELECT * FROM PostTask WHERE taskId = :id")
    PostTask getByTaskId(int id);

    @Query("SELECT * FROM PostTask WHERE taskId = :taskId AND journeyPlanId = :journeyPlanId")
    List<PostTask> getAllByTaskIdAndJourneyPlanId(int taskId, int journeyPlanId);

    /**
     * These column updates touch only the row with that taskId and do nothing if that row is
     * absent.
     */
    @Query("UPDATE PostTask SET statusPush = :statusPush WHERE taskId = :taskId")
    void setStatusPush(int statusPush, int taskId);

    @Query("UPDATE PostTask SET lastError = :lastError WHERE taskId = :taskId")
    void setLastError(String lastError, int taskId);

    @Query("UPDATE PostTask SET totalImage = :totalImage WHERE taskId = :taskId")
    void setTotalImage(int totalImage, int taskId);

    @Query("UPDATE PostTask SET remainingImage = :remainingImage WHERE taskId = :taskId")
    void setRemainingImage(int remainingImage, int taskId);

    @Query("UPDATE PostTask SET pushItem = :pushItem WHERE taskId = :taskId")
    void updatePushItem(String pushItem, int taskId);

    @Query("SELECT * FROM PostTask WHERE statusPush = :statusPush")
    List<PostTask> getAllByStatusPush(int statusPush);

    /**
     * The taskName literal is compared case-sensitively, unlike SyncTask's ignore-case match, so a
     * row stored as 'stockchecktask' is skipped.
     */
    @Query("SELECT * FROM PostTask WHERE taskName = 'StockCheckTask' and journeyPlanId = :journeyPlanId and statusPush in (4,6)")
    List<PostTask> getAllStockCheckByJourneyPlanId(int journeyPlanId);

    @Query("SELECT * FROM PostTask WHERE taskName in ('CompetitorPromoCheckTask', 'SKUCheckTask', 'PriceCheckTask', 'PromotionCheckTask', 'StockCheckTask', 'SpotCheckTask', 'OSFCheckTask', 'InvestmentCheckTask', 'RackCaptureTask')")
    List<PostTask> getStockSurveyPostTask();

    /**
     * The default conflict strategy aborts, so inserting an existing taskId throws.
     */
    @Insert
    void insertAll(PostTask... postTask);

    @Delete
    void delete(PostTask postTask);

    @Update
    void update(PostTask... postTask);

    /**
     * The LiveData re-runs the query and emits a new list whenever the PostTask table changes.
     */
    @Query("SELECT * FROM PostTask")
    LiveData<List<PostTask>> getObservablePostTasks();

    @Query("SELECT * FROM PostTask WHERE journeyPlanId = :journeyPlanId")
    LiveData<List<PostTask>> getObservablePostTasksByJourneyId(int journeyPlanId);
}
