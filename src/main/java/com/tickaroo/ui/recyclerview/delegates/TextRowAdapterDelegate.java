/*
 * Binds text rows into a CardView layout and supplies a card holder so the screen adapter can
 * colour the card.
 */
package com.tickaroo.ui.recyclerview.delegates;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.tickaroo.apimodel.ITextRow;
import com.tickaroo.common.config.callback.ITikIntentStarter;
import com.tickaroo.ui.recyclerview.TikCardViewHolder;

/**
 * A card with a title and a text; it opens the row's ref when the app has a screen for it.
 */
public class TextRowAdapterDelegate extends TikRowAdapterDelegate<ITextRow> {
    private final ITikIntentStarter intentStarter;

    public TextRowAdapterDelegate(Activity activity, ITikIntentStarter intentStarter) {
        super(ITextRow.class, R.layout.row_text);
        this.intentStarter = intentStarter;
    }

    @Override
    protected RecyclerView.ViewHolder createViewHolder(View view) {
        // The root of row_text must be a CardView, or this cast throws.
        return new TikCardViewHolder((CardView) view);
    }

    @Override
    protected void bind(ITextRow row, View view, int position) {
        ((TextView) view.findViewById(R.id.row_title)).setText(row.getTitle());
        ((TextView) view.findViewById(R.id.row_text)).setText(row.getText());
        // False for a missing ref or one whose class the intent starter rejects.
        boolean opens = row.getRef() != null && intentStarter.isValidReftype(row.getRef().getClass());
        view.setOnClickListener(opens ? v -> intentStarter.startIntent(row.getRef(), row.getTitle()) : null);
        // Needed because clearing the listener leaves a recycled view clickable from an earlier
        // row, while setting a listener makes the view clickable.
        view.setClickable(opens);
    }
}
