/*
 * Mosby presenter contract that loads a slideshow by ref id, ref type and starting media.
 */
package com.tickaroo.slideshow;

import com.hannesdorfmann.mosby.mvp.MvpPresenter;

public interface ITikSlideshowPresenter<V extends TikSlideshowView> extends MvpPresenter<V> {
    void loadSlideshow(String refId, String refType, String mediaId, boolean contentPresent);
}
