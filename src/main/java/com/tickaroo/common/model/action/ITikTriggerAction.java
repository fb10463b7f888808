package com.tickaroo.common.model.action;

import com.tickaroo.apimodel.IAbstractAction;

/**
 * An action of a screen that runs when the screen arrives.
 */
public interface ITikTriggerAction<A extends IAbstractAction> {
    A getAction();

    /**
     * @return false when the action could not run on this screen
     */
    boolean dispatch(ITikScreenActionDelegate delegate);

    void cancel();
}
