package com.tickaroo.rubik.ui.screen;

import com.tickaroo.apimodel.IApiObject;
import com.tickaroo.apimodel.IRubikAction;
import com.tickaroo.rubik.ui.events.UIEvent;

/**
 * Loads the screen of one ref for its presenter and keeps it current until it is stopped.
 */
public interface IScreenProvider<P> {
    void startUpdatingScreen(P presenter);

    void stopUpdatingScreen();

    void didInteractWithElement(UIEvent event, IApiObject element);

    void triggerRubikAction(IRubikAction action);
}
