/*
 * Drives the reporter app through its screens while StubServer answers its API. The tests cover
 * the signed-out start screen and sign-in, and the home list with the drawer header and menu. They
 * also cover drawer navigation with up and back, logout ending reloads, creating a ticker after a
 * confirmation, the share item, which refs the ref handler opens, and the crash-report dialog in
 * ask-always mode.
 */
package com.tickaroo.reporter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.navigation.NavigationView;
import com.tickaroo.TikAppTestCase;
import com.tickaroo.apimodel.android.ActionRef;
import com.tickaroo.apimodel.android.RubikAction;
import com.tickaroo.apimodel.android.TickerRef;
import com.tickaroo.common.app.TikCommonDrawerActivity;
import com.tickaroo.common.app.base.AbsTikBaseActivity;
import com.tickaroo.common.config.TikTickerConfig;
import com.tickaroo.common.http.auth.TikUserManagerProvider;
import com.tickaroo.reporter.news.list.TikReporterNewsActivity;
import com.tickaroo.rubik.TikRubik;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.Objects;

import signin.SignInActivity;
import timber.log.Timber;

public class TikReporterNewsTest extends TikAppTestCase {

    /**
     * Collects the text of every TextView under the group, depth first in child order, so texts
     * inside nested rows count too.
     */
    private static List<String> shownTexts(ViewGroup group) {
        List<String> texts = new java.util.ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView) {
                texts.add(((TextView) child).getText().toString());
            } else if (child instanceof ViewGroup) {
                texts.addAll(shownTexts((ViewGroup) child));
            }
        }
        return texts;
    }

    private static NavigationView drawer(Activity news) {
        return news.findViewById(R.id.navigation_view);
    }

    @Test
    public void signedOutTheStartButtonSignsInAndHomeShowsTheReportersTickersAndDrawer() {
        TikReporterNewsActivity signedOut = launch();
        assertEquals(View.VISIBLE, signedOut.findViewById(R.id.not_logged_in_container).getVisibility());
        // Signed out, the not-logged-in container shows and the list is gone.
        assertEquals(View.GONE, list(signedOut).getVisibility());

        signedOut.findViewById(R.id.button_start).performClick();
        signInOn(startNext(SignInActivity.class).get(), "reporter");
        // Signing in finishes the signed-out screen, and a new news screen is started for home.
        assertTrue(signedOut.isFinishing());

        TikReporterNewsActivity home = startNext(TikReporterNewsActivity.class).get();
        waitForRows(home);
        assertTrue(rowTitles(home).contains("Cup final"));
        // The title is checked both in the adapter and among the bound views, so the row is really
        // shown.
        assertTrue(shownTexts(list(home)).contains("Cup final"));
        View header = drawer(home).getHeaderView(0);
        assertEquals("reporter", ((TextView) header.findViewById(R.id.drawer_title)).getText().toString());
        assertEquals("4 tickers", ((TextView) header.findViewById(R.id.drawer_subtitle)).getText().toString());
        ImageView icon = header.findViewById(R.id.drawer_icon);
        // Polls until the header image is 16 pixels wide, the width the user's image gives here;
        // the cast needs a bitmap drawable for the placeholder too.
        waitFor("the user's image in place of the placeholder", () -> ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() == 16);
        Menu menu = drawer(home).getMenu();
        // Five items; the first is in group 0 and the fifth, Logout, in group 1.
        assertEquals(5, menu.size());
        assertEquals("Football", menu.getItem(0).getTitle().toString());
        assertEquals("Ice hockey", menu.getItem(1).getTitle().toString());
        assertEquals("New ticker", menu.getItem(2).getTitle().toString());
        assertEquals("Logout", menu.getItem(4).getTitle().toString());
        assertEquals(0, menu.getItem(0).getGroupId());
        assertEquals(1, menu.getItem(4).getGroupId());
    }

    @Test
    public void aDrawerItemOpensItsTickerListAndUpAndBackMoveBetweenThem() {
        signIn("reporter");
        TikReporterNewsActivity home = launch();
        waitForRows(home);

        // Drawer item id 0 opens a news screen titled Football that lists two tickers.
        drawer(home).getMenu().performIdentifierAction(0, 0);
        TikReporterNewsActivity football = startNext(TikReporterNewsActivity.class).get();
        waitForRows(football);
        assertEquals("Football", football.getSupportActionBar().getTitle().toString());
        assertEquals(List.of("Cup final", "League, round 5"), rowTitles(football));
        // Up on a pushed list finishes it, while up on home opens the drawer.
        shadowOf(football).clickMenuItem(android.R.id.home);
        assertTrue(football.isFinishing());

        DrawerLayout drawerLayout = home.findViewById(R.id.drawer_layout);
        shadowOf(home).clickMenuItem(android.R.id.home);
        // The drawer counts as open only after its animation frames are drawn.
        animate(home);
        assertTrue(drawerLayout.isDrawerOpen(GravityCompat.START));
        // Back first closes the open drawer instead of finishing home.
        home.onBackPressed();
        animate(home);
        assertFalse(drawerLayout.isDrawerVisible(GravityCompat.START));
        assertFalse(home.isFinishing());
    }

    @Test
    public void logoutStopsTheUpdatesAndSigningInAgainShowsHome() {
        signIn("reporter");
        // The local overload waits for the launched home's rows and rebuilds it from the same
        // intent as a controller, so the test can later pause, stop and destroy it.
        ActivityController<TikReporterNewsActivity> home = startNext(TikReporterNewsActivity.class, launch());
        // Drawer item id 4 signs out: the user is gone, home finishes and the sign-in screen is
        // started.
        drawer(home.get()).getMenu().performIdentifierAction(4, 0);
        assertFalse(TikUserManagerProvider.getSingleton(app).isUserAuthenticated());
        assertTrue(home.get().isFinishing());
        ActivityController<SignInActivity> signIn = startNext(SignInActivity.class);
        // Home is destroyed before any looper time passes, so the check below covers a destroyed
        // screen.
        home.pause().stop().destroy();

        // No screen loads any more: a reload would have failed for want of the user.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        settle();
        assertFalse(log("FirebaseCrashlytics").stream().anyMatch(line -> line.contains("loading reporter/home")));

        signInOn(signIn.get(), "reporter");
        // After signing in again, the launcher starts and finishes, then opens home anew.
        assertTrue(startNext(TikReporterLauncherActivity.class).get().isFinishing());
        TikReporterNewsActivity again = startNext(TikReporterNewsActivity.class).get();
        waitForRows(again);
        assertTrue(rowTitles(again).contains("Cup final"));
    }

    /**
     * The class is used only to build the controller; the intent is the launched activity's own.
     */
    private ActivityController<TikReporterNewsActivity> startNext(Class<TikReporterNewsActivity> expected, TikReporterNewsActivity launched) {
        waitForRows(launched);
        return Robolectric.buildActivity(expected, launched.getIntent()).setup();
    }

    @Test
    public void theCreateButtonAsksFirstAndTheNewTickerShowsAsARow() {
        signIn("reader");
        TikReporterNewsActivity home = launch();
        // A reader starts with no tickers, and the list then holds two adapter items, one of them
        // the row with id create.
        waitFor("no tickers yet", () -> list(home).getAdapter().getItemCount() == 2);

        tap(home, "create");
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.getContentView().getText().toString().startsWith("Create a new"));
        // Confirming creates the ticker, and the same screen then updates its list.
        confirm.getActionButton(DialogAction.POSITIVE).performClick();
        waitFor("the new ticker", () -> rowTitles(home).equals(List.of("New ticker 1")));
        // With one ticker the list still holds two items, the new ticker being its only text row.
        assertEquals(2, list(home).getAdapter().getItemCount());
    }

    @Test
    public void theToolbarSharesAndTheRefHandlerOpensOnlyTheScreensTheAppHas() {
        signIn("reporter");
        TikReporterNewsActivity home = launch();
        waitForRows(home);
        Menu options = shadowOf(home).getOptionsMenu();
        // The first options item is Share; clicking it starts a chooser whose wrapped send intent
        // carries the reporter's ticker link.
        assertEquals("Share", options.getItem(0).getTitle().toString());

        shadowOf(home).clickMenuItem(options.getItem(0).getItemId());
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://example.org/tickers/reporter"));

        TickerRef ticker = new TickerRef();
        ticker.setTickerId("t1");
        // A ticker ref starts the drawer ticker screen with the ref in its extras; an action ref
        // is refused and starts nothing.
        assertTrue(TikTickerConfig.getRefHandler().handleRef(home, ticker, "", false, null));
        assertEquals(ticker.getTickerId(), ((TickerRef) startNext(TikCommonDrawerActivity.class).getIntent()
                .getSerializableExtra(AbsTikBaseActivity.getKEY_ABSTRACT_REF())).getTickerId());
        ActionRef action = new ActionRef();
        action.setAction(new RubikAction());
        assertFalse(TikTickerConfig.getRefHandler().handleRef(home, action, "", false, null));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void anUnsentCrashReportIsOfferedAtStartInAskAlwaysMode() {
        // One round per dialog button. Positive sends the report and negative deletes it. The
        // neutral button's effect is checked only after the loop, through collection being
        // enabled.
        String[] buttons = {"sent: ", "deleted unsent reports: 1", null};
        int[] which = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL};
        for (int i = 0; i < which.length; i++) {
            // The error makes a report pending, so the app asks about it when it starts.
            Timber.e(new IllegalStateException("crash " + i), "crashed");
            launch();
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            dialog.getButton(which[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            if (buttons[i] != null) {
                String expected = buttons[i];
                assertTrue(log("FirebaseCrashlytics").stream().anyMatch(line -> line.startsWith(expected)));
            }
        }
        // "Always" switches ask-always off: reports are sent from now on and no dialog asks.
        assertTrue(log("FirebaseCrashlytics").contains("collection enabled: true"));
        // Clears the latest dialog, so the null check after the next launch can only see a new
        // dialog.
        ShadowDialog.reset();
        Timber.e(new IllegalStateException("crash 3"), "crashed");
        // With ask-always off, the report is sent as soon as the error is logged.
        assertTrue(log("FirebaseCrashlytics").stream().anyMatch(line -> Objects.equals(line, "sent: java.lang.IllegalStateException: crash 3")));
        launch();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());

        // With crash reporting off, asking again deletes a pending report and shows no dialog.
        TikRubik.getSingleton().getGDPRManager().setCrashReportingAskAlways(true);
        TikRubik.getSingleton().getGDPRManager().setCrashReportingEnabled(false);
        Timber.e(new IllegalStateException("crash 4"), "crashed");
        launch();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
