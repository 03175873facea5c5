package com.calrenor.articlerewriter.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.calrenor.articlerewriter.dao.WordDAO;
import com.calrenor.articlerewriter.dao.WordSuggestionDAO;
import com.calrenor.articlerewriter.models.SuggestionModel;
import com.calrenor.articlerewriter.models.WordModel;

@Database(entities = {WordModel.class, SuggestionModel.class}, version = 1, exportSchema = false)
public abstract class WriterDatabase extends RoomDatabase {
    private static WriterDatabase instance;

    public abstract WordDAO wordDAO();

    public abstract WordSuggestionDAO suggestionDAO();

    /**
     * One database for the app. Main-thread queries are allowed because the result screen and
     * the drawer read it on the main thread.
     */
    public static synchronized WriterDatabase getInstance(Context context) {
        if (instance == null) {
            instance = Room.databaseBuilder(context.getApplicationContext(), WriterDatabase.class, "writer_database")
                    .allowMainThreadQueries()
                    .build();
        }
        return instance;
    }
}
