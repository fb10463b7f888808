package com.tickaroo.common.app.base

import com.hannesdorfmann.mosby.mvp.viewstate.lce.data.RetainingLceViewState
import com.tickaroo.rubik.mvp.form.TikFormModel
import com.tickaroo.ui.model.screen.TikScreenModel

/**
 * The loading, content or error state of a screen, with the popover form that it shows, if any;
 * a view that comes back shows the form again.
 */
class TikCommonDrawerViewState : RetainingLceViewState<TikScreenModel, TikCommonView>() {
    var formModel: TikFormModel? = null

    override fun apply(view: TikCommonView, retained: Boolean) {
        super.apply(view, retained)
        formModel?.let { view.setPopoverFormData(it) }
    }
}
