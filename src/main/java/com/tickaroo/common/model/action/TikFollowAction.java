package com.tickaroo.common.model.action;

import com.tickaroo.apimodel.IFollowAction;

import java.util.Collections;

/**
 * Follows the screen's ticker, or stops following it, from the toolbar.
 */
public class TikFollowAction extends TikScreenAction<IFollowAction> {
    public TikFollowAction(IFollowAction action) {
        super(action);
    }

    @Override
    public void dispatchToolbar(ITikScreenActionDelegate delegate) {
        delegate.callUrl(action.getUrl(), 2, Collections.emptyMap());
    }
}
