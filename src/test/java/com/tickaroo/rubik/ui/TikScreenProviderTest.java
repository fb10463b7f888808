/*
 * Exercises the reporter home screen provider against a recording presenter, without any activity.
 * Each presenter callback is flattened into a string in a list, so the tests compare the exact
 * sequence of resets, updates, dialogs and errors. Starting the provider again after stopping it
 * shows the screen stored in the database before the server's answer. A rubik action first raises
 * a confirmation dialog, and only its OK sends the request whose answer updates the screen.
 */
package com.tickaroo.rubik.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tickaroo.TikAppTestCase;
import com.tickaroo.apimodel.IAbstractAction;
import com.tickaroo.apimodel.IAbstractRef;
import com.tickaroo.apimodel.IAbstractRow;
import com.tickaroo.apimodel.IButtonRow;
import com.tickaroo.apimodel.IRubikActionRef;
import com.tickaroo.apimodel.IScreen;
import com.tickaroo.apimodel.IShareData;
import com.tickaroo.apimodel.android.ReporterHomeRef;
import com.tickaroo.rubik.TikRubik;
import com.tickaroo.rubik.ui.screen.IDialogPresenterCallback;
import com.tickaroo.rubik.ui.screen.IScreenProvider;
import com.tickaroo.rubik.ui.screen.client.IScreenPresenter;
import com.tickaroo.rubik.ui.write.IDialogDescriptor;
import com.tickaroo.rubik.ui.write.IPopoverFormProvider;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class TikScreenProviderTest extends TikAppTestCase {

    /** Records what the provider hands on. */
    static class Recorder implements IScreenPresenter {
        /**
         * One entry per callback: "reset" or "update" followed by the row ids joined with commas,
         * "dialog" with the OK button title, or "error" with the message.
         */
        final List<String> calls = new ArrayList<>();
        /**
         * The last screen handed over, so a test can pick a row from it.
         */
        IScreen screen;
        /**
         * The callback of the last dialog shown, so a test can press OK on it.
         */
        IDialogPresenterCallback dialog;

        /**
         * Stores the screen and records its ids; for a screen with rows create and ticker-t3 this
         * adds "reset create,ticker-t3".
         */
        private void screen(String call, IScreen screen) {
            this.screen = screen;
            calls.add(call + " " + Arrays.stream(screen.getItems()).map(IAbstractRow::getId).collect(Collectors.joining(",")));
        }

        @Override public void resetScreen(IScreen screen) { screen("reset", screen); }
        @Override public void updateScreen(IScreen screen) { screen("update", screen); }
        @Override public void showDialog(IDialogDescriptor descriptor, IDialogPresenterCallback callback) {
            calls.add("dialog " + descriptor.getOkButtonTitle());
            dialog = callback;
        }
        @Override public void showFatalError(String message) { calls.add("error " + message); }
        /**
         * Navigation, actions, sharing and popovers are not recorded, so none of them appear in
         * calls.
         */
        @Override public void navigateToRef(IAbstractRef ref) { }
        @Override public void triggerAction(IAbstractAction action) { }
        @Override public void showShareForm(IShareData shareData) { }
        @Override public void showPopoverForm(IPopoverFormProvider formProvider) { }
    }

    @Test
    public void theKeptScreenShowsFirstAndAConfirmedActionsAnswerUpdatesIt() {
        // Signed in, the server answers; the refusing test below does the same without a sign-in.
        signIn("reporter");
        ReporterHomeRef ref = new ReporterHomeRef();
        ref.setSportstypes(new String[]{"icehockey"});
        Recorder presenter = new Recorder();
        IScreenProvider<IScreenPresenter> provider = TikRubik.getSingleton().getUiFactory().newReporterHomeScreenProvider(ref);
        provider.startUpdatingScreen(presenter);
        // Exactly one call means the server's screen arrived with nothing kept from before.
        waitFor("the server's screen", () -> presenter.calls.size() == 1);
        assertEquals("reset create,ticker-t3", presenter.calls.get(0));
        provider.stopUpdatingScreen();

        // Started again, the screen kept in the database shows before the server answers.
        Recorder again = new Recorder();
        provider.startUpdatingScreen(again);
        // The two identical resets are the kept screen first and the server's fresh copy second.
        waitFor("both screens", () -> again.calls.size() == 2);
        assertEquals(List.of("reset create,ticker-t3", "reset create,ticker-t3"), again.calls);

        // The create button's action asks first; only its confirmation reaches the server.
        IButtonRow create = (IButtonRow) again.screen.getItems()[0];
        // The create button carries a rubik action ref; triggering its action only shows the
        // dialog titled Create and sends nothing yet.
        provider.triggerRubikAction(((IRubikActionRef) create.getRef()).getAction());
        assertEquals("dialog Create", again.calls.get(2));
        again.dialog.okPressed();
        waitFor("the server's answer", () -> again.calls.size() == 4);
        // After OK the answer comes as an update that appends a new ticker row whose id matches
        // ticker-t followed by digits.
        assertTrue(again.calls.get(3), again.calls.get(3).matches("update create,ticker-t3,ticker-t\\d+"));
        provider.stopUpdatingScreen();
    }

    @Test
    public void aScreenThatTheServerRefusesIsAFatalError() {
        Recorder presenter = new Recorder();
        // With no sign-in the server answers HTTP 401, and the provider reports it through
        // showFatalError instead of a screen.
        TikRubik.getSingleton().getUiFactory().newReporterHomeScreenProvider(new ReporterHomeRef()).startUpdatingScreen(presenter);
        waitFor("the error", () -> presenter.calls.size() == 1);
        assertTrue(presenter.calls.get(0), presenter.calls.get(0).contains("HTTP 401"));
    }
}
