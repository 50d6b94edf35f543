/*
 * Maps rows of the PostTask table to PostTask objects and back, and reads GetTask rows for one
 * query. Writes go through an insertion adapter, two entity adapters and five single-column
 * statements, all built once in the constructor and reused on every call. Each write wraps its
 * statement in a transaction that commits only when setTransactionSuccessful is reached, so an
 * exception rolls the change back. Each blocking read acquires a pooled query, binds its arguments
 * in placeholder order, walks the cursor into new objects, then closes the cursor and releases the
 * query in finally. The two LiveData methods instead give a Callable to the invalidation tracker,
 * which reruns the same bound query whenever PostTask changes.
 */
package com.sellalin.nestleapp.db.Task;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Every field is final and set once in the constructor. The SQL text and the binding code for each
 * operation therefore live here side by side, and a column added to PostTask must be added to
 * every query string, bind method and constructor call below.
 */
public final class PostTaskDao_Impl implements PostTaskDao {
  /**
   * Shared by all statements and adapters. It also supplies the transaction calls used by the
   * write methods and the invalidation tracker used by the two LiveData methods.
   */
  private final RoomDatabase __db;

  /**
   * Compiled INSERT reused by insertAll. It binds all twelve columns for each entity it is given.
   */
  private final EntityInsertionAdapter<PostTask> __insertionAdapterOfPostTask;

  /**
   * Matches rows by taskId alone. No other field of the PostTask passed to delete is read.
   */
  private final EntityDeletionOrUpdateAdapter<PostTask> __deletionAdapterOfPostTask;

  /**
   * Rewrites all twelve columns of the row whose taskId equals the entity's taskId.
   */
  private final EntityDeletionOrUpdateAdapter<PostTask> __updateAdapterOfPostTask;

  /**
   * The five statements below each change one column of one row, keyed by taskId. A
   * SharedSQLiteStatement lends out a compiled statement, so each acquire is paired with a release
   * in the owning method.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdatePushItem;

  private final SharedSQLiteStatement __preparedStmtOfSetLastError;

  private final SharedSQLiteStatement __preparedStmtOfSetTotalImage;

  private final SharedSQLiteStatement __preparedStmtOfSetRemainingImage;

  /**
   * statusPush is the one column in this group that the read queries also filter on, in
   * getAllByStatusPush, countTaskGroupByJourneyPlanId and
   * getDoneTaskBySubmitStatusGroupByJourneyPlanId.
   */
  private final SharedSQLiteStatement __preparedStmtOfSetStatusPush;

  /**
   * Runs no SQL; it only builds the adapter and statement objects. Binding is by position, so the
   * column list in each query string and the bind index order in its bind method must agree
   * exactly.
   */
  public PostTaskDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPostTask = new EntityInsertionAdapter<PostTask>(__db) {
      @Override
      public String createQuery() {
        // With OR ABORT, a constraint conflict fails the statement with an exception instead of
        // replacing or skipping the row, and the transaction in insertAll then rolls back.
        return "INSERT OR ABORT INTO `PostTask` (`taskId`,`journeyPlanId`,`taskName`,`taskTitle`,`pushItem`,`statusPush`,`lastError`,`totalImage`,`remainingImage`,`storeName`,`storeCode`,`created`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PostTask value) {
        // Indexes 1 to 12 follow the column order of the INSERT. taskId, journeyPlanId,
        // statusPush, totalImage and remainingImage are primitive ints and are bound directly as
        // longs.
        stmt.bindLong(1, value.getTaskId());
        stmt.bindLong(2, value.getJourneyPlanId());
        // A null String is written as SQL NULL through bindNull and a non-null one as text. The
        // same branch repeats for each String column: taskName, taskTitle, pushItem, lastError,
        // storeName, storeCode and created.
        if (value.getTaskName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTaskName());
        }
        if (value.getTaskTitle() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTaskTitle());
        }
        if (value.getPushItem() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPushItem());
        }
        // Stored as an integer. The status filters and counts further down read this column.
        stmt.bindLong(6, value.getStatusPush());
        if (value.getLastError() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getLastError());
        }
        stmt.bindLong(8, value.getTotalImage());
        stmt.bindLong(9, value.getRemainingImage());
        if (value.getStoreName() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getStoreName());
        }
        if (value.getStoreCode() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getStoreCode());
        }
        if (value.getCreated() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getCreated());
        }
      }
    };
    this.__deletionAdapterOfPostTask = new EntityDeletionOrUpdateAdapter<PostTask>(__db) {
      @Override
      public String createQuery() {
        // Binds only the key. A PostTask whose taskId has no row deletes nothing and raises no
        // error.
        return "DELETE FROM `PostTask` WHERE `taskId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PostTask value) {
        // The single placeholder receives the taskId; the rest of the entity is ignored.
        stmt.bindLong(1, value.getTaskId());
      }
    };
    this.__updateAdapterOfPostTask = new EntityDeletionOrUpdateAdapter<PostTask>(__db) {
      @Override
      public String createQuery() {
        // taskId appears both in SET and in WHERE and is bound to the same value both times, so
        // this update can never move a row to a different key. OR ABORT turns a constraint
        // conflict into an exception.
        return "UPDATE OR ABORT `PostTask` SET `taskId` = ?,`journeyPlanId` = ?,`taskName` = ?,`taskTitle` = ?,`pushItem` = ?,`statusPush` = ?,`lastError` = ?,`totalImage` = ?,`remainingImage` = ?,`storeName` = ?,`storeCode` = ?,`created` = ? WHERE `taskId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PostTask value) {
        // Indexes 1 to 12 mirror the insert binding one for one. Index 13 is the WHERE key.
        stmt.bindLong(1, value.getTaskId());
        stmt.bindLong(2, value.getJourneyPlanId());
        if (value.getTaskName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTaskName());
        }
        if (value.getTaskTitle() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTaskTitle());
        }
        if (value.getPushItem() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPushItem());
        }
        stmt.bindLong(6, value.getStatusPush());
        if (value.getLastError() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getLastError());
        }
        stmt.bindLong(8, value.getTotalImage());
        stmt.bindLong(9, value.getRemainingImage());
        if (value.getStoreName() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getStoreName());
        }
        if (value.getStoreCode() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getStoreCode());
        }
        if (value.getCreated() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getCreated());
        }
        // The WHERE key is bound last to match the trailing placeholder. Shifting it would aim the
        // update at the wrong row, or at none.
        stmt.bindLong(13, value.getTaskId());
      }
    };
    this.__preparedStmtOfUpdatePushItem = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholder 1 takes the new pushItem text and placeholder 2 the taskId, in that order.
        final String _query = "UPDATE PostTask SET pushItem = ? WHERE taskId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfSetLastError = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Same shape as the pushItem update; only lastError is written.
        final String _query = "UPDATE PostTask SET lastError = ? WHERE taskId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfSetTotalImage = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Writes only totalImage. remainingImage is left unchanged, so the two counts move
        // independently.
        final String _query = "UPDATE PostTask SET totalImage = ? WHERE taskId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfSetRemainingImage = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Writes only remainingImage, keyed the same way.
        final String _query = "UPDATE PostTask SET remainingImage = ? WHERE taskId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfSetStatusPush = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Writes only statusPush, keyed the same way.
        final String _query = "UPDATE PostTask SET statusPush = ? WHERE taskId = ?";
        return _query;
      }
    };
  }

  /**
   * Stores all given tasks in one transaction. If any insert throws, setTransactionSuccessful is
   * never reached and endTransaction rolls back the whole batch, so either every task is stored or
   * none is. An empty array commits an empty transaction.
   */
  @Override
  public void insertAll(final PostTask... postTasks) {
    // Throws when the current thread is inside a suspending transaction on this database. Every
    // method here that runs SQL at once starts with this check.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Executes the compiled INSERT once for each element of the varargs array.
      __insertionAdapterOfPostTask.insert(postTasks);
      // Reached only after every insert has returned normally.
      __db.setTransactionSuccessful();
    } finally {
      // Always runs. It commits when the transaction was marked successful and rolls back
      // otherwise.
      __db.endTransaction();
    }
  }

  /**
   * Removes the row whose taskId equals postTask.getTaskId(). The deleted-row count is not
   * returned, so deleting an absent task is silent.
   */
  @Override
  public void delete(final PostTask postTask) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the DELETE once for this entity inside the transaction opened above.
      __deletionAdapterOfPostTask.handle(postTask);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Rewrites each listed task by taskId in one transaction. A task with no matching row changes
   * nothing, and the row count from handleMultiple is not returned. Every column is taken from the
   * object, so values written earlier by the single-column setters are replaced by whatever the
   * object holds.
   */
  @Override
  public void update(final PostTask... postTasks) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the UPDATE once per element, all within the same transaction.
      __updateAdapterOfPostTask.handleMultiple(postTasks);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Replaces only pushItem for the row with taskId equal to id and leaves the other columns as
   * they are. A null pushItem stores SQL NULL.
   */
  @Override
  public void updatePushItem(final String pushItem, final int id) {
    __db.assertNotSuspendingTransaction();
    // Borrows the shared compiled statement. The release in finally hands it back so the next call
    // can reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdatePushItem.acquire();
    int _argIndex = 1;
    if (pushItem == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, pushItem);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, id);
    // The arguments are bound before the transaction opens; only the execute step runs inside it.
    __db.beginTransaction();
    try {
      // Returns the number of rows changed, which is discarded here. An id with no row updates
      // zero rows without error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Runs after endTransaction, so the statement is handed back even when the update throws.
      __preparedStmtOfUpdatePushItem.release(_stmt);
    }
  }

  /**
   * Follows the same acquire, bind, execute and release sequence as updatePushItem, but writes
   * lastError. Passing null sets the stored value to NULL.
   */
  @Override
  public void setLastError(final String error, final int id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetLastError.acquire();
    int _argIndex = 1;
    if (error == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, error);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfSetLastError.release(_stmt);
    }
  }

  /**
   * Writes count into totalImage for the row with taskId id. There is no range check: zero and
   * negative counts are stored as given, and each int widens to a long for binding, so every int
   * value fits.
   */
  @Override
  public void setTotalImage(final int count, final int id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetTotalImage.acquire();
    int _argIndex = 1;
    // Placeholder 1 is the count and placeholder 2 the key. Swapping the two binds would update
    // the row whose taskId equals the count.
    _stmt.bindLong(_argIndex, count);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfSetTotalImage.release(_stmt);
    }
  }

  /**
   * Writes count into remainingImage for taskId id. Nothing here compares it with totalImage; for
   * example, totalImage 5 with remainingImage 7 is stored as is.
   */
  @Override
  public void setRemainingImage(final int count, final int id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetRemainingImage.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, count);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfSetRemainingImage.release(_stmt);
    }
  }

  /**
   * Writes status into statusPush. The new value is seen by getAllByStatusPush,
   * countTaskGroupByJourneyPlanId and getDoneTaskBySubmitStatusGroupByJourneyPlanId, and it
   * triggers a rerun of both LiveData queries.
   */
  @Override
  public void setStatusPush(final int status, final int id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetStatusPush.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, status);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfSetStatusPush.release(_stmt);
    }
  }

  /**
   * Returns every PostTask row as new objects, in the order SQLite yields them. An empty table
   * gives an empty list, never null.
   */
  @Override
  public List<PostTask> getAll() {
    final String _sql = "SELECT * FROM PostTask";
    // Takes a pooled query object sized for zero arguments. The release in finally returns it to
    // the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Runs the query at once on the calling thread and returns an open cursor, which the finally
    // block closes.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up by name once, before the loop. The lookup throws when a
      // column is absent, so a renamed column fails here instead of filling the wrong field.
      final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "taskId");
      final int _cursorIndexOfJourneyPlanId = CursorUtil.getColumnIndexOrThrow(_cursor, "journeyPlanId");
      final int _cursorIndexOfTaskName = CursorUtil.getColumnIndexOrThrow(_cursor, "taskName");
      final int _cursorIndexOfTaskTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "taskTitle");
      final int _cursorIndexOfPushItem = CursorUtil.getColumnIndexOrThrow(_cursor, "pushItem");
      final int _cursorIndexOfStatusPush = CursorUtil.getColumnIndexOrThrow(_cursor, "statusPush");
      final int _cursorIndexOfLastError = CursorUtil.getColumnIndexOrThrow(_cursor, "lastError");
      final int _cursorIndexOfTotalImage = CursorUtil.getColumnIndexOrThrow(_cursor, "totalImage");
      final int _cursorIndexOfRemainingImage = CursorUtil.getColumnIndexOrThrow(_cursor, "remainingImage");
      final int _cursorIndexOfStoreName = CursorUtil.getColumnIndexOrThrow(_cursor, "storeName");
      final int _cursorIndexOfStoreCode = CursorUtil.getColumnIndexOrThrow(_cursor, "storeCode");
      final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
      // Sized from getCount so the list does not need to grow while rows are added.
      final List<PostTask> _result = new ArrayList<PostTask>(_cursor.getCount());
      // The cursor starts before the first row, so the loop visits each row once and does not run
      // at all on an empty result.
      while (_cursor.moveToNext()) {
        final PostTask _item;
        final int _tmpTaskId;
        // Integer columns are read with getInt and text columns with getString, matching the types
        // the adapters bind.
        _tmpTaskId = _cursor.getInt(_cursorIndexOfTaskId);
        final int _tmpJourneyPlanId;
        _tmpJourneyPlanId = _cursor.getInt(_cursorIndexOfJourneyPlanId);
        final String _tmpTaskName;
        _tmpTaskName = _cursor.getString(_cursorIndexOfTaskName);
        final String _tmpTaskTitle;
        _tmpTaskTitle = _cursor.getString(_cursorIndexOfTaskTitle);
        final String _tmpPushItem;
        _tmpPushItem = _cursor.getString(_cursorIndexOfPushItem);
        final int _tmpStatusPush;
        _tmpStatusPush = _cursor.getInt(_cursorIndexOfStatusPush);
        final String _tmpLastError;
        _tmpLastError = _cursor.getString(_cursorIndexOfLastError);
        final int _tmpTotalImage;
        _tmpTotalImage = _cursor.getInt(_cursorIndexOfTotalImage);
        final int _tmpRemainingImage;
        _tmpRemainingImage = _cursor.getInt(_cursorIndexOfRemainingImage);
        final String _tmpStoreName;
        _tmpStoreName = _cursor.getString(_cursorIndexOfStoreName);
        final String _tmpStoreCode;
        _tmpStoreCode = _cursor.getString(_cursorIndexOfStoreCode);
        final String _tmpCreated;
        _tmpCreated = _cursor.getString(_cursorIndexOfCreated);
        // Constructor arguments follow the same column order as the INSERT. Swapping two arguments
        // of the same type would still compile and would silently mix fields.
        _item = new PostTask(_tmpTaskId,_tmpJourneyPlanId,_tmpTaskName,_tmpTaskTitle,_tmpPushItem,_tmpStatusPush,_tmpLastError,_tmpTotalImage,_tmpRemainingImage,_tmpStoreName,_tmpStoreCode,_tmpCreated);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the query is released, on both normal return and exception.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the rows that match both ids, or an empty list when no row matches both.
   */
  @Override
  public List<PostTask> getAllByTaskIdAndJourneyPlanId(final int taskId, final int journeyPlanId) {
    final String _sql = "SELECT * FROM PostTask WHERE taskId = ? AND journeyPlanId = ?";
    // The 2 gives the number of arguments the query carries and must equal the placeholder count
    // in the SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // Placeholders are numbered from 1 in the order they appear: taskId first, then journeyPlanId.
    _statement.bindLong(_argIndex, taskId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, journeyPlanId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "taskId");
      final int _cursorIndexOfJourneyPlanId = CursorUtil.getColumnIndexOrThrow(_cursor, "journeyPlanId");
      final int _cursorIndexOfTaskName = CursorUtil.getColumnIndexOrThrow(_cursor, "taskName");
      final int _cursorIndexOfTaskTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "taskTitle");
      final int _cursorIndexOfPushItem = CursorUtil.getColumnIndexOrThrow(_cursor, "pushItem");
      final int _cursorIndexOfStatusPush = CursorUtil.getColumnIndexOrThrow(_cursor, "statusPush");
      final int _cursorIndexOfLastError = CursorUtil.getColumnIndexOrThrow(_cursor, "lastError");
      final int _cursorIndexOfTotalImage = CursorUtil.getColumnIndexOrThrow(_cursor, "totalImage");
      final int _cursorIndexOfRemainingImage = CursorUtil.getColumnIndexOrThrow(_cursor, "remainingImage");
      final int _cursorIndexOfStoreName = CursorUtil.getColumnIndexOrThrow(_cursor, "storeName");
      final int _cursorIndexOfStoreCode = CursorUtil.getColumnIndexOrThrow(_cursor, "storeCode");
      final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
      final List<PostTask> _result = new ArrayList<PostTask>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final PostTask _item;
        final int _tmpTaskId;
        _tmpTaskId = _cursor.getInt(_cursorIndexOfTaskId);
        final int _tmpJourneyPlanId;
        _tmpJourneyPlanId = _cursor.getInt(_cursorIndexOfJourneyPlanId);
        final String _tmpTaskName;
        _tmpTaskName = _cursor.getString(_cursorIndexOfTaskName);
        final String _tmpTaskTitle;
        _tmpTaskTitle = _cursor.getString(_cursorIndexOfTaskTitle);
        final String _tmpPushItem;
        _tmpPushItem = _cursor.getString(_cursorIndexOfPushItem);
        final int _tmpStatusPush;
        _tmpStatusPush = _cursor.getInt(_cursorIndexOfStatusPush);
        final String _tmpLastError;
        _tmpLastError = _cursor.getString(_cursorIndexOfLastError);
        final int _tmpTotalImage;
        _tmpTotalImage = _cursor.getInt(_cursorIndexOfTotalImage);
        final int _tmpRemainingImage;
        _tmpRemainingImage = _cursor.getInt(_cursorIndexOfRemainingImage);
        final String _tmpStoreName;
        _tmpStoreName = _cursor.getString(_cursorIndexOfStoreName);
        final String _tmpStoreCode;
        _tmpStoreCode = _cursor.getString(_cursorIndexOfStoreCode);
        final String _tmpCreated;
        _tmpCreated = _cursor.getString(_cursorIndexOfCreated);
        _item = new PostTask(_tmpTaskId,_tmpJourneyPlanId,_tmpTaskName,_tmpTaskTitle,_tmpPushItem,_tmpStatusPush,_tmpLastError,_tmpTotalImage,_tmpRemainingImage,_tmpStoreName,_tmpStoreCode,_tmpCreated);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * LIMIT 1 together with moveToFirst returns at most one task. When no row has this taskId the
   * result is null, so callers must check before use.
   */
  @Override
  public PostTask getByTaskId(final int taskId) {
    final String _sql = "SELECT * FROM PostTask WHERE taskId = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, taskId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "taskId");
      final int _cursorIndexOfJourneyPlanId = CursorUtil.getColumnIndexOrThrow(_cursor, "journeyPlanId");
      final int _cursorIndexOfTaskName = CursorUtil.getColumnIndexOrThrow(_cursor, "taskName");
      final int _cursorIndexOfTaskTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "taskTitle");
      final int _cursorIndexOfPushItem = CursorUtil.getColumnIndexOrThrow(_cursor, "pushItem");
      final int _cursorIndexOfStatusPush = CursorUtil.getColumnIndexOrThrow(_cursor, "statusPush");
      final int _cursorIndexOfLastError = CursorUtil.getColumnIndexOrThrow(_cursor, "lastError");
      final int _cursorIndexOfTotalImage = CursorUtil.getColumnIndexOrThrow(_cursor, "totalImage");
      final int _cursorIndexOfRemainingImage = CursorUtil.getColumnIndexOrThrow(_cursor, "remainingImage");
      final int _cursorIndexOfStoreName = CursorUtil.getColumnIndexOrThrow(_cursor, "storeName");
      final int _cursorIndexOfStoreCode = CursorUtil.getColumnIndexOrThrow(_cursor, "storeCode");
      final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
      final PostTask _result;
      // moveToFirst returns false on an empty cursor, which sends control to the null branch.
      if(_cursor.moveToFirst()) {
        final int _tmpTaskId;
        _tmpTaskId = _cursor.getInt(_cursorIndexOfTaskId);
        final int _tmpJourneyPlanId;
        _tmpJourneyPlanId = _cursor.getInt(_cursorIndexOfJourneyPlanId);
        final String _tmpTaskName;
        _tmpTaskName = _cursor.getString(_cursorIndexOfTaskName);
        final String _tmpTaskTitle;
        _tmpTaskTitle = _cursor.getString(_cursorIndexOfTaskTitle);
        final String _tmpPushItem;
        _tmpPushItem = _cursor.getString(_cursorIndexOfPushItem);
        final int _tmpStatusPush;
        _tmpStatusPush = _cursor.getInt(_cursorIndexOfStatusPush);
        final String _tmpLastError;
        _tmpLastError = _cursor.getString(_cursorIndexOfLastError);
        final int _tmpTotalImage;
        _tmpTotalImage = _cursor.getInt(_cursorIndexOfTotalImage);
        final int _tmpRemainingImage;
        _tmpRemainingImage = _cursor.getInt(_cursorIndexOfRemainingImage);
        final String _tmpStoreName;
        _tmpStoreName = _cursor.getString(_cursorIndexOfStoreName);
        final String _tmpStoreCode;
        _tmpStoreCode = _cursor.getString(_cursorIndexOfStoreCode);
        final String _tmpCreated;
        _tmpCreated = _cursor.getString(_cursorIndexOfCreated);
        _result = new PostTask(_tmpTaskId,_tmpJourneyPlanId,_tmpTaskName,_tmpTaskTitle,_tmpPushItem,_tmpStatusPush,_tmpLastError,_tmpTotalImage,_tmpRemainingImage,_tmpStoreName,_tmpStoreCode,_tmpCreated);
      } else {
        // Unlike the list queries, which return an empty list, this is the one read here that
        // signals absence with null.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Reads once, and returns all tasks that share one journeyPlanId. Its filter matches
   * getObservablePostTasksByJourneyId.
   */
  @Override
  public List<PostTask> getAllByJourneyPlanId(final int journeyPlanId) {
    final String _sql = "SELECT * FROM PostTask WHERE journeyPlanId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, journeyPlanId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "taskId");
      final int _cursorIndexOfJourneyPlanId = CursorUtil.getColumnIndexOrThrow(_cursor, "journeyPlanId");
      final int _cursorIndexOfTaskName = CursorUtil.getColumnIndexOrThrow(_cursor, "taskName");
      final int _cursorIndexOfTaskTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "taskTitle");
      final int _cursorIndexOfPushItem = CursorUtil.getColumnIndexOrThrow(_cursor, "pushItem");
      final int _cursorIndexOfStatusPush = CursorUtil.getColumnIndexOrThrow(_cursor, "statusPush");
      final int _cursorIndexOfLastError = CursorUtil.getColumnIndexOrThrow(_cursor, "lastError");
      final int _cursorIndexOfTotalImage = CursorUtil.getColumnIndexOrThrow(_cursor, "totalImage");
      final int _cursorIndexOfRemainingImage = CursorUtil.getColumnIndexOrThrow(_cursor, "remainingImage");
      final int _cursorIndexOfStoreName = CursorUtil.getColumnIndexOrThrow(_cursor, "storeName");
      final int _cursorIndexOfStoreCode = CursorUtil.getColumnIndexOrThrow(_cursor, "storeCode");
      final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
      final List<PostTask> _result = new ArrayList<PostTask>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final PostTask _item;
        final int _tmpTaskId;
        _tmpTaskId = _cursor.getInt(_cursorIndexOfTaskId);
        final int _tmpJourneyPlanId;
        _tmpJourneyPlanId = _cursor.getInt(_cursorIndexOfJourneyPlanId);
        final String _tmpTaskName;
        _tmpTaskName = _cursor.getString(_cursorIndexOfTaskName);
        final String _tmpTaskTitle;
        _tmpTaskTitle = _cursor.getString(_cursorIndexOfTaskTitle);
        final String _tmpPushItem;
        _tmpPushItem = _cursor.getString(_cursorIndexOfPushItem);
        final int _tmpStatusPush;
        _tmpStatusPush = _cursor.getInt(_cursorIndexOfStatusPush);
        final String _tmpLastError;
        _tmpLastError = _cursor.getString(_cursorIndexOfLastError);
        final int _tmpTotalImage;
        _tmpTotalImage = _cursor.getInt(_cursorIndexOfTotalImage);
        final int _tmpRemainingImage;
        _tmpRemainingImage = _cursor.getInt(_cursorIndexOfRemainingImage);
        final String _tmpStoreName;
        _tmpStoreName = _cursor.getString(_cursorIndexOfStoreName);
        final String _tmpStoreCode;
        _tmpStoreCode = _cursor.getString(_cursorIndexOfStoreCode);
        final String _tmpCreated;
        _tmpCreated = _cursor.getString(_cursorIndexOfCreated);
        _item = new PostTask(_tmpTaskId,_tmpJourneyPlanId,_tmpTaskName,_tmpTaskTitle,_tmpPushItem,_tmpStatusPush,_tmpLastError,_tmpTotalImage,_tmpRemainingImage,_tmpStoreName,_tmpStoreCode,_tmpCreated);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns one task per distinct journeyPlanId, with the highest id first. SELECT * is grouped
   * without an aggregate, so SQLite fills the other columns from one row of each group, and the
   * query does not fix which row. Example: rows with plans 3, 9, 9 and 5 give three tasks ordered
   * 9, 5, 3.
   */
  @Override
  public List<PostTask> getTaskGroupByJourneyPlanId() {
    // DESC applies to journeyPlanId only, so the order between groups is fixed but the row chosen
    // inside each group is not.
    final String _sql = "SELECT * FROM PostTask GROUP BY journeyPlanId ORDER BY journeyPlanId DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "taskId");
      final int _cursorIndexOfJourneyPlanId = CursorUtil.getColumnIndexOrThrow(_cursor, "journeyPlanId");
      final int _cursorIndexOfTaskName = CursorUtil.getColumnIndexOrThrow(_cursor, "taskName");
      final int _cursorIndexOfTaskTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "taskTitle");
      final int _cursorIndexOfPushItem = CursorUtil.getColumnIndexOrThrow(_cursor, "pushItem");
      final int _cursorIndexOfStatusPush = CursorUtil.getColumnIndexOrThrow(_cursor, "statusPush");
      final int _cursorIndexOfLastError = CursorUtil.getColumnIndexOrThrow(_cursor, "lastError");
      final int _cursorIndexOfTotalImage = CursorUtil.getColumnIndexOrThrow(_cursor, "totalImage");
      final int _cursorIndexOfRemainingImage = CursorUtil.getColumnIndexOrThrow(_cursor, "remainingImage");
      final int _cursorIndexOfStoreName = CursorUtil.getColumnIndexOrThrow(_cursor, "storeName");
      final int _cursorIndexOfStoreCode = CursorUtil.getColumnIndexOrThrow(_cursor, "storeCode");
      final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
      final List<PostTask> _result = new ArrayList<PostTask>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final PostTask _item;
        final int _tmpTaskId;
        _tmpTaskId = _cursor.getInt(_cursorIndexOfTaskId);
        final int _tmpJourneyPlanId;
        _tmpJourneyPlanId = _cursor.getInt(_cursorIndexOfJourneyPlanId);
        final String _tmpTaskName;
        _tmpTaskName = _cursor.getString(_cursorIndexOfTaskName);
        final String _tmpTaskTitle;
        _tmpTaskTitle = _cursor.getString(_cursorIndexOfTaskTitle);
        final String _tmpPushItem;
        _tmpPushItem = _cursor.getString(_cursorIndexOfPushItem);
        final int _tmpStatusPush;
        _tmpStatusPush = _cursor.getInt(_cursorIndexOfStatusPush);
        final String _tmpLastError;
        _tmpLastError = _cursor.getString(_cursorIndexOfLastError);
        final int _tmpTotalImage;
        _tmpTotalImage = _cursor.getInt(_cursorIndexOfTotalImage);
        final int _tmpRemainingImage;
        _tmpRemainingImage = _cursor.getInt(_cursorIndexOfRemainingImage);
        final String _tmpStoreName;
        _tmpStoreName = _cursor.getString(_cursorIndexOfStoreName);
        final String _tmpStoreCode;
        _tmpStoreCode = _cursor.getString(_cursorIndexOfStoreCode);
        final String _tmpCreated;
        _tmpCreated = _cursor.getString(_cursorIndexOfCreated);
        _item = new PostTask(_tmpTaskId,_tmpJourneyPlanId,_tmpTaskName,_tmpTaskTitle,_tmpPushItem,_tmpStatusPush,_tmpLastError,_tmpTotalImage,_tmpRemainingImage,_tmpStoreName,_tmpStoreCode,_tmpCreated);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Filters on the literal taskName 'StockCheckTask' and the bound plan id. The stored name must
   * equal the literal under the column's collation, so a task stored under another name is not
   * returned.
   */
  @Override
  public List<PostTask> getAllStockCheckByJourneyPlanId(final int journeyPlanId) {
    // The task name is written into the SQL, so only the journeyPlanId is a bound argument.
    final String _sql = "SELECT * FROM PostTask WHERE taskName = 'StockCheckTask' AND journeyPlanId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, journeyPlanId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "taskId");
      final int _cursorIndexOfJourneyPlanId = CursorUtil.getColumnIndexOrThrow(_cursor, "journeyPlanId");
      final int _cursorIndexOfTaskName = CursorUtil.getColumnIndexOrThrow(_cursor, "taskName");
      final int _cursorIndexOfTaskTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "taskTitle");
      final int _cursorIndexOfPushItem = CursorUtil.getColumnIndexOrThrow(_cursor, "pushItem");
      final int _cursorIndexOfStatusPush = CursorUtil.getColumnIndexOrThrow(_cursor, "statusPush");
      final int _cursorIndexOfLastError = CursorUtil.getColumnIndexOrThrow(_cursor, "lastError");
      final int _cursorIndexOfTotalImage = CursorUtil.getColumnIndexOrThrow(_cursor, "totalImage");
      final int _cursorIndexOfRemainingImage = CursorUtil.getColumnIndexOrThrow(_cursor, "remainingImage");
      final int _cursorIndexOfStoreName = CursorUtil.getColumnIndexOrThrow(_cursor, "storeName");
      final int _cursorIndexOfStoreCode = CursorUtil.getColumnIndexOrThrow(_cursor, "storeCode");
      final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
      final List<PostTask> _result = new ArrayList<PostTask>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final PostTask _item;
        final int _tmpTaskId;
        _tmpTaskId = _cursor.getInt(_cursorIndexOfTaskId);
        final int _tmpJourneyPlanId;
        _tmpJourneyPlanId = _cursor.getInt(_cursorIndexOfJourneyPlanId);
        final String _tmpTaskName;
        _tmpTaskName = _cursor.getString(_cursorIndexOfTaskName);
        final String _tmpTaskTitle;
        _tmpTaskTitle = _cursor.getString(_cursorIndexOfTaskTitle);
        final String _tmpPushItem;
        _tmpPushItem = _cursor.getString(_cursorIndexOfPushItem);
        final int _tmpStatusPush;
        _tmpStatusPush = _cursor.getInt(_cursorIndexOfStatusPush);
        final String _tmpLastError;
        _tmpLastError = _cursor.getString(_cursorIndexOfLastError);
        final int _tmpTotalImage;
        _tmpTotalImage = _cursor.getInt(_cursorIndexOfTotalImage);
        final int _tmpRemainingImage;
        _tmpRemainingImage = _cursor.getInt(_cursorIndexOfRemainingImage);
        final String _tmpStoreName;
        _tmpStoreName = _cursor.getString(_cursorIndexOfStoreName);
        final String _tmpStoreCode;
        _tmpStoreCode = _cursor.getString(_cursorIndexOfStoreCode);
        final String _tmpCreated;
        _tmpCreated = _cursor.getString(_cursorIndexOfCreated);
        _item = new PostTask(_tmpTaskId,_tmpJourneyPlanId,_tmpTaskName,_tmpTaskTitle,_tmpPushItem,_tmpStatusPush,_tmpLastError,_tmpTotalImage,_tmpRemainingImage,_tmpStoreName,_tmpStoreCode,_tmpCreated);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns one 'StockCheckTask' row per journeyPlanId across all plans. Without an ORDER BY, the
   * list order is whatever SQLite produces, and when a plan has several such rows, the query does
   * not fix which one is returned.
   */
  @Override
  public List<PostTask> getStockSurveyPostTask() {
    final String _sql = "SELECT * FROM PostTask WHERE taskName = 'StockCheckTask' GROUP BY journeyPlanId";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "taskId");
      final int _cursorIndexOfJourneyPlanId = CursorUtil.getColumnIndexOrThrow(_cursor, "journeyPlanId");
      final int _cursorIndexOfTaskName = CursorUtil.getColumnIndexOrThrow(_cursor, "taskName");
      final int _cursorIndexOfTaskTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "taskTitle");
      final int _cursorIndexOfPushItem = CursorUtil.getColumnIndexOrThrow(_cursor, "pushItem");
      final int _cursorIndexOfStatusPush = CursorUtil.getColumnIndexOrThrow(_cursor, "statusPush");
      final int _cursorIndexOfLastError = CursorUtil.getColumnIndexOrThrow(_cursor, "lastError");
      final int _cursorIndexOfTotalImage = CursorUtil.getColumnIndexOrThrow(_cursor, "totalImage");
      final int _cursorIndexOfRemainingImage = CursorUtil.getColumnIndexOrThrow(_cursor, "remainingImage");
      final int _cursorIndexOfStoreName = CursorUtil.getColumnIndexOrThrow(_cursor, "storeName");
      final int _cursorIndexOfStoreCode = CursorUtil.getColumnIndexOrThrow(_cursor, "storeCode");
      final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
      final List<PostTask> _result = new ArrayList<PostTask>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final PostTask _item;
        final int _tmpTaskId;
        _tmpTaskId = _cursor.getInt(_cursorIndexOfTaskId);
        final int _tmpJourneyPlanId;
        _tmpJourneyPlanId = _cursor.getInt(_cursorIndexOfJourneyPlanId);
        final String _tmpTaskName;
        _tmpTaskName = _cursor.getString(_cursorIndexOfTaskName);
        final String _tmpTaskTitle;
        _tmpTaskTitle = _cursor.getString(_cursorIndexOfTaskTitle);
        final String _tmpPushItem;
        _tmpPushItem = _cursor.getString(_cursorIndexOfPushItem);
        final int _tmpStatusPush;
        _tmpStatusPush = _cursor.getInt(_cursorIndexOfStatusPush);
        final String _tmpLastError;
        _tmpLastError = _cursor.getString(_cursorIndexOfLastError);
        final int _tmpTotalImage;
        _tmpTotalImage = _cursor.getInt(_cursorIndexOfTotalImage);
        final int _tmpRemainingImage;
        _tmpRemainingImage = _cursor.getInt(_cursorIndexOfRemainingImage);
        final String _tmpStoreName;
        _tmpStoreName = _cursor.getString(_cursorIndexOfStoreName);
        final String _tmpStoreCode;
        _tmpStoreCode = _cursor.getString(_cursorIndexOfStoreCode);
        final String _tmpCreated;
        _tmpCreated = _cursor.getString(_cursorIndexOfCreated);
        _item = new PostTask(_tmpTaskId,_tmpJourneyPlanId,_tmpTaskName,_tmpTaskTitle,_tmpPushItem,_tmpStatusPush,_tmpLastError,_tmpTotalImage,_tmpRemainingImage,_tmpStoreName,_tmpStoreCode,_tmpCreated);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Within one journey plan, returns one row per distinct taskName. All rows with a NULL taskName
   * fall into one group. Example: plan 4 holding names A, A and B yields two tasks, one for A and
   * one for B.
   */
  @Override
  public List<PostTask> getTaskGroupHistoryByJourneyPlanId(final int journeyPlanId) {
    // The filter runs before grouping, so the groups never mix plans.
    final String _sql = "SELECT * FROM PostTask WHERE journeyPlanId = ? GROUP BY taskName";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, journeyPlanId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "taskId");
      final int _cursorIndexOfJourneyPlanId = CursorUtil.getColumnIndexOrThrow(_cursor, "journeyPlanId");
      final int _cursorIndexOfTaskName = CursorUtil.getColumnIndexOrThrow(_cursor, "taskName");
      final int _cursorIndexOfTaskTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "taskTitle");
      final int _cursorIndexOfPushItem = CursorUtil.getColumnIndexOrThrow(_cursor, "pushItem");
      final int _cursorIndexOfStatusPush = CursorUtil.getColumnIndexOrThrow(_cursor, "statusPush");
      final int _cursorIndexOfLastError = CursorUtil.getColumnIndexOrThrow(_cursor, "lastError");
      final int _cursorIndexOfTotalImage = CursorUtil.getColumnIndexOrThrow(_cursor, "totalImage");
      final int _cursorIndexOfRemainingImage = CursorUtil.getColumnIndexOrThrow(_cursor, "remainingImage");
      final int _cursorIndexOfStoreName = CursorUtil.getColumnIndexOrThrow(_cursor, "storeName");
      final int _cursorIndexOfStoreCode = CursorUtil.getColumnIndexOrThrow(_cursor, "storeCode");
      final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
      final List<PostTask> _result = new ArrayList<PostTask>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final PostTask _item;
        final int _tmpTaskId;
        _tmpTaskId = _cursor.getInt(_cursorIndexOfTaskId);
        final int _tmpJourneyPlanId;
        _tmpJourneyPlanId = _cursor.getInt(_cursorIndexOfJourneyPlanId);
        final String _tmpTaskName;
        _tmpTaskName = _cursor.getString(_cursorIndexOfTaskName);
        final String _tmpTaskTitle;
        _tmpTaskTitle = _cursor.getString(_cursorIndexOfTaskTitle);
        final String _tmpPushItem;
        _tmpPushItem = _cursor.getString(_cursorIndexOfPushItem);
        final int _tmpStatusPush;
        _tmpStatusPush = _cursor.getInt(_cursorIndexOfStatusPush);
        final String _tmpLastError;
        _tmpLastError = _cursor.getString(_cursorIndexOfLastError);
        final int _tmpTotalImage;
        _tmpTotalImage = _cursor.getInt(_cursorIndexOfTotalImage);
        final int _tmpRemainingImage;
        _tmpRemainingImage = _cursor.getInt(_cursorIndexOfRemainingImage);
        final String _tmpStoreName;
        _tmpStoreName = _cursor.getString(_cursorIndexOfStoreName);
        final String _tmpStoreCode;
        _tmpStoreCode = _cursor.getString(_cursorIndexOfStoreCode);
        final String _tmpCreated;
        _tmpCreated = _cursor.getString(_cursorIndexOfCreated);
        _item = new PostTask(_tmpTaskId,_tmpJourneyPlanId,_tmpTaskName,_tmpTaskTitle,_tmpPushItem,_tmpStatusPush,_tmpLastError,_tmpTotalImage,_tmpRemainingImage,_tmpStoreName,_tmpStoreCode,_tmpCreated);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Joins each PostTask to the GetTask rows with the same journeyPlanId, keeps those whose GetTask
   * submitStatus equals status, then collapses them to one PostTask per plan. An inner join drops
   * plans with no GetTask row. Example: plan 7 with four tasks and a GetTask at submitStatus 2
   * gives one task for status 2 and nothing for status 1.
   */
  @Override
  public List<PostTask> getTaskBySubmitStatusGroupByJourneyPlanId(final int status) {
    // Only pt.* is selected, so the cursor carries the PostTask columns that the index lookups
    // below expect, not GetTask's columns.
    final String _sql = "SELECT pt.* FROM PostTask pt JOIN GetTask gt ON pt.journeyPlanId=gt.journeyPlanId WHERE gt.submitStatus=? GROUP BY pt.journeyPlanId";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, status);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "taskId");
      final int _cursorIndexOfJourneyPlanId = CursorUtil.getColumnIndexOrThrow(_cursor, "journeyPlanId");
      final int _cursorIndexOfTaskName = CursorUtil.getColumnIndexOrThrow(_cursor, "taskName");
      final int _cursorIndexOfTaskTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "taskTitle");
      final int _cursorIndexOfPushItem = CursorUtil.getColumnIndexOrThrow(_cursor, "pushItem");
      final int _cursorIndexOfStatusPush = CursorUtil.getColumnIndexOrThrow(_cursor, "statusPush");
      final int _cursorIndexOfLastError = CursorUtil.getColumnIndexOrThrow(_cursor, "lastError");
      final int _cursorIndexOfTotalImage = CursorUtil.getColumnIndexOrThrow(_cursor, "totalImage");
      final int _cursorIndexOfRemainingImage = CursorUtil.getColumnIndexOrThrow(_cursor, "remainingImage");
      final int _cursorIndexOfStoreName = CursorUtil.getColumnIndexOrThrow(_cursor, "storeName");
      final int _cursorIndexOfStoreCode = CursorUtil.getColumnIndexOrThrow(_cursor, "storeCode");
      final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
      final List<PostTask> _result = new ArrayList<PostTask>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final PostTask _item;
        final int _tmpTaskId;
        _tmpTaskId = _cursor.getInt(_cursorIndexOfTaskId);
        final int _tmpJourneyPlanId;
        _tmpJourneyPlanId = _cursor.getInt(_cursorIndexOfJourneyPlanId);
        final String _tmpTaskName;
        _tmpTaskName = _cursor.getString(_cursorIndexOfTaskName);
        final String _tmpTaskTitle;
        _tmpTaskTitle = _cursor.getString(_cursorIndexOfTaskTitle);
        final String _tmpPushItem;
        _tmpPushItem = _cursor.getString(_cursorIndexOfPushItem);
        final int _tmpStatusPush;
        _tmpStatusPush = _cursor.getInt(_cursorIndexOfStatusPush);
        final String _tmpLastError;
        _tmpLastError = _cursor.getString(_cursorIndexOfLastError);
        final int _tmpTotalImage;
        _tmpTotalImage = _cursor.getInt(_cursorIndexOfTotalImage);
        final int _tmpRemainingImage;
        _tmpRemainingImage = _cursor.getInt(_cursorIndexOfRemainingImage);
        final String _tmpStoreName;
        _tmpStoreName = _cursor.getString(_cursorIndexOfStoreName);
        final String _tmpStoreCode;
        _tmpStoreCode = _cursor.getString(_cursorIndexOfStoreCode);
        final String _tmpCreated;
        _tmpCreated = _cursor.getString(_cursorIndexOfCreated);
        _item = new PostTask(_tmpTaskId,_tmpJourneyPlanId,_tmpTaskName,_tmpTaskTitle,_tmpPushItem,_tmpStatusPush,_tmpLastError,_tmpTotalImage,_tmpRemainingImage,_tmpStoreName,_tmpStoreCode,_tmpCreated);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Reads the GetTask table, not PostTask, and returns every row whose submitStatus is 1. The SQL
   * has no GROUP BY, so each matching row becomes one GetTask. The 1 is fixed in the SQL rather
   * than passed as a parameter.
   */
  @Override
  public List<GetTask> getTaskBySubmitStatus1GroupByJourneyPlanId() {
    // In SQLite, == is an alternative spelling of =.
    final String _sql = "SELECT pt.* FROM GetTask pt WHERE pt.submitStatus==1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Only four columns are mapped. The GetTask constructor arguments follow the order
      // journeyPlanId, tasksList, submitStatus, onProgress.
      final int _cursorIndexOfJourneyPlanId = CursorUtil.getColumnIndexOrThrow(_cursor, "journeyPlanId");
      final int _cursorIndexOfTasksList = CursorUtil.getColumnIndexOrThrow(_cursor, "tasksList");
      final int _cursorIndexOfSubmitStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "submitStatus");
      final int _cursorIndexOfOnProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "onProgress");
      final List<GetTask> _result = new ArrayList<GetTask>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final GetTask _item;
        final int _tmpJourneyPlanId;
        _tmpJourneyPlanId = _cursor.getInt(_cursorIndexOfJourneyPlanId);
        final String _tmpTasksList;
        _tmpTasksList = _cursor.getString(_cursorIndexOfTasksList);
        final int _tmpSubmitStatus;
        _tmpSubmitStatus = _cursor.getInt(_cursorIndexOfSubmitStatus);
        final int _tmpOnProgress;
        _tmpOnProgress = _cursor.getInt(_cursorIndexOfOnProgress);
        _item = new GetTask(_tmpJourneyPlanId,_tmpTasksList,_tmpSubmitStatus,_tmpOnProgress);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Counts the rows of one journey plan whose statusPush equals statusPush. The WHERE fixes
   * journeyPlanId to one value, so the GROUP BY yields at most one row. With no matching rows
   * there is no group at all, and the method returns 0. Example: plan 7 with statusPush values 1,
   * 1 and 0 gives 2 for statusPush 1 and 1 for statusPush 0.
   */
  @Override
  public int countTaskGroupByJourneyPlanId(final int statusPush, final int journeyPlanId) {
    // Two arguments: statusPush binds first and journeyPlanId second, following the placeholder
    // order.
    final String _sql = "SELECT COUNT(journeyPlanId) as Hitung From PostTask WHERE statusPush=? and journeyPlanId = ? Group By journeyPlanId";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, statusPush);
    _argIndex = 2;
    _statement.bindLong(_argIndex, journeyPlanId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        // The count is the only column, so it is read by position 0 rather than by its alias
        // Hitung.
        _result = _cursor.getInt(0);
      } else {
        // An empty cursor means no row matched either filter, so the count is 0.
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Counts every row of the plan, with no status filter, and returns 0 when the plan has none.
   * Together with countTaskGroupByJourneyPlanId it gives both sides of a ratio such as 2 of 3
   * tasks at a given statusPush.
   */
  @Override
  public int countTotalTaskGroupByJourneyPlanId(final int journeyPlanId) {
    final String _sql = "SELECT COUNT(journeyPlanId) as Hitung From PostTask WHERE journeyPlanId = ? Group By journeyPlanId";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, journeyPlanId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Runs exactly the same SQL and mapping as getTaskBySubmitStatusGroupByJourneyPlanId. For the
   * same status, both return rows chosen by the same query.
   */
  @Override
  public List<PostTask> getSedangProsesTaskBySubmitStatusGroupByJourneyPlanId(final int status) {
    final String _sql = "SELECT pt.* FROM PostTask pt JOIN GetTask gt ON pt.journeyPlanId=gt.journeyPlanId WHERE gt.submitStatus=? GROUP BY pt.journeyPlanId";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, status);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "taskId");
      final int _cursorIndexOfJourneyPlanId = CursorUtil.getColumnIndexOrThrow(_cursor, "journeyPlanId");
      final int _cursorIndexOfTaskName = CursorUtil.getColumnIndexOrThrow(_cursor, "taskName");
      final int _cursorIndexOfTaskTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "taskTitle");
      final int _cursorIndexOfPushItem = CursorUtil.getColumnIndexOrThrow(_cursor, "pushItem");
      final int _cursorIndexOfStatusPush = CursorUtil.getColumnIndexOrThrow(_cursor, "statusPush");
      final int _cursorIndexOfLastError = CursorUtil.getColumnIndexOrThrow(_cursor, "lastError");
      final int _cursorIndexOfTotalImage = CursorUtil.getColumnIndexOrThrow(_cursor, "totalImage");
      final int _cursorIndexOfRemainingImage = CursorUtil.getColumnIndexOrThrow(_cursor, "remainingImage");
      final int _cursorIndexOfStoreName = CursorUtil.getColumnIndexOrThrow(_cursor, "storeName");
      final int _cursorIndexOfStoreCode = CursorUtil.getColumnIndexOrThrow(_cursor, "storeCode");
      final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
      final List<PostTask> _result = new ArrayList<PostTask>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final PostTask _item;
        final int _tmpTaskId;
        _tmpTaskId = _cursor.getInt(_cursorIndexOfTaskId);
        final int _tmpJourneyPlanId;
        _tmpJourneyPlanId = _cursor.getInt(_cursorIndexOfJourneyPlanId);
        final String _tmpTaskName;
        _tmpTaskName = _cursor.getString(_cursorIndexOfTaskName);
        final String _tmpTaskTitle;
        _tmpTaskTitle = _cursor.getString(_cursorIndexOfTaskTitle);
        final String _tmpPushItem;
        _tmpPushItem = _cursor.getString(_cursorIndexOfPushItem);
        final int _tmpStatusPush;
        _tmpStatusPush = _cursor.getInt(_cursorIndexOfStatusPush);
        final String _tmpLastError;
        _tmpLastError = _cursor.getString(_cursorIndexOfLastError);
        final int _tmpTotalImage;
        _tmpTotalImage = _cursor.getInt(_cursorIndexOfTotalImage);
        final int _tmpRemainingImage;
        _tmpRemainingImage = _cursor.getInt(_cursorIndexOfRemainingImage);
        final String _tmpStoreName;
        _tmpStoreName = _cursor.getString(_cursorIndexOfStoreName);
        final String _tmpStoreCode;
        _tmpStoreCode = _cursor.getString(_cursorIndexOfStoreCode);
        final String _tmpCreated;
        _tmpCreated = _cursor.getString(_cursorIndexOfCreated);
        _item = new PostTask(_tmpTaskId,_tmpJourneyPlanId,_tmpTaskName,_tmpTaskTitle,_tmpPushItem,_tmpStatusPush,_tmpLastError,_tmpTotalImage,_tmpRemainingImage,_tmpStoreName,_tmpStoreCode,_tmpCreated);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Like the submitStatus join, but PostTask rows whose statusPush compares equal to the text '0'
   * are removed before grouping. A plan appears only if one of its remaining tasks survives, and
   * the row returned for it is one of those survivors.
   */
  @Override
  public List<PostTask> getDoneTaskBySubmitStatusGroupByJourneyPlanId(final int status) {
    // statusPush is compared with a text literal here, so the match follows SQLite's affinity
    // rules for that column, while the other queries bind the status as an integer.
    final String _sql = "SELECT pt.* FROM PostTask pt JOIN GetTask gt ON pt.journeyPlanId=gt.journeyPlanId WHERE gt.submitStatus=? AND NOT pt.statusPush='0' GROUP BY pt.journeyPlanId";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, status);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "taskId");
      final int _cursorIndexOfJourneyPlanId = CursorUtil.getColumnIndexOrThrow(_cursor, "journeyPlanId");
      final int _cursorIndexOfTaskName = CursorUtil.getColumnIndexOrThrow(_cursor, "taskName");
      final int _cursorIndexOfTaskTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "taskTitle");
      final int _cursorIndexOfPushItem = CursorUtil.getColumnIndexOrThrow(_cursor, "pushItem");
      final int _cursorIndexOfStatusPush = CursorUtil.getColumnIndexOrThrow(_cursor, "statusPush");
      final int _cursorIndexOfLastError = CursorUtil.getColumnIndexOrThrow(_cursor, "lastError");
      final int _cursorIndexOfTotalImage = CursorUtil.getColumnIndexOrThrow(_cursor, "totalImage");
      final int _cursorIndexOfRemainingImage = CursorUtil.getColumnIndexOrThrow(_cursor, "remainingImage");
      final int _cursorIndexOfStoreName = CursorUtil.getColumnIndexOrThrow(_cursor, "storeName");
      final int _cursorIndexOfStoreCode = CursorUtil.getColumnIndexOrThrow(_cursor, "storeCode");
      final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
      final List<PostTask> _result = new ArrayList<PostTask>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final PostTask _item;
        final int _tmpTaskId;
        _tmpTaskId = _cursor.getInt(_cursorIndexOfTaskId);
        final int _tmpJourneyPlanId;
        _tmpJourneyPlanId = _cursor.getInt(_cursorIndexOfJourneyPlanId);
        final String _tmpTaskName;
        _tmpTaskName = _cursor.getString(_cursorIndexOfTaskName);
        final String _tmpTaskTitle;
        _tmpTaskTitle = _cursor.getString(_cursorIndexOfTaskTitle);
        final String _tmpPushItem;
        _tmpPushItem = _cursor.getString(_cursorIndexOfPushItem);
        final int _tmpStatusPush;
        _tmpStatusPush = _cursor.getInt(_cursorIndexOfStatusPush);
        final String _tmpLastError;
        _tmpLastError = _cursor.getString(_cursorIndexOfLastError);
        final int _tmpTotalImage;
        _tmpTotalImage = _cursor.getInt(_cursorIndexOfTotalImage);
        final int _tmpRemainingImage;
        _tmpRemainingImage = _cursor.getInt(_cursorIndexOfRemainingImage);
        final String _tmpStoreName;
        _tmpStoreName = _cursor.getString(_cursorIndexOfStoreName);
        final String _tmpStoreCode;
        _tmpStoreCode = _cursor.getString(_cursorIndexOfStoreCode);
        final String _tmpCreated;
        _tmpCreated = _cursor.getString(_cursorIndexOfCreated);
        _item = new PostTask(_tmpTaskId,_tmpJourneyPlanId,_tmpTaskName,_tmpTaskTitle,_tmpPushItem,_tmpStatusPush,_tmpLastError,_tmpTotalImage,_tmpRemainingImage,_tmpStoreName,_tmpStoreCode,_tmpCreated);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * List form of getByTaskId without the LIMIT. It returns every row with this taskId, or an empty
   * list rather than null.
   */
  @Override
  public List<PostTask> getAllByTaskId(final int taskId) {
    final String _sql = "SELECT * FROM PostTask WHERE taskId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, taskId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "taskId");
      final int _cursorIndexOfJourneyPlanId = CursorUtil.getColumnIndexOrThrow(_cursor, "journeyPlanId");
      final int _cursorIndexOfTaskName = CursorUtil.getColumnIndexOrThrow(_cursor, "taskName");
      final int _cursorIndexOfTaskTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "taskTitle");
      final int _cursorIndexOfPushItem = CursorUtil.getColumnIndexOrThrow(_cursor, "pushItem");
      final int _cursorIndexOfStatusPush = CursorUtil.getColumnIndexOrThrow(_cursor, "statusPush");
      final int _cursorIndexOfLastError = CursorUtil.getColumnIndexOrThrow(_cursor, "lastError");
      final int _cursorIndexOfTotalImage = CursorUtil.getColumnIndexOrThrow(_cursor, "totalImage");
      final int _cursorIndexOfRemainingImage = CursorUtil.getColumnIndexOrThrow(_cursor, "remainingImage");
      final int _cursorIndexOfStoreName = CursorUtil.getColumnIndexOrThrow(_cursor, "storeName");
      final int _cursorIndexOfStoreCode = CursorUtil.getColumnIndexOrThrow(_cursor, "storeCode");
      final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
      final List<PostTask> _result = new ArrayList<PostTask>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final PostTask _item;
        final int _tmpTaskId;
        _tmpTaskId = _cursor.getInt(_cursorIndexOfTaskId);
        final int _tmpJourneyPlanId;
        _tmpJourneyPlanId = _cursor.getInt(_cursorIndexOfJourneyPlanId);
        final String _tmpTaskName;
        _tmpTaskName = _cursor.getString(_cursorIndexOfTaskName);
        final String _tmpTaskTitle;
        _tmpTaskTitle = _cursor.getString(_cursorIndexOfTaskTitle);
        final String _tmpPushItem;
        _tmpPushItem = _cursor.getString(_cursorIndexOfPushItem);
        final int _tmpStatusPush;
        _tmpStatusPush = _cursor.getInt(_cursorIndexOfStatusPush);
        final String _tmpLastError;
        _tmpLastError = _cursor.getString(_cursorIndexOfLastError);
        final int _tmpTotalImage;
        _tmpTotalImage = _cursor.getInt(_cursorIndexOfTotalImage);
        final int _tmpRemainingImage;
        _tmpRemainingImage = _cursor.getInt(_cursorIndexOfRemainingImage);
        final String _tmpStoreName;
        _tmpStoreName = _cursor.getString(_cursorIndexOfStoreName);
        final String _tmpStoreCode;
        _tmpStoreCode = _cursor.getString(_cursorIndexOfStoreCode);
        final String _tmpCreated;
        _tmpCreated = _cursor.getString(_cursorIndexOfCreated);
        _item = new PostTask(_tmpTaskId,_tmpJourneyPlanId,_tmpTaskName,_tmpTaskTitle,_tmpPushItem,_tmpStatusPush,_tmpLastError,_tmpTotalImage,_tmpRemainingImage,_tmpStoreName,_tmpStoreCode,_tmpCreated);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns all tasks with the given statusPush across every plan. For example, status 0 returns
   * each task still at 0 after any setStatusPush calls.
   */
  @Override
  public List<PostTask> getAllByStatusPush(final int status) {
    final String _sql = "SELECT * FROM PostTask WHERE statusPush = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, status);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "taskId");
      final int _cursorIndexOfJourneyPlanId = CursorUtil.getColumnIndexOrThrow(_cursor, "journeyPlanId");
      final int _cursorIndexOfTaskName = CursorUtil.getColumnIndexOrThrow(_cursor, "taskName");
      final int _cursorIndexOfTaskTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "taskTitle");
      final int _cursorIndexOfPushItem = CursorUtil.getColumnIndexOrThrow(_cursor, "pushItem");
      final int _cursorIndexOfStatusPush = CursorUtil.getColumnIndexOrThrow(_cursor, "statusPush");
      final int _cursorIndexOfLastError = CursorUtil.getColumnIndexOrThrow(_cursor, "lastError");
      final int _cursorIndexOfTotalImage = CursorUtil.getColumnIndexOrThrow(_cursor, "totalImage");
      final int _cursorIndexOfRemainingImage = CursorUtil.getColumnIndexOrThrow(_cursor, "remainingImage");
      final int _cursorIndexOfStoreName = CursorUtil.getColumnIndexOrThrow(_cursor, "storeName");
      final int _cursorIndexOfStoreCode = CursorUtil.getColumnIndexOrThrow(_cursor, "storeCode");
      final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
      final List<PostTask> _result = new ArrayList<PostTask>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final PostTask _item;
        final int _tmpTaskId;
        _tmpTaskId = _cursor.getInt(_cursorIndexOfTaskId);
        final int _tmpJourneyPlanId;
        _tmpJourneyPlanId = _cursor.getInt(_cursorIndexOfJourneyPlanId);
        final String _tmpTaskName;
        _tmpTaskName = _cursor.getString(_cursorIndexOfTaskName);
        final String _tmpTaskTitle;
        _tmpTaskTitle = _cursor.getString(_cursorIndexOfTaskTitle);
        final String _tmpPushItem;
        _tmpPushItem = _cursor.getString(_cursorIndexOfPushItem);
        final int _tmpStatusPush;
        _tmpStatusPush = _cursor.getInt(_cursorIndexOfStatusPush);
        final String _tmpLastError;
        _tmpLastError = _cursor.getString(_cursorIndexOfLastError);
        final int _tmpTotalImage;
        _tmpTotalImage = _cursor.getInt(_cursorIndexOfTotalImage);
        final int _tmpRemainingImage;
        _tmpRemainingImage = _cursor.getInt(_cursorIndexOfRemainingImage);
        final String _tmpStoreName;
        _tmpStoreName = _cursor.getString(_cursorIndexOfStoreName);
        final String _tmpStoreCode;
        _tmpStoreCode = _cursor.getString(_cursorIndexOfStoreCode);
        final String _tmpCreated;
        _tmpCreated = _cursor.getString(_cursorIndexOfCreated);
        _item = new PostTask(_tmpTaskId,_tmpJourneyPlanId,_tmpTaskName,_tmpTaskTitle,_tmpPushItem,_tmpStatusPush,_tmpLastError,_tmpTotalImage,_tmpRemainingImage,_tmpStoreName,_tmpStoreCode,_tmpCreated);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns LiveData instead of a list, and runs no query here. The tracker runs the Callable when
   * the LiveData becomes active and again after each committed write to PostTask, such as
   * insertAll or setStatusPush. It yields one row per journeyPlanId, in an order the SQL does not
   * fix.
   */
  @Override
  public LiveData<List<PostTask>> getObservablePostTasks() {
    final String _sql = "SELECT * FROM PostTask GROUP BY journeyPlanId";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Only PostTask is listed, so writes to other tables, including GetTask, never trigger a
    // rerun.
    return __db.getInvalidationTracker().createLiveData(new String[]{"PostTask"}, false, new Callable<List<PostTask>>() {
      @Override
      public List<PostTask> call() throws Exception {
        // Each run opens and closes its own cursor but reuses the same pooled statement.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "taskId");
          final int _cursorIndexOfJourneyPlanId = CursorUtil.getColumnIndexOrThrow(_cursor, "journeyPlanId");
          final int _cursorIndexOfTaskName = CursorUtil.getColumnIndexOrThrow(_cursor, "taskName");
          final int _cursorIndexOfTaskTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "taskTitle");
          final int _cursorIndexOfPushItem = CursorUtil.getColumnIndexOrThrow(_cursor, "pushItem");
          final int _cursorIndexOfStatusPush = CursorUtil.getColumnIndexOrThrow(_cursor, "statusPush");
          final int _cursorIndexOfLastError = CursorUtil.getColumnIndexOrThrow(_cursor, "lastError");
          final int _cursorIndexOfTotalImage = CursorUtil.getColumnIndexOrThrow(_cursor, "totalImage");
          final int _cursorIndexOfRemainingImage = CursorUtil.getColumnIndexOrThrow(_cursor, "remainingImage");
          final int _cursorIndexOfStoreName = CursorUtil.getColumnIndexOrThrow(_cursor, "storeName");
          final int _cursorIndexOfStoreCode = CursorUtil.getColumnIndexOrThrow(_cursor, "storeCode");
          final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
          final List<PostTask> _result = new ArrayList<PostTask>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final PostTask _item;
            final int _tmpTaskId;
            _tmpTaskId = _cursor.getInt(_cursorIndexOfTaskId);
            final int _tmpJourneyPlanId;
            _tmpJourneyPlanId = _cursor.getInt(_cursorIndexOfJourneyPlanId);
            final String _tmpTaskName;
            _tmpTaskName = _cursor.getString(_cursorIndexOfTaskName);
            final String _tmpTaskTitle;
            _tmpTaskTitle = _cursor.getString(_cursorIndexOfTaskTitle);
            final String _tmpPushItem;
            _tmpPushItem = _cursor.getString(_cursorIndexOfPushItem);
            final int _tmpStatusPush;
            _tmpStatusPush = _cursor.getInt(_cursorIndexOfStatusPush);
            final String _tmpLastError;
            _tmpLastError = _cursor.getString(_cursorIndexOfLastError);
            final int _tmpTotalImage;
            _tmpTotalImage = _cursor.getInt(_cursorIndexOfTotalImage);
            final int _tmpRemainingImage;
            _tmpRemainingImage = _cursor.getInt(_cursorIndexOfRemainingImage);
            final String _tmpStoreName;
            _tmpStoreName = _cursor.getString(_cursorIndexOfStoreName);
            final String _tmpStoreCode;
            _tmpStoreCode = _cursor.getString(_cursorIndexOfStoreCode);
            final String _tmpCreated;
            _tmpCreated = _cursor.getString(_cursorIndexOfCreated);
            _item = new PostTask(_tmpTaskId,_tmpJourneyPlanId,_tmpTaskName,_tmpTaskTitle,_tmpPushItem,_tmpStatusPush,_tmpLastError,_tmpTotalImage,_tmpRemainingImage,_tmpStoreName,_tmpStoreCode,_tmpCreated);
            _result.add(_item);
          }
          // Each run produces a new list; lists already delivered are not changed in place.
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The statement is kept for the life of the Callable, because every rerun needs it. It
      // returns to the pool only when the Callable is finalized, not after each query.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Observed version of getAllByJourneyPlanId. journeyPlanId is bound once, before the LiveData is
   * created, so every rerun uses the same plan id, and another plan needs a new LiveData.
   */
  @Override
  public LiveData<List<PostTask>> getObservablePostTasksByJourneyId(final int journeyPlanId) {
    final String _sql = "SELECT * FROM PostTask WHERE journeyPlanId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // This binding is done outside the Callable, so reruns keep the value fixed here.
    _statement.bindLong(_argIndex, journeyPlanId);
    return __db.getInvalidationTracker().createLiveData(new String[]{"PostTask"}, false, new Callable<List<PostTask>>() {
      @Override
      public List<PostTask> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "taskId");
          final int _cursorIndexOfJourneyPlanId = CursorUtil.getColumnIndexOrThrow(_cursor, "journeyPlanId");
          final int _cursorIndexOfTaskName = CursorUtil.getColumnIndexOrThrow(_cursor, "taskName");
          final int _cursorIndexOfTaskTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "taskTitle");
          final int _cursorIndexOfPushItem = CursorUtil.getColumnIndexOrThrow(_cursor, "pushItem");
          final int _cursorIndexOfStatusPush = CursorUtil.getColumnIndexOrThrow(_cursor, "statusPush");
          final int _cursorIndexOfLastError = CursorUtil.getColumnIndexOrThrow(_cursor, "lastError");
          final int _cursorIndexOfTotalImage = CursorUtil.getColumnIndexOrThrow(_cursor, "totalImage");
          final int _cursorIndexOfRemainingImage = CursorUtil.getColumnIndexOrThrow(_cursor, "remainingImage");
          final int _cursorIndexOfStoreName = CursorUtil.getColumnIndexOrThrow(_cursor, "storeName");
          final int _cursorIndexOfStoreCode = CursorUtil.getColumnIndexOrThrow(_cursor, "storeCode");
          final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
          final List<PostTask> _result = new ArrayList<PostTask>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final PostTask _item;
            final int _tmpTaskId;
            _tmpTaskId = _cursor.getInt(_cursorIndexOfTaskId);
            final int _tmpJourneyPlanId;
            _tmpJourneyPlanId = _cursor.getInt(_cursorIndexOfJourneyPlanId);
            final String _tmpTaskName;
            _tmpTaskName = _cursor.getString(_cursorIndexOfTaskName);
            final String _tmpTaskTitle;
            _tmpTaskTitle = _cursor.getString(_cursorIndexOfTaskTitle);
            final String _tmpPushItem;
            _tmpPushItem = _cursor.getString(_cursorIndexOfPushItem);
            final int _tmpStatusPush;
            _tmpStatusPush = _cursor.getInt(_cursorIndexOfStatusPush);
            final String _tmpLastError;
            _tmpLastError = _cursor.getString(_cursorIndexOfLastError);
            final int _tmpTotalImage;
            _tmpTotalImage = _cursor.getInt(_cursorIndexOfTotalImage);
            final int _tmpRemainingImage;
            _tmpRemainingImage = _cursor.getInt(_cursorIndexOfRemainingImage);
            final String _tmpStoreName;
            _tmpStoreName = _cursor.getString(_cursorIndexOfStoreName);
            final String _tmpStoreCode;
            _tmpStoreCode = _cursor.getString(_cursorIndexOfStoreCode);
            final String _tmpCreated;
            _tmpCreated = _cursor.getString(_cursorIndexOfCreated);
            _item = new PostTask(_tmpTaskId,_tmpJourneyPlanId,_tmpTaskName,_tmpTaskTitle,_tmpPushItem,_tmpStatusPush,_tmpLastError,_tmpTotalImage,_tmpRemainingImage,_tmpStoreName,_tmpStoreCode,_tmpCreated);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Released only when the Callable is finalized, as in getObservablePostTasks.
        _statement.release();
      }
    });
  }
}
