/*
 * Builds a screen's options menu from its model's merged toolbar actions and maps a selected item
 * back to its action. onPrepareOptionsMenu uses each action's list index as the item's id and
 * order. onOptionsItemSelected looks that id up in getMergedActions again, tracks the selection
 * and dispatches the action to the screen through the delegate.
 */
package com.tickaroo.common.ticker.delegates;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuItem;

import com.tickaroo.common.config.track.TikTrackConfig;
import com.tickaroo.common.model.action.ITikScreenActionDelegate;
import com.tickaroo.common.model.action.ITikToolbarAction;
import com.tickaroo.imageloader.common.TikIconPackLoader;
import com.tickaroo.tiklib.string.TikStringUtils;
import com.tickaroo.ui.model.screen.TikScreenModel;

import java.util.List;

/**
 * The options menu of a screen: one item for each toolbar action of its model, in order; a
 * selected item is tracked and dispatched to the screen.
 */
public class TikOptionsMenuDelegate {
    private final Activity activity;
    private final ITikScreenActionDelegate screenActionDelegate;
    private final boolean isFanMode;

    public TikOptionsMenuDelegate(Activity activity, ITikScreenActionDelegate screenActionDelegate, boolean isFanMode) {
        this.activity = activity;
        this.screenActionDelegate = screenActionDelegate;
        this.isFanMode = isFanMode;
    }

    public void onPrepareOptionsMenu(Menu menu, TikScreenModel screenModel) {
        // Clearing first keeps items from an earlier model out, and a null model leaves the menu
        // empty.
        menu.clear();
        if (screenModel == null) {
            return;
        }
        List<ITikToolbarAction> actions = screenModel.getMergedActions();
        for (int i = 0; i < actions.size(); i++) {
            ITikToolbarAction action = actions.get(i);
            // Actions without a title get no item, but ids still follow the list index: for
            // actions [titled, untitled, titled] the items get ids 0 and 2.
            if (TikStringUtils.isNotEmpty(action.getTitle())) {
                MenuItem item = menu.add(Menu.NONE, i, i, action.getTitle());
                if (TikStringUtils.isNotEmpty(action.getIcon())) {
                    item.setIcon(TikIconPackLoader.getInstance().getDrawable(action.getIcon(), activity));
                }
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            }
        }
    }

    public boolean onOptionsItemSelected(MenuItem item, TikScreenModel screenModel) {
        // Ids outside the current list, such as those of items this delegate did not add, are
        // reported as not handled.
        if (screenModel == null || item.getItemId() < 0 || item.getItemId() >= screenModel.getMergedActions().size()) {
            return false;
        }
        if (TikTrackConfig.getTrackCallback() != null) {
            TikTrackConfig.getTrackCallback().event("toolbar", String.valueOf(item.getTitle()), isFanMode);
        }
        // The id indexes the list as getMergedActions returns it now, so the model's list is
        // expected to match the one the menu was built from.
        screenModel.getMergedActions().get(item.getItemId()).dispatchToolbar(screenActionDelegate);
        return true;
    }
}
