/*
 * Declares a view type that joins MvpLceContextView over TikScreenModel with the content,
 * intent-starter and screen-action-delegate roles, and adds setScreenData for passing a whole
 * TikScreenModel in.
 */
package com.tickaroo.reporter.news.list

import com.tickaroo.common.ITikContentView
import com.tickaroo.common.config.callback.ITikIntentStarter
import com.tickaroo.common.model.action.ITikScreenActionDelegate
import com.tickaroo.rubik.mvp.MvpLceContextView
import com.tickaroo.ui.model.screen.TikScreenModel

interface TikReporterNewsView :
    MvpLceContextView<TikScreenModel>,
    ITikContentView,
    ITikIntentStarter,
    ITikScreenActionDelegate {
    fun setScreenData(screenModel: TikScreenModel)
}
