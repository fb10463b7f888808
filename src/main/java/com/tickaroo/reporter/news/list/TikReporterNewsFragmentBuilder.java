/*
 * Builds the argument Bundle for TikReporterNewsFragment and copies it back into the fragment's
 * fields. The constructor stores the required showNavigationDrawer flag, ref optionally adds a
 * serializable ref, and build attaches the bundle to a new fragment. The fragment's onCreate calls
 * injectArguments, which rejects missing arguments or a missing flag.
 */
package com.tickaroo.reporter.news.list;

import android.os.Bundle;

import com.tickaroo.apimodel.IAbstractRef;

public final class TikReporterNewsFragmentBuilder {
    private final Bundle mArguments = new Bundle();

    /**
     * @see com.tickaroo.reporter.news.list.TikReporterNewsFragment#showNavigationDrawer
     */
    public TikReporterNewsFragmentBuilder(boolean showNavigationDrawer) {
        mArguments.putBoolean("showNavigationDrawer", showNavigationDrawer);
    }

    public static TikReporterNewsFragment newTikReporterNewsFragment(boolean showNavigationDrawer) {
        return new TikReporterNewsFragmentBuilder(showNavigationDrawer).build();
    }

    public Bundle buildBundle() {
        // Returns a copy, so changes to the returned Bundle do not reach the builder.
        return new Bundle(mArguments);
    }

    /**
     * @see com.tickaroo.reporter.news.list.TikReporterNewsFragment#ref
     */
    public TikReporterNewsFragmentBuilder ref(IAbstractRef ref) {
        // A null ref is not stored, so the key stays absent and the fragment's ref field remains
        // null.
        if (ref != null) {
            mArguments.putSerializable("ref", ref);
        }
        return this;
    }

    public static final void injectArguments(TikReporterNewsFragment fragment) {
        Bundle args = fragment.getArguments();
        if (args == null) {
            throw new IllegalStateException("No arguments set. Have you set up this Fragment with the corresponding FragmentArgs Builder? ");
        }
        if (args != null && args.containsKey("ref")) {
            fragment.ref = (IAbstractRef) args.getSerializable("ref");
        }
        // The flag has no default; a Bundle without it fails here instead of silently reading
        // false.
        if (!args.containsKey("showNavigationDrawer")) {
            throw new IllegalStateException("required argument showNavigationDrawer is not set");
        }
        fragment.showNavigationDrawer = args.getBoolean("showNavigationDrawer");
    }

    public TikReporterNewsFragment build() {
        TikReporterNewsFragment fragment = new TikReporterNewsFragment();
        fragment.setArguments(mArguments);
        return fragment;
    }
}
