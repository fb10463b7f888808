package com.tickaroo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Looper;

import com.tickaroo.common.http.auth.TikUserManagerProvider;
import com.tickaroo.common.tracking.TikFirebase;
import com.tickaroo.rubik.TikRubik;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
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

    @Before
    public void startServer() {
        app = RuntimeEnvironment.getApplication();
        StubServer.start(Uri.parse(app.getString(com.tickaroo.reporter.R.string.api_base_url)).getPort());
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
