/*
 * Implements WordSuggestionDAO on a RoomDatabase with insertion and deletion adapters and a shared
 * clear statement, all built once in the constructor. Each write runs in its own transaction that
 * is committed only if its statement succeeds. getAllSuggestion binds the parent id into a pooled
 * query and maps each row into a SuggestionModel, setting the id after construction.
 */
package com.calrenor.articlerewriter.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.calrenor.articlerewriter.models.SuggestionModel;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class WordSuggestionDAO_Impl implements WordSuggestionDAO {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<SuggestionModel> __insertionAdapterOfSuggestionModel;

  private final EntityDeletionOrUpdateAdapter<SuggestionModel> __deletionAdapterOfSuggestionModel;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllSuggestions;

  public WordSuggestionDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSuggestionModel = new EntityInsertionAdapter<SuggestionModel>(__db) {
      @Override
      public String createQuery() {
        // An id of 0 becomes NULL through nullif, so SQLite generates the key; a nonzero id that
        // already exists makes the insert fail under OR ABORT.
        return "INSERT OR ABORT INTO `suggestion` (`id`,`parentId`,`suggestion`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SuggestionModel value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getParentId());
        if (value.getSuggestion() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSuggestion());
        }
      }
    };
    this.__deletionAdapterOfSuggestionModel = new EntityDeletionOrUpdateAdapter<SuggestionModel>(__db) {
      @Override
      public String createQuery() {
        // Only the id identifies the row, so the other fields are ignored; a model whose id was
        // never stored, such as 0, deletes nothing.
        return "DELETE FROM `suggestion` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SuggestionModel value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAllSuggestions = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from suggestion";
        return _query;
      }
    };
  }

  @Override
  public long insert(final SuggestionModel suggestionModel) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the rowid of the new row, which is the generated key when the id was 0.
      long _result = __insertionAdapterOfSuggestionModel.insertAndReturnId(suggestionModel);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final SuggestionModel suggestionModel) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfSuggestionModel.handle(suggestionModel);
      __db.setTransactionSuccessful();
    } finally {
      // Without setTransactionSuccessful, for example after an exception, endTransaction rolls the
      // delete back.
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllSuggestions() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllSuggestions.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Releasing the statement after the transaction ends returns it for the next call to reuse.
      __preparedStmtOfDeleteAllSuggestions.release(_stmt);
    }
  }

  @Override
  public List<SuggestionModel> getAllSuggestion(int parentId) {
    final String _sql = "Select * from suggestion where parentId=?";
    // The query has one placeholder, and SQLite argument indexes start at 1, so parentId 3 selects
    // only rows with parentId = 3.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, parentId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentId");
      final int _cursorIndexOfSuggestion = CursorUtil.getColumnIndexOrThrow(_cursor, "suggestion");
      // Sized from the row count, so an empty match yields an empty list rather than null.
      final List<SuggestionModel> _result = new ArrayList<SuggestionModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final int _tmpParentId;
        _tmpParentId = _cursor.getInt(_cursorIndexOfParentId);
        final String _tmpSuggestion;
        if (_cursor.isNull(_cursorIndexOfSuggestion)) {
          _tmpSuggestion = null;
        } else {
          _tmpSuggestion = _cursor.getString(_cursorIndexOfSuggestion);
        }
        // The constructor takes no id, so the key is read from the cursor and set afterwards.
        final SuggestionModel _item = new SuggestionModel(_tmpParentId,_tmpSuggestion);
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closes the cursor and releases the pooled query even if mapping throws.
      _cursor.close();
      _statement.release();
    }
  }
}
