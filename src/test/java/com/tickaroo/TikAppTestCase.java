package com.tickaroo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.tickaroo.common.http.auth.TikUserManagerProvider;
import com.tickaroo.common.tracking.TikFirebase;
import com.tickaroo.rubik.TikRubik;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import rx.Observable;
import stubserver.StubServer;
import timber.log.Timber;

/**
 * The app as its manifest starts it, with the API server stand-in listening where the app's
 * setting points.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TikAppTestCase {
    protected Application app;

    /**
     * Starts the server before the first application does, on the port of the app's setting.
     */
    @BeforeClass
    public static void startServer() throws IOException {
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
        StubServer.reset();
    }

    @After
    public void releaseStatics() {
        // Robolectric keeps static state between tests; each test's application registers anew.
        if (EventBus.getDefault().isRegistered(TikFirebase.INSTANCE)) {
            EventBus.getDefault().unregister(TikFirebase.INSTANCE);
        }
        Timber.uprootAll();
    }

    /**
     * Runs the main looper until the condition holds; background work runs on its own threads.
     */
    public static void waitFor(String what, BooleanSupplier condition) {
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
        observable.subscribe(result::set, result::set);
        waitFor("an answer", () -> result.get() != null);
        if (result.get() instanceof Throwable) {
            throw new AssertionError((Throwable) result.get());
        }
        @SuppressWarnings("unchecked") T value = (T) result.get();
        return value;
    }

    protected void signIn(String name) {
        TikUserManagerProvider.getSingleton(app).setUser(await(TikRubik.getSingleton().getApi().login(name)));
    }

    public static List<String> log(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
    }
}
