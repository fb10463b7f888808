package com.tickaroo.common.config.callback;

import com.tickaroo.apimodel.IAbstractRef;

public interface ITikIntentStarter {
    void startIntent(IAbstractRef ref, String originHeadline);

    /**
     * Whether the app has a screen for refs of this class.
     */
    boolean isValidReftype(Class<? extends IAbstractRef> refClass);
}
