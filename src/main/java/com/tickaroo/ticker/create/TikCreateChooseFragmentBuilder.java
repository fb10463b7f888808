package com.tickaroo.ticker.create;

import androidx.fragment.app.Fragment;

import com.tickaroo.apimodel.IAbstractRef;
import com.tickaroo.common.app.base.TikCommonFragment;

/**
 * Builds the choose screen: the server's create screen for the ref, shown as any screen is; each
 * of its rows opens the form for its sportstype.
 */
public final class TikCreateChooseFragmentBuilder {
    private final IAbstractRef ref;

    public TikCreateChooseFragmentBuilder(IAbstractRef ref) {
        this.ref = ref;
    }

    public Fragment build() {
        return new TikCommonFragment().withRef(ref);
    }
}
