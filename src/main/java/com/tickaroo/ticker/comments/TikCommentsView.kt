/*
 * Combines MvpLceContextView over TikScreenModel with the content, screen-action-delegate and
 * TikCommonView interfaces into one type that adds no members.
 */
package com.tickaroo.ticker.comments

import com.tickaroo.common.ITikContentView
import com.tickaroo.common.app.base.TikCommonView
import com.tickaroo.common.model.action.ITikScreenActionDelegate
import com.tickaroo.rubik.mvp.MvpLceContextView
import com.tickaroo.ui.model.screen.TikScreenModel

interface TikCommentsView : MvpLceContextView<TikScreenModel>, ITikContentView, ITikScreenActionDelegate, TikCommonView
