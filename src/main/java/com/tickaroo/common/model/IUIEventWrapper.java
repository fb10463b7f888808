package com.tickaroo.common.model;

/**
 * The kinds of interaction that a view reports to its presenter.
 */
public enum IUIEventWrapper {
    CLICK_EVENT, SUBMIT_EVENT, AUTO_EVENT
}
