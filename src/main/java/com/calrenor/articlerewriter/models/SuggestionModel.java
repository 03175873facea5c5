package com.calrenor.articlerewriter.models;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "suggestion")
public class SuggestionModel {
    @PrimaryKey(autoGenerate = true)
    private int id;
    private int parentId;
    private String suggestion;

    public SuggestionModel(int parentId, String suggestion) {
        this.parentId = parentId;
        this.suggestion = suggestion;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getParentId() {
        return parentId;
    }

    public String getSuggestion() {
        return suggestion;
    }
}
