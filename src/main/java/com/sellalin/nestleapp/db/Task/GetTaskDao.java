/*
 * Room queries and writes for GetTask rows. Lookups by journeyPlanId match the primary key, so
 * they return at most one row.
 */
package com.sellalin.nestleapp.db.Task;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface GetTaskDao {
    @Query("SELECT * FROM GetTask")
    List<GetTask> getAll();

    @Query("SELECT * FROM GetTask WHERE journeyPlanId = :id")
    List<GetTask> getAllByJourneyPlanId(int id);

    @Insert
    void insertAll(GetTask... todos);

    @Delete
    void delete(GetTask todo);

    @Update
    void update(GetTask... getTasks);
}
