package com.tickaroo.common.model.action;

import androidx.recyclerview.widget.RecyclerView;

import com.tickaroo.apimodel.IAbstractAction;
import com.tickaroo.apimodel.IApiObject;
import com.tickaroo.common.model.IUIEventWrapper;
import com.tickaroo.rubik.ui.screen.IDialogPresenterCallback;
import com.tickaroo.rubik.ui.write.IDialogDescriptor;

import java.util.Map;

/**
 * The screen that the actions of its model and the interactions with its rows act on.
 */
public interface ITikScreenActionDelegate {
    void triggerAction(IAbstractAction action);

    void didInteract(IUIEventWrapper uiEvent, IApiObject target);

    RecyclerView getRecyclerView();

    /**
     * The list position of the row with the anchor, or -1.
     */
    int getPositionForAnchor(String anchor);

    /**
     * Loads the url: 0 refreshes (params "AUTO_REFRESH"), 1 loads meta info, 2 follows.
     */
    void callUrl(String url, int actionType, Map<String, Object> params);

    void showDialog(IDialogDescriptor dialogDescriptor, IDialogPresenterCallback callback);

    void setForceCloseKeyboard();
}
