/*
 * Backs WriterDatabase with a concrete Room database. createOpenHelper wraps a RoomOpenHelper
 * delegate that builds the word and suggestion tables for a new file, and the invalidation tracker
 * watches the same two tables. clearAllTables empties both tables in one transaction. Each DAO
 * getter builds its implementation once per database object, using a volatile field with
 * double-checked locking so that all callers share it.
 */
package com.calrenor.articlerewriter.database;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.calrenor.articlerewriter.dao.WordDAO;
import com.calrenor.articlerewriter.dao.WordDAO_Impl;
import com.calrenor.articlerewriter.dao.WordSuggestionDAO;
import com.calrenor.articlerewriter.dao.WordSuggestionDAO_Impl;

import java.util.HashMap;

/**
 * Room implementation of WriterDatabase, loaded by Room by its name. It creates the word and
 * suggestion tables and hands out the DAO implementations.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class WriterDatabase_Impl extends WriterDatabase {
  // Columns must match WordModel's fields: the boolean isSuggestionExist is kept as INTEGER, and
  // word is the only column that may be null.
  private static final String CREATE_WORD = "CREATE TABLE IF NOT EXISTS `word` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `word` TEXT, `isSuggestionExist` INTEGER NOT NULL, `colorState` INTEGER NOT NULL)";

  // parentId holds a word row's id; no foreign key is declared, so SQLite neither enforces nor
  // cascades that link.
  private static final String CREATE_SUGGESTION = "CREATE TABLE IF NOT EXISTS `suggestion` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `parentId` INTEGER NOT NULL, `suggestion` TEXT)";

  private static final String IDENTITY_HASH = "5b1c0e3f2a4d6e8f9a0b1c2d3e4f5a6b";

  private volatile WordDAO _wordDAO;

  private volatile WordSuggestionDAO _wordSuggestionDAO;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // The delegate's version 1 must equal the @Database version; createAllTables runs when the
    // file is new and onOpen on every open.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        db.execSQL(CREATE_WORD);
        db.execSQL(CREATE_SUGGESTION);
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `word`");
        db.execSQL("DROP TABLE IF EXISTS `suggestion`");
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        mDatabase = db;
        internalInitInvalidationTracker(db);
      }
    }, IDENTITY_HASH, IDENTITY_HASH);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name).callback(_openCallback).build();
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // The empty maps mean no shadow tables or views, so only the two real tables are tracked for
    // changes.
    return new InvalidationTracker(this, new HashMap<>(0), new HashMap<>(0), "word", "suggestion");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes share one transaction, so if either throws, endTransaction in finally leaves
      // both tables as they were.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `word`");
      _db.execSQL("DELETE FROM `suggestion`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  public WordDAO wordDAO() {
    // No lock is taken once the DAO is set; the second check under the lock stops two racing
    // threads from building two instances.
    if (_wordDAO != null) {
      return _wordDAO;
    }
    synchronized (this) {
      if (_wordDAO == null) {
        _wordDAO = new WordDAO_Impl(this);
      }
      return _wordDAO;
    }
  }

  @Override
  public WordSuggestionDAO suggestionDAO() {
    if (_wordSuggestionDAO != null) {
      return _wordSuggestionDAO;
    }
    synchronized (this) {
      if (_wordSuggestionDAO == null) {
        _wordSuggestionDAO = new WordSuggestionDAO_Impl(this);
      }
      return _wordSuggestionDAO;
    }
  }
}
