package com.tickaroo.ui.recyclerview.delegates;

import android.app.Activity;
import android.view.View;

import com.tickaroo.ui.model.screen.TikScreenItem;

import java.util.List;

/**
 * The last delegate: an empty row for a row that no other delegate shows.
 */
public class UnknownAdapterDelegate extends TikRowAdapterDelegate<Object> {
    public UnknownAdapterDelegate(Activity activity) {
        super(Object.class, R.layout.row_unknown);
    }

    @Override
    protected boolean isForViewType(List<TikScreenItem> items, int position) {
        return true;
    }

    @Override
    protected void bind(Object row, View view, int position) {
    }
}
