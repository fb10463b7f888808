/*
 * Exercises a ticker's screen as reached from home or built directly from refs. One test covers
 * the scoreboard and event order, loading older events, a refresh that picks up an event written
 * through the API, a recreation that keeps the screen, and the share menu. Others cover following
 * while signed out, the new-event form in the end drawer, deleting with confirmation, and showing
 * a ticker list in both common activity classes. Helpers such as tap, ticker, rowTitles and
 * waitForRows come from the shared base class.
 */
package com.tickaroo.ticker.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.tickaroo.TikAppTestCase;
import com.tickaroo.apimodel.ITextRow;
import com.tickaroo.apimodel.android.ReporterTickerListRef;
import com.tickaroo.common.app.TikCommonActivity;
import com.tickaroo.common.app.TikCommonDrawerActivity;
import com.tickaroo.reporter.news.list.TikReporterNewsActivity;
import com.tickaroo.rubik.TikRubik;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import signin.SignInActivity;

public class TikTickerTest extends TikAppTestCase {

    @Test
    public void aTickerRowOpensTheTickerWithScoreboardEventsMorePagesRefreshAndShare() throws Exception {
        signIn("reporter");
        TikReporterNewsActivity home = launch();
        waitForRows(home);
        tap(home, "ticker-t1");
        // The controller is kept so the same activity can be recreated later.
        ActivityController<TikCommonDrawerActivity> opened = startNext(TikCommonDrawerActivity.class);
        TikCommonDrawerActivity ticker = opened.get();
        waitForRows(ticker);
        assertEquals("Riverside FC  2:1  Hill Town", ((TextView) ticker.findViewById(R.id.ticker_fragment_scoreboard)).getText().toString());
        // The ticker title comes first, then the events newest first.
        assertEquals(List.of("Cup final", "90+3'", "85'", "74'", "66'", "58'", "46'", "45'", "38'", "27'", "19'"), rowTitles(ticker));

        // The "more-2" row loads the next page, adding three older events at positions 11 to 13.
        tap(ticker, "more-2");
        waitFor("older events", () -> rowTitles(ticker).size() == 14);
        assertEquals(List.of("12'", "7'", "1'"), rowTitles(ticker).subList(11, 14));

        // The event is posted straight to the API and awaited, so only a refresh can bring it to
        // the open screen.
        await(TikRubik.getSingleton().getApi().post("ticker/t1", Map.of("event", "submit", "element", "form", "time", "95'", "text", "Party")));
        // SwipeRefreshLayout keeps its refresh listener in the private field mListener; it is read
        // by reflection and invoked as a pull-to-refresh would.
        Field pulled = SwipeRefreshLayout.class.getDeclaredField("mListener");
        pulled.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) pulled.get(ticker.findViewById(R.id.swipeRefreshLayout))).onRefresh();
        // The new event "95'" sorts newest, directly under the title.
        waitFor("the event written meanwhile", () -> rowTitles(ticker).get(1).equals("95'"));

        // Turned, the kept screen shows on the new activity, and its menu still shares.
        TikCommonDrawerActivity turned = opened.recreate().get();
        waitForRows(turned);
        assertEquals(List.of("Cup final", "95'"), rowTitles(turned).subList(0, 2));
        assertEquals("Riverside FC  2:1  Hill Town", ((TextView) turned.findViewById(R.id.ticker_fragment_scoreboard)).getText().toString());
        tapMenu(turned, "Share");
        // Share is started as a chooser, and the intent it wraps in EXTRA_INTENT carries the
        // ticker's link in its text.
        Intent share = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://example.org/ticker/t1"));
    }

    @Test
    public void followingSignedOutSignsInFirstThenFollows() {
        TikCommonDrawerActivity ticker = ticker("t2");
        // Ticker t2 starts with no followers, and nobody is signed in.
        assertEquals("0 followers", ((ITextRow) item(ticker, "info").getRow()).getText());
        tapMenu(ticker, "Follow");
        // Follow while signed out opens sign-in; after signing in as reader, the follow completes
        // and the count reads "1 follower", singular.
        signInOn(startNext(SignInActivity.class).get(), "reader");
        waitFor("the follower", () -> "1 follower".equals(((ITextRow) item(ticker, "info").getRow()).getText()));
    }

    @Test
    public void theNewEventFormOpensInTheDrawerBackClosesItAndWhatIsSentShows() {
        signIn("reporter");
        TikCommonDrawerActivity ticker = ticker("t2");
        DrawerLayout drawer = ticker.findViewById(R.id.drawer_layout);
        tap(ticker, "new-event");
        waitFor("the form", () -> drawer.findViewById(R.id.form_fields) != null);
        // animate lets the drawer's animation finish before its state is checked.
        animate(ticker);
        assertTrue(drawer.isDrawerOpen(GravityCompat.END));
        // Back with the form open closes only the drawer and leaves the activity running.
        ticker.onBackPressed();
        animate(ticker);
        assertFalse(drawer.isDrawerVisible(GravityCompat.END));
        assertFalse(ticker.isFinishing());

        tap(ticker, "new-event");
        waitFor("the form", () -> drawer.findViewById(R.id.form_fields) != null);
        animate(ticker);
        ViewGroup fields = drawer.findViewById(R.id.form_fields);
        ((EditText) fields.getChildAt(0)).setText("30'");
        ((EditText) fields.getChildAt(1)).setText("Chance for Northport");
        drawer.findViewById(R.id.form_submit).performClick();
        // The sent event "30'" becomes the newest row, and the drawer closes after the send.
        waitFor("the new event", () -> rowTitles(ticker).get(1).equals("30'"));
        animate(ticker);
        assertFalse(drawer.isDrawerVisible(GravityCompat.END));
    }

    @Test
    public void deletingAsksFirstCancelKeepsTheEventAndOkDeletesIt() {
        signIn("reporter");
        TikCommonDrawerActivity ticker = ticker("t2");
        tap(ticker, "delete-event");
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        tap(ticker, "delete-event");
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Each confirmed delete removes the newest event: t2's events go from two to "1'" alone,
        // then to none, leaving only the title.
        waitFor("the newest event gone", () -> rowTitles(ticker).equals(List.of("League, round 5", "1'")));
        tap(ticker, "delete-event");
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        waitFor("the last event gone", () -> rowTitles(ticker).equals(List.of("League, round 5")));
    }

    @Test
    public void bothCommonActivitiesShowTheScreenOfAnotherRefAndUpLeaves() {
        signIn("reporter");
        ReporterTickerListRef football = new ReporterTickerListRef();
        football.setId("l1");
        // The same list ref l1 is shown by both activity classes with the same two ticker rows,
        // and up finishes each.
        for (Class<? extends Activity> activity : List.of(TikCommonActivity.class, TikCommonDrawerActivity.class)) {
            Activity screen = open(activity, football);
            assertEquals(List.of("Cup final", "League, round 5"), rowTitles(screen));
            shadowOf(screen).clickMenuItem(android.R.id.home);
            assertTrue(screen.isFinishing());
        }
    }
}
