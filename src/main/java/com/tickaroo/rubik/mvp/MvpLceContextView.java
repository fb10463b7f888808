package com.tickaroo.rubik.mvp;

import android.content.Context;

import com.hannesdorfmann.mosby.mvp.lce.MvpLceView;

/**
 * A loading/content/error view that knows the activity it is shown in.
 */
public interface MvpLceContextView<M> extends MvpLceView<M> {
    Context getActivityContext();
}
