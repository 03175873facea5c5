/*
 * Implements WordDAO on a RoomDatabase using statement adapters that are built once in the
 * constructor and reused on every call. Each write runs in its own transaction and is marked
 * successful only after its statement has run, so an exception leaves endTransaction to roll back.
 * The read maps cursor columns by name into WordModel objects, restoring the boolean and the id
 * that the constructor does not take.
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

import com.calrenor.articlerewriter.models.WordModel;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class WordDAO_Impl implements WordDAO {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<WordModel> __insertionAdapterOfWordModel;

  private final EntityDeletionOrUpdateAdapter<WordModel> __updateAdapterOfWordModel;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllWords;

  public WordDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfWordModel = new EntityInsertionAdapter<WordModel>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns the next rowid. A model with
        // id 5 is inserted as 5, and OR ABORT makes the insert fail if row 5 already exists.
        return "INSERT OR ABORT INTO `word` (`id`,`word`,`isSuggestionExist`,`colorState`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WordModel value) {
        stmt.bindLong(1, value.getId());
        if (value.getWord() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getWord());
        }
        final int _tmp;
        // SQLite has no boolean type, so the flag is stored as 1 or 0, and getAllWords reads any
        // nonzero value back as true.
        _tmp = value.isSuggestionExist() ? 1 : 0;
        stmt.bindLong(3, _tmp);
        stmt.bindLong(4, value.getColorState());
      }
    };
    this.__updateAdapterOfWordModel = new EntityDeletionOrUpdateAdapter<WordModel>(__db) {
      @Override
      public String createQuery() {
        // The id is bound twice, once for SET and once for WHERE, so the row keeps its key. A
        // model whose id matches no row changes nothing.
        return "UPDATE OR ABORT `word` SET `id` = ?,`word` = ?,`isSuggestionExist` = ?,`colorState` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WordModel value) {
        stmt.bindLong(1, value.getId());
        if (value.getWord() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getWord());
        }
        final int _tmp;
        _tmp = value.isSuggestionExist() ? 1 : 0;
        stmt.bindLong(3, _tmp);
        stmt.bindLong(4, value.getColorState());
        stmt.bindLong(5, value.getId());
      }
    };
    // The shared statement is compiled once and handed out by acquire, so every acquire must be
    // paired with a release.
    this.__preparedStmtOfDeleteAllWords = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from word";
        return _query;
      }
    };
  }

  @Override
  public long insert(final WordModel word) {
    // Room's guard against calling this blocking method from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the rowid of the inserted row, which is the generated key when the model's id was
      // 0.
      long _result = __insertionAdapterOfWordModel.insertAndReturnId(word);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // endTransaction commits only if setTransactionSuccessful was reached; otherwise the insert
      // is rolled back.
      __db.endTransaction();
    }
  }

  @Override
  public void update(final WordModel word) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfWordModel.handle(word);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllWords() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllWords.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after the transaction ends, so the next caller can reuse the compiled statement.
      __preparedStmtOfDeleteAllWords.release(_stmt);
    }
  }

  @Override
  public List<WordModel> getAllWords() {
    final String _sql = "Select * from word";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once before the loop, and the lookup throws if a
      // column is missing.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfWord = CursorUtil.getColumnIndexOrThrow(_cursor, "word");
      final int _cursorIndexOfIsSuggestionExist = CursorUtil.getColumnIndexOrThrow(_cursor, "isSuggestionExist");
      final int _cursorIndexOfColorState = CursorUtil.getColumnIndexOrThrow(_cursor, "colorState");
      // Sized from the row count, so an empty table yields an empty list rather than null.
      final List<WordModel> _result = new ArrayList<WordModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _tmpWord;
        if (_cursor.isNull(_cursorIndexOfWord)) {
          _tmpWord = null;
        } else {
          _tmpWord = _cursor.getString(_cursorIndexOfWord);
        }
        final boolean _tmpIsSuggestionExist;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsSuggestionExist);
        _tmpIsSuggestionExist = _tmp != 0;
        final int _tmpColorState;
        _tmpColorState = _cursor.getInt(_cursorIndexOfColorState);
        // The constructor takes no id, so the key is set afterwards from the cursor.
        final WordModel _item = new WordModel(_tmpWord,_tmpIsSuggestionExist,_tmpColorState);
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs even if mapping throws, so the cursor is always closed and the pooled query released.
      _cursor.close();
      _statement.release();
    }
  }
}
