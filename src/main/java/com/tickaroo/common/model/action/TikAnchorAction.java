/*
 * Runs when the screen arrives: it looks up the anchor's row position and smoothly scrolls the
 * list there.
 */
package com.tickaroo.common.model.action;

import com.tickaroo.apimodel.IAnchorAction;

/**
 * Scrolls the screen's list to the row with the anchor.
 */
public class TikAnchorAction extends TikScreenAction<IAnchorAction> {
    public TikAnchorAction(IAnchorAction action) {
        super(action);
    }

    @Override
    public boolean dispatch(ITikScreenActionDelegate delegate) {
        int position = delegate.getPositionForAnchor(action.getAnchor());
        // A negative position, e.g. -1 for an unknown anchor, leaves the list as it is and returns
        // false.
        if (position < 0) {
            return false;
        }
        delegate.getRecyclerView().smoothScrollToPosition(position);
        return true;
    }
}
