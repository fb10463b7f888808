/*
 * Holds, in a static field, the ref handler that TikCommonFragment.startIntent asks to open refs;
 * it is null until set.
 */
package com.tickaroo.common.config;

import com.tickaroo.common.config.callback.ITikRefHandler;

public class TikTickerConfig {
    private static ITikRefHandler refHandler;

    public static ITikRefHandler getRefHandler() {
        return refHandler;
    }

    public static void setRefHandler(ITikRefHandler refHandler) {
        TikTickerConfig.refHandler = refHandler;
    }
}
