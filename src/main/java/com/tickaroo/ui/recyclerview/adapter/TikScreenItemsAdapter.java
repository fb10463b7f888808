/*
 * Adapter for server screen rows that registers five delegates in a fixed order. After each bind,
 * it gives card rows an alternating background colour. The unknown delegate goes last because it
 * accepts every row and would otherwise shadow the others.
 */
package com.tickaroo.ui.recyclerview.adapter;

import android.app.Activity;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.tickaroo.common.config.Tickaroo;
import com.tickaroo.common.config.callback.ITikIntentStarter;
import com.tickaroo.common.model.action.ITikScreenActionDelegate;
import com.tickaroo.ui.recyclerview.TikCardViewHolder;
import com.tickaroo.ui.recyclerview.delegates.ButtonRowAdapterDelegate;
import com.tickaroo.ui.recyclerview.delegates.EmptyMessageAdapterDelegate;
import com.tickaroo.ui.recyclerview.delegates.LoadMoreAdapterDelegate;
import com.tickaroo.ui.recyclerview.delegates.TextRowAdapterDelegate;
import com.tickaroo.ui.recyclerview.delegates.UnknownAdapterDelegate;

/**
 * Shows the rows that the server sends for a screen; the button delegate has view type 0.
 */
public class TikScreenItemsAdapter extends TikCoreAdapter {
    /**
     * Used only to resolve the card colours.
     */
    private final Activity activity;

    public TikScreenItemsAdapter(Activity activity, ITikIntentStarter intentStarter,
            LoadMoreAdapterDelegate.ILoadMoreAdapterDelegateListener loadMoreListener, ITikScreenActionDelegate screenActionDelegate) {
        this.activity = activity;
        // The reporter primary colour serves as the background of every button.
        delegatesManager.addDelegate(new ButtonRowAdapterDelegate(activity, intentStarter, R.color.tickaroo_reporter_primary_color));
        delegatesManager.addDelegate(new TextRowAdapterDelegate(activity, intentStarter));
        delegatesManager.addDelegate(new LoadMoreAdapterDelegate(activity, loadMoreListener, screenActionDelegate));
        delegatesManager.addDelegate(new EmptyMessageAdapterDelegate(activity, screenActionDelegate, Tickaroo.getHttpConfig().getImageLoader()));
        // Must stay last: it takes any row, footers included, so a delegate added after it would
        // not be reached.
        delegatesManager.addDelegate(new UnknownAdapterDelegate(activity));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The delegate binds first, then card holders from the text row delegate get their colour.
        super.onBindViewHolder(holder, position);
        if (holder instanceof TikCardViewHolder) {
            setCardBackground((TikCardViewHolder) holder, position);
        }
    }

    /**
     * Cards alternate their background so that neighbouring rows stand apart.
     */
    protected void setCardBackground(TikCardViewHolder viewHolder, int position) {
        // Positions 0 and 2 get card_background, and 1 and 3 get card_background_alt; the parity
        // counts every row, whether it is a card or not.
        viewHolder.card.setCardBackgroundColor(ContextCompat.getColor(activity, position % 2 == 0 ? R.color.card_background : R.color.card_background_alt));
    }
}
