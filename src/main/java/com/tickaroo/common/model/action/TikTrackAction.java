package com.tickaroo.common.model.action;

import com.tickaroo.apimodel.ITrackAction;

/**
 * Tracks its event when the screen arrives.
 */
public class TikTrackAction extends TikScreenAction<ITrackAction> {
    public TikTrackAction(ITrackAction action) {
        super(action);
    }
}
