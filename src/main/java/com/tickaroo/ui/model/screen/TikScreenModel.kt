package com.tickaroo.ui.model.screen

import com.tickaroo.apimodel.IAbstractAction
import com.tickaroo.apimodel.IAbstractRow
import com.tickaroo.apimodel.IScreen
import com.tickaroo.common.model.action.ITikToolbarAction
import com.tickaroo.common.model.action.ITikTriggerAction

/** One row of a screen as the lists show it; a footer has no row. */
class TikScreenItem(val row: IAbstractRow?)

/**
 * What a screen shows: its rows, the screen itself, the actions that its arrival triggers and the
 * toolbar's actions; isUpdated when it was merged into an earlier model and brought rows.
 */
class TikScreenModel(
    val screen: IScreen?,
    val screenItems: MutableList<TikScreenItem>,
    val newActions: MutableList<ITikTriggerAction<out IAbstractAction>>,
    val mergedActions: MutableList<ITikToolbarAction>,
    val isUpdated: Boolean,
)
