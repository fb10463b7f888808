/*
 * Presenter for a media slideshow that asks the TikRubik UI factory for a slideshow screen
 * provider and feeds the screens it pushes into its base class's loading, content and error flow.
 * A merge function maps screens to TikScreenModel: resets start from scratch, and updates merge
 * into the last model that reached onNext. One flag paired with the provider tracks updating, so
 * stopUpdating and startUpdating can be called repeatedly from the activity lifecycle. Navigation,
 * dialogs, popovers, actions and tracking are accepted but have empty bodies.
 */
package com.tickaroo.rubik.slideshow;

import com.tickaroo.apimodel.IAbstractAction;
import com.tickaroo.apimodel.IAbstractRef;
import com.tickaroo.apimodel.IActionRef;
import com.tickaroo.apimodel.IReporterMediaSlideshowRef;
import com.tickaroo.apimodel.IScreen;
import com.tickaroo.apimodel.IShareAction;
import com.tickaroo.apimodel.IShareData;
import com.tickaroo.apimodel.ISlideshowScreen;
import com.tickaroo.apimodel.analytics.IEvent;
import com.tickaroo.apimodel.android.ActionRef;
import com.tickaroo.apimodel.android.ReporterMediaSlideshowRef;
import com.tickaroo.apimodel.android.ShareAction;
import com.tickaroo.common.ITikScreenHandleUpdating;
import com.tickaroo.mosbyextension.lce.presenter.TikLceRxPresenter;
import com.tickaroo.rubik.TikRubik;
import com.tickaroo.rubik.ui.screen.IDialogPresenterCallback;
import com.tickaroo.rubik.ui.screen.ISlideshowScreenProvider;
import com.tickaroo.rubik.ui.screen.client.ISlideshowScreenPresenter;
import com.tickaroo.rubik.ui.write.IDialogDescriptor;
import com.tickaroo.rubik.ui.write.IPopoverFormProvider;
import com.tickaroo.slideshow.ITikSlideshowPresenter;
import com.tickaroo.slideshow.TikSlideshowView;
import com.tickaroo.ui.model.screen.TikScreenModel;
import com.tickaroo.ui.rx.TikScreenToScreenModelMergeFunc;

import rx.Observable;

public class TikRubikSlideshowPresenter extends TikLceRxPresenter<TikSlideshowView, TikScreenModel>
      implements ISlideshowScreenPresenter, ITikSlideshowPresenter<TikSlideshowView>, ITikScreenHandleUpdating {

   private ISlideshowScreenProvider slideshowScreenProvider;
   private TikScreenToScreenModelMergeFunc screenMergeFunc;
   /**
    * Last model passed through onNext, used as the base for merging updates.
    */
   private TikScreenModel screenModelToMerge;
   /**
    * Set by loadSlideshow and passed on resets and fatal errors so the view can choose its loading
    * or error style.
    */
   private boolean contentPresent;
   private boolean providerIsUpdating;

   public TikRubikSlideshowPresenter() {
      screenMergeFunc = new TikScreenToScreenModelMergeFunc();
      screenMergeFunc.setHasFooter(false);
   }

   @Override
   public void loadSlideshow(String refId, String refType, String mediaId, boolean contentPresent) {
      // Stops any previous provider first, then always builds a new provider for this ref rather
      // than reusing the old one.
      this.contentPresent = contentPresent;
      stopUpdating();
      IReporterMediaSlideshowRef ref = new ReporterMediaSlideshowRef();
      ref.setRefid(refId);
      ref.setReftype(refType);
      ref.setMediaId(mediaId);
      slideshowScreenProvider = TikRubik.getSingleton().getUiFactory().newReporterMediaSlideshowProvider(ref);
      slideshowScreenProvider.startUpdatingScreen(this);
      providerIsUpdating = true;
   }

   /**
    * The old model is set on the shared merge function before mapping; the result goes through the
    * base class's applyScheduler and subscribe with the given contentPresent flag.
    */
   private void handleScreen(IScreen screenData, boolean merge, boolean contentPresent) {
      if (merge) {
         screenMergeFunc.setOldScreenModel(screenModelToMerge);
      } else {
         screenMergeFunc.setOldScreenModel(null);
      }
      Observable<TikScreenModel> screenModelObservable = Observable.just(screenData).map(screenMergeFunc);
      subscribe(applyScheduler(screenModelObservable), contentPresent);
   }

   @Override
   public void resetScreen(ISlideshowScreen iSlideshowScreen) {
      handleScreen(iSlideshowScreen, false, contentPresent);
   }

   @Override
   public void updateScreen(ISlideshowScreen iSlideshowScreen) {
      // Updates pass true for contentPresent regardless of the stored flag, and they merge into
      // the previous model.
      handleScreen(iSlideshowScreen, true, true);
   }

   @Override
   public void showFatalError(String message) {
      if (isViewAttached()) {
         getView().showError(new Exception(message), contentPresent);
      }
   }

   @Override
   public void track(IEvent iEvent) {
      // nothing to do
   }

   @Override
   public void showShareForm(IShareData iShareData) {
      // Builds a share ActionRef and passes it to navigateToRef, whose body in this class is
      // empty.
      IShareAction action = new ShareAction();
      action.setShare(iShareData);
      IActionRef ref = new ActionRef();
      ref.setAction(action);
      navigateToRef(ref);
   }

   @Override
   public void stopUpdating() {
      if (providerIsUpdating && slideshowScreenProvider != null) {
         slideshowScreenProvider.stopUpdatingScreen();
         providerIsUpdating = false;
      }
   }

   @Override
   protected void onNext(TikScreenModel tikScreenModel) {
      screenModelToMerge = tikScreenModel;
      super.onNext(tikScreenModel);
   }


   @Override
   public void startUpdating() {
      // Resumes only a provider that exists and was stopped; before loadSlideshow this does
      // nothing.
      if (!providerIsUpdating && slideshowScreenProvider != null) {
         slideshowScreenProvider.startUpdatingScreen(this);
         providerIsUpdating = true;
      }
   }

   @Override
   public void navigateToRef(IAbstractRef iAbstractRef) {
   }

   @Override
   public void showPopoverForm(IPopoverFormProvider iPopoverFormProvider) {
   }
   @Override
   public void showDialog(IDialogDescriptor descriptor, IDialogPresenterCallback callback) {
   }

   @Override
   public void triggerAction(IAbstractAction iAbstractAction) {
   }
}
