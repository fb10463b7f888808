package com.tickaroo.common.app.base;

import androidx.fragment.app.FragmentActivity;

import com.tickaroo.apimodel.IAbstractRef;
import com.tickaroo.common.ITikContentView;
import com.tickaroo.common.config.callback.ITikIntentStarter;
import com.tickaroo.common.model.action.ITikScreenActionDelegate;
import com.tickaroo.rubik.mvp.MvpLceContextView;
import com.tickaroo.rubik.mvp.form.TikFormModel;
import com.tickaroo.ui.model.screen.TikScreenModel;

/**
 * A screen of the app: shows its screen model, starts refs, takes its actions and shows popover forms.
 */
public interface TikCommonView extends MvpLceContextView<TikScreenModel>, ITikContentView, ITikIntentStarter, ITikScreenActionDelegate {
    void setPopoverFormData(TikFormModel formModel);

    void didFinishPopoverForm(IAbstractRef ref, boolean reloadDataOnTicker);

    FragmentActivity getActivity();
}
