package com.tickaroo.common.model.action;

/**
 * An action of a screen that the toolbar offers.
 */
public interface ITikToolbarAction {
    String getTitle();

    String getIcon();

    void dispatchToolbar(ITikScreenActionDelegate delegate);
}
