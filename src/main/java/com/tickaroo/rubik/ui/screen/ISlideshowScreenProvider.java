/*
 * Screen provider typed for slideshow presenters; adds no methods.
 */
package com.tickaroo.rubik.ui.screen;

import com.tickaroo.rubik.ui.screen.client.ISlideshowScreenPresenter;

public interface ISlideshowScreenProvider extends IScreenProvider<ISlideshowScreenPresenter> {
}
