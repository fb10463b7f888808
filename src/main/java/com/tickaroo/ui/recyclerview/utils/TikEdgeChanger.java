package com.tickaroo.ui.recyclerview.utils;

import android.widget.EdgeEffect;

import androidx.recyclerview.widget.RecyclerView;

public class TikEdgeChanger {
    /**
     * Colours the glow that the list shows when it is scrolled past its ends.
     */
    public static void setEdgeGlowColor(RecyclerView recyclerView, int color) {
        recyclerView.setEdgeEffectFactory(new RecyclerView.EdgeEffectFactory() {
            @Override
            protected EdgeEffect createEdgeEffect(RecyclerView view, int direction) {
                EdgeEffect edgeEffect = new EdgeEffect(view.getContext());
                edgeEffect.setColor(color);
                return edgeEffect;
            }
        });
    }
}
