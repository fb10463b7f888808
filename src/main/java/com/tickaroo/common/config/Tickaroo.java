package com.tickaroo.common.config;

import com.tickaroo.apimodel.IAbstractRef;
import com.tickaroo.common.config.callback.ITikActionCallback;
import com.tickaroo.imageloader.common.ITikImageLoader;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The app's configuration of the http and the ui parts, set by the application at start.
 */
public class Tickaroo {
    private static HttpConfig httpConfig;
    private static UiConfig uiConfig;

    public static HttpConfig getHttpConfig() {
        return httpConfig;
    }

    public static void setHttpConfig(HttpConfig httpConfig) {
        Tickaroo.httpConfig = httpConfig;
    }

    public static UiConfig getUiConfig() {
        return uiConfig;
    }

    public static void setUiConfig(UiConfig uiConfig) {
        Tickaroo.uiConfig = uiConfig;
    }

    public static class HttpConfig {
        private final ITikImageLoader imageLoader;

        public HttpConfig(ITikImageLoader imageLoader) {
            this.imageLoader = imageLoader;
        }

        public ITikImageLoader getImageLoader() {
            return imageLoader;
        }
    }

    public static class UiConfig {
        private final Set<Class<? extends IAbstractRef>> allowedRefs;
        private ITikActionCallback actionCallback;

        @SafeVarargs
        public UiConfig(Class<? extends IAbstractRef>... allowedRefs) {
            this.allowedRefs = new HashSet<>(Arrays.asList(allowedRefs));
        }

        /**
         * What else is told of the actions that screens run; none unless an app sets one.
         */
        public ITikActionCallback getActionCallback() {
            return actionCallback;
        }

        /**
         * Whether refs of the class, or of a type it implements, open a screen of the app.
         */
        public boolean isRefAllowed(Class<? extends IAbstractRef> refClass) {
            for (Class<? extends IAbstractRef> allowed : allowedRefs) {
                if (allowed.isAssignableFrom(refClass)) {
                    return true;
                }
            }
            return false;
        }
    }
}
