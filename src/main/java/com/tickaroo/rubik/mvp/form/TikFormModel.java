package com.tickaroo.rubik.mvp.form;

import com.tickaroo.apimodel.IScreen;
import com.tickaroo.rubik.ui.write.IPopoverFormProvider;

/**
 * A popover form that the server answered, as its screen shows it.
 */
public class TikFormModel implements IPopoverFormProvider {
    private final IScreen screen;

    public TikFormModel(IScreen screen) {
        this.screen = screen;
    }

    @Override
    public IScreen getScreen() {
        return screen;
    }
}
