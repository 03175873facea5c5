package com.calrenor.articlerewriter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.database.sqlite.SQLiteConstraintException;

import com.calrenor.articlerewriter.dao.WordDAO;
import com.calrenor.articlerewriter.dao.WordSuggestionDAO;
import com.calrenor.articlerewriter.database.WriterDatabase;
import com.calrenor.articlerewriter.models.SuggestionModel;
import com.calrenor.articlerewriter.models.WordModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {

    @Test
    public void wordsGetFreshIdsRejectDuplicatesAndUpdate() {
        WordDAO words = WriterDatabase.getInstance(RuntimeEnvironment.getApplication()).wordDAO();
        words.deleteAllWords();
        long first = words.insert(new WordModel("quick", true, 1));
        long second = words.insert(new WordModel("fox", false, 0));
        assertTrue(first > 0);
        assertNotEquals(first, second);

        WordModel duplicate = new WordModel("other", false, 0);
        duplicate.setId((int) first);
        try {
            words.insert(duplicate);
            fail("an insert of an existing id must abort");
        } catch (SQLiteConstraintException expected) {
            assertEquals(2, words.getAllWords().size());
        }

        WordModel stored = words.getAllWords().get(0);
        assertEquals("quick", stored.getWord());
        stored.setWord("fast");
        stored.setColorState(2);
        words.update(stored);
        WordModel reloaded = words.getAllWords().get(0);
        assertEquals("fast", reloaded.getWord());
        assertEquals(2, reloaded.getColorState());
        assertTrue(reloaded.isSuggestionExist());

        words.deleteAllWords();
        assertTrue(words.getAllWords().isEmpty());
    }

    @Test
    public void suggestionsBelongToTheirWordAndDeleteOneOrAll() {
        WordSuggestionDAO suggestions = WriterDatabase.getInstance(RuntimeEnvironment.getApplication()).suggestionDAO();
        suggestions.deleteAllSuggestions();
        suggestions.insert(new SuggestionModel(1, "fast"));
        suggestions.insert(new SuggestionModel(1, "rapid"));
        suggestions.insert(new SuggestionModel(2, "hound"));

        List<SuggestionModel> ofFirst = suggestions.getAllSuggestion(1);
        assertEquals(2, ofFirst.size());
        assertEquals("fast", ofFirst.get(0).getSuggestion());
        suggestions.delete(ofFirst.get(0));
        assertEquals(1, suggestions.getAllSuggestion(1).size());
        assertEquals("rapid", suggestions.getAllSuggestion(1).get(0).getSuggestion());
        assertEquals(1, suggestions.getAllSuggestion(2).size());

        suggestions.deleteAllSuggestions();
        assertTrue(suggestions.getAllSuggestion(1).isEmpty());
        assertTrue(suggestions.getAllSuggestion(2).isEmpty());
    }
}
