/*
 * Room's implementation of AppDatabase (schema version 3), in the form Room's compiler generates:
 * the open helper creates both tables on a new database, checks an opened or migrated one against
 * the entities' schema, and hands out one GetTaskDao_Impl and one PostTaskDao_Impl.
 */
package com.sellalin.nestleapp.db;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.sellalin.nestleapp.db.Task.GetTaskDao;
import com.sellalin.nestleapp.db.Task.GetTaskDao_Impl;
import com.sellalin.nestleapp.db.Task.PostTaskDao;
import com.sellalin.nestleapp.db.Task.PostTaskDao_Impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Written into room_master_table when the tables are created and passed to RoomOpenHelper as
  // both the identity hash and the legacy hash. On open, Room compares the stored value with this
  // one before it accepts the existing schema.
  private static final String IDENTITY_HASH = "5b1f0c3a9d2e47b8a6c4f1e0d9b8a7c6";

  // Each DAO field is filled at most once by its accessor. It is volatile so that the unlocked
  // first read sees an instance another thread has fully published.
  private volatile GetTaskDao _getTaskDao;

  private volatile PostTaskDao _postTaskDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // The 3 passed to Delegate is the schema version. RoomOpenHelper calls createAllTables for a
    // new file and runs the configured migrations when an older version is opened.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // GetTask keeps one row per journeyPlanId, its primary key. It holds the task list as
        // nullable text and two integer flags that may not be null.
        db.execSQL("CREATE TABLE IF NOT EXISTS `GetTask` (`journeyPlanId` INTEGER NOT NULL, `tasksList` TEXT, `submitStatus` INTEGER NOT NULL, `onProgress` INTEGER NOT NULL, PRIMARY KEY(`journeyPlanId`))");
        // PostTask is keyed by taskId alone, so a task id has at most one row, whatever its
        // journeyPlanId.
        db.execSQL("CREATE TABLE IF NOT EXISTS `PostTask` (`taskId` INTEGER NOT NULL, `journeyPlanId` INTEGER NOT NULL, `taskName` TEXT, `taskTitle` TEXT, `pushItem` TEXT, `statusPush` INTEGER NOT NULL, `lastError` TEXT, `totalImage` INTEGER NOT NULL, `remainingImage` INTEGER NOT NULL, `storeName` TEXT, `storeCode` TEXT, `created` TEXT, PRIMARY KEY(`taskId`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Room reads its identity hash from the fixed row with id 42. INSERT OR REPLACE keeps that
        // row single even if creation runs again.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `GetTask`");
        db.execSQL("DROP TABLE IF EXISTS `PostTask`");
        // After both tables are dropped, each registered callback is told of the destructive
        // migration so it can react to the lost data.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // The connection is stored and the invalidation tracker is set up on it before user
        // callbacks run. Callbacks therefore already see a fully opened database.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        // Removes any full-text-search sync triggers before a migration touches the tables.
        // Neither table here is declared as a full-text table.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
        // These are the columns each entity expects. The position argument is 1 for the primary
        // key column and 0 for all others. TableInfo.equals compares them with the live table, so
        // any difference in a name, type, nullability or key fails validation.
        final HashMap<String, TableInfo.Column> _columnsGetTask = new HashMap<String, TableInfo.Column>(4);
        _columnsGetTask.put("journeyPlanId", new TableInfo.Column("journeyPlanId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGetTask.put("tasksList", new TableInfo.Column("tasksList", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGetTask.put("submitStatus", new TableInfo.Column("submitStatus", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGetTask.put("onProgress", new TableInfo.Column("onProgress", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final TableInfo _infoGetTask = new TableInfo("GetTask", _columnsGetTask, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingGetTask = TableInfo.read(db, "GetTask");
        if (!_infoGetTask.equals(_existingGetTask)) {
          // A failed result carries the expected and the found table shapes. RoomOpenHelper turns
          // this into an error instead of opening a mismatched schema.
          return new RoomOpenHelper.ValidationResult(false, "GetTask(com.sellalin.nestleapp.db.Task.GetTask).\n"
                  + " Expected:\n" + _infoGetTask + "\n"
                  + " Found:\n" + _existingGetTask);
        }
        // The map capacity of 12 matches the number of PostTask columns in the CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsPostTask = new HashMap<String, TableInfo.Column>(12);
        _columnsPostTask.put("taskId", new TableInfo.Column("taskId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPostTask.put("journeyPlanId", new TableInfo.Column("journeyPlanId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPostTask.put("taskName", new TableInfo.Column("taskName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPostTask.put("taskTitle", new TableInfo.Column("taskTitle", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPostTask.put("pushItem", new TableInfo.Column("pushItem", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPostTask.put("statusPush", new TableInfo.Column("statusPush", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPostTask.put("lastError", new TableInfo.Column("lastError", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPostTask.put("totalImage", new TableInfo.Column("totalImage", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPostTask.put("remainingImage", new TableInfo.Column("remainingImage", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPostTask.put("storeName", new TableInfo.Column("storeName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPostTask.put("storeCode", new TableInfo.Column("storeCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPostTask.put("created", new TableInfo.Column("created", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final TableInfo _infoPostTask = new TableInfo("PostTask", _columnsPostTask, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingPostTask = TableInfo.read(db, "PostTask");
        if (!_infoPostTask.equals(_existingPostTask)) {
          return new RoomOpenHelper.ValidationResult(false, "PostTask(com.sellalin.nestleapp.db.Task.PostTask).\n"
                  + " Expected:\n" + _infoPostTask + "\n"
                  + " Found:\n" + _existingPostTask);
        }
        // Only reached when both tables match their entities exactly.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, IDENTITY_HASH, IDENTITY_HASH);
    // The helper comes from the configuration's factory under the configured name, with the Room
    // callback above attached so creation, migration and validation go through it.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Change notifications cover only these two tables. There are no shadow or view tables to map.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "GetTask", "PostTask");
  }

  @Override
  public void clearAllTables() {
    // Clearing fails on the main thread unless the database was built to allow main-thread
    // queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both DELETE statements share one transaction, so either both tables are emptied or neither
      // is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `GetTask`");
      _db.execSQL("DELETE FROM `PostTask`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint is taken. VACUUM then shrinks the file,
      // but only when no outer transaction is still open, since SQLite cannot vacuum inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Neither DAO requires a type converter, so both map to empty lists.
    _typeConvertersMap.put(GetTaskDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(PostTaskDao.class, Collections.<Class<?>>emptyList());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto-migration specs are declared, so this set stays empty.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(@NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // No auto-migrations are declared. Moving between versions relies only on the migrations given
    // in the configuration.
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  public GetTaskDao taskDao() {
    // This is double-checked locking. The fast path returns the cached DAO without locking, and
    // the check under the database's monitor ensures that racing threads create only one
    // GetTaskDao_Impl.
    if (_getTaskDao != null) {
      return _getTaskDao;
    } else {
      synchronized (this) {
        if (_getTaskDao == null) {
          _getTaskDao = new GetTaskDao_Impl(this);
        }
        return _getTaskDao;
      }
    }
  }

  @Override
  public PostTaskDao postTaskDao() {
    // This follows the same pattern as taskDao but for PostTaskDao_Impl, locking on the same
    // database instance.
    if (_postTaskDao != null) {
      return _postTaskDao;
    } else {
      synchronized (this) {
        if (_postTaskDao == null) {
          _postTaskDao = new PostTaskDao_Impl(this);
        }
        return _postTaskDao;
      }
    }
  }
}
