/*
 * Shows the screen that the server returns for a ref. The ref comes from the fragment's arguments,
 * set by withRef. TikTickerPresenter loads the screen, and setData puts its rows into the adapter,
 * refreshes the toolbar menu and dispatches the model's new actions. Updating runs only between
 * onResume and onPause. Actions go through triggerAction, and refs go through startIntent to the
 * global ref handler, which falls back to running an IActionRef's own action.
 */
package com.tickaroo.common.app.base

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import com.afollestad.materialdialogs.MaterialDialog
import com.christianbahl.appkit.viewstate.fragment.CBFragmentMvpRecyclerViewPtrViewState
import com.hannesdorfmann.mosby.mvp.viewstate.lce.LceViewState
import com.tickaroo.apimodel.IAbstractAction
import com.tickaroo.apimodel.IAbstractRef
import com.tickaroo.apimodel.IActionRef
import com.tickaroo.apimodel.IApiObject
import com.tickaroo.apimodel.IGetAction
import com.tickaroo.apimodel.IReferable
import com.tickaroo.apimodel.IRubikAction
import com.tickaroo.apimodel.IShareAction
import com.tickaroo.apimodel.ITrackAction
import com.tickaroo.common.config.Tickaroo
import com.tickaroo.common.config.TikTickerConfig
import com.tickaroo.common.http.api.TickarooApiProvider
import com.tickaroo.common.model.IUIEventWrapper
import com.tickaroo.common.ticker.delegates.TikOptionsMenuDelegate
import com.tickaroo.common.utils.share.TikShareUtils
import com.tickaroo.rubik.mvp.TikScreenPresenter
import com.tickaroo.rubik.mvp.form.TikFormModel
import com.tickaroo.rubik.ui.screen.IDialogPresenterCallback
import com.tickaroo.rubik.ui.write.IDialogDescriptor
import com.tickaroo.ticker.read.TikTickerPresenter
import com.tickaroo.ui.model.screen.TikScreenModel
import com.tickaroo.ui.recyclerview.adapter.TikCoreAdapter
import com.tickaroo.ui.recyclerview.adapter.TikScreenItemsAdapter
import com.tickaroo.ui.recyclerview.delegates.LoadMoreAdapterDelegate

/**
 * The screen of any ref as the server sends it: its rows, its toolbar actions and the actions
 * that its arrival triggers, kept current while it shows. Popover forms need a drawer, see
 * [TikCommonDrawerFragment].
 */
open class TikCommonFragment :
    CBFragmentMvpRecyclerViewPtrViewState<TikScreenModel, TikCommonView, TikScreenPresenter<TikCommonView>, TikCoreAdapter>(),
    TikCommonView, LoadMoreAdapterDelegate.ILoadMoreAdapterDelegateListener {

    /**
     * Set in onCreate through readArguments, so reading it earlier throws. Subclasses may read
     * their arguments differently by overriding readArguments.
     */
    protected lateinit var ref: IAbstractRef
    /**
     * The last model passed to setData. It is null until the first load, so the options menu
     * delegate and presenter calls may receive null.
     */
    private var data: TikScreenModel? = null
    /**
     * True from onLoadMoreActivated until the next setData, and isLoadingMore reports it.
     */
    private var loadingMore = false
    private val optionsMenuDelegate by lazy { TikOptionsMenuDelegate(activity, this, true) }

    /**
     * Must be called before the fragment is created, because readArguments requires the bundle and
     * the KEY_REF entry.
     */
    fun withRef(ref: IAbstractRef) = apply { arguments = Bundle().apply { putSerializable(KEY_REF, ref) } }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment instance, and with it ref, data and loadingMore, survives configuration
        // changes.
        retainInstance = true
        setHasOptionsMenu(true)
        readArguments()
    }

    protected open fun readArguments() {
        ref = arguments!!.getSerializable(KEY_REF) as IAbstractRef
    }

    override fun onResume() {
        super.onResume()
        presenter.startUpdating()
    }

    override fun onPause() {
        data?.newActions?.forEach { it.cancel() }
        presenter.stopUpdating()
        super.onPause()
    }

    override fun getLayoutRes() = R.layout.fragment_ticker

    /**
     * loadData and triggerRubikAction cast the presenter to TikTickerPresenter, so a subclass that
     * returns another presenter here must override both.
     */
    override fun createPresenter(): TikScreenPresenter<TikCommonView> = TikTickerPresenter(TickarooApiProvider.getSingleton(activity))

    override fun createAdapter(): TikCoreAdapter = TikScreenItemsAdapter(activity, this, this, this)

    /**
     * The drawer subclass casts viewState to TikCommonDrawerViewState, so this base class creates
     * that type too.
     */
    override fun createViewState(): LceViewState<TikScreenModel, TikCommonView> = TikCommonDrawerViewState()

    override fun getData() = data

    override fun loadData(pullToRefresh: Boolean) = (presenter as TikTickerPresenter).loadTicker(ref, pullToRefresh)

    protected open fun triggerRubikAction(action: IRubikAction) = (presenter as TikTickerPresenter).triggerRubikAction(action)

    /**
     * True once the adapter holds any item, for example after a setData with at least one row.
     */
    override fun isContentPresent() = adapter.itemCount != 0

    override fun setData(data: TikScreenModel) {
        // The model is stored before invalidateOptionsMenu, so onPrepareOptionsMenu sees the new
        // data. The new actions are dispatched last, after the rows are in place.
        this.data = data
        loadingMore = false
        adapter.items = data.screenItems
        adapter.notifyDataSetChanged()
        activity?.invalidateOptionsMenu()
        data.newActions.forEach { it.dispatch(this) }
    }

    override fun onPrepareOptionsMenu(menu: Menu) = optionsMenuDelegate.onPrepareOptionsMenu(menu, data)

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Up leaves the screen, as on the ticker.
        if (item.itemId == android.R.id.home) {
            requireActivity().finish()
            return true
        }
        return optionsMenuDelegate.onOptionsItemSelected(item, data) || super.onOptionsItemSelected(item)
    }

    /**
     * The first matching branch wins, so an action that implements several of these types takes
     * only the earliest one. Types matching no branch do nothing here.
     */
    override fun triggerAction(action: IAbstractAction) {
        when (action) {
            is ITrackAction -> action.event?.let { presenter.track(it) }
            is IShareAction -> TikShareUtils.showShareDialog(action, this)
            is IRubikAction -> triggerRubikAction(action)
            is IGetAction -> presenter.get(action.url, data)
            is IReferable -> action.ref?.let { startIntent(it, "") }
        }
    }

    override fun startIntent(ref: IAbstractRef, originHeadline: String?) {
        // An action ref that opens no screen runs its action here.
        if (!TikTickerConfig.getRefHandler().handleRef(activity, ref, originHeadline, true, null) && ref is IActionRef) {
            ref.action?.let { triggerAction(it) }
        }
    }

    override fun isValidReftype(refClass: Class<out IAbstractRef>) = Tickaroo.getUiConfig().isRefAllowed(refClass)

    override fun didInteract(uiEvent: IUIEventWrapper, target: IApiObject) = presenter.didInteract(uiEvent, target)

    override fun getRecyclerView() = contentView

    override fun getPositionForAnchor(anchor: String) = adapter.getPositionForAnchor(anchor)

    /**
     * Only action type 0 triggers a refresh. params must hold a Boolean under "AUTO_REFRESH",
     * since a missing key makes the cast throw.
     */
    override fun callUrl(url: String, actionType: Int, params: Map<String, Any>) {
        if (actionType == 0) {
            presenter.refresh(url, data, params["AUTO_REFRESH"] as Boolean)
        }
    }

    override fun showDialog(dialogDescriptor: IDialogDescriptor, callback: IDialogPresenterCallback) {
        MaterialDialog.Builder(requireActivity())
            .title(dialogDescriptor.title.orEmpty())
            .content(dialogDescriptor.message.orEmpty())
            .positiveText(dialogDescriptor.okButtonTitle.orEmpty())
            .negativeText(dialogDescriptor.cancelButtonTitle.orEmpty())
            .onPositive { _, _ -> callback.okPressed() }
            .onNegative { _, _ -> callback.cancelPressed() }
            .show()
    }

    override fun setForceCloseKeyboard() {}

    override fun getActivityContext() = activity

    /**
     * Popover forms do nothing here; TikCommonDrawerFragment overrides both form methods.
     */
    override fun setPopoverFormData(formModel: TikFormModel) {}

    override fun didFinishPopoverForm(ref: IAbstractRef?, reloadDataOnTicker: Boolean) {}

    /**
     * The position is not used; only the flag matters until setData clears it.
     */
    override fun onLoadMoreActivated(position: Int) {
        loadingMore = true
    }

    override fun isLoadingMore() = loadingMore

    companion object {
        private const val KEY_REF = "ref"
    }
}
