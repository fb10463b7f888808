package com.tickaroo.rubik.model;

import com.tickaroo.apimodel.IApiObject;
import com.tickaroo.common.model.IUIEventWrapper;
import com.tickaroo.rubik.ui.events.SubmitEvent;
import com.tickaroo.rubik.ui.events.UIEvent;

public class UIEventHelper {
    /**
     * The engine's event for a view's interaction with the element; no kind given is a click.
     */
    public static UIEvent resolve(IUIEventWrapper wrapper, IApiObject element) {
        if (wrapper == IUIEventWrapper.SUBMIT_EVENT) {
            return new SubmitEvent(element);
        }
        return new UIEvent(wrapper == IUIEventWrapper.AUTO_EVENT ? "auto" : "click", element);
    }
}
