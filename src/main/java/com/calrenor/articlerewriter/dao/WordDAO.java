/*
 * Room DAO contract for the word table: insert returning the new row id, update by primary key,
 * delete every row, and read every row. WordDAO_Impl implements it.
 */
package com.calrenor.articlerewriter.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.calrenor.articlerewriter.models.WordModel;

import java.util.List;

@Dao
public interface WordDAO {
    @Insert(onConflict = OnConflictStrategy.ABORT)
    long insert(WordModel word);

    @Update(onConflict = OnConflictStrategy.ABORT)
    void update(WordModel word);

    @Query("delete from word")
    void deleteAllWords();

    @Query("Select * from word")
    List<WordModel> getAllWords();
}
