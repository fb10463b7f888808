/*
 * Covers the support page: a web view of the server's support URL with an upload item on its
 * toolbar. Upload shows an overlay asking for confirmation. Confirming sends a zip of app data as
 * a PUT to the stub server, and back is held while it runs. The tests check the success path and
 * the zip contents, that signed out there is no upload item, that denying sends nothing, and that
 * a stopped server shows a failure. After an upload, successful or failed, the overlay is gone and
 * no dump file is left in the cache directory.
 */
package com.tickaroo.ticker.web.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.navigation.NavigationView;
import com.tickaroo.TikAppTestCase;
import com.tickaroo.apimodel.android.SupportPageRef;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import stubserver.StubServer;

public class TikSupportViewTest extends TikAppTestCase {

    private TikSupportViewActivity page() {
        SupportPageRef ref = new SupportPageRef();
        // The page URL is the API base URL with "support" appended, so the stub server serves it.
        ref.setUrl(app.getString(R.string.api_base_url) + "support");
        return shown(Robolectric.buildActivity(TikSupportViewActivity.class, TikSupportViewActivity.getStartIntent(app, ref, "Support", false)).setup().get());
    }

    /** Lets the activity create its menu. */
    private static TikSupportViewActivity shown(TikSupportViewActivity page) {
        // The looper clock is advanced a fixed 100 ms, which covers the posted work that builds
        // the toolbar menu.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return page;
    }

    private static Menu menu(TikSupportViewActivity page) {
        // The upload item lives on the toolbar's own menu, so it is read from there.
        return ((Toolbar) page.findViewById(R.id.toolbar)).getMenu();
    }

    private static void upload(TikSupportViewActivity page) {
        // Fails unless the upload item exists and handles the action; signed out the menu is
        // empty.
        assertTrue(menu(page).performIdentifierAction(R.id.menu_item_upload, 0));
    }

    private static boolean overlayShows(TikSupportViewActivity page) {
        return page.findViewById(R.id.support_overlay).getVisibility() == View.VISIBLE;
    }

    private static List<String> uploads() {
        // Request-log lines for upload PUTs, such as "PUT /upload/Android_..."; these are the only
        // uploads counted.
        return StubServer.requests.stream().filter(r -> r.startsWith("PUT /upload/Android_")).collect(Collectors.toList());
    }

    private void assertNoDumpLeft() {
        // Any file ending in .dump still in the cache directory means the temporary dump was not
        // removed.
        assertEquals(0, app.getCacheDir().list((dir, name) -> name.endsWith(".dump")).length);
    }

    @Test
    public void theDrawersSupportPageUploadsTheDumpHoldingBackMeanwhile() throws Exception {
        signIn("reporter");
        NavigationView drawer = launch().findViewById(R.id.navigation_view);
        waitFor("the drawer", () -> drawer.getMenu().size() == 5);
        // Drawer item id 3 opens the support page once all five items are present.
        drawer.getMenu().performIdentifierAction(3, 0);
        TikSupportViewActivity page = shown(startNext(TikSupportViewActivity.class).get());
        assertEquals("Support", page.getSupportActionBar().getTitle().toString());
        assertTrue(shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl().endsWith("/support"));

        upload(page);
        assertTrue(overlayShows(page));
        page.findViewById(R.id.support_confirm).performClick();
        // Back during the upload is swallowed, so the page stays open until the upload ends.
        page.onBackPressed();
        assertFalse(page.isFinishing());
        waitFor("the upload", () -> "Support data uploaded".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(overlayShows(page));
        assertNoDumpLeft();

        List<String> entries = new ArrayList<>();
        // substring(5) drops "PUT /" from the logged request line, leaving the upload path, which
        // is read back from the stub server as a zip.
        try (InputStream in = new URL(app.getString(R.string.api_base_url) + uploads().get(0).substring(5)).openStream();
             ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                entries.add(entry.getName());
            }
        }
        // The database file rubik.db is among the zipped entries.
        assertTrue(entries.toString(), entries.contains("rubik.db"));
        // With the upload done, back leaves the page again.
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void signedOutNoUploadIsOfferedAndDenyingUploadsNothing() {
        assertEquals(0, menu(page()).size());

        signIn("reporter");
        TikSupportViewActivity page = page();
        upload(page);
        // Denying hides the overlay at once, and after settling the log holds no upload.
        page.findViewById(R.id.support_deny).performClick();
        assertFalse(overlayShows(page));
        settle();
        assertEquals(List.of(), uploads());
    }

    @Test
    public void withTheServerDownTheFailureShows() {
        signIn("reporter");
        TikSupportViewActivity page = page();
        upload(page);
        // The server is stopped only after the overlay is showing, so the confirm click is the
        // first request to fail.
        StubServer.stop();
        try {
            page.findViewById(R.id.support_confirm).performClick();
            waitFor("the failure", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Upload failed: "));
        } finally {
            // Restarted on the base URL's port in finally, so later tests find the server even if
            // the wait fails.
            StubServer.start(URI.create(app.getString(R.string.api_base_url)).getPort());
        }
        // A failed upload also hides the overlay and removes the dump file.
        assertFalse(overlayShows(page));
        assertNoDumpLeft();
    }
}
