/*
 * Drives the app's real launch path under Robolectric and prints what the first screen shows
 * instead of asserting on it. The launcher activity only hands on: follow builds whichever
 * activity the app asked to start next, so each step must start one before follow is called. When
 * a user name is given, the sign-in form is filled and submitted, and the screen started after it
 * replaces the first one. The printout is the signed-out button text, or else the drawer header,
 * the drawer menu titles and the home rows.
 */
package com.tickaroo.reporter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.tickaroo.TikAppTestCase;
import com.tickaroo.apimodel.ITextRow;
import com.tickaroo.apimodel.IButtonRow;
import com.tickaroo.rubik.TikRubik;
import com.tickaroo.ui.model.screen.TikScreenItem;
import com.tickaroo.ui.recyclerview.adapter.TikCoreAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The app's start in Robolectric, its host here: from the manifest's launcher through the
 * application class, with the server stand-in. Prints what the first screen shows; with
 * -Duser=NAME it signs in as that user first.
 */
public class TikReporterStart extends TikAppTestCase {

    /**
     * Takes the next start request recorded on the application and runs that activity through
     * create, start and resume with the same intent. A start must be pending, or there is no
     * intent to read. A class name that cannot be loaded fails the run as an AssertionError rather
     * than a checked exception.
     */
    private Activity follow() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void start() {
        // The sportstypes that the application asked for at start arrive first, as on any later start.
        waitFor("the sportstypes", () -> !TikRubik.getSingleton().getSportstypeManager().getWritableSportstypeIds().isEmpty());
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher is built only for its side effect of starting the real first screen, which
        // follow then picks up.
        Robolectric.buildActivity(TikReporterLauncherActivity.class, launcher).setup();
        Activity screen = follow();
        // The name comes from a JVM system property, so -Duser= with an empty value is treated
        // like no property and skips sign-in.
        String user = System.getProperty("user");
        if (user != null && !user.isEmpty()) {
            screen.findViewById(R.id.button_start).performClick();
            Activity signIn = follow();
            // The form is the first child of the content frame; its child 0 is taken as the name
            // field and child 1 as the submit control.
            ViewGroup form = (ViewGroup) ((ViewGroup) signIn.findViewById(android.R.id.content)).getChildAt(0);
            ((EditText) form.getChildAt(0)).setText(user);
            form.getChildAt(1).performClick();
            // Sign-in finishing its own activity is the signal that it has started the next
            // screen, so follow is only called after this.
            waitFor("sign-in", signIn::isFinishing);
            screen = follow();
        }
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        // With the signed-out container visible there are no rows to wait for, so only the start
        // button's label is reported.
        if (screen.findViewById(R.id.not_logged_in_container).getVisibility() == View.VISIBLE) {
            System.out.println("Signed out; button: " + ((TextView) screen.findViewById(R.id.button_start)).getText());
            return;
        }
        TikCoreAdapter rows = (TikCoreAdapter) ((androidx.recyclerview.widget.RecyclerView) screen.findViewById(R.id.contentView)).getAdapter();
        // The adapter fills asynchronously, so the rows are read only once at least one has
        // arrived.
        waitFor("the home screen", () -> rows.getItemCount() > 0);
        NavigationView drawer = screen.findViewById(R.id.navigation_view);
        View header = drawer.getHeaderView(0);
        System.out.println("Drawer: " + ((TextView) header.findViewById(R.id.drawer_title)).getText()
                + " / " + ((TextView) header.findViewById(R.id.drawer_subtitle)).getText());
        Menu menu = drawer.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            System.out.println("  menu: " + menu.getItem(i).getTitle());
        }
        // Only button and text rows are printed, buttons in brackets and text rows as "title -
        // text"; any other row type is skipped silently.
        for (TikScreenItem item : rows.getItems()) {
            if (item.getRow() instanceof IButtonRow) {
                System.out.println("  [" + ((IButtonRow) item.getRow()).getTitle() + "]");
            } else if (item.getRow() instanceof ITextRow) {
                System.out.println("  " + ((ITextRow) item.getRow()).getTitle() + " - " + ((ITextRow) item.getRow()).getText());
            }
        }
    }
}
