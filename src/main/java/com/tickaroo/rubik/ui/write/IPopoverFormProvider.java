package com.tickaroo.rubik.ui.write;

import com.tickaroo.apimodel.IScreen;

/**
 * A form that opens over the screen that asked for it.
 */
public interface IPopoverFormProvider {
    IScreen getScreen();
}
