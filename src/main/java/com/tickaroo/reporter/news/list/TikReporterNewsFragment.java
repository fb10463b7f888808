/*
 * Shows a reporter news list in a RecyclerView, or a not-logged-in panel with a start button when
 * the user was not authenticated at creation. onCreate injects the builder arguments, registers on
 * EventBus and reads the login state once. loadData picks the presenter load method from the ref
 * type, and the presenter pushes results back through setData for the list items and setScreenData
 * for menu and drawer data. Updating starts in onResume and stops in onPause only when logged in.
 * Visibility hints drive view tracking and the in and out animation of the panel, and a logout
 * event stops the presenter with a reset.
 */
package com.tickaroo.reporter.news.list;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.christianbahl.appkit.viewstate.fragment.CBFragmentMvpRecyclerViewViewState;
import com.hannesdorfmann.mosby.mvp.viewstate.lce.LceViewState;
import com.hannesdorfmann.mosby.mvp.viewstate.lce.data.RetainingLceViewState;
import com.tickaroo.apimodel.IAbstractAction;
import com.tickaroo.apimodel.IAbstractRef;
import com.tickaroo.apimodel.IActionRef;
import com.tickaroo.apimodel.IAnchorAction;
import com.tickaroo.apimodel.IApiObject;
import com.tickaroo.apimodel.ICommentsAction;
import com.tickaroo.apimodel.ILoginAction;
import com.tickaroo.apimodel.IMenu;
import com.tickaroo.apimodel.IReferable;
import com.tickaroo.apimodel.IReporterHomeRef;
import com.tickaroo.apimodel.IReporterTickerListRef;
import com.tickaroo.apimodel.IRubikAction;
import com.tickaroo.apimodel.IRubikActionRef;
import com.tickaroo.apimodel.IShareAction;
import com.tickaroo.apimodel.android.ActionRef;
import com.tickaroo.apimodel.android.LoginAction;
import com.tickaroo.common.config.Tickaroo;
import com.tickaroo.common.config.TikLoginConfig;
import com.tickaroo.common.config.TikTickerConfig;
import com.tickaroo.common.config.callback.ITikLoginCallback;
import com.tickaroo.common.config.track.ITikTrackCallback;
import com.tickaroo.common.config.track.TikTrackConfig;
import com.tickaroo.common.http.auth.TikUserManagerProvider;
import com.tickaroo.common.http.event.TikLogoutEvent;
import com.tickaroo.common.model.IUIEventWrapper;
import com.tickaroo.common.model.action.TikAnchorAction;
import com.tickaroo.common.ticker.delegates.TikOptionsMenuDelegate;
import com.tickaroo.common.utils.share.TikShareUtils;
import com.tickaroo.rubik.ui.screen.IDialogPresenterCallback;
import com.tickaroo.rubik.ui.write.IDialogDescriptor;
import com.tickaroo.tiklib.display.TikDimensionConverter;
import com.tickaroo.tiklib.display.TikDisplayUtils;
import com.tickaroo.ui.model.screen.TikScreenModel;
import com.tickaroo.ui.recyclerview.utils.TikEdgeChanger;
import com.tickaroo.ui.recyclerview.utils.animation.TikAnimationStartListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Basic implementation of an Rubik News View
 */
public class TikReporterNewsFragment extends CBFragmentMvpRecyclerViewViewState<TikScreenModel, TikReporterNewsView, TikReporterNewsPresenter, TikReporterNewsAdapter>
        implements TikReporterNewsView {

    /**
     * Injected from the "ref" argument and null when the builder got none; loadData only loads for
     * IReporterTickerListRef or IReporterHomeRef and ignores every other ref.
     */
    IAbstractRef ref;

    /**
     * Injected from a required argument; setScreenData builds the drawer menu only when this is
     * true and the host is a TikReporterNewsActivity.
     */
    boolean showNavigationDrawer = false;

    /**
     * Two models are kept apart: screenModel comes from setScreenData and feeds
     * onPrepareOptionsMenu, while data comes from setData and feeds getData and
     * onOptionsItemSelected.
     */
    private TikScreenModel screenModel;
    private TikScreenModel data;
    private EventBus eventBus;
    private TikOptionsMenuDelegate optionsMenuDelegate;
    /**
     * Stops the same appearance from being tracked twice; it is cleared in onPause and whenever
     * the fragment becomes invisible.
     */
    private boolean viewTracked;

    /**
     * These offsets are stored as negative pixel values, so multiplying by direction 1 moves views
     * up; at density 2, animUpBig is -400 px and animOneDp is -2 px.
     */
    private int animUpSmall;
    private int animUpBig;
    private int animOneDp;
    private boolean hasAnimated = false;
    private boolean isVisibleToUser = false;
    /**
     * Assigned only in onCreate, so later logins or logouts do not switch this instance between
     * list and panel.
     */
    private boolean isLoggedIn = false;

    private View notLoggedInContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance skips onCreate on configuration changes, so argument injection,
        // EventBus registration and the login check run once per instance.
        setRetainInstance(true);
        setHasOptionsMenu(true);

        // Throws IllegalStateException if the arguments or showNavigationDrawer are missing, and
        // must run before loadData reads ref.
        TikReporterNewsFragmentBuilder.injectArguments(this);

        // Register Eventbus
        eventBus = EventBus.getDefault();
        // EventBus throws when a subscriber registers twice, so registration is guarded.
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
        // Negated so that the animations move the sport bubbles upward.
        animUpSmall = -TikDimensionConverter.dpToPx(requireActivity(), 100);
        animUpBig = -TikDimensionConverter.dpToPx(requireActivity(), 200);
        animOneDp = -TikDimensionConverter.dpToPx(requireActivity(), 1);

        // whether the user is logged in at creation time
        isLoggedIn = TikUserManagerProvider.getSingleton(requireActivity()).isUserAuthenticated();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The field is cleared in onDestroyView, and setUserVisibleHint uses null here to tell
        // that no view exists yet.
        notLoggedInContainer = view.findViewById(R.id.not_logged_in_container);
        if (isLoggedIn) {
            notLoggedInContainer.setVisibility(View.GONE);
        } else {
            // this is this content
            notLoggedInContainer.setVisibility(View.VISIBLE);
            // this makes sure nothing else is shown from the viewstate parent class
            contentView.setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);

            // This catches a visibility hint that arrived before the view existed:
            // setUserVisibleHint then left hasAnimated false, so the in-animation runs here
            // instead.
            if (!hasAnimated && isVisibleToUser) {
                hasAnimated = false;
                animateViews(true);
            }
        }

        // Passed to dpToPx, so the value counts as dp.
        int maxWidthPx = 500;
        // horizontal padding that centers the content within the maximum width
        int padding = TikDisplayUtils.getDisplayWidth(requireActivity()) - TikDimensionConverter.dpToPx(requireActivity(), maxWidthPx);
        // With a 1440 px display at density 2, 500 dp is 1000 px, giving 440 px and thus 220 px on
        // each side; displays narrower than the maximum get no padding.
        if (padding > 0) {
            padding = padding / 2;
        } else {
            padding = 0;
        }

        ((ViewGroup.MarginLayoutParams) contentView.getLayoutParams()).leftMargin = -TikDimensionConverter.dpToPx(requireActivity(), 14);
        // The lambda needs an effectively final copy, because padding is reassigned above.
        int finalPadding = padding;
        // The bottom padding is the system window inset plus 24 dp, so the last items can scroll
        // clear of the navigation bar while the side padding keeps the list centered.
        contentView.setOnApplyWindowInsetsListener((v, insets) -> {
            v.setPadding(finalPadding,
                    v.getPaddingTop(),
                    finalPadding,
                    insets.getSystemWindowInsetBottom() + TikDimensionConverter.dpToPx(v.getContext(), 24));
            return insets;
        });

        // This forces the insets listener to run now rather than on the next inset dispatch.
        contentView.requestApplyInsets();
        // Lets items draw into the padding while scrolling, instead of being cut off at its edge.
        contentView.setClipToPadding(false);

        resetEdgeGlowColor();

        Button startButton = view.findViewById(R.id.button_start);

        // The button hands a LoginAction wrapped in an ActionRef to the global ref handler, with
        // an empty headline.
        startButton.setOnClickListener((view1) -> {
            IActionRef ref = new ActionRef();
            ref.setAction(new LoginAction());
            TikTickerConfig.getRefHandler().handleRef(requireActivity(), ref, "", false, null);
        });

    }


    @Override
    public boolean isContentPresent() {
        // Content counts as present as soon as the adapter holds any item.
        return adapter.getItemCount() != 0;
    }

    @Override
    protected boolean isAutoLoadDataEnabled() {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new delegate is created on each resume and cleared in onDestroyView, so the menu
        // callbacks check it for null.
        optionsMenuDelegate = new TikOptionsMenuDelegate(getActivity(), this, false);
        // Tracks here when the fragment is already visible on resume, since onPause cleared
        // viewTracked.
        if (isVisibleToUser && !viewTracked) {
            viewTracked = true;
            trackView();
        }

        // Updating starts only when logged in, mirroring the stopUpdating call in onPause;
        // otherwise the panel is forced visible again over the view-state views.
        if (isLoggedIn) {
            presenter.startUpdating();
        } else {
            // this is this content
            notLoggedInContainer.setVisibility(View.VISIBLE);
            // this makes sure nothing else is shown from the viewstate parent class
            contentView.setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
        }

        resetEdgeGlowColor();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        notLoggedInContainer = null;
        optionsMenuDelegate = null;
    }

    public void resetEdgeGlowColor() {
        // Posts the color change 200 ms later on the main thread; the activity check skips it if
        // the fragment was detached in the meantime.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (getActivity() != null) {
                TikEdgeChanger.setEdgeGlowColor(contentView, ContextCompat.getColor(getActivity(), R.color.tickaroo_reporter_primary_color));
            }
        }, 200);
    }

    /**
     * With in true, the button slides up and fades in, and the bubbles rise to their offsets. With
     * in false, every target is mirrored (for example, 20 × -2 px × -1 = +40 px for the button at
     * density 2), the button fades out, and the set's zero duration applies all of this at once
     * after the 300 ms delay.
     */
    public void animateViews(boolean in) {
        List<ObjectAnimator> animatorList = new ArrayList<>();

        int direction;
        float fromAlpha;
        float toAlpha;
        if (!in) {
            fromAlpha = 1f;
            toAlpha = 0;
            direction = -1;
        } else {
            fromAlpha = 0;
            toAlpha = 1;
            direction = 1;
        }
        long duration = 320;

        // start button is moved and faded in
        Button button = notLoggedInContainer.findViewById(R.id.button_start);
        // Given a single value, the animator runs from the button's current translationY to this
        // target, so repeated calls move it from wherever it is.
        ObjectAnimator buttonAnimator = ObjectAnimator.ofFloat(button, "translationY", 20 * animOneDp * direction);
        buttonAnimator.setStartDelay(0);
        buttonAnimator.setDuration(duration);
        // Makes the button visible as soon as the animation starts, whatever visibility it had
        // before.
        buttonAnimator.addListener(new TikAnimationStartListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                button.setVisibility(View.VISIBLE);
            }
        });
        animatorList.add(buttonAnimator);


        ObjectAnimator buttonAlphaAnimator = ObjectAnimator.ofFloat(button, "alpha", fromAlpha, toAlpha);
        buttonAlphaAnimator.setStartDelay(0);
        buttonAlphaAnimator.setDuration(duration);
        animatorList.add(buttonAlphaAnimator);


        // sport bubbles are moved up with staggered delays
        ObjectAnimator animator = ObjectAnimator.ofFloat(notLoggedInContainer.findViewById(R.id.bubble_sport_3), "translationY", direction * (animUpBig - 6 * animOneDp));
        animator.setDuration(duration);
        animator.setStartDelay(200);
        animatorList.add(animator);

        animator = ObjectAnimator.ofFloat(notLoggedInContainer.findViewById(R.id.bubble_sport_4), "translationY", direction * (animUpBig - 8 * animOneDp));
        animator.setDuration(duration);
        animator.setStartDelay(300);
        animatorList.add(animator);

        animator = ObjectAnimator.ofFloat(notLoggedInContainer.findViewById(R.id.bubble_sport_5), "translationY", direction * (animUpBig + 3 * animOneDp));
        animator.setDuration(duration);
        animator.setStartDelay(260);
        animatorList.add(animator);

        animator = ObjectAnimator.ofFloat(notLoggedInContainer.findViewById(R.id.bubble_sport_6), "translationY", direction * (animUpSmall - 3 * animOneDp));
        animator.setDuration(duration);
        animator.setStartDelay(240);
        animatorList.add(animator);

        animator = ObjectAnimator.ofFloat(notLoggedInContainer.findViewById(R.id.bubble_sport_7), "translationY", direction * (animUpSmall + 14 * animOneDp));
        animator.setDuration(duration);
        animator.setStartDelay(300);
        animatorList.add(animator);

        animator = ObjectAnimator.ofFloat(notLoggedInContainer.findViewById(R.id.bubble_sport_8), "translationY", direction * (animUpSmall - 16 * animOneDp));
        animator.setDuration(duration);
        animator.setStartDelay(360);
        animatorList.add(animator);

        animator = ObjectAnimator.ofFloat(notLoggedInContainer.findViewById(R.id.bubble_sport_9), "translationY", direction * (animUpSmall + 20 * animOneDp));
        animator.setStartDelay(180);
        animator.setDuration(duration);
        animatorList.add(animator);

        ObjectAnimator[] animatorArray = animatorList.toArray(new ObjectAnimator[animatorList.size()]);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorArray);
        // This delay is added before each child's own start delay.
        animatorSet.setStartDelay(300);
        if (!in) {
            // AnimatorSet.setDuration overrides every child's 320 ms, so the out direction snaps
            // back without visible motion.
            animatorSet.setDuration(0);
        }
        // The interpolator applies to every child and overshoots the target slightly before
        // settling.
        animatorSet.setInterpolator(new OvershootInterpolator(0.6f));
        animatorSet.start();
    }

    @Override
    protected Integer getLayoutRes() {
        return R.layout.fragment_news;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The delegate is null before the first onResume and after onDestroyView; the menu is then
        // left to the superclass alone.
        if (optionsMenuDelegate != null) {
            optionsMenuDelegate.onPrepareOptionsMenu(menu, screenModel);
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (optionsMenuDelegate != null) {
            // The delegate handles the item first and the superclass gets it only if the delegate
            // returns false; here the list model data is passed, not screenModel.
            return optionsMenuDelegate.onOptionsItemSelected(item, data) || super.onOptionsItemSelected(item);
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected String getErrorMessage(Throwable e, boolean pullToRefresh) {
        return super.getErrorMessage(e, pullToRefresh);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        this.isVisibleToUser = isVisibleToUser;
        // The view is tracked on becoming visible unless it was already tracked. Every other call,
        // including a repeated visible hint, clears viewTracked, so the next visible hint tracks
        // again.
        if (isVisibleToUser && !viewTracked) {
            viewTracked = true;
            trackView();
        } else {
            viewTracked = false;
        }

        // Animates in when the view exists, or clears hasAnimated so that onViewCreated runs the
        // animation once the view is built.
        if (isVisibleToUser) {
            if (notLoggedInContainer != null) {
                hasAnimated = true;
                animateViews(true);
            } else {
                // make sure we animate again as we are swiping forward
                hasAnimated = false;
            }
        } else {
            if (notLoggedInContainer != null) {
                // make swiping back animate the views in correctly
                hasAnimated = false;
                // Resets the panel instantly while hidden, so the next swipe to this page animates
                // in from the start positions.
                animateViews(false);
            }

        }
    }

    /**
     * Light errors are dropped without showing anything.
     */
    @Override
    protected void showLightError(String errorMessage) {

    }

    /**
     * Tracks the current view
     */
    private void trackView() {
        TikTrackConfig.viewAppeared("/android/ReporterNews", false, ITikTrackCallback.LoadType.TYPE_LOAD, null);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared so that resuming while visible tracks the view again.
        viewTracked = false;
        if (isLoggedIn) {
            // Matches the start in onResume, which also runs only when logged in.
            presenter.stopUpdating();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; for a retained instance both run once.
        if (eventBus.isRegistered(this)) {
            eventBus.unregister(this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK result for request code 1000 that carries a serializable "abstract_ref"
        // extra is forwarded to startIntent, with a null headline.
        if (resultCode == Activity.RESULT_OK && requestCode == 1000) {
            if (data != null && data.hasExtra("abstract_ref")) {
                IAbstractRef abstractRef = (IAbstractRef) data.getSerializableExtra("abstract_ref");
                if (abstractRef != null) {
                    startIntent(abstractRef, null);
                }
            }
        }

        // The superclass receives every result, whether or not it was handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    //--------------------------- Presenter Connection --------------------------------------

    @Override
    public TikReporterNewsPresenter createPresenter() {
        return new TikReporterNewsPresenter();
    }

    @Override
    protected TikReporterNewsAdapter createAdapter() {
        return new TikReporterNewsAdapter(getActivity(), this, null);
    }


    @Override
    public LceViewState<TikScreenModel, TikReporterNewsView> createViewState() {
        // The retaining view state keeps the loaded data with the instance, which fits
        // setRetainInstance(true).
        return new RetainingLceViewState<>();
    }

    @Override
    public TikScreenModel getData() {
        return data;
    }

    @Override
    public void loadData(boolean pullToRefresh) {
        // we need to check if the user is logged on first
        if (isLoggedIn) {
            // Without a ref, or with a ref of any other type, nothing is loaded and the view state
            // stays as it is.
            if (ref != null) {
                if (ref instanceof IReporterTickerListRef) {
                    presenter.loadSublist((IReporterTickerListRef) ref, pullToRefresh);
                } else if (ref instanceof IReporterHomeRef) {
                    presenter.loadHome((IReporterHomeRef) ref, pullToRefresh);
                }

            }
        }
    }

    @Override
    public void setData(TikScreenModel data) {
        // data must be non-null, because getScreenItems is called on it directly.
        this.data = data;

        //override adapter items with given ones
        adapter.setItems(data.getScreenItems());
        // The whole list is rebound, because the items were replaced wholesale.
        adapter.notifyDataSetChanged();
    }


    @Override
    public boolean isValidReftype(Class<? extends IAbstractRef> refClass) {
        return Tickaroo.getUiConfig().isRefAllowed(refClass);
    }

    @Override
    public void startIntent(IAbstractRef abstractRef, String originHeadline) {
        // The global handler gets the first try; only when it returns false and the ref is an
        // IRubikActionRef does the presenter run the wrapped action, and other unhandled refs are
        // dropped.
        if (!TikTickerConfig.getRefHandler().handleRef(getActivity(), abstractRef, originHeadline, false, null)) {
            if (abstractRef instanceof IRubikActionRef) {
                IRubikAction action = ((IRubikActionRef) abstractRef).getAction();
                presenter.triggerRubikAction(action);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TikLogoutEvent tikLogoutEvent) {
        // The presenter is checked for null because the event can arrive on the main thread at any
        // point while the fragment is registered.
        if (presenter != null) {
            presenter.stopUpdatingWithReset();
        }
    }

    @Override
    public RecyclerView getRecyclerView() {
        return contentView;
    }

    @Override
    public void triggerAction(IAbstractAction action) {
        // The instanceof chain stops at the first match, so an action that implements several of
        // these interfaces is handled only by the earliest branch.
        if (action instanceof IShareAction) {
            TikShareUtils.Companion.showShareDialog((IShareAction) action, this);
        } else if (action instanceof ILoginAction) {
            // After login, the success or failure actions go to the presenter as AUTO_EVENT
            // interactions; a null list means nothing follows.
            TikLoginConfig.getLoginCallback().onLoginCalled(getActivity(), null, new ITikLoginCallback.ITikAfterLoginCallback() {
                @Override
                public void onLoginResult(boolean success) {
                    if (success) {
                        if (action.getSucessActions() != null) {
                            for (IAbstractAction sucessAction : action.getSucessActions()) {
                                presenter.didInteract(IUIEventWrapper.AUTO_EVENT, sucessAction);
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
        } else if (action instanceof IRubikAction) {
            presenter.triggerRubikAction((IRubikAction) action);
        } else if (action instanceof IAnchorAction) {
            TikAnchorAction tikAnchorAction = new TikAnchorAction((IAnchorAction) action);
            // If dispatching to the anchor fails, the failure actions are handled recursively
            // through triggerAction here, not through the presenter.
            if (!tikAnchorAction.dispatch(this) && action.getFailureActions() != null) { // In case anchor is not present execute failure actions
                for (IAbstractAction abstractAction : action.getFailureActions()) {
                    triggerAction(abstractAction);
                }
            }
        } else if (action instanceof ICommentsAction) {
            // A comments action opens its ref through startIntent with an empty headline, so the
            // ref handler and the Rubik fallback both apply.
            startIntent(((ICommentsAction) action).getRef(), "");
        } else if (action instanceof IReferable) {
            // Any other referable action lets the presenter navigate to its ref.
            presenter.navigateToRef(((IReferable) action).getRef());
        }
    }

    @Override
    public void setScreenData(TikScreenModel data) {
        this.screenModel = data;
        FragmentActivity activity = getActivity();

        // The drawer menu is rebuilt only when the drawer is enabled, the host is a
        // TikReporterNewsActivity and the screen has a menu.
        if (showNavigationDrawer && activity instanceof TikReporterNewsActivity) {
            IMenu rubikMenu = data.getScreen().getMenu();
            if (rubikMenu != null) {
                ((TikReporterNewsActivity) activity).buildNavigationDrawerMenu(rubikMenu);
            }
        }

        // Invalidating the menu makes onPrepareOptionsMenu run again with the new screenModel.
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void showDialog(IDialogDescriptor dialogDescriptor, IDialogPresenterCallback dialogPresenterCallback) {
        // The dialog's ok and cancel buttons forward to the presenter callback; other ways of
        // closing the dialog call neither.
        new MaterialDialog.Builder(getActivity())
                .title(dialogDescriptor.getTitle())
                .content(dialogDescriptor.getMessage())
                .positiveText(dialogDescriptor.getOkButtonTitle())
                .negativeText(dialogDescriptor.getCancelButtonTitle())
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialogPresenterCallback.okPressed();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialogPresenterCallback.cancelPressed();
                    }
                })
                .show();
    }

    @Override
    public void didInteract(IUIEventWrapper uiEvent, IApiObject target) {
        // Adapter interactions go straight to the presenter.
        presenter.didInteract(uiEvent, target);
    }

    @Override
    public int getPositionForAnchor(String anchor) {
        // Returns 0 for every anchor.
        return 0;
    }


    @Override
    public void callUrl(String url, int actionType, Map<String, Object> params) {
        //TODO implement
    }

    @Override
    public Context getActivityContext() {
        // This is null while the fragment is not attached.
        return getActivity();
    }

    @Override
    public void setForceCloseKeyboard() {
        //not used
    }
}
