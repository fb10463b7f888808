/*
 * Fixes the presenter's screen type to the general IScreen.
 */
package com.tickaroo.rubik.ui.screen.client;

import com.tickaroo.apimodel.IScreen;

public interface IScreenPresenter extends IRubikScreenPresenter<IScreen> {
}
