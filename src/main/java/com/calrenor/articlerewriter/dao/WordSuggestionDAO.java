/*
 * Room DAO contract for the suggestion table: insert returning the row id, delete one row by its
 * primary key, clear the table, and list the rows whose parentId equals the given value.
 */
package com.calrenor.articlerewriter.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.calrenor.articlerewriter.models.SuggestionModel;

import java.util.List;

@Dao
public interface WordSuggestionDAO {
    @Insert(onConflict = OnConflictStrategy.ABORT)
    long insert(SuggestionModel suggestionModel);
    @Delete
    void delete(SuggestionModel suggestionModel);

    @Query("delete from suggestion")
    void deleteAllSuggestions();

    @Query("Select * from suggestion where parentId=:parentId")
    List<SuggestionModel> getAllSuggestion(int parentId);
}
