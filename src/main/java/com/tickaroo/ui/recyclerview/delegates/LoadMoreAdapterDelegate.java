/*
 * Binds load-more rows to a text view. A tap first consults the listener, then runs the row's
 * action through the screen action delegate.
 */
package com.tickaroo.ui.recyclerview.delegates;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.tickaroo.apimodel.ILoadMoreRow;
import com.tickaroo.common.model.action.ITikScreenActionDelegate;

/**
 * A row that loads the next page with its action, once at a time.
 */
public class LoadMoreAdapterDelegate extends TikRowAdapterDelegate<ILoadMoreRow> {
    private final ILoadMoreAdapterDelegateListener listener;
    private final ITikScreenActionDelegate screenActionDelegate;

    public LoadMoreAdapterDelegate(Activity activity, ILoadMoreAdapterDelegateListener listener, ITikScreenActionDelegate screenActionDelegate) {
        super(ILoadMoreRow.class, R.layout.row_load_more);
        this.listener = listener;
        this.screenActionDelegate = screenActionDelegate;
    }

    @Override
    protected void bind(ILoadMoreRow row, View view, int position) {
        ((TextView) view).setText(row.getTitle());
        view.setOnClickListener(v -> {
            if (listener != null) {
                // While a load is running, the tap does nothing at all, including the action.
                if (listener.isLoadingMore()) {
                    return;
                }
                // Receives the position from the last bind.
                listener.onLoadMoreActivated(position);
            }
            // Without a listener every tap runs the action; a null delegate or a null action skips
            // this step.
            if (screenActionDelegate != null && row.getAction() != null) {
                screenActionDelegate.triggerAction(row.getAction());
            }
        });
    }

    /**
     * isLoadingMore gates taps, and onLoadMoreActivated is told before the action runs.
     */
    public interface ILoadMoreAdapterDelegateListener {
        void onLoadMoreActivated(int position);

        boolean isLoadingMore();
    }
}
