package com.tickaroo.rubik.mvp.form;

import com.tickaroo.apimodel.IScreen;
import com.tickaroo.rubik.Handler;
import com.tickaroo.rubik.ui.write.IPopoverFormProvider;

/**
 * A popover form that the server answered, as its screen shows it; submitting it sends the texts
 * of its inputs back to where it came from.
 */
public class TikFormModel implements IPopoverFormProvider {
    private final IScreen screen;
    private final Handler<TikFormModel> submitHandler;

    public TikFormModel(IScreen screen, Handler<TikFormModel> submitHandler) {
        this.screen = screen;
        this.submitHandler = submitHandler;
    }

    @Override
    public IScreen getScreen() {
        return screen;
    }

    public void submit() {
        submitHandler.handle(this);
    }
}
