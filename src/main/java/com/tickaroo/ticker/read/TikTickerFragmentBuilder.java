package com.tickaroo.ticker.read;

import android.os.Bundle;

import com.tickaroo.apimodel.ITickerRef;
import com.tickaroo.common.config.track.TikUserTrackingInfo;

import java.util.ArrayList;

/**
 * This is the builder class for the fragment {@link TikTickerFragment}.
 * It collects the fragment arguments and passes them to a new instance through {@link #newTikTickerFragment(ITickerRef)} or {@link #build()}.
 */

public final class TikTickerFragmentBuilder {

    /**
     * Holds every argument; build() hands this same Bundle to the fragment, while buildBundle()
     * returns a copy.
     */
    private final Bundle mArguments = new Bundle();

    /**
     * Creates a new {@link TikTickerFragment} instance with only the required argument set.
     *
     * @param tickerRef the only required argument of the fragment
     * @return the complete {@link TikTickerFragment} instance
     */
    public static TikTickerFragment newTikTickerFragment(ITickerRef tickerRef) {
        return new TikTickerFragmentBuilder(tickerRef).build();
    }

    public TikTickerFragmentBuilder(ITickerRef tickerRef) {
        // The key is written even for a null ref, so injectArguments passes its check and assigns
        // null.
        mArguments.putSerializable("tickerRef", tickerRef);
    }

    public TikTickerFragmentBuilder tickerTrackInfo(String tickerTrackInfo) {
        // A null value leaves the key absent, and injectArguments then leaves the fragment field
        // untouched.
        if (tickerTrackInfo != null) {
            mArguments.putString("tickerTrackInfo", tickerTrackInfo);
        }
        return this;
    }

    public TikTickerFragmentBuilder userTrackInfo(ArrayList<TikUserTrackingInfo> userTrackInfo) {
        if (userTrackInfo != null) {
            mArguments.putParcelableArrayList("userTrackInfo", userTrackInfo);
        }
        return this;
    }

    /**
     * Exposes a copy of the collected arguments as a new {@link Bundle} instance.
     *
     * @return a new {@link Bundle} instance
     */
    public Bundle buildBundle() {
        return new Bundle(mArguments);
    }

    /**
     * This method will set the argument fields within the TikTickerFragment from its arguments bundle.
     */
    public static final void injectArguments(TikTickerFragment target) {
        Bundle args = target.getArguments();

        // A fragment created with new TikTickerFragment() instead of this builder has no arguments
        // and fails here.
        if (args == null) {
            throw new IllegalStateException("No arguments set. Have you set up this Fragment with the corresponding FragmentArgs Builder? ");
        }

        if (args != null && args.containsKey("tickerTrackInfo")) {
            target.tickerTrackInfo = args.getString("tickerTrackInfo");
        }

        if (args != null && args.containsKey("userTrackInfo")) {
            target.userTrackInfo = args.getParcelableArrayList("userTrackInfo");
        }

        // Optional fields are assigned before this check, so they are already set when a missing
        // tickerRef throws.
        if (!args.containsKey("tickerRef")) {
            throw new IllegalStateException("required argument tickerRef is not set");
        }
        target.tickerRef = (ITickerRef) args.getSerializable("tickerRef");
    }

    /**
     * Creates a new instance of {@link TikTickerFragment} and sets all the arguments set in this builder.
     *
     * @return a new instance of {@link TikTickerFragment} including adding arguments
     */
    public TikTickerFragment build() {
        TikTickerFragment fragment = new TikTickerFragment();
        fragment.setArguments(mArguments);
        return fragment;
    }


}
