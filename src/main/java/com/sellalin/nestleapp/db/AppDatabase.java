/*
 * Holds the single Room database object for GetTask and PostTask rows, built lazily on the first
 * getAppDatabase call and shared by all callers. An upgrade from schema 1 or 2 runs the registered
 * migrations in order, so a version-1 database passes through both.
 */
package com.sellalin.nestleapp.db;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.sellalin.nestleapp.db.Task.GetTask;
import com.sellalin.nestleapp.db.Task.GetTaskDao;
import com.sellalin.nestleapp.db.Task.PostTask;
import com.sellalin.nestleapp.db.Task.PostTaskDao;

@Database(entities = {GetTask.class, PostTask.class}, version = 3, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {
    public abstract GetTaskDao taskDao();

    public abstract PostTaskDao postTaskDao();

    private static AppDatabase INSTANCE;
    private static final String DB_NAME = "nestle_db";

    static final Migration  MIGRATION1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Rebuild PostTask with the new columns, keeping the existing rows.
            database.execSQL("CREATE TEMPORARY TABLE Temp_PostTask (taskId INTEGER,journeyPlanId INTEGER,taskName STRING,pushItem STRING,statusPush INTEGER)");
            // Rows are copied out before PostTask is dropped; doing these steps in the other order
            // would lose them.
            database.execSQL("INSERT INTO Temp_PostTask SELECT taskId, journeyPlanId, taskName, pushItem, statusPush FROM PostTask;");
            database.execSQL("DROP TABLE PostTask");
            // taskId becomes the primary key, so duplicate taskId values in the old rows abort the
            // insert below. The new columns start as NULL for the copied rows.
            database.execSQL("CREATE TABLE PostTask (taskId INTEGER PRIMARY KEY,journeyPlanId INTEGER,taskName STRING,taskTitle STRING,pushItem STRING,statusPush INTEGER,lastError STRING,totalImage INTEGER,remainingImage INTEGER,storeName STRING,storeCode STRING,created STRING)");
            database.execSQL("INSERT INTO PostTask (taskId, journeyPlanId, taskName, pushItem, statusPush) SELECT taskId, journeyPlanId, taskName, pushItem, statusPush FROM Temp_PostTask;");
            database.execSQL("DROP TABLE Temp_PostTask");
        }
    };

    static final Migration  MIGRATION2_3 = new Migration(2, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // NOT NULL with a default fills existing rows with 0, which matches GetTask's
            // primitive int field.
            database.execSQL("ALTER TABLE GetTask ADD COLUMN onProgress INTEGER NOT NULL DEFAULT 0");
        }
    };

    public static AppDatabase getAppDatabase(Context application) {
        if (INSTANCE == null) {
            // Passing the application context keeps the static instance from holding an Activity.
            // allowMainThreadQueries lets DAO calls run on the UI thread.
            INSTANCE = Room.databaseBuilder(application.getApplicationContext(),
                    AppDatabase.class, DB_NAME).allowMainThreadQueries().addMigrations(MIGRATION1_2, MIGRATION2_3).build();
        }
        return INSTANCE;
    }

    public static void destroyInstance() {
        // Drops only the cached reference; the next getAppDatabase call builds a new object.
        INSTANCE = null;
    }
}
