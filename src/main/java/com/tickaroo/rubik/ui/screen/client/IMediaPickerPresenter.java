/*
 * Calls from the screen side to a presenter. didCreateForm receives popover forms to show.
 * didFinishForm receives the ref that a submitted form led to, or null. startMediaSelectSession
 * hands the picked files to the delegate, which uploads them for the asking element.
 */
package com.tickaroo.rubik.ui.screen.client;

import com.tickaroo.apimodel.IAbstractRef;
import com.tickaroo.apimodel.IScreen;
import com.tickaroo.rubik.Handler;
import com.tickaroo.rubik.mvp.form.TikFormModel;
import com.tickaroo.rubik.ui.forms.MediaUploadFormDescriptor;
import com.tickaroo.rubik.ui.forms.client.IMediaPickerDelegate;

/**
 * A presenter that builds popover forms itself and picks media for its screen.
 */
public interface IMediaPickerPresenter<S extends IScreen> extends IRubikScreenPresenter<S> {
    void didCreateForm(TikFormModel form);

    void didFinishForm(IAbstractRef resultRef);

    void showMediaUploadForm(MediaUploadFormDescriptor descriptor, Handler<Boolean> handler);

    void startMediaSelectSession(String initialMediaType, String[] allowedMediaTypes, boolean allowsMultiSelect, IMediaPickerDelegate delegate);
}
