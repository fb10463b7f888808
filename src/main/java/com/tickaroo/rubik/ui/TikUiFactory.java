/*
 * Creates screen providers, each bound to the path that pathFor derives from a ref; the navigation
 * provider uses the fixed path "navigation". pathFor tests ref types in a fixed order and throws
 * IllegalArgumentException for any ref it does not know, before a provider is made.
 */
package com.tickaroo.rubik.ui;

import android.text.TextUtils;

import com.tickaroo.apimodel.IAbstractRef;
import com.tickaroo.apimodel.ICommentsRef;
import com.tickaroo.apimodel.ICreateTickerRef;
import com.tickaroo.apimodel.IReporterHomeRef;
import com.tickaroo.apimodel.IReporterMediaSlideshowRef;
import com.tickaroo.apimodel.IReporterTickerListRef;
import com.tickaroo.apimodel.ISupportPageRef;
import com.tickaroo.apimodel.ITickerRef;
import com.tickaroo.rubik.TikRubikApi;
import com.tickaroo.rubik.ui.screen.IScreenProvider;
import com.tickaroo.rubik.ui.screen.ISlideshowScreenProvider;
import com.tickaroo.rubik.ui.screen.client.IScreenPresenter;
import com.tickaroo.rubik.ui.screen.client.ISlideshowScreenPresenter;

/**
 * Makes the screen providers; the one place where a ref becomes the path of its screen.
 */
public class TikUiFactory {
    private final TikRubikApi api;

    public TikUiFactory(TikRubikApi api) {
        this.api = api;
    }

    private static String pathFor(IAbstractRef ref) {
        if (ref instanceof IReporterHomeRef) {
            String[] sportstypes = ((IReporterHomeRef) ref).getSportstypes();
            // A null array gives "reporter/home?sportstypes="; the array {"soccer", "hockey"}
            // gives "reporter/home?sportstypes=soccer,hockey".
            return "reporter/home?sportstypes=" + (sportstypes == null ? "" : TextUtils.join(",", sportstypes));
        } else if (ref instanceof IReporterTickerListRef) {
            return "reporter/list/" + ((IReporterTickerListRef) ref).getId();
        } else if (ref instanceof ICommentsRef) {
            // A ref that is both a comments ref and a ticker ref gets the comments path, since
            // this test comes first.
            return "comments/" + ((ICommentsRef) ref).getTickerId();
        } else if (ref instanceof ITickerRef) {
            return "ticker/" + ((ITickerRef) ref).getTickerId();
        } else if (ref instanceof IReporterMediaSlideshowRef) {
            IReporterMediaSlideshowRef slideshowRef = (IReporterMediaSlideshowRef) ref;
            // For example, reftype "ticker", refid "7" and media id "m1" give
            // "slideshow/ticker/7?media=m1".
            return "slideshow/" + slideshowRef.getReftype() + "/" + slideshowRef.getRefid() + "?media=" + slideshowRef.getMediaId();
        } else if (ref instanceof ISupportPageRef) {
            // The support page's url becomes the path itself, so request appends it to baseUrl.
            return ((ISupportPageRef) ref).getUrl();
        } else if (ref instanceof ICreateTickerRef) {
            String sportstype = ((ICreateTickerRef) ref).getSportstype();
            // A null sportstype gives "create"; "soccer" gives "create/soccer".
            return sportstype == null ? "create" : "create/" + sportstype;
        }
        throw new IllegalArgumentException("no screen for " + ref);
    }

    public IScreenProvider<IScreenPresenter> newTickarooAppNavigationProvider() {
        return new TikScreenProvider<>(api, "navigation");
    }

    public IScreenProvider<IScreenPresenter> newReporterHomeScreenProvider(IReporterHomeRef ref) {
        return new TikScreenProvider<>(api, pathFor(ref));
    }

    public IScreenProvider<IScreenPresenter> newReporterListScreenProvider(IReporterTickerListRef ref) {
        return new TikScreenProvider<>(api, pathFor(ref));
    }

    public ISlideshowScreenProvider newReporterMediaSlideshowProvider(IReporterMediaSlideshowRef ref) {
        return new SlideshowScreenProvider(api, pathFor(ref));
    }

    @SuppressWarnings("rawtypes")
    public IScreenProvider defaultScreenProvider(IAbstractRef ref) {
        return new TikScreenProvider<>(api, pathFor(ref));
    }

    /**
     * Behaves exactly like TikScreenProvider; it exists to be typed for slideshow presenters and
     * satisfy ISlideshowScreenProvider.
     */
    private static class SlideshowScreenProvider extends TikScreenProvider<ISlideshowScreenPresenter> implements ISlideshowScreenProvider {
        SlideshowScreenProvider(TikRubikApi api, String path) {
            super(api, path);
        }
    }
}
