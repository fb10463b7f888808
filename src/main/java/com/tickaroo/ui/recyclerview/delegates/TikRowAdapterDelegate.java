/*
 * Base for the row delegates. It accepts a position when the item's row is an instance of the
 * given class, inflates the given layout, and hands the cast row to bind.
 */
package com.tickaroo.ui.recyclerview.delegates;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate;
import com.tickaroo.ui.model.screen.TikScreenItem;

import java.util.List;

/**
 * Shows the rows of one class in one layout.
 */
public abstract class TikRowAdapterDelegate<R> extends AdapterDelegate<List<TikScreenItem>> {
    private final Class<R> rowClass;
    private final int layout;

    protected TikRowAdapterDelegate(Class<R> rowClass, int layout) {
        this.rowClass = rowClass;
        this.layout = layout;
    }

    protected abstract void bind(R row, View view, int position);

    protected RecyclerView.ViewHolder createViewHolder(View view) {
        // An empty anonymous subclass, since RecyclerView.ViewHolder is abstract; subclasses may
        // return a typed holder instead.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    protected boolean isForViewType(List<TikScreenItem> items, int position) {
        // A null row, as footers have, fails isInstance and goes on to a later delegate.
        return rowClass.isInstance(items.get(position).getRow());
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return createViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    protected void onBindViewHolder(List<TikScreenItem> items, int position, RecyclerView.ViewHolder holder, List<Object> payloads) {
        // The cast matches the check in isForViewType; payloads are ignored, so every bind is a
        // full one.
        bind(rowClass.cast(items.get(position).getRow()), holder.itemView, position);
    }
}
