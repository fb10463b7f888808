/*
 * Base for Robolectric tests that run the whole app. Before the first test, StubServer starts on
 * the port of the app's api_base_url resource. Before each test the application is stored and the
 * server reset, and after each test static registrations are undone. Helpers run the main looper
 * until a condition holds, await an Observable, follow intents the app starts, and read and tap
 * rows in a screen's list adapter. Tests get a screen from launch or open and wait for rows before
 * reading it.
 */
package com.tickaroo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.tickaroo.apimodel.IAbstractRef;
import com.tickaroo.apimodel.ITextRow;
import com.tickaroo.apimodel.android.TickerRef;
import com.tickaroo.common.app.TikCommonActivity;
import com.tickaroo.common.app.TikCommonDrawerActivity;

import com.tickaroo.common.http.auth.TikUserManagerProvider;
import com.tickaroo.common.tracking.TikFirebase;
import com.tickaroo.reporter.R;
import com.tickaroo.reporter.TikReporterLauncherActivity;
import com.tickaroo.reporter.news.list.TikReporterNewsActivity;
import com.tickaroo.rubik.TikRubik;
import com.tickaroo.ui.model.screen.TikScreenItem;
import com.tickaroo.ui.recyclerview.adapter.TikCoreAdapter;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import rx.Observable;
import signin.SignInActivity;
import stubserver.StubServer;
import timber.log.Timber;

/**
 * The app as its manifest starts it, with the API server stand-in listening where the app's
 * setting points.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TikAppTestCase {
    /**
     * The current test's Robolectric application, set again before each test.
     */
    protected Application app;

    /**
     * Starts the server before the first application does, on the port of the app's setting.
     */
    @BeforeClass
    public static void startServer() throws IOException {
        // Captures the setting's text up to the next tag in the resource file; the URL must name a
        // port, since URI.getPort gives -1 when it has none.
        Matcher setting = Pattern.compile("name=\"api_base_url\">([^<]*)<")
                .matcher(new String(Files.readAllBytes(Paths.get("src/main/res/values/values.xml")), StandardCharsets.UTF_8));
        if (!setting.find()) {
            throw new AssertionError("no api_base_url setting");
        }
        StubServer.start(URI.create(setting.group(1)).getPort());
    }

    @Before
    public void resetServer() {
        app = RuntimeEnvironment.getApplication();
        // The server lives for the whole class, so it is reset before each test.
        StubServer.reset();
    }

    @After
    public void releaseStatics() {
        // Robolectric keeps static state between tests; each test's application registers anew.
        if (EventBus.getDefault().isRegistered(TikFirebase.INSTANCE)) {
            EventBus.getDefault().unregister(TikFirebase.INSTANCE);
        }
        // Removes every planted Timber tree, so the next test's application does not add its trees
        // to these.
        Timber.uprootAll();
    }

    /**
     * Runs the main looper until the condition holds; background work runs on its own threads.
     */
    public static void waitFor(String what, BooleanSupplier condition) {
        // Ten seconds of wall-clock time. Idling the main looper before each check runs posted
        // callbacks, and the 10 ms sleep gives background threads time.
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    public static <T> T await(Observable<T> observable) {
        AtomicReference<Object> result = new AtomicReference<>();
        // Value and error share one slot, and the first non-null one ends the wait; a value that
        // is itself a Throwable is reported as a failure.
        observable.subscribe(result::set, result::set);
        waitFor("an answer", () -> result.get() != null);
        if (result.get() instanceof Throwable) {
            throw new AssertionError((Throwable) result.get());
        }
        @SuppressWarnings("unchecked") T value = (T) result.get();
        return value;
    }

    protected void signIn(String name) {
        // Logs in through the app's own API and stores the user that comes back, blocking until
        // the login answers.
        TikUserManagerProvider.getSingleton(app).setUser(await(TikRubik.getSingleton().getApi().login(name)));
    }

    public static List<String> log(String tag) {
        // Only the messages, in logged order, of what ShadowLog captured under the tag.
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
    }

    /** Starts the activity of the next intent that the app started, as the system would. */
    protected <T extends Activity> ActivityController<T> startNext(Class<T> expected) {
        // Takes the oldest intent not yet taken from the application's queue, so a test that skips
        // one gets the wrong intent here.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup();
    }

    protected TikReporterNewsActivity launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(TikReporterLauncherActivity.class.getName(), launcher.getComponent().getClassName());
        // The launcher must be finishing right after setup, having started the news screen whose
        // intent startNext picks up.
        assertTrue(Robolectric.buildActivity(TikReporterLauncherActivity.class, launcher).setup().get().isFinishing());
        return startNext(TikReporterNewsActivity.class).get();
    }

    protected static RecyclerView list(Activity news) {
        return news.findViewById(R.id.contentView);
    }

    protected static List<String> rowTitles(Activity news) {
        List<TikScreenItem> items = ((TikCoreAdapter) list(news).getAdapter()).getItems();
        // Only text rows count, by title; other rows and the null footer row are skipped, and no
        // items yet gives an empty list.
        return items == null ? List.of() : items.stream().map(TikScreenItem::getRow)
                .filter(row -> row instanceof ITextRow).map(row -> ((ITextRow) row).getTitle()).collect(Collectors.toList());
    }

    protected static void waitForRows(Activity news) {
        waitFor("rows", () -> !rowTitles(news).isEmpty());
        // After rows appear, 100 ms more of looper time lets delayed UI work finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Gives answers that are under way a second to arrive. */
    protected static void settle() {
        // Unlike waitFor, this always runs the full second and yields so other threads can
        // deliver.
        long end = System.currentTimeMillis() + 1000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
    }

    protected void signInOn(SignInActivity signIn, String name) {
        // The sign-in form's first child must be the name field and its second the submit button.
        ViewGroup form = (ViewGroup) ((ViewGroup) signIn.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText(name);
        form.getChildAt(1).performClick();
        waitFor("sign-in", signIn::isFinishing);
    }

    /** Runs the drawer's animation, which moves as the window draws. */
    protected static void animate(Activity activity) {
        // A small offscreen canvas is enough to make the decor view draw; 20 frames of 50 ms give
        // the drawer one second of animation.
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 20; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            activity.getWindow().getDecorView().draw(canvas);
        }
    }

    protected static TikScreenItem item(Activity screen, String id) {
        // Throws NoSuchElementException when no row has the id.
        return ((TikCoreAdapter) list(screen).getAdapter()).getItems().stream()
                .filter(item -> item.getRow() != null && id.equals(item.getRow().getId())).findFirst().orElseThrow();
    }

    /** Scrolls the row into view and taps it. */
    protected static void tap(Activity screen, String id) {
        int position = ((TikCoreAdapter) list(screen).getAdapter()).getItems().indexOf(item(screen, id));
        // Scrolling makes the list bind a view holder for the position; once one exists, its item
        // view is clicked.
        list(screen).scrollToPosition(position);
        waitFor("row " + id, () -> list(screen).findViewHolderForAdapterPosition(position) != null);
        list(screen).findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    protected static void tapMenu(Activity screen, String title) {
        // Every options item with the title is clicked, duplicates included.
        for (int i = 0; i < shadowOf(screen).getOptionsMenu().size(); i++) {
            MenuItem item = shadowOf(screen).getOptionsMenu().getItem(i);
            if (title.equals(item.getTitle().toString())) {
                shadowOf(screen).clickMenuItem(item.getItemId());
            }
        }
    }

    protected <T extends Activity> T open(Class<T> activity, IAbstractRef ref) {
        // The app's own start intent for the ref, aimed at the given class; the screen is returned
        // only once it shows rows.
        T screen = Robolectric.buildActivity(activity, TikCommonActivity.Companion.getStartIntent(app, ref, true).setClass(app, activity)).setup().get();
        waitForRows(screen);
        return screen;
    }

    protected TikCommonDrawerActivity ticker(String id) {
        TickerRef ref = new TickerRef();
        ref.setTickerId(id);
        return open(TikCommonDrawerActivity.class, ref);
    }
}
