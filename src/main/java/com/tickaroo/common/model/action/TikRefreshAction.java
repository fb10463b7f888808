package com.tickaroo.common.model.action;

import android.os.Handler;
import android.os.Looper;

import com.tickaroo.apimodel.IRefreshAction;

import java.util.Collections;

/**
 * Refreshes the screen from its url: from the toolbar at once, as a triggered action automatically
 * after a while, until it is cancelled.
 */
public class TikRefreshAction extends TikScreenAction<IRefreshAction> {
    static final long AUTO_REFRESH_MILLIS = 30_000;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public TikRefreshAction(IRefreshAction action) {
        super(action);
    }

    @Override
    public boolean dispatch(ITikScreenActionDelegate delegate) {
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(() -> delegate.callUrl(action.getUrl(), 0, Collections.<String, Object>singletonMap("AUTO_REFRESH", true)), AUTO_REFRESH_MILLIS);
        return true;
    }

    @Override
    public void dispatchToolbar(ITikScreenActionDelegate delegate) {
        delegate.callUrl(action.getUrl(), 0, Collections.<String, Object>singletonMap("AUTO_REFRESH", false));
    }

    @Override
    public void cancel() {
        handler.removeCallbacksAndMessages(null);
    }
}
