/*
 * Tells which button closed a dialog; okPressed sends confirmed actions.
 */
package com.tickaroo.rubik.ui.screen;

public interface IDialogPresenterCallback {
    void okPressed();

    void cancelPressed();
}
