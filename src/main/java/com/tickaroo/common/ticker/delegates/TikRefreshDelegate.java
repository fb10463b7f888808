package com.tickaroo.common.ticker.delegates;

import androidx.recyclerview.widget.RecyclerView;

import com.tickaroo.common.config.track.ITikTrackCallback;
import com.tickaroo.common.config.track.TikTrackConfig;
import com.tickaroo.rubik.mvp.TikScreenPresenter;
import com.tickaroo.ui.model.screen.TikScreenModel;

/**
 * Refreshes a screen from its url: one the user asked for goes back to the top of the list and
 * is tracked, an automatic one leaves the list where it is.
 */
public class TikRefreshDelegate {

    public void refresh(RecyclerView contentView, TikScreenPresenter<?> presenter, TikScreenModel data, String url,
                        boolean autoRefresh, String screenName, boolean isFanMode) {
        presenter.refresh(url, data, autoRefresh);
        if (!autoRefresh) {
            contentView.scrollToPosition(0);
            TikTrackConfig.viewAppeared(screenName, isFanMode, ITikTrackCallback.LoadType.TYPE_REFRESH, null);
        }
    }
}
