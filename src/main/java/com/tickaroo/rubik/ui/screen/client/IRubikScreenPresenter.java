/*
 * Declares what a screen's UI offers to code that loads screens of type S. It can take a screen
 * whole or as an update, follow a ref and run an action. It can also show a fatal error, a share
 * form, a popover form, or a confirmation dialog whose answer goes to the given callback.
 */
package com.tickaroo.rubik.ui.screen.client;

import com.tickaroo.apimodel.IAbstractAction;
import com.tickaroo.apimodel.IAbstractRef;
import com.tickaroo.apimodel.IScreen;
import com.tickaroo.apimodel.IShareData;
import com.tickaroo.rubik.ui.screen.IDialogPresenterCallback;
import com.tickaroo.rubik.ui.write.IDialogDescriptor;
import com.tickaroo.rubik.ui.write.IPopoverFormProvider;

/**
 * What a screen provider hands its screens and answers to. Calls arrive on the main thread.
 */
public interface IRubikScreenPresenter<S extends IScreen> {
    void resetScreen(S screen);

    void updateScreen(S screen);

    void navigateToRef(IAbstractRef ref);

    void triggerAction(IAbstractAction action);

    void showFatalError(String message);

    void showShareForm(IShareData shareData);

    void showPopoverForm(IPopoverFormProvider formProvider);

    void showDialog(IDialogDescriptor descriptor, IDialogPresenterCallback callback);
}
