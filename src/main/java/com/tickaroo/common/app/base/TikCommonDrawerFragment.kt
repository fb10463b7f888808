/*
 * Shows popover forms in the end drawer of the host activity, which must be both an
 * IDrawerActivity and an AppCompatActivity or the casts throw. The form model is stored in the
 * view state before the drawer opens, so TikCommonDrawerViewState.apply reopens it for a recreated
 * view. Finishing clears the stored form and closes the drawer.
 */
package com.tickaroo.common.app.base

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import com.tickaroo.apimodel.IAbstractRef
import com.tickaroo.rubik.mvp.form.TikFormModel
import com.tickaroo.rubik.mvp.ui.TikCreateFormUIHelper
import com.tickaroo.ui.views.IDrawerActivity

/**
 * The screen of any ref inside the drawer activity: its popover forms show in the end drawer.
 */
open class TikCommonDrawerFragment : TikCommonFragment() {

    override fun setPopoverFormData(formModel: TikFormModel) {
        val drawerLayout = (requireActivity() as IDrawerActivity).drawerLayout
        (viewState as TikCommonDrawerViewState).formModel = formModel
        TikCreateFormUIHelper.createPopoverFormUI((requireActivity() as AppCompatActivity).supportActionBar, drawerLayout, formModel) {
            // Closing the form from its UI finishes it with no ref and no reload.
            didFinishPopoverForm(null, false)
        }
        drawerLayout.openDrawer(GravityCompat.END)
    }

    override fun didFinishPopoverForm(ref: IAbstractRef?, reloadDataOnTicker: Boolean) {
        (viewState as TikCommonDrawerViewState).formModel = null
        (requireActivity() as IDrawerActivity).drawerLayout.closeDrawer(GravityCompat.END)
    }
}
