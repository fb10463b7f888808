/*
 * Presenter for a reporter news screen that drives up to three screen providers (app navigation, a
 * home screen and a ticker list) and turns the screens they push back into TikScreenModel objects
 * for the view. Providers are created lazily from the TikRubik UI factory and started with this
 * presenter as their callback. Home and list each have a flag recording whether they are updating,
 * so stop and start calls can be repeated without effect. Providers call resetScreen or
 * updateScreen, and both go through handleScreen, which replaces the shown model on reset or
 * merges an update into the last delivered one. stopUpdatingWithReset also drops the home and list
 * providers, so the next load builds new ones from its ref.
 */
package com.tickaroo.reporter.news.list;

import com.christianbahl.appkit.rx.CBAndroidSchedulerTransformer;
import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.tickaroo.apimodel.IAbstractAction;
import com.tickaroo.apimodel.IAbstractRef;
import com.tickaroo.apimodel.IActionRef;
import com.tickaroo.apimodel.IApiObject;
import com.tickaroo.apimodel.IReporterHomeRef;
import com.tickaroo.apimodel.IReporterTickerListRef;
import com.tickaroo.apimodel.IRubikAction;
import com.tickaroo.apimodel.IScreen;
import com.tickaroo.apimodel.IShareAction;
import com.tickaroo.apimodel.IShareData;
import com.tickaroo.apimodel.android.ActionRef;
import com.tickaroo.apimodel.android.ShareAction;
import com.tickaroo.common.ITikScreenHandleUpdating;
import com.tickaroo.common.config.track.ITikTrackCallback;
import com.tickaroo.common.config.track.TikTrackConfig;
import com.tickaroo.common.model.IUIEventWrapper;
import com.tickaroo.rubik.TikRubik;
import com.tickaroo.rubik.model.UIEventHelper;
import com.tickaroo.rubik.ui.screen.IDialogPresenterCallback;
import com.tickaroo.rubik.ui.screen.IScreenProvider;
import com.tickaroo.rubik.ui.screen.client.IScreenPresenter;
import com.tickaroo.rubik.ui.write.IDialogDescriptor;
import com.tickaroo.rubik.ui.write.IPopoverFormProvider;
import com.tickaroo.ui.model.screen.TikScreenModel;
import com.tickaroo.ui.rx.TikScreenToScreenModelMergeFunc;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;

public class TikReporterNewsPresenter extends MvpBasePresenter<TikReporterNewsView>
      implements IScreenPresenter, ITikScreenHandleUpdating {

   private IScreenProvider<IScreenPresenter> appNavigationProvider;
   private IScreenProvider<IScreenPresenter> homeScreenProvider;
   private IScreenProvider<IScreenPresenter> listScreenProvider;
   /**
    * Last pull-to-refresh flag from loadHome or loadSublist; resetScreen uses it when no view is
    * attached, and it is also passed on fatal errors.
    */
   private boolean pullToRefresh;
   /**
    * Each flag is true between startUpdatingScreen and stopUpdatingScreen on its provider; it
    * guards against double starts or stops and decides which provider receives interactions.
    */
   private boolean homeProviderIsUpdating;
   private boolean listProviderIsUpdating;

   /**
    * Last model handed to the view's setData; updateScreen merges new screens into it, while
    * resetScreen ignores it.
    */
   private TikScreenModel screenModelToMerge = null;

   private CBAndroidSchedulerTransformer<TikScreenModel> androidSchedulerTransformer;
   private TikScreenToScreenModelMergeFunc screenToScreenModelMergeFunc;

   public TikReporterNewsPresenter() {
      androidSchedulerTransformer = new CBAndroidSchedulerTransformer<>();
      screenToScreenModelMergeFunc = new TikScreenToScreenModelMergeFunc();
      screenToScreenModelMergeFunc.setHasFooter(false);
   }

   /**
    * The navigation provider is built once and reused; each call starts it again with this
    * presenter as callback, and only onDestroy stops it.
    */
   public void createNavigationProvider() {
      if (appNavigationProvider == null) {
         appNavigationProvider = TikRubik.getSingleton().getUiFactory().newTickarooAppNavigationProvider();
      }
      appNavigationProvider.startUpdatingScreen(this);
   }

   /**
    * The stop call clears the updating flag, so the start below runs on every call. The ref is
    * used only when no home provider exists yet; a later call with another ref keeps the old
    * provider until stopUpdatingWithReset clears it.
    */
   public void loadHome(IReporterHomeRef ref, boolean pullToRefresh) {

      if (isViewAttached()) {
         getView().showLoading(pullToRefresh);
      }
      this.pullToRefresh = pullToRefresh;
      stopFetchingHomeUpdates();
      if (homeScreenProvider == null) {
         homeScreenProvider = TikRubik.getSingleton().getUiFactory().newReporterHomeScreenProvider(ref);
      }
      if (!homeProviderIsUpdating) {
         homeScreenProvider.startUpdatingScreen(this);
         homeProviderIsUpdating = true;
      }
   }

   /**
    * Stops and drops only the navigation provider; home and list providers are stopped through
    * stopUpdating.
    */
   public void onDestroy() {
      if (appNavigationProvider != null) {
         appNavigationProvider.stopUpdatingScreen();
         appNavigationProvider = null;
      }
      screenToScreenModelMergeFunc = null;
   }

   /**
    * Same pattern as loadHome: the list provider is restarted on every call, and the ref only
    * matters when no list provider exists yet.
    */
   public void loadSublist(IReporterTickerListRef ref, boolean pullToRefresh) {
      if (isViewAttached()) {
         getView().showLoading(pullToRefresh);
      }
      this.pullToRefresh = pullToRefresh;
      stopFetchingListUpdates();
      if (listScreenProvider == null) {
         listScreenProvider = TikRubik.getSingleton().getUiFactory().newReporterListScreenProvider(ref);
      }
      listScreenProvider.startUpdatingScreen(this);
      listProviderIsUpdating = true;
   }

   /**
    * Sends the action to exactly one provider, preferring home, then list, then navigation. The
    * choice depends on which provider exists, not on whether it is updating, so while a home
    * provider exists the list provider gets no actions.
    */
   public void triggerRubikAction(IRubikAction rubikAction) {
      if (homeScreenProvider != null) {
         homeScreenProvider.triggerRubikAction(rubikAction);
      } else if (listScreenProvider != null) {
         listScreenProvider.triggerRubikAction(rubikAction);
      } else if (appNavigationProvider != null) {
         appNavigationProvider.triggerRubikAction(rubikAction);
      }
   }

   // IScreenPresenter

   @Override
   public void resetScreen(IScreen iScreen) {
      // With a view attached, its content flag picks the loading style; otherwise the last load's
      // pullToRefresh flag is used.
      if (isViewAttached()) {
         handleScreen(iScreen, getView().isContentPresent(), false);
      } else {
         handleScreen(iScreen, pullToRefresh, false);
      }
   }

   @Override
   public void updateScreen(IScreen iScreen) {
      // Updates are always treated as pull-to-refresh over existing content and are merged into
      // the previous model.
      handleScreen(iScreen, true, true);
   }

   @Override
   public void navigateToRef(IAbstractRef iAbstractRef) {
      if (isViewAttached()) {
         getView().startIntent(iAbstractRef, "");
      }
   }

   @Override
   public void triggerAction(IAbstractAction iAbstractAction) {
      if (isViewAttached()) {
         getView().triggerAction(iAbstractAction);
      }
   }

   @Override
   public void showFatalError(String message) {
      if (isViewAttached()) {
         getView().showError(new UnknownError(message), pullToRefresh);
      }
   }

   /**
    * Synchronized so that setting the merge function's old model and mapping with it happen as one
    * step for concurrent callers. The pullToRefresh parameter shadows the field and is what
    * onError below reports.
    */
   private synchronized void handleScreen(IScreen iScreen, final boolean pullToRefresh, boolean mergeWithOld) {
      if (mergeWithOld) {
         screenToScreenModelMergeFunc.setOldScreenModel(screenModelToMerge);
      } else {
         screenToScreenModelMergeFunc.setOldScreenModel(null);
      }

      // No scheduler is applied here, so just, map and subscribe run on the calling thread, and
      // setScreenData receives the merged model before this method goes on.
      Observable.just(iScreen).map(screenToScreenModelMergeFunc).subscribe(new Action1<TikScreenModel>() {
         @Override
         public void call(TikScreenModel tikScreenModel) {
            if (isViewAttached()) {
               getView().setScreenData(tikScreenModel);
            }
         }
      });

      // The second map also runs here, under the lock, so a later call can't change its old model.
      Observable.just(screenToScreenModelMergeFunc.call(iScreen))
            .compose(androidSchedulerTransformer)
            .subscribe(new Subscriber<TikScreenModel>() {

               @Override
               public void onCompleted() {
                  if (isViewAttached()) {
                     getView().showContent();
                  }
               }

               @Override
               public void onError(Throwable e) {
                  if (isViewAttached()) {
                     getView().showError(e, pullToRefresh);
                  }
               }

               // Records the delivered model as the base for the next merge, but only while a view
               // is attached.
               @Override
               public void onNext(TikScreenModel tikScreenModel) {
                  if (isViewAttached()) {
                     screenModelToMerge = tikScreenModel;
                     getView().setData(tikScreenModel);
                  }
               }
            });
   }

   /**
    * Does nothing when no home provider exists or it is already stopped.
    */
   public void stopFetchingHomeUpdates() {
      if (homeScreenProvider != null && homeProviderIsUpdating) {
         homeScreenProvider.stopUpdatingScreen();
         homeProviderIsUpdating = false;
      }
   }

   public void stopFetchingListUpdates() {
      if (listScreenProvider != null && listProviderIsUpdating) {
         listScreenProvider.stopUpdatingScreen();
         listProviderIsUpdating = false;
      }
   }

   @Override
   public void stopUpdating() {
      stopFetchingHomeUpdates();
      stopFetchingListUpdates();
   }

   /**
    * After this, loadHome and loadSublist build fresh providers from their refs, and startUpdating
    * has nothing to restart until they do.
    */
   public void stopUpdatingWithReset() {
      stopUpdating();
      if (homeScreenProvider != null) {
         homeScreenProvider = null;
      }
      if (listScreenProvider != null) {
         listScreenProvider = null;
      }
   }

   @Override
   public void startUpdating() {
      // Resumes only providers that exist and are stopped, for example after stopUpdating.
      if (homeScreenProvider != null && !homeProviderIsUpdating) {
         homeScreenProvider.startUpdatingScreen(this);
         homeProviderIsUpdating = true;
      }
      if (listScreenProvider != null && !listProviderIsUpdating) {
         listScreenProvider.startUpdatingScreen(this);
         listProviderIsUpdating = true;
      }
   }

   @Override
   public void showPopoverForm(IPopoverFormProvider iPopoverFormProvider) {
      // Only reports a view-appeared tracking event for the popover path, and only when a tracking
      // callback is registered.
      if (TikTrackConfig.getTrackCallback() != null) {
         TikTrackConfig.getTrackCallback().viewAppeared("/android/PopoverForm", false,
               ITikTrackCallback.LoadType.TYPE_LOAD, null);
      }
   }

   @Override
   public void showShareForm(IShareData iShareData) {
      // Wraps the share data in a ShareAction inside an ActionRef so it goes through navigateToRef
      // and reaches the view as an intent.
      IShareAction action = new ShareAction();
      action.setShare(iShareData);
      IActionRef ref = new ActionRef();
      ref.setAction(action);
      navigateToRef(ref);
   }

   @Override
   public void showDialog(IDialogDescriptor descriptor, IDialogPresenterCallback callback) {
      if(isViewAttached()){
         getView().showDialog(descriptor, callback);
      }
   }

   /**
    * Unlike triggerRubikAction, this picks the provider by its updating flag: home if it is
    * running, otherwise list. With neither running, the event is dropped.
    */
   public void didInteract(IUIEventWrapper wrapper, IApiObject object) {
      if (homeScreenProvider != null && homeProviderIsUpdating) {
         homeScreenProvider.didInteractWithElement(UIEventHelper.resolve(wrapper, object), object);
      } else if (listScreenProvider != null && listProviderIsUpdating) {
         listScreenProvider.didInteractWithElement(UIEventHelper.resolve(wrapper, object), object);
      }
   }

}
