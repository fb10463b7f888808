/*
 * Packs a comments reference and a fan-mode flag into a fragment arguments Bundle and reads them
 * back into a TikCommentsFragment. The constructor writes both under the keys "commentsRef" and
 * "isFanMode", build or newTikCommentsFragment attaches that Bundle, and injectArguments later
 * copies the values from the fragment's arguments into its fields, so both sides must use the same
 * keys.
 */
package com.tickaroo.ticker.comments;

import android.os.Bundle;

import com.tickaroo.apimodel.ICommentsRef;

public final class TikCommentsFragmentBuilder {
    private final android.os.Bundle mArguments;

    public TikCommentsFragmentBuilder(ICommentsRef commentsRef, boolean isFanMode) {
        mArguments = new Bundle();
        mArguments.putSerializable("commentsRef", commentsRef);
        mArguments.putBoolean("isFanMode", isFanMode);
    }

    public static TikCommentsFragment newTikCommentsFragment(ICommentsRef commentsRef, boolean isFanMode) {
        return new TikCommentsFragmentBuilder(commentsRef, isFanMode).build();
    }

    public android.os.Bundle buildBundle() {
        // Returns a copy, so changes made to it don't reach the builder's own Bundle.
        return new Bundle(mArguments);
    }

    public static final void injectArguments(TikCommentsFragment mFragment) {
        android.os.Bundle args = mFragment.getArguments();
        if (args == null) {
            throw new IllegalStateException("No arguments set. Have you set up this Fragment with the corresponding FragmentArgs Builder? ");
        }
        {
            final java.lang.String fieldName = "commentsRef";
            // A missing key throws, but a null commentsRef stored by the constructor still counts
            // as present and is injected as null.
            if (!args.containsKey(fieldName)) {
                throw new IllegalStateException("required argument " + fieldName + " is not set");
            }

            mFragment.commentsRef = (com.tickaroo.apimodel.ICommentsRef) args.getSerializable(fieldName);
        }
        {
            final java.lang.String fieldName = "isFanMode";
            if (!args.containsKey(fieldName)) {
                throw new IllegalStateException("required argument " + fieldName + " is not set");
            }

            mFragment.isFanMode = args.getBoolean(fieldName);
        }
    }

    public TikCommentsFragment build() {
        TikCommentsFragment mFragment = new TikCommentsFragment();
        // Attaches the builder's own Bundle, not a copy, so two fragments built from one builder
        // share it.
        mFragment.setArguments(mArguments);
        return mFragment;
    }
}
