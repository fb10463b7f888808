package com.tickaroo.reporter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tickaroo.apimodel.IAbstractAction;
import com.tickaroo.apimodel.IAbstractRef;
import com.tickaroo.apimodel.IActionRef;
import com.tickaroo.apimodel.ICreateTickerRef;
import com.tickaroo.apimodel.ILoginAction;
import com.tickaroo.apimodel.IReporterHomeRef;
import com.tickaroo.apimodel.IReporterMediaSlideshowRef;
import com.tickaroo.apimodel.IReporterTickerListRef;
import com.tickaroo.apimodel.IRubikActionRef;
import com.tickaroo.apimodel.IShareAction;
import com.tickaroo.apimodel.ISupportPageRef;
import com.tickaroo.apimodel.ITickerRef;
import com.tickaroo.common.app.TikCommonActivity;
import com.tickaroo.common.app.TikCommonDrawerActivity;
import com.tickaroo.common.config.Tickaroo;
import com.tickaroo.common.config.TikLoginConfig;
import com.tickaroo.common.config.callback.ITikRefHandler;
import com.tickaroo.common.utils.share.TikShareUtils;
import com.tickaroo.reporter.news.list.TikReporterNewsActivity;
import com.tickaroo.rubik.slideshow.TikRubikSlideshowActivity;
import com.tickaroo.ticker.create.TikCreateChooseActivity;
import com.tickaroo.ticker.create.form.TikCreateFormActivity;
import com.tickaroo.ticker.web.support.TikSupportViewActivity;

/**
 * Opens the screen of the app for a ref: a ticker or its comments with the drawer for forms, the
 * reporter home with the drawer, a ticker list with its title, a media slideshow, the screens that
 * create a ticker, the support page, sign-in and the share sheet for action refs, the common screen
 * for other refs that the app allows.
 */
public class TikReporterRefHandler implements ITikRefHandler {
    @Override
    public boolean handleRef(Context context, IAbstractRef ref, String originHeadline, boolean isFanMode, String trackInfo) {
        IAbstractAction action = ref instanceof IActionRef ? ((IActionRef) ref).getAction() : null;
        if (ref instanceof ITickerRef) {
            context.startActivity(TikCommonDrawerActivity.Companion.getStartIntent(context, ref, isFanMode));
        } else if (ref instanceof IReporterHomeRef) {
            context.startActivity(TikReporterNewsActivity.getStartIntent(context, originHeadline, ref, true));
        } else if (ref instanceof IReporterTickerListRef) {
            context.startActivity(TikReporterNewsActivity.getStartIntent(context, ((IReporterTickerListRef) ref).getTitle(), ref, false));
        } else if (ref instanceof IReporterMediaSlideshowRef) {
            IReporterMediaSlideshowRef slideshow = (IReporterMediaSlideshowRef) ref;
            context.startActivity(TikRubikSlideshowActivity.getStartIntent(context, slideshow.getRefid(), slideshow.getReftype(), slideshow.getMediaId(), trackInfo));
        } else if (ref instanceof ICreateTickerRef) {
            context.startActivity(((ICreateTickerRef) ref).getSportstype() == null
                    ? TikCreateChooseActivity.getStartIntent(context, ref, ((ICreateTickerRef) ref).getTitle())
                    : TikCreateFormActivity.getStartIntent(context, ref, originHeadline));
        } else if (ref instanceof ISupportPageRef) {
            context.startActivity(TikSupportViewActivity.getStartIntent(context, (ISupportPageRef) ref, ((ISupportPageRef) ref).getTitle(), isFanMode));
        } else if (action instanceof ILoginAction && context instanceof Activity) {
            Activity activity = (Activity) context;
            // When the screen that asked is gone by then, nothing is left to show the signed-in user: the app starts again.
            TikLoginConfig.getLoginCallback().onLoginCalled(activity, null, success -> {
                if (success && activity.isDestroyed()) {
                    activity.getApplicationContext().startActivity(new Intent(activity.getApplicationContext(), TikReporterLauncherActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            });
        } else if (action instanceof IShareAction) {
            TikShareUtils.Companion.share(context, ((IShareAction) action).getShare());
        } else if (!(ref instanceof IActionRef || ref instanceof IRubikActionRef) && Tickaroo.getUiConfig().isRefAllowed(ref.getClass())) {
            context.startActivity(TikCommonActivity.Companion.getStartIntent(context, ref, isFanMode));
        } else {
            return false;
        }
        return true;
    }
}
