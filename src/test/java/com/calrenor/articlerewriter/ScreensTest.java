package com.calrenor.articlerewriter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calrenor.articlerewriter.activities.MainActivity;
import com.calrenor.articlerewriter.activities.ResultActivity;
import com.calrenor.articlerewriter.activities.UserFeedbackActivity;
import com.calrenor.articlerewriter.activities.demo;
import com.calrenor.articlerewriter.database.WriterDatabase;
import com.calrenor.articlerewriter.models.SuggestionModel;
import com.calrenor.articlerewriter.models.WordModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void mainStartsAtStageOneAndCountsWords() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        int red = ContextCompat.getColor(main, R.color.colorStageOneDark);
        int grey = ContextCompat.getColor(main, R.color.colorImage);
        assertEquals(red, ((TextView) main.findViewById(R.id.main_content_tv)).getCurrentTextColor());
        for (int id : new int[]{R.id.main_process_text_tv, R.id.main_edit_text_tv, R.id.main_done_text_tv}) {
            assertEquals(grey, ((TextView) main.findViewById(id)).getCurrentTextColor());
        }
        assertEquals(1, ((android.widget.FrameLayout) main.findViewById(R.id.main_ad_container)).getChildCount());

        EditText content = main.findViewById(R.id.main_content_et);
        TextView count = main.findViewById(R.id.main_tWords_tv);
        content.setText("  two   words here ");
        assertEquals("Total Words: 3", count.getText().toString());
        content.setText("");
        assertEquals("0", count.getText().toString());
    }

    @Test
    public void resultShowsStoredWords() {
        WriterDatabase db = WriterDatabase.getInstance(RuntimeEnvironment.getApplication());
        db.wordDAO().deleteAllWords();
        db.wordDAO().insert(new WordModel("Hello", false, 0));
        long id = db.wordDAO().insert(new WordModel("quick", true, 1));
        db.suggestionDAO().insert(new SuggestionModel((int) id, "quick"));
        db.suggestionDAO().insert(new SuggestionModel((int) id, "fast"));

        ResultActivity result = Robolectric.buildActivity(ResultActivity.class).setup().get();
        EditText content = result.findViewById(R.id.result_content_et);
        assertEquals("Hello quick", content.getText().toString());
        Spanned text = content.getText();
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(1, spans.length);
        assertEquals("quick", text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());
        TextPaint paint = new TextPaint();
        spans[0].updateDrawState(paint);
        assertTrue(paint.isUnderlineText());
        assertEquals(Color.parseColor("#1976d2"), paint.getColor());
        assertEquals("Total Words: 2", ((TextView) result.findViewById(R.id.result_tWords_tv)).getText().toString());
    }

    @Test
    public void feedbackAndDemoScreensOpen() {
        UserFeedbackActivity feedback = Robolectric.buildActivity(UserFeedbackActivity.class).setup().get();
        assertEquals("Feedback", feedback.getTitle().toString());
        assertEquals(View.INVISIBLE, feedback.findViewById(R.id.fb_pb).getVisibility());

        demo screen = Robolectric.buildActivity(demo.class).setup().get();
        assertTrue(screen.findViewById(R.id.expand).isShown());
        assertEquals(View.GONE, screen.findViewById(R.id.et).getVisibility());
    }
}
