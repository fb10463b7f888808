/*
 * Walks the two-page form that creates a ticker, opened from the home drawer's create item through
 * the sportstype chooser. Both pages live in one activity, so a page change is detected by the
 * hint on the first field. fill types texts into fields in order and submits, and page waits for
 * the expected hint. The tests check the chooser, a full creation that opens the new ticker and
 * lists it on home, and that back and up step back one page with the typed texts kept before
 * leaving.
 */
package com.tickaroo.ticker.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.tickaroo.TikAppTestCase;
import com.tickaroo.apimodel.IButtonRow;
import com.tickaroo.common.app.TikCommonDrawerActivity;
import com.tickaroo.ticker.create.form.TikCreateFormActivity;

import org.junit.Test;

public class TikCreateTickerTest extends TikAppTestCase {

    /**
     * Waits for all five drawer items before invoking item id 2, which opens the chooser; it then
     * waits until the chooser lists its sportstypes.
     */
    private TikCreateChooseActivity choose() {
        signIn("reporter");
        NavigationView drawer = launch().findViewById(R.id.navigation_view);
        waitFor("the drawer", () -> drawer.getMenu().size() == 5);
        drawer.getMenu().performIdentifierAction(2, 0);
        TikCreateChooseActivity choose = startNext(TikCreateChooseActivity.class).get();
        waitFor("the sportstypes", () -> list(choose).getAdapter().getItemCount() > 0);
        return choose;
    }

    /**
     * Tapping football opens the form, which is returned only once its first page, with a "Home
     * team" field, is built.
     */
    private TikCreateFormActivity form(Activity choose) {
        tap(choose, "football");
        return page(startNext(TikCreateFormActivity.class).get(), "Home team");
    }

    /**
     * Fields are the children of form_fields in order; child i is cast to EditText, and a missing
     * child gives null.
     */
    private static EditText field(Activity form, int i) {
        return (EditText) ((ViewGroup) form.findViewById(R.id.form_fields)).getChildAt(i);
    }

    private static TikCreateFormActivity page(TikCreateFormActivity form, String hint) {
        // The null check comes first because the fields are rebuilt when a page changes and may
        // briefly be absent.
        waitFor(hint, () -> field(form, 0) != null && hint.equals(field(form, 0).getHint().toString()));
        return form;
    }

    /**
     * With no texts this only submits the page as it stands.
     */
    private static TikCreateFormActivity fill(TikCreateFormActivity form, String... texts) {
        for (int i = 0; i < texts.length; i++) {
            field(form, i).setText(texts[i]);
        }
        form.findViewById(R.id.form_submit).performClick();
        return form;
    }

    /**
     * Home and away text joined by " - ", for example "Riverside FC - Hill Town".
     */
    private static String teams(Activity form) {
        return field(form, 0).getText() + " - " + field(form, 1).getText();
    }

    @Test
    public void theDrawersCreateItemOffersTheWritableSportstypesEachOpeningItsForm() {
        TikCreateChooseActivity choose = choose();
        assertEquals("New ticker", choose.getSupportActionBar().getTitle().toString());
        // Two sportstypes are writable here: football and ice hockey.
        assertEquals(2, list(choose).getAdapter().getItemCount());
        assertEquals("Ice hockey", ((IButtonRow) item(choose, "icehockey").getRow()).getTitle());
        assertEquals("Football", form(choose).getSupportActionBar().getTitle().toString());
    }

    @Test
    public void thePagesCreateTheTickerWhichOpensAndShowsOnHome() {
        TikCreateFormActivity form = fill(form(choose()), "Riverside FC", "Hill Town");
        fill(page(form, "Title"), "Derby");
        waitFor("the ticker", form::isFinishing);
        Activity ticker = startNext(TikCommonDrawerActivity.class).get();
        waitForRows(ticker);
        assertEquals("Derby", rowTitles(ticker).get(0));
        // The scoreboard joins home team, score and away team with two spaces on each side of the
        // score.
        assertEquals("Riverside FC  0:0  Hill Town", ((TextView) ticker.findViewById(R.id.ticker_fragment_scoreboard)).getText().toString());
        // Launching home again shows the new ticker among its rows.
        Activity home = launch();
        waitForRows(home);
        assertTrue(rowTitles(home).contains("Derby"));
    }

    @Test
    public void backAndUpStepBackAPageWithWhatWasTypedThenLeave() {
        TikCreateFormActivity form = fill(form(choose()), "Riverside FC", "Hill Town");
        // Back from the Title page returns to the team page with both names still filled in.
        page(form, "Title").onBackPressed();
        assertEquals("Riverside FC - Hill Town", teams(form));

        // Submitting the unchanged team page moves on to Title again, whose field gets focus and
        // the soft keyboard.
        EditText title = field(page(fill(form), "Title"), 0);
        shadowOf(form).setCurrentFocus(title);
        InputMethodManager keyboard = form.getSystemService(InputMethodManager.class);
        keyboard.showSoftInput(title, 0);
        // Up both hides the keyboard and steps back to the team page, keeping the names.
        shadowOf(form).clickMenuItem(android.R.id.home);
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
        assertEquals("Riverside FC - Hill Town", teams(form));
        // Back on the first page leaves the form altogether.
        form.onBackPressed();
        assertTrue(form.isFinishing());
    }
}
