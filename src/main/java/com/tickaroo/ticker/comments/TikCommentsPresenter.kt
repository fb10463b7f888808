/*
 * Runs a comments screen by feeding it screens from a rubik screen provider, from REST refreshes
 * and from loadAdditionalInfo. Each source is mapped through the inherited screenMergeFunc and
 * then commentsReverseFunc before it is subscribed. The last model delivered is kept in
 * oldScreenModel so that provider updates merge into it, while resets clear the merge base.
 * loadComments has to run first because it creates the provider, and startUpdating and
 * stopUpdating then attach or detach it, tracked by providerIsUpdating. Typed text, interactions
 * and rubik actions go to the provider, while navigation, errors, popover forms and media capture
 * go to the attached view.
 */
package com.tickaroo.ticker.comments

import com.tickaroo.apimodel.IAbstractAction
import com.tickaroo.apimodel.IAbstractRef
import com.tickaroo.apimodel.IApiObject
import com.tickaroo.apimodel.IKeyboardInput
import com.tickaroo.apimodel.IRubikAction
import com.tickaroo.apimodel.IScreen
import com.tickaroo.apimodel.IShareData
import com.tickaroo.apimodel.android.ShareAction
import com.tickaroo.common.ITikScreenHandleUpdating
import com.tickaroo.common.app.base.TikCommonView
import com.tickaroo.common.http.api.ITickarooApi
import com.tickaroo.common.model.IMediaPickerDelegateWrapper
import com.tickaroo.common.model.IMediaWrapper
import com.tickaroo.common.model.IUIEventWrapper
import com.tickaroo.common.model.TikMediaConfig
import com.tickaroo.onair.utils.TikCameraUtils
import com.tickaroo.rubik.Handler
import com.tickaroo.rubik.TikRubik
import com.tickaroo.rubik.model.MediaHelper
import com.tickaroo.rubik.model.UIEventHelper
import com.tickaroo.rubik.mvp.TikScreenPresenter
import com.tickaroo.rubik.mvp.form.TikFormModel
import com.tickaroo.rubik.ui.events.SubmitEvent
import com.tickaroo.rubik.ui.events.ValueChangedEvent
import com.tickaroo.rubik.ui.forms.MediaUploadFormDescriptor
import com.tickaroo.rubik.ui.forms.client.IMediaPickerDelegate
import com.tickaroo.rubik.ui.screen.IScreenProvider
import com.tickaroo.rubik.ui.screen.client.IMediaPickerPresenter
import com.tickaroo.ticker.comments.rx.TikCommentsReverseFunc
import com.tickaroo.ui.model.screen.TikScreenModel

class TikCommentsPresenter(tickarooApi: ITickarooApi) : TikScreenPresenter<TikCommonView>(tickarooApi),
    ITikScreenHandleUpdating,
    IMediaPickerPresenter<IScreen> {
    /**
     * Built lazily by loadComments and null until then, so every provider call made earlier is
     * skipped through the safe calls.
     */
    private var screenProvider: IScreenProvider<IMediaPickerPresenter<IScreen>>? = null

    private val commentsReverseFunc = TikCommentsReverseFunc()
    /**
     * The model last delivered through onNext, used by setScreen as the merge base for provider
     * updates; it is null before the first delivery.
     */
    private var oldScreenModel: TikScreenModel? = null

    init {
        screenMergeFunc.hasFooter = false
    }

    /**
     * The flag is stored for later subscriptions in setScreen and showFatalError. The provider is
     * built only on the first call, so a later call with a different ref keeps using the first
     * provider.
     */
    fun loadComments(ref: IAbstractRef, pullToRefresh: Boolean) {
        this.pullToRefresh = pullToRefresh
        if (screenProvider == null) {
            @Suppress("UNCHECKED_CAST")
            screenProvider = TikRubik.getSingleton().uiFactory.defaultScreenProvider(ref) as IScreenProvider<IMediaPickerPresenter<IScreen>>?
        }

        screenProvider?.startUpdatingScreen(this)
        // Setting the flag here stops startUpdating from starting the provider a second time.
        providerIsUpdating = true
    }

    override fun refresh(url: String, oldScreenModel: TikScreenModel, autoRefresh: Boolean) {
        // An empty url does nothing. A leading slash is stripped, so "/comments/1" is requested as
        // "comments/1".
        if (url.isNotEmpty()) {
            val normalizedUrl = if (url.startsWith("/")) url.substring(1) else url

            this.screenMergeFunc.oldScreenModel = oldScreenModel

            // Do the loading with the rest api on the right call (regular or auto refresh)
            val observable = tickarooApi.refresh(normalizedUrl, autoRefresh)
            // Retry wraps the fetch and merge, and commentsReverseFunc runs on each result after
            // it; the true flag is swapped for the view's isContentPresent by the subscribe
            // override when a view is attached.
            subscribe(applyRetryTransformer(observable.map(screenMergeFunc)).map(commentsReverseFunc), true)
        }
    }

    /**
     * Writes the value into every keyboard input of the screen and reports it to the screen provider
     *
     * @param value     The current value
     * @param submit    sends a submit event instead of a value changed event
     */
    fun commentValueChanged(value: String, screen: IScreen?, submit: Boolean = false) {
        // A null screen or null inputs makes this a no-op.
        val inputs = screen?.inputs
        if (inputs != null) {
            // Only keyboard inputs are collected. Each one gets the same text and its own event,
            // so a screen with two keyboard inputs sends the provider two events.
            val inputsList = ArrayList<IKeyboardInput>()
            for (input in inputs) {
                if (input is IKeyboardInput) {
                    inputsList.add(input)
                }
            }
            for (keyboardInput in inputsList) {
                keyboardInput.text = value

                val event = if (submit) SubmitEvent(keyboardInput) else ValueChangedEvent(keyboardInput)

                screenProvider?.didInteractWithElement(event, keyboardInput)
            }
        }
    }

    /**
     * Sends the text as a submit event on the given model's screen; a null model sends nothing.
     */
    fun postComment(text: String, oldScreenModel: TikScreenModel?) {
        commentValueChanged(text, oldScreenModel?.screen, true)
    }

    override fun startUpdating() {
        super.startUpdating()

        // Skips the start if loadComments already started the provider, so it is never started
        // twice in a row.
        if (!providerIsUpdating) {
            screenProvider?.startUpdatingScreen(this)
            providerIsUpdating = true
        }
    }

    override fun stopUpdating() {
        super.stopUpdating()
        // The provider is stopped only if it was marked running, and the flag reset lets the next
        // startUpdating start it again.
        if (providerIsUpdating) {
            screenProvider?.stopUpdatingScreen()
            providerIsUpdating = false
        }
    }

    override fun showMediaUploadForm(descriptor: MediaUploadFormDescriptor, handler: Handler<Boolean>) {
        // Approves at once without showing any form.
        handler.handle(true)
    }

    override fun updateScreen(screen: IScreen?) {
        // Updates merge into the previous model, while resetScreen passes false so the new screen
        // is merged with no base.
        setScreen(rx.Observable.just(screen), true)
    }

    override fun resetScreen(screen: IScreen?) {
        setScreen(rx.Observable.just(screen), false)
    }

    private fun triggerRubikAction(rubikAction: IRubikAction) {
        screenProvider?.triggerRubikAction(rubikAction)
    }

    override fun didInteract(wrapper: IUIEventWrapper?, apiObject: IApiObject?) {
        // UIEventHelper turns the wrapper and object into the event the provider receives.
        screenProvider?.didInteractWithElement(UIEventHelper.resolve(wrapper, apiObject), apiObject)
    }

    override fun subscribe(observable: rx.Observable<TikScreenModel>, pullToRefresh: Boolean) {
        // With a view attached, its isContentPresent replaces the flag passed in; the flag is used
        // as given only when no view is attached.
        if (isViewAttached) {
            super.subscribe(observable, this.view!!.isContentPresent)
        } else {
            super.subscribe(observable, pullToRefresh)
        }
    }

    private fun setScreen(screen: rx.Observable<IScreen?>, isUpdate: Boolean) {
        if (isUpdate) {
            screenMergeFunc.oldScreenModel = oldScreenModel
        } else {
            screenMergeFunc.oldScreenModel = null
        }
        val mergedObservable = screen.map(screenMergeFunc)
            .map(commentsReverseFunc)

        // Unlike refresh and loadAdditionalInfo, this path applies no retry transformer.
        subscribe(mergedObservable, pullToRefresh)
    }

    override fun onNext(data: TikScreenModel) {
        // The model is recorded only after super has handled it, making it the merge base for the
        // next provider update.
        super.onNext(data)
        oldScreenModel = data
    }

    override fun loadAdditionalInfo(
        oldScreenModel: TikScreenModel,
        observable: rx.Observable<IScreen>,
        pullToRefresh: Boolean,
    ) {
        // The caller's model is the merge base. Here the retry wraps the whole chain, reverse step
        // included, whereas refresh applies the reverse step after the retry.
        screenMergeFunc.oldScreenModel = oldScreenModel

        val mergedObservable =
            observable.map(screenMergeFunc)
                .map(commentsReverseFunc)
        subscribe(applyRetryTransformer(mergedObservable), pullToRefresh)
    }

    override fun navigateToRef(ref: IAbstractRef) {
        if (isViewAttached) {
            // Starts the intent with an empty string as its second argument; nothing happens
            // without a view.
            view?.startIntent(ref, "")
        }
    }

    override fun triggerAction(action: IAbstractAction) {
        // Rubik actions go to the provider. Any other action reaches the view only when one is
        // attached and is dropped otherwise.
        if (action is IRubikAction) {
            triggerRubikAction(action)
        } else if (isViewAttached) {
            view?.triggerAction(action)
        }
    }

    override fun showFatalError(message: String) {
        if (isViewAttached) {
            // The message is wrapped in a Throwable and shown with the stored pullToRefresh flag.
            view?.showError(Throwable(message), pullToRefresh)
        }
    }

    override fun showShareForm(shareData: IShareData) {
        val shareAction = ShareAction()
        shareAction.setShare(shareData)
        // The share action follows triggerAction's routing rather than going to the view directly.
        triggerAction(shareAction)
    }

    override fun didCreateForm(formModel: TikFormModel?) {
        view?.setPopoverFormData(formModel)
    }

    override fun didFinishForm(abstractRef: IAbstractRef?) {
        // Passes the ref on to the view, always with true.
        view?.didFinishPopoverForm(abstractRef, true)
    }

    override fun startMediaSelectSession(
        initialMediaType: String?,
        allowedMediaTypes: Array<String>?,
        allowsMultiSelect: Boolean,
        delegate: IMediaPickerDelegate?,
    ) {
        // Needs an attached view whose activity is non-null; otherwise no callback is set and the
        // delegate is never called.
        view?.apply {
            activity?.let {
                // The callback is registered before the intent starts, so picked media are turned
                // into the delegate's form through MediaHelper.
                TikMediaConfig.setCallback(
                    object : IMediaPickerDelegateWrapper {
                        override fun mediaPicked(medias: Array<IMediaWrapper>) {
                            delegate?.mediaPicked(MediaHelper.resolve(medias))
                        }
                    },
                )

                // Only "i" and "v" start a capture intent; any other value, null included,
                // registers the callback but starts nothing.
                if ("i" == initialMediaType) {
                    TikCameraUtils.startImageCaptureIntent(
                        it,
                        2002,
                        allowedMediaTypes,
                        allowsMultiSelect,
                    )
                } else if ("v" == initialMediaType) {
                    TikCameraUtils.startVideoCaptureIntent(
                        it,
                        3002,
                        allowedMediaTypes,
                        allowsMultiSelect,
                    )
                }
            }
        }
    }
}
