/*
 * A Mosby loading, content and error view whose content is a TikScreenModel.
 */
package com.tickaroo.slideshow;

import com.hannesdorfmann.mosby.mvp.lce.MvpLceView;
import com.tickaroo.ui.model.screen.TikScreenModel;

public interface TikSlideshowView extends MvpLceView<TikScreenModel> {
}
