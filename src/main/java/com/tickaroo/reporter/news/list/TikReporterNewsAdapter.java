/*
 * Adapts the generic screen-items adapter for the news list. It passes null as the superclass's
 * fourth argument, adds a button-row delegate that uses an orange button background, and leaves
 * card backgrounds at their CardView default instead of restyling them per position.
 */
package com.tickaroo.reporter.news.list;

import android.app.Activity;

import com.tickaroo.common.config.callback.ITikIntentStarter;
import com.tickaroo.reporter.R;
import com.tickaroo.ui.recyclerview.TikCardViewHolder;
import com.tickaroo.ui.recyclerview.adapter.TikScreenItemsAdapter;
import com.tickaroo.ui.recyclerview.delegates.ButtonRowAdapterDelegate;
import com.tickaroo.ui.recyclerview.delegates.LoadMoreAdapterDelegate;

public class TikReporterNewsAdapter extends TikScreenItemsAdapter {

    public TikReporterNewsAdapter(Activity context, ITikIntentStarter tikIntentStarter, LoadMoreAdapterDelegate.ILoadMoreAdapterDelegateListener loadMoreAdapterDelegateListener) {
        super(context, tikIntentStarter, loadMoreAdapterDelegateListener, null);
        // Adding the reporter-specific delegates
        delegatesManager.addDelegate(0, true, new ButtonRowAdapterDelegate(context, tikIntentStarter, R.drawable.orange_button_background));
    }

    @Override
    protected void setCardBackground(TikCardViewHolder viewHolder, int position) {
        // NOOP
        // We use the default CardView background here
    }

}
