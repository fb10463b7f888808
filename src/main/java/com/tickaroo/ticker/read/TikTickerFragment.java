/*
 * Shows a ticker as a pull-to-refresh RecyclerView list with a scoreboard header, acting as the
 * MVP view for TikTickerPresenter. The presenter delivers a TikScreenModel through setData, which
 * stores it as the shared `data`, fills the adapter and scoreboard, runs the model's new trigger
 * actions and decides whether swipe refresh stays enabled. Actions coming back from items, refs or
 * the server go through triggerAction and callUrl, which route each kind to the presenter, the
 * login callback, the share dialog or the ref handler. onResume starts presenter updates and
 * replays pending actions, and onPause cancels them and stops updates.
 */
package com.tickaroo.ticker.read;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.christianbahl.appkit.viewstate.fragment.CBFragmentMvpRecyclerViewPtrViewState;
import com.hannesdorfmann.mosby.mvp.viewstate.lce.LceViewState;
import com.tickaroo.apimodel.IAbstractAction;
import com.tickaroo.apimodel.IAbstractInput;
import com.tickaroo.apimodel.IAbstractRef;
import com.tickaroo.apimodel.IActionRef;
import com.tickaroo.apimodel.IAnchorAction;
import com.tickaroo.apimodel.IApiObject;
import com.tickaroo.apimodel.ICommentsAction;
import com.tickaroo.apimodel.IGetAction;
import com.tickaroo.apimodel.ILoginAction;
import com.tickaroo.apimodel.IPostAction;
import com.tickaroo.apimodel.IPullToRefreshInput;
import com.tickaroo.apimodel.IReferable;
import com.tickaroo.apimodel.IRefreshAction;
import com.tickaroo.apimodel.IRubikAction;
import com.tickaroo.apimodel.IScreen;
import com.tickaroo.apimodel.IShareAction;
import com.tickaroo.apimodel.ITickerRef;
import com.tickaroo.apimodel.ITickerShowScreen;
import com.tickaroo.apimodel.ITrackAction;
import com.tickaroo.apimodel.analytics.IEvent;
import com.tickaroo.apimodel.analytics.LoadReason;
import com.tickaroo.apimodel.analytics.LoadType;
import com.tickaroo.apimodel.android.TrackAction;
import com.tickaroo.apimodel.android.analytics.TickerLoadEvent;
import com.tickaroo.common.app.base.TikCommonDrawerViewState;
import com.tickaroo.common.app.base.TikCommonView;
import com.tickaroo.common.config.Tickaroo;
import com.tickaroo.common.config.TikLoginConfig;
import com.tickaroo.common.config.TikTickerConfig;
import com.tickaroo.common.config.callback.ITikActionCallback;
import com.tickaroo.common.config.callback.ITikLoginCallback;
import com.tickaroo.common.config.track.ITikTrackCallback;
import com.tickaroo.common.config.track.TikTrackConfig;
import com.tickaroo.common.config.track.TikUserTrackingInfo;
import com.tickaroo.common.http.api.TickarooApiProvider;
import com.tickaroo.common.http.auth.TikUserManager;
import com.tickaroo.common.http.auth.TikUserManagerProvider;
import com.tickaroo.common.model.IUIEventWrapper;
import com.tickaroo.common.model.action.ITikToolbarAction;
import com.tickaroo.common.model.action.ITikTriggerAction;
import com.tickaroo.common.model.action.TikAnchorAction;
import com.tickaroo.common.model.action.TikRefreshAction;
import com.tickaroo.common.model.action.TikTrackAction;
import com.tickaroo.common.ticker.delegates.TikOptionsMenuDelegate;
import com.tickaroo.common.ticker.delegates.TikRefreshDelegate;
import com.tickaroo.common.utils.share.TikShareUtils;
import com.tickaroo.rubik.mvp.form.TikFormModel;
import com.tickaroo.rubik.mvp.ui.TikCreateFormUIHelper;
import com.tickaroo.rubik.ui.screen.IDialogPresenterCallback;
import com.tickaroo.rubik.ui.write.IDialogDescriptor;
import com.tickaroo.tiklib.display.TikDimensionConverter;
import com.tickaroo.tiklib.display.TikDisplayUtils;
import com.tickaroo.tiklib.keyboard.TikKeyboardUtils;
import com.tickaroo.tiklib.string.TikStringUtils;
import com.tickaroo.ui.model.screen.TikScreenModel;
import com.tickaroo.ui.recyclerview.adapter.TikScreenItemsAdapter;
import com.tickaroo.ui.recyclerview.delegates.LoadMoreAdapterDelegate;
import com.tickaroo.ui.scoreboard.TikScoreboardView;
import com.tickaroo.ui.views.IDrawerActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class TikTickerFragment extends
		CBFragmentMvpRecyclerViewPtrViewState<TikScreenModel, TikCommonView, TikTickerPresenter, TikScreenItemsAdapter>
		implements LoadMoreAdapterDelegate.ILoadMoreAdapterDelegateListener, TikCommonView {

	/**
	 * Ticker to load and track; passed to loadTicker, its id is the tracking "identifier", and
	 * onActivityResult compares returned refs against it.
	 */
	public ITickerRef tickerRef;

	/**
	 * Tracking info string, handed to the presenter, put under "info" in tracking details and
	 * passed to the ref handler.
	 */
	public String tickerTrackInfo;

	/**
	 * Extra tracking key/value pairs; they are put after "identifier" and "info", so an entry with
	 * either key replaces it.
	 */
	public ArrayList<TikUserTrackingInfo> userTrackInfo;

	/**
	 * Pull-to-refresh input from the screen's inputs; onRefreshStarted prefers it over
	 * refreshAction. setData only assigns it when one is found, so an earlier value stays when a
	 * later screen has none.
	 */
	private IPullToRefreshInput ptrInput;

	/**
	 * Refresh action from the merged toolbar actions or from dispatched trigger actions, used when
	 * a pull has no ptrInput.
	 */
	private TikRefreshAction refreshAction;

	protected List<ITikTriggerAction<? extends IAbstractAction>> actionsToTrigger;

	private TikScoreboardView scoreboard;

	private ITikActionCallback actionCallback;

	/**
	 * Set by setForceCloseKeyboard and consumed once by the next onResume.
	 */
	private boolean closeKeyboardOnResume;

	private TikOptionsMenuDelegate optionsMenuDelegate;

	/**
	 * Latest model from setData, null until the first load; read by the options menu, presenter
	 * calls and the lifecycle replay of new actions.
	 */
	private TikScreenModel data;

	/**
	 * True between onPause and onResume; while set, setData stores new actions without running
	 * them and onResume runs them later.
	 */
	private boolean isPaused = false;

	/**
	 * Adapter position of the activated load-more row, or -1 when none; setData uses it to animate
	 * only that row's removal.
	 */
	private int loadMoreButtonPosition = -1;

	private TikUserManager userManager;

	private TikRefreshDelegate refreshDelegate;

	private EventBus eventBus;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The retained instance keeps presenter and data across configuration changes, so
		// view-bound fields are rebuilt in onViewCreated and dropped in onDestroyView.
		this.setRetainInstance(true);
		setHasOptionsMenu(true);
		// Argument injection must run before later lifecycle steps read tickerRef or the tracking
		// fields.
		TikTickerFragmentBuilder.injectArguments(this);

		this.userManager = TikUserManagerProvider.getSingleton(getActivity());
		this.refreshDelegate = new TikRefreshDelegate();

		// Kept so onDestroyView can unregister this fragment if it was registered.
		eventBus = EventBus.getDefault();
	}

	@Override public boolean isContentPresent() {
		// Decides in onRefreshStarted whether a pull does a full load (empty list) or a refresh of
		// existing content.
		return adapter.getItemCount() != 0;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Made for each view, so the retained fragment's delegate holds the current activity.
		optionsMenuDelegate = new TikOptionsMenuDelegate(getActivity(), this, true);
		errorView.setTextColor(ContextCompat.getColor(getContext(), R.color.textColor_content));

		// Read from the UI config for each view and may be null; handleActions checks before
		// forwarding.
		actionCallback = Tickaroo.getUiConfig().getActionCallback();

		scoreboard = view.findViewById(R.id.ticker_fragment_scoreboard);
		scoreboard.setImageLoader(Tickaroo.getHttpConfig().getImageLoader());
		scoreboard.setIntentStarter(this);
		// Tapping the scoreboard scrolls the list back to the first item.
		scoreboard.setOnClickListener(view1 -> contentView.smoothScrollToPosition(0));
		contentView.addOnScrollListener(scoreboard.getScrollListener());

		// Display width minus 500dp, in pixels; positive only on screens wider than 500dp.
		// Example: a 2048px display at density 2 gives 2048 - 1000 = 1048px, so sidePadding is
		// 524px and the left padding is 524 - 28 = 496px.
		int dispWidth = TikDisplayUtils.getDisplayWidth(getContext()) - TikDimensionConverter.dpToPx(getContext(), 500);
		int dpBottomPadding = TikDimensionConverter.dpToPx(getContext(), 24);

		// add the bottom system window inset to the list's bottom padding
		contentView.setOnApplyWindowInsetsListener((v, windowInsets) -> {
			v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(), windowInsets.getSystemWindowInsetBottom() + dpBottomPadding);
			return windowInsets;
		});

		if (TikDimensionConverter.pxToDp(getContext(), dispWidth) > 0) {

			int sidePadding = (dispWidth / 2);
			contentView.setPadding(sidePadding - TikDimensionConverter.dpToPx(getContext(), 14), contentView.getPaddingTop(), (sidePadding), contentView.getPaddingBottom() + dpBottomPadding);

			int scoreboardTrackingInset = TikDimensionConverter.dpToPx(getContext(), 2);
			// Scoreboard margins follow the list's side padding, less 2dp, so it lines up with the
			// centered list.
			scoreboard.setMargins(sidePadding - scoreboardTrackingInset, sidePadding - scoreboardTrackingInset);
		} else {

			// On narrow screens the list runs edge to edge and the scoreboard has no margins.
			contentView.setPadding(0 , contentView.getPaddingTop(), 0, contentView.getPaddingBottom() + dpBottomPadding);
			scoreboard.setMargins(0, 0);
		}

	}

	@Override
	public Context getActivityContext() {
		return getActivity();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// The fragment outlives its view, so view-bound references are released here.
		scoreboard = null;
		actionCallback = null;

		if (eventBus != null && eventBus.isRegistered(this)) {
			eventBus.unregister(this);
		}
		eventBus = null;
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// The delegate builds the menu from the current model, which is still null before the
		// first load.
		optionsMenuDelegate.onPrepareOptionsMenu(menu, data);

		super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
			// Home closes the whole activity before the delegate sees the item.
			case android.R.id.home:
				getActivity().finish();
				return true;
		}
		if (optionsMenuDelegate.onOptionsItemSelected(item, data)) {

			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected Integer getLayoutRes() {
		return R.layout.fragment_ticker;
	}

	@Override
	protected void onRefreshStarted() {
		// With no content a pull does a full load; otherwise the pull-to-refresh input is
		// submitted, else the refresh action is dispatched, else the spinner is stopped at once.
		if (!isContentPresent()) {
			loadData(false);
		} else {
			if (ptrInput != null) {
				presenter.didInteract(IUIEventWrapper.SUBMIT_EVENT, ptrInput);
			} else if (refreshAction != null) {
				refreshAction.dispatchToolbar(this);
			} else {
				swipeRefreshLayout.setRefreshing(false);
			}

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		isPaused = false;
		// Starts presenter updates and tracks a plain load each time the screen resumes.
		presenter.startUpdating();
		trackInfo(false);

		// Replays new actions that onPause cancelled or that setData skipped while paused.
		if (data != null && data.getNewActions() != null && !data.getNewActions().isEmpty()) {
			handleActions(data.getNewActions());
		}

		if (closeKeyboardOnResume) {
			// Hides the keyboard 300ms later on the main thread; contentView is checked because
			// the view may be destroyed within that delay.
			new Handler(Looper.getMainLooper()).postDelayed(() -> {
				if (contentView != null) {
					TikKeyboardUtils.hideKeyboard(contentView);
				}

			}, 300);

			closeKeyboardOnResume = false;
		}

	}

	@Override
	public void onPause() {
		// Set first so a model arriving during the pause does not dispatch actions.
		isPaused = true;
		if (data != null && data.getNewActions() != null) {
			// Pending trigger actions of the current model are cancelled; onResume runs them
			// again.
			for (ITikTriggerAction action : data.getNewActions()) {
				action.cancel();
			}
		}
		presenter.stopUpdating();
		super.onPause();
	}

	@Override
	protected String getErrorMessage(Throwable e, boolean pullToRefresh) {
		// Every error shows the same default text, whatever the throwable or refresh mode.
		return getResources().getString(R.string.error_text_default);
	}

	@Override
	protected TikScreenItemsAdapter createAdapter() {
		return new TikScreenItemsAdapter(getActivity(), this, this, this);
	}

	@Override
	public LceViewState<TikScreenModel, TikCommonView> createViewState() {
		// This view state also holds the popover form model, which the drawer methods below set
		// and clear through a cast.
		return new TikCommonDrawerViewState();
	}

	@Override
	public TikScreenModel getData() {
		return data;
	}

	@Override
	public TikTickerPresenter createPresenter() {
		// Reads tickerTrackInfo, so argument injection in onCreate must have run first.
		TikTickerPresenter p = new TikTickerPresenter(TickarooApiProvider.getSingleton(getActivity()));
		p.setTrackInfo(tickerTrackInfo);

		return p;
	}

	@Override
	public void showError(Throwable e, boolean pullToRefresh) {
		super.showError(e, pullToRefresh);
		// Re-enables pulling after an error so the user can retry, since setData may have disabled
		// it.
		swipeRefreshLayout.setEnabled(true);
	}

	/**
	 * Offsets the list below the overlaid scoreboard. Example: a 300px scoreboard at density 3
	 * gives top padding 300 - 18 = 282px and a spinner range of 250 to 370px. With zero height and
	 * GONE, the parent SwipeRefreshLayout instead gets 10dp top padding; the cast expects the
	 * list's parent to be that layout.
	 */
	private void fixContentPadding() {
		if (scoreboard != null) {
			int sbHeight = scoreboard.getHeight();

			if (sbHeight > 0) {

				int contentViewPaddingTop = sbHeight - TikDimensionConverter.dpToPx(getContext(), 6);

				contentView.setPadding(contentView.getPaddingLeft(), contentViewPaddingTop, contentView.getPaddingRight(), contentView.getPaddingBottom());

				swipeRefreshLayout.setProgressViewOffset(true, sbHeight - 50, sbHeight + 70);
			} else if (scoreboard.getVisibility() == View.GONE) {
				SwipeRefreshLayout srl = (SwipeRefreshLayout) contentView.getParent();
				srl.setPadding(srl.getPaddingLeft(), TikDimensionConverter.dpToPx(getContext(), 10), srl.getPaddingRight(), srl.getPaddingBottom());
			}
			// Scrolls to the top so the first item shows under the new padding.
			contentView.scrollToPosition(0);
		}
	}

	@Override
	public void setData(TikScreenModel data) {
		this.data = data;
		this.actionsToTrigger = data.getNewActions();
		// Rebuilds the options menu so onPrepareOptionsMenu sees the new model.
		getActivity().invalidateOptionsMenu();

		IScreen s = data.getScreen();
		// Only ticker show screens touch the scoreboard; other screens leave its visibility as it
		// was.
		if (s instanceof ITickerShowScreen) {
			ITickerShowScreen tickerShowScreen = (ITickerShowScreen) s;
			if (tickerShowScreen.getScoreboard() != null) {
				scoreboard.setData(tickerShowScreen.getScoreboard());
				scoreboard.setVisibility(View.VISIBLE);
			} else {
				scoreboard.setVisibility(View.GONE);
			}
		}

		// Adapter items are still null only before the first model, so the padding is fixed now
		// and again after 500ms, when the scoreboard has likely been laid out and has a height.
		if (adapter.getItems() == null) {
			fixContentPadding();
			scoreboard.postDelayed(this::fixContentPadding, 500);
		}

		adapter.setItems(data.getScreenItems());
		// After load more, a model not marked updated only removes the load-more row, e.g.
		// notifyItemRemoved(40) for a button at 40; otherwise the whole list is rebound.
		if (loadMoreButtonPosition > -1 && !data.isUpdated()) {
			adapter.notifyItemRemoved(loadMoreButtonPosition);
		} else {
			adapter.notifyDataSetChanged();
		}
		// Reset so isLoadingMore reports false once any model has arrived.
		loadMoreButtonPosition = -1;

		// Paused fragments skip this; onResume runs the same actions.
		if (!isPaused) {
			if (data.getScreen() != null && data.getNewActions() != null && !data.getNewActions().isEmpty()) {
				handleActions(data.getNewActions());
			}
		}

		// Pulling is disabled unless a refresh toolbar action or a pull-to-refresh input is found;
		// the first match of each kind wins.
		swipeRefreshLayout.setEnabled(false);
		if (data.getMergedActions() != null) {
			for (ITikToolbarAction action : data.getMergedActions()) {
				if (action instanceof TikRefreshAction && ((TikRefreshAction) action).getAction() instanceof IRefreshAction) {
					refreshAction = (TikRefreshAction) action;
					swipeRefreshLayout.setEnabled(true);
					break;
				}
			}
		}

		if (data.getScreen() != null && data.getScreen().getInputs() != null) {
			for (IAbstractInput input : data.getScreen().getInputs()) {
				if (input instanceof IPullToRefreshInput) {
					ptrInput = (IPullToRefreshInput) input;
					swipeRefreshLayout.setEnabled(true);
					break;
				}
			}
		}
	}

	private void trackInfo(boolean isLoadMore) {
		// Without a registered track callback nothing is tracked.
		if (TikTrackConfig.getTrackCallback() != null) {
			// Details start with the ticker id and info, then user entries; the map grows past its
			// initial capacity of 2 as needed.
			HashMap<String, Object> pageDetails = new HashMap<>(2);
			pageDetails.put("identifier", tickerRef.getTickerId());
			pageDetails.put("info", tickerTrackInfo);
			if (this.userTrackInfo != null && this.userTrackInfo.size() > 0) {
				for (TikUserTrackingInfo info : this.userTrackInfo) {
					pageDetails.put(info.getKey(), info.getValue());
				}
			}
			// Both calls report the same page path and differ only in the load type.
			if (isLoadMore) {
				TikTrackConfig.getTrackCallback().viewAppeared("/android/TickerRead", true, ITikTrackCallback.LoadType.TYPE_LOAD_MORE, pageDetails);
			} else {
				TikTrackConfig.getTrackCallback().viewAppeared("/android/TickerRead", true, ITikTrackCallback.LoadType.TYPE_LOAD, pageDetails);
			}
		}
	}

	/**
	 * Runs each trigger action against this view: fills in a missing load reason, dispatches,
	 * remembers refresh actions and finally forwards the raw action to the external action
	 * callback.
	 */
	private void handleActions(List<ITikTriggerAction<? extends IAbstractAction>> actions) {

		for (ITikTriggerAction action : actions) {

			// initial ticker load events without a load reason get the init reason

			if (action instanceof TikTrackAction) {
				IAbstractAction abstractAction = action.getAction();

				if (abstractAction instanceof TrackAction) {
					IEvent event = ((TrackAction) abstractAction).getEvent();

					if (event instanceof TickerLoadEvent) {
						TickerLoadEvent loadEvent = (TickerLoadEvent) event;
						// Only Init load events with no reason are changed, and before dispatch,
						// so the tracked event carries the Init reason.
						if ((loadEvent.getLoadreason() == null) && loadEvent.getLoadtype() == LoadType.Init) {
							loadEvent.setLoadreason(LoadReason.Init);
						}
					}
				}
			}

			if (action instanceof TikAnchorAction) {
				// Anchor actions report whether dispatch worked; on false each failure action is
				// run through triggerAction.
				boolean success = action.dispatch(this);
				if (!success) {
					for (IAbstractAction failureAction : action.getAction().getFailureActions()) {
						triggerAction(failureAction);
					}
				}
			} else {
				action.dispatch(this);
			}

			// A dispatched refresh action also enables pulling and becomes the action used by
			// onRefreshStarted.
			if (action instanceof TikRefreshAction && ((TikRefreshAction) action).getAction() instanceof IRefreshAction) {
				refreshAction = (TikRefreshAction) action;
				swipeRefreshLayout.setEnabled(true);
			}
			if (actionCallback != null) {
				actionCallback.handleAction(action.getAction());
			}
		}
	}

	@Override
	public void loadData(boolean pullToRefresh) {
		presenter.loadTicker(tickerRef, pullToRefresh);
	}

	@Override public RecyclerView getRecyclerView() {
		return contentView;
	}

	@Override
	public int getPositionForAnchor(String anchor) {
		return adapter.getPositionForAnchor(anchor);
	}

	@Override
	public void callUrl(String url, int actionType, Map<String, Object> params) {
		// The type selects the request: 0 refreshes through the refresh delegate, 1 loads meta
		// info, 2 follows; other values are ignored.
		switch (actionType) {
			case 0:
				// Type 0 needs an AUTO_REFRESH Boolean in params; a missing value fails when
				// unboxed.
				boolean autoRefresh = (Boolean) params.get("AUTO_REFRESH");
				refreshDelegate.refresh(contentView, presenter, data, url, autoRefresh, "/android/TickerRead", true);
				break;
			case 1:
				presenter.loadMetaInfo(url, data);
				break;
			case 2:
				// Authenticated users follow at once; others log in first, and only a successful
				// login with a non-empty url follows and refreshes the menu.
				if (this.userManager.isUserAuthenticated()) {
					presenter.follow(url, data);
				} else {
					TikLoginConfig.getLoginCallback().onLoginCalled(getActivity(), params, new ITikLoginCallback.ITikAfterLoginCallback() {

						@Override public void onLoginResult(boolean loginSucceded) {
							if (loginSucceded) {
								if (TikStringUtils.isNotEmpty(url)) {
									presenter.follow(url, data);
									getActivity().invalidateOptionsMenu();
								}
							}
						}
					});
				}
				break;
		}
	}

	@Override
	public void triggerAction(IAbstractAction action) {
		// The first matching type wins, so an action implementing several of these interfaces
		// takes the earliest branch; IReferable is checked last.
		if (action instanceof ITrackAction) {
			presenter.track(((ITrackAction) action).getEvent());

			// Its a share action
		} else if (action instanceof IShareAction) {
			TikShareUtils.Companion.showShareDialog(((IShareAction) action), this);

			// Its a login action
		} else if (action instanceof ILoginAction) {
			TikLoginConfig.getLoginCallback().onLoginCalled(getActivity(), null, new ITikLoginCallback.ITikAfterLoginCallback() {
				@Override public void onLoginResult(boolean loginSucceded) {
					if (loginSucceded) {
						// Login follow-ups go back to the presenter as automatic interactions,
						// success or failure lists depending on the result.
						if (action.getSucessActions() != null) {
							for (IAbstractAction suceededAction : action.getSucessActions()) {
								presenter.didInteract(IUIEventWrapper.AUTO_EVENT, suceededAction);
							}
						}
					} else {
						if (action.getFailureActions() != null) {
							for (IAbstractAction failureAction : action.getFailureActions()) {
								presenter.didInteract(IUIEventWrapper.AUTO_EVENT, failureAction);
							}
						}
					}
				}
			});

			// Its a rubik action
		} else if (action instanceof IRubikAction) {
			presenter.triggerRubikAction((IRubikAction) action);

			// Its a post action
		} else if (action instanceof IPostAction) {
			presenter.postAction((IPostAction) action);

			// Its an anchor action
		} else if (action instanceof IAnchorAction) {
			// Failure actions of an anchor that can't be dispatched are triggered recursively.
			boolean dispatchSuccessfull = new TikAnchorAction((IAnchorAction) action).dispatch(this);

			if (!dispatchSuccessfull) {
				for (IAbstractAction failureAction : action.getFailureActions()) {
					triggerAction(failureAction);
				}
			}

		} else if (action instanceof IGetAction) {
			presenter.get(((IGetAction) action).getUrl(), this.data);
		} else if (action instanceof ICommentsAction) {
			// Comment actions open their ref with an empty parameter through startIntent.
			startIntent(((ICommentsAction) action).getRef(), "");
		} else if (action instanceof IReferable) {
			IReferable refAction = (IReferable) action;
			presenter.navigateToRef(refAction.getRef());
		}
	}

	@Override
	public boolean isValidReftype(Class<? extends IAbstractRef> refClass) {
		// Allowed ref types come from the UI config.
		return Tickaroo.getUiConfig().isRefAllowed(refClass);
	}

	@Override
	public void startIntent(IAbstractRef ref, String parameter) {

		// The ref handler gets the first chance; if it declines, only refs wrapping an action are
		// handled further, by triggering that action.
		if (!TikTickerConfig.getRefHandler().handleRef(getActivity(), ref, parameter, true, tickerTrackInfo)) {

			if (ref instanceof IActionRef) {
				triggerAction(((IActionRef) ref).getAction());
			}
		}
	}

	@Override public void setForceCloseKeyboard() {
		this.closeKeyboardOnResume = true;
	}

	@Override
	public void onLoadMoreActivated(int position) {
		// A position of -1 keeps any stored position, but the load-more view is tracked either
		// way.
		if (position > -1) {
			loadMoreButtonPosition = position;
		}

		this.trackInfo(true);
	}

	@Override
	public boolean isLoadingMore() {
		return loadMoreButtonPosition > -1;
	}

	@Override
	public void didInteract(IUIEventWrapper eventWrapper, IApiObject object) {
		presenter.didInteract(eventWrapper, object);
	}

	// builds the popover form UI in the end drawer and opens the drawer
	@Override
	public void setPopoverFormData(final TikFormModel formModel) {
		// The host activity must implement IDrawerActivity; the form is shown in its end drawer.
		DrawerLayout drawerLayout = getDrawerLayoutFromActivity();

		((TikCommonDrawerViewState) getViewState()).setFormModel(formModel);

		// Closing the form from its UI ends the popover without a ref or reload.
		TikCreateFormUIHelper.createPopoverFormUI(((AppCompatActivity) requireActivity()).getSupportActionBar(), drawerLayout, formModel, () -> {
			// close drawer callback
			didFinishPopoverForm(null, false);
		});

		if (!drawerLayout.isDrawerOpen(Gravity.END)) {
			drawerLayout.openDrawer(Gravity.END);
		}
	}

	@Override
	public void didFinishPopoverForm(final IAbstractRef ref, boolean reloadDataOnTicker) {

		// Clears the stored form model and closes the end drawer if it is visible.
		DrawerLayout drawerLayout = getDrawerLayoutFromActivity();

		((TikCommonDrawerViewState) getViewState()).setFormModel(null);

		if (drawerLayout.isDrawerVisible(Gravity.END)) {
			drawerLayout.closeDrawer(Gravity.END);
		}
	}

	private DrawerLayout getDrawerLayoutFromActivity() {
		// Returns null when the fragment is not attached to an activity.
		return getActivity() != null ? ((IDrawerActivity) requireActivity()).getDrawerLayout() : null;
	}

	@Override
	public void showDialog(IDialogDescriptor dialogDescriptor, final IDialogPresenterCallback callback) {
		// The dialog's positive and negative buttons call the matching presenter callback.
		new MaterialDialog.Builder(getActivity())
				.title(dialogDescriptor.getTitle())
				.content(dialogDescriptor.getMessage())
				.positiveText(dialogDescriptor.getOkButtonTitle())
				.negativeText(dialogDescriptor.getCancelButtonTitle())
				.onPositive((dialog, which) -> callback.okPressed())
				.onNegative((dialog, which) -> callback.cancelPressed())
				.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful result for request 7001 with data is handled; its serialized ref extra
		// is opened unless it equals this ticker's ref, so returning to the same ticker does not
		// navigate again.
		if (resultCode == Activity.RESULT_OK && requestCode == 7001 && data != null) {
			IAbstractRef ref = (IAbstractRef) data.getSerializableExtra("com.tickaroo.common.config.exit_process_ref");

			if (ref != null) {
				if (!ref.equals(tickerRef)) {
					startIntent(ref, "");
				}
			}
		}
	}
}
