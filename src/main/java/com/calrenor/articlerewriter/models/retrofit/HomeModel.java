package com.calrenor.articlerewriter.models.retrofit;

import java.util.List;

/**
 * One item of the paraphrase answer: a piece of the text and its synonyms, null when it has none.
 */
public class HomeModel {
    private String word;
    private List<String> suggestions;

    public String getWord() {
        return word;
    }

    public List<String> getSuggestions() {
        return suggestions;
    }
}
