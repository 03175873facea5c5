package com.calrenor.articlerewriter.models;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "word")
public class WordModel {
    @PrimaryKey(autoGenerate = true)
    private int id;
    private String word;
    private boolean isSuggestionExist;
    private int colorState;

    public WordModel(String word, boolean isSuggestionExist, int colorState) {
        this.word = word;
        this.isSuggestionExist = isSuggestionExist;
        this.colorState = colorState;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public boolean isSuggestionExist() {
        return isSuggestionExist;
    }

    public int getColorState() {
        return colorState;
    }

    public void setColorState(int colorState) {
        this.colorState = colorState;
    }
}
