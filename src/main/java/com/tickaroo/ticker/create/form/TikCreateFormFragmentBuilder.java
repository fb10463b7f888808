/*
 * Creates a TikCreateFormFragment and sets its ref through withRef before handing it out.
 */
package com.tickaroo.ticker.create.form;

import com.tickaroo.apimodel.IAbstractRef;

/**
 * Builds the form fragment for the ref.
 */
public final class TikCreateFormFragmentBuilder {
    private final IAbstractRef ref;

    public TikCreateFormFragmentBuilder(IAbstractRef ref) {
        this.ref = ref;
    }

    public TikCreateFormFragment build() {
        TikCreateFormFragment fragment = new TikCreateFormFragment();
        // The return value of withRef is dropped, and the new fragment itself is returned.
        fragment.withRef(ref);
        return fragment;
    }
}
