/*
 * Implements GetTaskDao against a RoomDatabase. The constructor builds one insert, one delete and
 * one update adapter, each pairing SQL with a bind step that copies GetTask getters into numbered
 * placeholders. Write methods run their adapter inside a transaction. Read methods map each cursor
 * row to a GetTask through its four-argument constructor.
 */
package com.sellalin.nestleapp.db.Task;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class GetTaskDao_Impl implements GetTaskDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<GetTask> __insertionAdapterOfGetTask;

  private final EntityDeletionOrUpdateAdapter<GetTask> __deletionAdapterOfGetTask;

  private final EntityDeletionOrUpdateAdapter<GetTask> __updateAdapterOfGetTask;

  public GetTaskDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfGetTask = new EntityInsertionAdapter<GetTask>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a duplicate journeyPlanId throw a constraint error instead of replacing
        // the existing row.
        return "INSERT OR ABORT INTO `GetTask` (`journeyPlanId`,`tasksList`,`submitStatus`,`onProgress`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GetTask value) {
        // Placeholders are 1-based and follow the column list; a null tasksList is bound with
        // bindNull instead of bindString.
        stmt.bindLong(1, value.getJourneyPlanId());
        if (value.getTasksList() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTasksList());
        }
        stmt.bindLong(3, value.getSubmitStatus());
        stmt.bindLong(4, value.getOnProgress());
      }
    };
    this.__deletionAdapterOfGetTask = new EntityDeletionOrUpdateAdapter<GetTask>(__db) {
      @Override
      public String createQuery() {
        // Deletion matches on the key only, so the other fields of the passed object are ignored.
        return "DELETE FROM `GetTask` WHERE `journeyPlanId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GetTask value) {
        stmt.bindLong(1, value.getJourneyPlanId());
      }
    };
    this.__updateAdapterOfGetTask = new EntityDeletionOrUpdateAdapter<GetTask>(__db) {
      @Override
      public String createQuery() {
        // journeyPlanId is bound twice, in SET and in WHERE, so the key itself never changes. An
        // object whose id has no row updates nothing and raises no error.
        return "UPDATE OR ABORT `GetTask` SET `journeyPlanId` = ?,`tasksList` = ?,`submitStatus` = ?,`onProgress` = ? WHERE `journeyPlanId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GetTask value) {
        stmt.bindLong(1, value.getJourneyPlanId());
        if (value.getTasksList() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTasksList());
        }
        stmt.bindLong(3, value.getSubmitStatus());
        stmt.bindLong(4, value.getOnProgress());
        stmt.bindLong(5, value.getJourneyPlanId());
      }
    };
  }

  @Override
  public void insertAll(final GetTask... todos) {
    // The transaction makes a batch all-or-nothing. If the second of two objects hits a duplicate
    // key, setTransactionSuccessful is skipped and endTransaction rolls back the first object as
    // well.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfGetTask.insert(todos);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final GetTask todo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfGetTask.handle(todo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final GetTask... getTasks) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The affected-row count returned here is discarded, so callers cannot tell whether any row
      // matched.
      __updateAdapterOfGetTask.handleMultiple(getTasks);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<GetTask> getAll() {
    final String _sql = "SELECT * FROM GetTask";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up once, before the loop; a missing column, such as onProgress
      // in an unmigrated table, throws here.
      final int _cursorIndexOfJourneyPlanId = CursorUtil.getColumnIndexOrThrow(_cursor, "journeyPlanId");
      final int _cursorIndexOfTasksList = CursorUtil.getColumnIndexOrThrow(_cursor, "tasksList");
      final int _cursorIndexOfSubmitStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "submitStatus");
      final int _cursorIndexOfOnProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "onProgress");
      // The list is presized to the row count; an empty table gives an empty list, never null.
      final List<GetTask> _result = new ArrayList<GetTask>(_cursor.getCount());
      while(_cursor.moveToNext()) {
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
      // The cursor is closed and the pooled statement released even if mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<GetTask> getAllByJourneyPlanId(final int id) {
    final String _sql = "SELECT * FROM GetTask WHERE journeyPlanId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Binds the id to the single placeholder; because journeyPlanId is the primary key, the list
    // holds zero or one element.
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfJourneyPlanId = CursorUtil.getColumnIndexOrThrow(_cursor, "journeyPlanId");
      final int _cursorIndexOfTasksList = CursorUtil.getColumnIndexOrThrow(_cursor, "tasksList");
      final int _cursorIndexOfSubmitStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "submitStatus");
      final int _cursorIndexOfOnProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "onProgress");
      final List<GetTask> _result = new ArrayList<GetTask>(_cursor.getCount());
      while(_cursor.moveToNext()) {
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
}
