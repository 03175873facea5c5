/*
 * Robolectric tests for the main screen's drawer and menu, the exit confirmation, back on the
 * result screen, and the demo screen's expand button. Menu items are fired through the
 * NavigationView's menu rather than by tapping. Drawer motion is driven by settle, which advances
 * the main looper in 16 ms steps and calls computeScroll so the slide animation completes. Started
 * activities are read from the shadow's queue, so each nextStarted call consumes one intent.
 */
package com.calrenor.articlerewriter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.calrenor.articlerewriter.activities.MainActivity;
import com.calrenor.articlerewriter.activities.ResultActivity;
import com.calrenor.articlerewriter.activities.UserFeedbackActivity;
import com.calrenor.articlerewriter.activities.demo;
import com.calrenor.articlerewriter.database.WriterDatabase;
import com.calrenor.articlerewriter.models.WordModel;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    private static MainActivity startMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static void select(MainActivity main, int itemId) {
        Menu menu = ((NavigationView) main.findViewById(R.id.main_nav_view)).getMenu();
        // Runs the item's action as if it were tapped, without opening the drawer first.
        menu.performIdentifierAction(itemId, 0);
    }

    /** Runs the drawer's slide frame by frame, as the device's draws would. */
    private static void settle(DrawerLayout drawer) {
        // Forty frames of 16 ms give 640 ms of simulated time; computeScroll lets the drawer's
        // scroller step each frame, and the final idle runs anything posted when the slide ends.
        for (int frame = 0; frame < 40; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent nextStarted(MainActivity main) {
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void navIconOpensAndClosesTheDrawer() {
        MainActivity main = startMain();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        main.findViewById(R.id.main_nav_iv).performClick();
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        main.findViewById(R.id.main_nav_iv).performClick();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void previousResultsOpenOnlyWhenWordsAreStored() {
        // This first activity serves only as a Context for the shared database, which is emptied
        // before the screen under test starts.
        WriterDatabase db = WriterDatabase.getInstance(startMain());
        db.wordDAO().deleteAllWords();
        MainActivity main = startMain();
        select(main, R.id.nav_previous);
        // With no stored words, only a toast appears and no activity is started.
        assertEquals("No previous data exist", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(main));

        // The same activity is reused after the insert, which shows that the check reads the table
        // when the item is selected, not when the screen starts.
        db.wordDAO().insert(new WordModel("stored", false, 0));
        select(main, R.id.nav_previous);
        assertEquals(ResultActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        // Opening previous results also finishes the main screen.
        assertTrue(main.isFinishing());
    }

    @Test
    public void linksAndShare() {
        MainActivity main = startMain();
        select(main, R.id.nav_policy);
        Intent policy = nextStarted(main);
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals("https://www.rewriter-app.example/privacy-policy", policy.getDataString());
        select(main, R.id.nav_our_site);
        assertEquals("https://www.rewriter-app.example/article-rewriter", nextStarted(main).getDataString());
        select(main, R.id.nav_share);
        Intent chooser = nextStarted(main);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share intent travels inside the chooser as its EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("https://play.google.com/store/apps/"));
    }

    @Test
    public void feedbackThumbsReviewOrOpenFeedbackScreen() {
        MainActivity main = startMain();
        select(main, R.id.nav_feedback);
        ShadowDialog.getLatestDialog().findViewById(R.id.dig_feedback_like_iv).performClick();
        // Liking must dismiss the dialog and raise no toast.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(ShadowToast.getTextOfLatestToast());

        select(main, R.id.nav_feedback);
        // Disliking opens the feedback screen instead.
        ShadowDialog.getLatestDialog().findViewById(R.id.dig_feedback_dislike_iv).performClick();
        assertEquals(UserFeedbackActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void backClosesDrawerThenAsksBeforeExit() {
        MainActivity main = startMain();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // Opened without animation, so the first back press starts from a fully open drawer.
        drawer.openDrawer(GravityCompat.START, false);
        // The first back press closes the drawer instead of asking to exit.
        main.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        main.onBackPressed();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.do_you_want_to_exist), ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling lets the posted dismissal run before isShowing is checked; the negative button
        // must leave the activity running.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(confirm.isShowing());
        assertFalse(main.isFinishing());
        // A new dialog is shown for the second attempt, and its positive button finishes the
        // activity.
        main.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void backOnResultWithoutAdReturnsToMain() {
        ResultActivity result = Robolectric.buildActivity(ResultActivity.class).setup().get();
        // Back on the result screen starts MainActivity and finishes itself.
        result.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
        assertTrue(result.isFinishing());
    }

    @Test
    public void demoExpandShowsTheEditField() {
        demo screen = Robolectric.buildActivity(demo.class).setup().get();
        screen.findViewById(R.id.expand).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.expand).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.et).getVisibility());
    }
}
