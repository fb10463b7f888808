/*
 * Checks the slideshow screen reached from a media row: its caption order and the enabled state of
 * the next and previous buttons, its periodic reloads against the activity lifecycle, and the
 * empty state. Reloads are counted from the stub server's request log, and time is moved on by
 * advancing the main looper's clock. The helper that opens the slideshow returns the activity
 * controller rather than the activity, so one test can pause, resume and destroy it.
 */
package com.tickaroo.rubik.slideshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tickaroo.TikAppTestCase;
import com.tickaroo.apimodel.android.ReporterMediaSlideshowRef;
import com.tickaroo.common.app.TikCommonDrawerActivity;
import com.tickaroo.common.config.TikTickerConfig;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import stubserver.StubServer;

public class TikRubikSlideshowTest extends TikAppTestCase {

    /**
     * Signs in as the reporter, opens ticker t3 from home and then its media row m2. It hands back
     * the unstarted-for-inspection controller so callers choose between get() and driving the
     * lifecycle.
     */
    private ActivityController<TikRubikSlideshowActivity> openSecondPicture() {
        signIn("reporter");
        Activity home = launch();
        waitForRows(home);
        tap(home, "ticker-t3");
        Activity ticker = startNext(TikCommonDrawerActivity.class).get();
        waitForRows(ticker);
        tap(ticker, "media-m2");
        return startNext(TikRubikSlideshowActivity.class);
    }

    private static String caption(Activity slideshow) {
        return ((TextView) slideshow.findViewById(R.id.slide_caption)).getText().toString();
    }

    /**
     * Every GET whose path starts with /slideshow/ counts as one load; comparing counts before and
     * after a wait shows whether a reload ran.
     */
    private static long slideshowLoads() {
        return StubServer.requests.stream().filter(r -> r.startsWith("GET /slideshow/")).count();
    }

    /**
     * Thirty seconds of looper time lets any reload scheduled within that window fire before the
     * count is compared.
     */
    private static void halfAMinuteLater() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        settle();
    }

    @Test
    public void aMediaRowOpensItsPictureAndNextAndPreviousFollowTheServersOrder() {
        // Media m2 is the middle of three pictures: the order is "Face-off.", "The first goal.",
        // "The Wolves win.". Opening lands on the second, one next reaches the last with next
        // disabled, and two previous reach the first with previous disabled.
        Activity slideshow = openSecondPicture().get();
        waitFor("the picture", () -> ((ImageView) slideshow.findViewById(R.id.slide_image)).getDrawable() instanceof BitmapDrawable);
        assertEquals("The first goal.", caption(slideshow));
        slideshow.findViewById(R.id.slide_next).performClick();
        assertEquals("The Wolves win.", caption(slideshow));
        assertFalse(slideshow.findViewById(R.id.slide_next).isEnabled());
        slideshow.findViewById(R.id.slide_previous).performClick();
        slideshow.findViewById(R.id.slide_previous).performClick();
        assertEquals("Face-off.", caption(slideshow));
        assertFalse(slideshow.findViewById(R.id.slide_previous).isEnabled());
    }

    @Test
    public void pauseStopsTheUpdatesResumeStartsThemAndClosingStopsThem() {
        ActivityController<TikRubikSlideshowActivity> slideshow = openSecondPicture();
        waitFor("the picture", () -> !caption(slideshow.get()).isEmpty());
        // The count is taken after pausing, so an unchanged count thirty seconds later proves no
        // reload was scheduled while paused.
        slideshow.pause();
        long paused = slideshowLoads();
        halfAMinuteLater();
        assertEquals(paused, slideshowLoads());
        slideshow.resume();
        waitFor("a reload", () -> slideshowLoads() > paused);
        // After a full teardown no reload may fire either, so a timer left running past destroy
        // would show up as a higher count.
        slideshow.pause().stop().destroy();
        long closed = slideshowLoads();
        halfAMinuteLater();
        assertEquals(closed, slideshowLoads());
    }

    @Test
    public void aTickerWithoutMediaShowsTheEmptyState() {
        // A ref of type ticker for t2 is handed straight to the ref handler, bypassing the UI; t2
        // has no media, so the slideshow shows its empty view.
        ReporterMediaSlideshowRef ref = new ReporterMediaSlideshowRef();
        ref.setRefid("t2");
        ref.setReftype("ticker");
        assertTrue(TikTickerConfig.getRefHandler().handleRef(app, ref, "", true, null));
        Activity slideshow = startNext(TikRubikSlideshowActivity.class).get();
        waitFor("the empty state", () -> slideshow.findViewById(R.id.emptyView).getVisibility() == View.VISIBLE);
    }
}
