/*
 * Robolectric tests for the rewrite flow against a local HTTP server prepared in setUp. The main
 * test sends ARTICLE, checks the words and synonyms written to Room, and then drives the result
 * screen. A clickable span opens a list of choices, picking one rewrites the text and colours the
 * span, and the paraphrase switch toggles between the spanned text and a plain alternative. The
 * other tests cover short input, no network, an HTTP error status, and feedback posts recorded in
 * RewriterServer.FEEDBACK.
 */
package com.calrenor.articlerewriter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import com.calrenor.articlerewriter.activities.MainActivity;
import com.calrenor.articlerewriter.activities.ResultActivity;
import com.calrenor.articlerewriter.activities.UserFeedbackActivity;
import com.calrenor.articlerewriter.api.API;
import com.calrenor.articlerewriter.database.WriterDatabase;
import com.calrenor.articlerewriter.models.SuggestionModel;
import com.calrenor.articlerewriter.models.WordModel;
import com.calrenor.articlerewriter.models.retrofit.ApiClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import stubserver.RewriterServer;

@RunWith(RobolectricTestRunner.class)
public class RewriteFlowTest {
    /**
     * Long enough to pass the minimum-length check that the shorter text in
     * shortTextOrNoNetworkSendsNothing fails.
     */
    private static final String ARTICLE = "The quick dog will jump over the lazy fence.";

    @Before
    public void setUp() throws Exception {
        // ApiClient reads its address once, when the class loads, so the server's address must be
        // in place before any test touches ApiClient.
        TestSupport.useStandInServer();
    }

    @Test
    public void paraphraseStoresWordsAndResultLetsUserPickAndSwitch() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) main.findViewById(R.id.main_content_et)).setText(ARTICLE);
        main.findViewById(R.id.main_rewrite_fab).performClick();
        // The stage label switches to the stage-two colour as soon as the click is handled, before
        // any response arrives.
        assertEquals(ContextCompat.getColor(main, R.color.colorStageTwoDark),
                ((TextView) main.findViewById(R.id.main_process_text_tv)).getCurrentTextColor());
        // The main screen finishes once the report is stored and ResultActivity has been started.
        TestSupport.waitFor(main::isFinishing);
        assertEquals("Report has been created", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), next.getComponent().getClassName());

        WriterDatabase db = WriterDatabase.getInstance(main);
        StringBuilder joined = new StringBuilder();
        WordModel quick = null;
        // Concatenating the stored rows in table order must rebuild the article exactly, so spaces
        // and punctuation are stored as pieces too.
        for (WordModel word : db.wordDAO().getAllWords()) {
            joined.append(word.getWord());
            if (word.getWord().equals("quick")) {
                quick = word;
            }
        }
        assertEquals(ARTICLE, joined.toString());
        assertTrue(quick.isSuggestionExist());
        List<SuggestionModel> suggestions = db.suggestionDAO().getAllSuggestion(quick.getId());
        // The first suggestion is the word itself, followed by its synonyms.
        assertEquals("quick", suggestions.get(0).getSuggestion());
        assertEquals("fast", suggestions.get(1).getSuggestion());

        ResultActivity result = Robolectric.buildActivity(ResultActivity.class, next).setup().get();
        EditText content = result.findViewById(R.id.result_content_et);
        Spanned text = content.getText();
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        // One span for each of the four words that have synonyms; the first span's dialog lists
        // four choices.
        assertEquals(4, spans.length);
        spans[0].onClick(content);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(4, dialog.getListView().getCount());
        // Item 2 is "rapid". Choosing it replaces the word both in the text and in row index 1,
        // sets that row's colorState to 2, and makes the span draw in the colour checked below.
        shadowOf(dialog).clickOnItem(2);
        assertEquals("The rapid dog will jump over the lazy fence.", content.getText().toString());
        WordModel picked = db.wordDAO().getAllWords().get(1);
        assertEquals("rapid", picked.getWord());
        assertEquals(2, picked.getColorState());
        TextPaint paint = new TextPaint();
        content.getText().getSpans(0, content.length(), ClickableSpan.class)[0].updateDrawState(paint);
        assertEquals(Color.parseColor("#388e3c"), paint.getColor());

        SwitchCompat paraphrase = result.findViewById(R.id.result_switch);
        // Turning the switch off must show text in which none of the four words keeps its original
        // form, the fixed tail " fence." survives, and no span or focus remains.
        paraphrase.setChecked(false);
        String shown = content.getText().toString();
        for (String original : new String[]{"quick", "dog", "jump", "lazy"}) {
            assertFalse(shown, shown.contains(original));
        }
        assertTrue(shown.endsWith(" fence."));
        assertEquals(0, content.getText().getSpans(0, shown.length(), ClickableSpan.class).length);
        assertFalse(content.isFocusable());
        paraphrase.setChecked(true);
        // Turning it back on rebuilds the text from the stored rows, with extra spaces around each
        // spanned word and one at the end, for example "The  rapid  dog".
        assertEquals("The  rapid  dog will  jump over the  lazy fence. ", content.getText().toString());
        assertEquals(4, content.getText().getSpans(0, content.length(), ClickableSpan.class).length);
    }

    @Test
    public void shortTextOrNoNetworkSendsNothing() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) main.findViewById(R.id.main_content_et)).setText("Only twenty letters.");
        main.findViewById(R.id.main_rewrite_fab).performClick();
        assertEquals(main.getString(R.string.small_content), ShadowToast.getTextOfLatestToast());

        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ((EditText) main.findViewById(R.id.main_content_et)).setText(ARTICLE);
        main.findViewById(R.id.main_rewrite_fab).performClick();
        assertEquals(main.getString(R.string.no_internet_connection), ShadowToast.getTextOfLatestToast());
        assertEquals(android.view.View.INVISIBLE, main.findViewById(R.id.main_loading_pb).getVisibility());
    }

    @Test
    public void serverErrorStatusShowsErrorAndReturnsToStageOne() throws Exception {
        // The stand-in's HTTP server has nothing under this path and answers 404 with no list.
        Field api = ApiClient.class.getDeclaredField("api");
        // The private api field is swapped by reflection for one whose base path the server lacks,
        // so the call fails with an error status. The finally block puts the original back because
        // the ApiClient instance is shared by every later test.
        api.setAccessible(true);
        Object standIn = api.get(ApiClient.getInstance());
        api.set(ApiClient.getInstance(), new Retrofit.Builder().baseUrl(System.getProperty("rewriter.api.url") + "missing/")
                .addConverterFactory(GsonConverterFactory.create()).build().create(API.class));
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            ((EditText) main.findViewById(R.id.main_content_et)).setText(ARTICLE);
            main.findViewById(R.id.main_rewrite_fab).performClick();
            // After the failure, loading ends, the stage label returns to its first colour, the
            // field becomes editable again, and the screen stays open.
            TestSupport.waitFor(() -> main.findViewById(R.id.main_loading_pb).getVisibility() != View.VISIBLE);
            assertEquals(main.getString(R.string.something_wrong), ShadowToast.getTextOfLatestToast());
            assertEquals(ContextCompat.getColor(main, R.color.colorImage),
                    ((TextView) main.findViewById(R.id.main_process_text_tv)).getCurrentTextColor());
            assertTrue(main.findViewById(R.id.main_content_et).isFocusableInTouchMode());
            assertFalse(main.isFinishing());
        } finally {
            api.set(ApiClient.getInstance(), standIn);
        }
    }

    @Test
    public void feedbackIsSentToTheServerUnlessTooShort() throws Exception {
        UserFeedbackActivity feedback = Robolectric.buildActivity(UserFeedbackActivity.class).setup().get();
        // Counts posts made earlier, because the server's record persists across tests.
        int before = RewriterServer.FEEDBACK.size();
        ((EditText) feedback.findViewById(R.id.fb_feedback_et)).setText("Too short to send");
        feedback.findViewById(R.id.fb_send_btn).performClick();
        // This message is refused with the "Feedback is empty" toast, so no post is made.
        assertEquals("Feedback is empty", ShadowToast.getTextOfLatestToast());

        ((RadioButton) feedback.findViewById(R.id.fb_helpful_yes_rb)).setChecked(true);
        ((RadioButton) feedback.findViewById(R.id.fb_diff_no_rb)).setChecked(true);
        ((EditText) feedback.findViewById(R.id.fb_email_et)).setText("reader@example.com");
        ((EditText) feedback.findViewById(R.id.fb_feedback_et)).setText("The synonyms were very useful to me.");
        feedback.findViewById(R.id.fb_send_btn).performClick();
        TestSupport.waitFor(() -> "Feedback submitted".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before + 1, RewriterServer.FEEDBACK.size());
        Map<String, String> sent = RewriterServer.FEEDBACK.get(before);
        assertEquals("Article Rewriter app", sent.get("tool"));
        assertEquals("reader@example.com", sent.get("user_email"));
        // msg joins the helpful answer, the difficulty answer and the text with line breaks; the
        // "no" difficulty choice is sent as "Easy to use".
        assertEquals("Yes Helpful\nEasy to use\nThe synonyms were very useful to me.", sent.get("msg"));
    }
}
