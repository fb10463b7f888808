/*
 * Narrows the presenter to slideshow screens and adds reporting of analytics events.
 */
package com.tickaroo.rubik.ui.screen.client;

import com.tickaroo.apimodel.ISlideshowScreen;
import com.tickaroo.apimodel.analytics.IEvent;

public interface ISlideshowScreenPresenter extends IRubikScreenPresenter<ISlideshowScreen> {
    void track(IEvent event);
}
