package com.tickaroo.ui.rx

import com.tickaroo.apimodel.IAbstractAction
import com.tickaroo.apimodel.IAnchorAction
import com.tickaroo.apimodel.IFollowAction
import com.tickaroo.apimodel.ILoadMoreRow
import com.tickaroo.apimodel.IMenuAction
import com.tickaroo.apimodel.IRefreshAction
import com.tickaroo.apimodel.IScreen
import com.tickaroo.apimodel.ITrackAction
import com.tickaroo.common.model.action.ITikToolbarAction
import com.tickaroo.common.model.action.ITikTriggerAction
import com.tickaroo.common.model.action.TikAnchorAction
import com.tickaroo.common.model.action.TikFollowAction
import com.tickaroo.common.model.action.TikRefreshAction
import com.tickaroo.common.model.action.TikScreenAction
import com.tickaroo.common.model.action.TikTrackAction
import com.tickaroo.ui.model.screen.TikScreenItem
import com.tickaroo.ui.model.screen.TikScreenModel
import rx.functions.Func1

/**
 * Turns a screen into its model. With an old model set, the screen is merged into it: a row with
 * the id of an old row replaces it, a new row goes after the row that precedes it in the screen
 * (the first ones where the old load-more row stood); old rows between two rows that the screen
 * carries, and old load-more rows, are dropped when the screen doesn't carry them again. A screen
 * that brings its actions is whole: without a load-more row it is the complete list, and then
 * every old row that it doesn't carry is dropped. Toolbar actions are the screen's menu and
 * refresh actions, kept from the old model when the screen brings no actions; the other actions
 * are triggered.
 */
class TikScreenToScreenModelMergeFunc : Func1<IScreen?, TikScreenModel> {
    var hasFooter = true
    var oldScreenModel: TikScreenModel? = null

    override fun call(screen: IScreen?): TikScreenModel {
        val old = oldScreenModel
        val rows = screen?.items.orEmpty().filterNotNull()
        val items = old?.screenItems?.filter { it.row != null }?.toMutableList() ?: mutableListOf()
        val keys = items.mapIndexed { index, item -> item.row!!.id ?: "#$index" }.toMutableList()
        var cursor = items.indexOfFirst { it.row is ILoadMoreRow }.coerceAtLeast(0)
        rows.forEachIndexed { index, row ->
            val key = row.id ?: "#$index"
            val position = keys.indexOf(key)
            if (position >= 0) {
                items[position] = TikScreenItem(row)
                cursor = position + 1
            } else {
                items.add(cursor, TikScreenItem(row))
                keys.add(cursor++, key)
            }
        }
        val carried = rows.mapIndexed { index, row -> row.id ?: "#$index" }.toSet()
        val inScreen = keys.map { it in carried }
        val complete = screen?.actions != null && rows.none { it is ILoadMoreRow }
        val dropped = if (complete) inScreen.indices else inScreen.indexOf(true) + 1 until inScreen.lastIndexOf(true)
        for (i in dropped.reversed()) {
            if (!inScreen[i]) items.removeAt(i)
        }
        items.removeAll { it.row is ILoadMoreRow && it.row.id !in carried }
        if (hasFooter) {
            items += TikScreenItem(null)
        }

        val actions = screen?.actions.orEmpty().filterNotNull()
        val newActions = actions.filter { it !is IMenuAction }.map { triggerAction(it) }.toMutableList()
        val toolbarActions: MutableList<ITikToolbarAction> =
            if (old != null && screen?.actions == null) old.mergedActions
            else actions.filter { it is IMenuAction || it is IRefreshAction }.map { triggerAction(it) as ITikToolbarAction }.toMutableList()
        return TikScreenModel(screen, items, newActions, toolbarActions, old != null && rows.isNotEmpty())
    }

    private fun triggerAction(action: IAbstractAction): ITikTriggerAction<out IAbstractAction> = when (action) {
        is ITrackAction -> TikTrackAction(action)
        is IAnchorAction -> TikAnchorAction(action)
        is IRefreshAction -> TikRefreshAction(action)
        is IFollowAction -> TikFollowAction(action)
        else -> TikScreenAction(action)
    }
}
