/*
 * Checks that signing in posts a user-set event, that a newly built user manager reads the same
 * user back, and that logging out posts a logout event, then a user-set event, and leaves no
 * stored user. The test registers itself on the default EventBus to collect both event types in
 * order.
 */
package com.tickaroo.common.http.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tickaroo.TikAppTestCase;
import com.tickaroo.common.http.event.TikLogoutEvent;
import com.tickaroo.common.http.event.TikUserSet;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class TikUserManagerTest extends TikAppTestCase {
    private final List<Object> events = new ArrayList<>();

    @Subscribe
    public void on(TikUserSet event) {
        events.add(event);
    }

    @Subscribe
    public void on(TikLogoutEvent event) {
        events.add(event);
    }

    @Test
    public void theUserOutlivesARestartAndChangesArePosted() {
        // The finally unregisters this instance even when an assertion fails, so the default bus
        // keeps no test object for later tests.
        EventBus.getDefault().register(this);
        try {
            signIn("Reporter");
            assertEquals(1, events.size());
            assertTrue(events.get(0) instanceof TikUserSet);

            // A new start of the app reads the user back from its preferences.
            TikUserManager restarted = new TikUserManager(app);
            assertTrue(restarted.isUserAuthenticated());
            assertEquals("u1", restarted.getUser().getId());
            assertEquals("reporter", restarted.getUser().getName());

            restarted.logout();
            assertTrue(events.get(1) instanceof TikLogoutEvent);
            // A logout posts two events: the logout, then the cleared user.
            assertTrue(events.get(2) instanceof TikUserSet);
            assertFalse(TikUserManagerProvider.getSingleton(app).isUserAuthenticated());
            assertNull(new TikUserManager(app).getUser());
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }
}
