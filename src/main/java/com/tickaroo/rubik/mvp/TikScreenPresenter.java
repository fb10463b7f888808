/*
 * Base presenter for server screens. refresh, get and loadMetaInfo strip a leading slash from the
 * url, fetch an IScreen through the api, map it with the shared merge function onto the old model,
 * and subscribe with retries. The merge function is one instance whose old model is replaced on
 * every load, so loads in flight at once all merge onto the old model set last. track stamps each
 * event with the device and session ids and gives it to the optional track callback before posting
 * it. Popover forms go on to didCreateForm, and dialogs go to the attached view.
 */
package com.tickaroo.rubik.mvp;

import com.tickaroo.apimodel.IScreen;
import com.tickaroo.apimodel.analytics.IEvent;
import com.tickaroo.common.app.base.TikCommonView;
import com.tickaroo.common.config.track.TikTrackConfig;
import com.tickaroo.common.http.api.ITickarooApi;
import com.tickaroo.common.model.IUIEventWrapper;
import com.tickaroo.apimodel.IApiObject;
import com.tickaroo.mosbyextension.lce.presenter.TikLceRxPresenter;
import com.tickaroo.rubik.mvp.form.TikFormModel;
import com.tickaroo.rubik.ui.screen.IDialogPresenterCallback;
import com.tickaroo.rubik.ui.screen.client.IMediaPickerPresenter;
import com.tickaroo.rubik.ui.write.IDialogDescriptor;
import com.tickaroo.rubik.ui.write.IPopoverFormProvider;
import com.tickaroo.ui.model.screen.TikScreenModel;
import com.tickaroo.ui.rx.TikScreenToScreenModelMergeFunc;

import rx.Observable;
import timber.log.Timber;

/**
 * A presenter of a screen that a provider keeps current, with the server calls that its view
 * asks for: refresh, get, meta info and tracking; their screens merge into the shown model.
 */
public abstract class TikScreenPresenter<V extends TikCommonView> extends TikLceRxPresenter<V, TikScreenModel> implements IMediaPickerPresenter<IScreen> {
    /**
     * retry(2) subscribes a failing load up to three times in all; with TikRubikApi each
     * subscription is a new HTTP call.
     */
    private static final int RETRIES = 2;

    protected final ITickarooApi tickarooApi;
    protected final TikScreenToScreenModelMergeFunc screenMergeFunc = new TikScreenToScreenModelMergeFunc();
    protected boolean pullToRefresh;
    protected boolean providerIsUpdating;
    private String trackInfo;

    public TikScreenPresenter(ITickarooApi tickarooApi) {
        this.tickarooApi = tickarooApi;
    }

    public void setTrackInfo(String trackInfo) {
        this.trackInfo = trackInfo;
    }

    public void refresh(String url, TikScreenModel oldScreenModel, boolean autoRefresh) {
        loadAdditionalInfo(oldScreenModel, tickarooApi.refresh(withoutLeadingSlash(url), autoRefresh), true);
    }

    public void get(String url, TikScreenModel oldScreenModel) {
        loadAdditionalInfo(oldScreenModel, tickarooApi.get(withoutLeadingSlash(url)), true);
    }

    public void loadMetaInfo(String url, TikScreenModel oldScreenModel) {
        get(url, oldScreenModel);
    }

    /**
     * Sends the event with this device's tracking ids to the server and to the track callback.
     */
    public void track(IEvent event) {
        // The ids are set before the callback logs the event, so the callback and the server see
        // the same stamped event.
        event.setDeviceId(TikTrackConfig.getDeviceId());
        event.setSessionId(TikTrackConfig.getSessionId());
        if (TikTrackConfig.getTrackCallback() != null) {
            TikTrackConfig.getTrackCallback().log(event);
        }
        // Tracking is fire and forget: a successful answer is only logged with trackInfo, and a
        // failure is only logged.
        tickarooApi.track(event).subscribe(answer -> Timber.d("tracked %s (%s)", event.get_type(), trackInfo),
                error -> Timber.w(error, "tracking %s failed", event.get_type()));
    }

    /**
     * The pullToRefresh passed to subscribe is this argument, not the field; refresh and get both
     * pass true.
     */
    protected void loadAdditionalInfo(TikScreenModel oldScreenModel, Observable<IScreen> observable, boolean pullToRefresh) {
        screenMergeFunc.setOldScreenModel(oldScreenModel);
        subscribe(applyRetryTransformer(observable.map(screenMergeFunc)), pullToRefresh);
    }

    protected <T> Observable<T> applyRetryTransformer(Observable<T> observable) {
        return observable.retry(RETRIES);
    }

    public void startUpdating() {
    }

    public void stopUpdating() {
    }

    public abstract void didInteract(IUIEventWrapper eventWrapper, IApiObject object);

    @Override
    public void showPopoverForm(IPopoverFormProvider formProvider) {
        // The provider must be a TikFormModel, or the cast throws ClassCastException.
        didCreateForm((TikFormModel) formProvider);
    }

    @Override
    public void showDialog(IDialogDescriptor descriptor, IDialogPresenterCallback callback) {
        // A dialog asked for while no view is attached is dropped, and neither callback method is
        // ever called.
        if (isViewAttached()) {
            getView().showDialog(descriptor, callback);
        }
    }

    private static String withoutLeadingSlash(String url) {
        // Only one leading slash is removed: "/ticker/7" becomes "ticker/7", and "//x" becomes
        // "/x".
        return url.startsWith("/") ? url.substring(1) : url;
    }
}
