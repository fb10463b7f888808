/*
 * RecyclerView adapter over a list of screen items that leaves view types, holder creation and
 * binding to its delegates manager. Subclasses register the delegates, and the adapter passes them
 * the same list it holds.
 */
package com.tickaroo.ui.recyclerview.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates4.AdapterDelegatesManager;
import com.tickaroo.ui.model.screen.TikScreenItem;

import java.util.List;

/**
 * A list of screen items, each shown by the first of the delegates that takes its row.
 */
public class TikCoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Starts empty and is filled by subclass constructors.
     */
    protected final AdapterDelegatesManager<List<TikScreenItem>> delegatesManager = new AdapterDelegatesManager<>();
    private List<TikScreenItem> items;

    public List<TikScreenItem> getItems() {
        return items;
    }

    /**
     * Keeps the caller's list itself and does not notify, so callers refresh the view.
     */
    public void setItems(List<TikScreenItem> items) {
        this.items = items;
    }

    /**
     * The position of the row whose id is the anchor, or -1.
     */
    public int getPositionForAnchor(String anchor) {
        // Footers have a null row and are skipped; anchor must be non-null. With row ids x and y
        // and anchor y, the result is 1.
        for (int i = 0; i < getItemCount(); i++) {
            if (items.get(i).getRow() != null && anchor.equals(items.get(i).getRow().getId())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        // Zero before the first setItems, so an adapter that was never given items shows nothing.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return delegatesManager.getItemViewType(items, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return delegatesManager.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        delegatesManager.onBindViewHolder(items, position, holder);
    }
}
