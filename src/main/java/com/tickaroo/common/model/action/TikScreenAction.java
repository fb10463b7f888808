package com.tickaroo.common.model.action;

import com.tickaroo.apimodel.IAbstractAction;
import com.tickaroo.apimodel.IMenuAction;

/**
 * An action of a screen model: it runs by handing the action to the screen, from the toolbar too
 * when it is a menu action.
 */
public class TikScreenAction<A extends IAbstractAction> implements ITikTriggerAction<A>, ITikToolbarAction {
    protected final A action;

    public TikScreenAction(A action) {
        this.action = action;
    }

    @Override
    public A getAction() {
        return action;
    }

    @Override
    public String getTitle() {
        return action instanceof IMenuAction ? ((IMenuAction) action).getTitle() : null;
    }

    @Override
    public String getIcon() {
        return action instanceof IMenuAction ? ((IMenuAction) action).getIcon() : null;
    }

    @Override
    public boolean dispatch(ITikScreenActionDelegate delegate) {
        delegate.triggerAction(action);
        return true;
    }

    @Override
    public void dispatchToolbar(ITikScreenActionDelegate delegate) {
        dispatch(delegate);
    }

    @Override
    public void cancel() {
    }
}
