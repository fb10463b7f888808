/*
 * Presents a ticker screen: a screen provider pushes screens, and each one becomes a
 * TikScreenModel that the attached view displays. loadTicker creates the provider and starts it.
 * The provider then calls resetScreen or updateScreen, which map the screen through
 * screenMergeFunc and subscribe. onNext keeps the newest model in oldScreenModel so that later
 * merges (updateScreen, postAction) can build on it. providerIsUpdating makes start and stop calls
 * reach the provider only on a real state change. View callbacks for navigation, actions, forms
 * and errors are dropped while no view is attached.
 */
package com.tickaroo.ticker.read;

import com.christianbahl.appkit.rx.CBAndroidSchedulerTransformer;
import com.tickaroo.apimodel.IAbstractAction;
import com.tickaroo.apimodel.IAbstractRef;
import com.tickaroo.apimodel.IApiObject;
import com.tickaroo.apimodel.IPostAction;
import com.tickaroo.apimodel.IRubikAction;
import com.tickaroo.apimodel.IScreen;
import com.tickaroo.apimodel.IShareAction;
import com.tickaroo.apimodel.IShareData;
import com.tickaroo.apimodel.android.ShareAction;
import com.tickaroo.common.ITikScreenHandleUpdating;
import com.tickaroo.common.app.base.TikCommonView;
import com.tickaroo.common.http.api.ITickarooApi;
import com.tickaroo.common.model.IUIEventWrapper;
import com.tickaroo.rubik.Handler;
import com.tickaroo.rubik.TikRubik;
import com.tickaroo.rubik.model.UIEventHelper;
import com.tickaroo.rubik.mvp.TikScreenPresenter;
import com.tickaroo.rubik.mvp.form.TikFormModel;
import com.tickaroo.rubik.ui.forms.MediaUploadFormDescriptor;
import com.tickaroo.rubik.ui.forms.client.IMediaPickerDelegate;
import com.tickaroo.rubik.ui.screen.IScreenProvider;
import com.tickaroo.rubik.ui.screen.client.IMediaPickerPresenter;
import com.tickaroo.tiklib.string.TikStringUtils;
import com.tickaroo.ui.model.screen.TikScreenModel;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;

public class TikTickerPresenter extends TikScreenPresenter<TikCommonView> implements ITikScreenHandleUpdating, IMediaPickerPresenter<IScreen> {

    /**
     * Last value given to loadTicker; setScreen reuses it as the holdContent fallback, and
     * showFatalError passes it to showError.
     */
    protected boolean pullToRefresh;
    /**
     * Model most recently delivered through onNext, used as the merge base when state is restored
     * or a post action answers.
     */
    protected TikScreenModel oldScreenModel;

    private IScreenProvider<IMediaPickerPresenter> screenProvider;
    /**
     * True between startUpdatingScreen and stopUpdatingScreen, so the provider is never started
     * twice or stopped while idle.
     */
    private boolean providerIsUpdating;

    public TikTickerPresenter(ITickarooApi tickarooApi) {
        super(tickarooApi);
        screenMergeFunc.setHasFooter(false);
    }

    /**
     * Each call restarts updates: a running provider is stopped first, then started again. The
     * provider is built from ref only on the first call, and later calls reuse it even if ref
     * differs.
     */
    public void loadTicker(IAbstractRef ref, boolean pullToRefresh) {
        this.pullToRefresh = pullToRefresh;

        if (providerIsUpdating) {
            if (screenProvider != null) screenProvider.stopUpdatingScreen();
            providerIsUpdating = false;
        }

        if (screenProvider == null) screenProvider = TikRubik.getSingleton().getUiFactory().defaultScreenProvider(ref);

        if (!providerIsUpdating) {
            screenProvider.startUpdatingScreen(this);
            providerIsUpdating = true;
        }
    }

    public void follow(String followPath, TikScreenModel tikScreenModel) {
        if (TikStringUtils.isNotEmpty(followPath)) {
            String newFollowPath = followPath;

            // Removes one leading slash before the path goes to the API, so "/a/b" becomes "a/b"
            // while "//x" becomes "/x".
            if (followPath.startsWith("/")) {
                newFollowPath = followPath.substring(1);
            }

            loadAdditionalInfo(tikScreenModel, tickarooApi.follow(newFollowPath), true);
        }
    }

    public void postAction(IPostAction postAction) {
        // The response is merged into the currently shown model rather than replacing it, so the
        // old model must be set before the request runs.
        screenMergeFunc.setOldScreenModel(oldScreenModel);
        tickarooApi.postAction(postAction.getUrl(), postAction.getData())
                .map(screenMergeFunc)
                .compose(new CBAndroidSchedulerTransformer<TikScreenModel>())
                .subscribe(new Action1<TikScreenModel>() {
                    @Override
                    public void call(TikScreenModel tikScreenModel) {
                        if (isViewAttached()) {
                            getView().setData(tikScreenModel);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable, true);
                    }
                }, new Action0() {
                    // Only runs when the post completes; after an error the error is shown over the
                    // current content.
                    @Override
                    public void call() {
                        // Only runs when the post completes; after an error the error is shown
                        // over the current content.
                        if (isViewAttached()) {
                            getView().showContent();
                        }
                    }
                });
    }

    public void triggerRubikAction(IRubikAction action) {
        if (screenProvider != null) screenProvider.triggerRubikAction(action);
    }

    @Override
    public void detachView(boolean retaining) {
        super.detachView(retaining);
        // A retained presenter keeps the provider running so updates continue across a view
        // recreation; only a final detach stops it.
        if (!retaining) {
            stopUpdating();
        }
    }

    // *************************************************************************************************************
    // * Rubik special stuff
    // *************************************************************************************************************

    @Override
    public void resetScreen(IScreen screen) {
        setScreen(Observable.just(screen), false);
    }

    @Override
    public void updateScreen(IScreen screen) {
        setScreen(Observable.just(screen), true);
    }

    /**
     * With restoreState true the merge receives the previous model and can keep existing state;
     * resetScreen passes false so a fresh screen is not merged into stale content.
     */
    private void setScreen(Observable<IScreen> screenObservable, boolean restoreState) {
        if (restoreState) {
            screenMergeFunc.setOldScreenModel(oldScreenModel);
        } else {
            // Nullen da neuer Stream
            screenMergeFunc.setOldScreenModel(null);
        }

        Observable<TikScreenModel> screenModelObservable = screenObservable.map(screenMergeFunc);
        subscribe(screenModelObservable, pullToRefresh);
    }

    // *************************************************************************************************************
    // * Wrapping the vals from TikScreenPresenter
    // *************************************************************************************************************

    @Override
    protected void onNext(TikScreenModel tikScreenModel) {
        super.onNext(tikScreenModel);
        // Stored after the base class has handled the model, so the next merge sees the model that
        // was just shown.
        oldScreenModel = tikScreenModel;
    }

    @Override
    public void startUpdating() {
        super.startUpdating();
        // Does nothing for the provider before loadTicker has created it; after a stopUpdating it
        // restarts the same provider.
        if (screenProvider != null && !providerIsUpdating) {
            screenProvider.startUpdatingScreen(this);
            providerIsUpdating = true;
        }
    }

    @Override
    public void stopUpdating() {
        super.stopUpdating();
        if (screenProvider != null && providerIsUpdating) {
            screenProvider.stopUpdatingScreen();
            providerIsUpdating = false;
        }
    }

    // *************************************************************************************************************
    // * Wrapping calls from hidden View #did..Form and form specific call (kind of) to view
    // *************************************************************************************************************

    @Override
    public void subscribe(Observable<TikScreenModel> screenModelObservable, boolean holdContent) {
        // An attached view decides holdContent itself: if it already shows content, the flag
        // becomes true even when false was passed, e.g. on a reset during pull to refresh.
        if (isViewAttached()) {
            super.subscribe(screenModelObservable, getView().isContentPresent());
        } else {
            super.subscribe(screenModelObservable, holdContent);
        }
    }

    @Override
    public void didCreateForm(TikFormModel form) {
        if (isViewAttached()) {
            getView().setPopoverFormData(form);
        }
    }

    @Override
    public void didFinishForm(IAbstractRef resultRef) {
        if (isViewAttached()) {
            getView().didFinishPopoverForm(resultRef, true);
        }
    }

    // *************************************************************************************************************
    // * Funktionen bereitstellen die durch die View angesteuert werden!
    // *************************************************************************************************************

    @Override
    public void navigateToRef(IAbstractRef abstractRef) {
        if (isViewAttached()) {
            getView().startIntent(abstractRef, "");
        }
    }

    @Override
    public void triggerAction(IAbstractAction abstractAction) {
        if (isViewAttached()) {
            getView().triggerAction(abstractAction);
        }
    }

    @Override
    public void showFatalError(String message) {
        if (isViewAttached()) {
            getView().showError(new Throwable(message), pullToRefresh);
        }
    }

    @Override
    public void showMediaUploadForm(MediaUploadFormDescriptor mediaUploadFormDescriptor, Handler<Boolean> handler) {
        // No upload form is shown; the handler is answered with true at once.
        handler.handle(true);
    }

    @Override
    public void startMediaSelectSession(String initialMediaType, String[] allowedMediaTypes, boolean allowsMultiSelect, IMediaPickerDelegate delegate) {
    }

    @Override
    public void didInteract(IUIEventWrapper eventWrapper, IApiObject context) {
        if (screenProvider != null) {
            // The raw event is resolved against its context before the provider sees it; without a
            // provider the interaction is ignored.
            screenProvider.didInteractWithElement(UIEventHelper.resolve(eventWrapper, context), context);
        }
    }

    @Override
    public void showShareForm(IShareData shareData) {
        // Wrapped as a share action and sent through triggerAction, so it reaches the view only
        // while one is attached.
        IShareAction shareAction = new ShareAction();
        shareAction.setShare(shareData);
        triggerAction(shareAction);
    }
}
