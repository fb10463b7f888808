package com.tickaroo.common.config.callback;

import com.tickaroo.apimodel.IAbstractAction;

/**
 * Told of each action that a screen runs when the screen arrives.
 */
public interface ITikActionCallback {
    void handleAction(IAbstractAction action);
}
