/*
 * Binds empty-message rows: the message, an optional image and, when a screen action delegate is
 * given, a click that reports the row to it.
 */
package com.tickaroo.ui.recyclerview.delegates;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tickaroo.apimodel.IEmptyMessageRow;
import com.tickaroo.common.model.IUIEventWrapper;
import com.tickaroo.common.model.action.ITikScreenActionDelegate;
import com.tickaroo.imageloader.common.ITikImageLoader;

/**
 * The message of a screen that has nothing to show yet, with its image; a tap goes to the server.
 */
public class EmptyMessageAdapterDelegate extends TikRowAdapterDelegate<IEmptyMessageRow> {
    private final Activity activity;
    private final ITikScreenActionDelegate screenActionDelegate;
    private final ITikImageLoader imageLoader;

    public EmptyMessageAdapterDelegate(Activity activity, ITikScreenActionDelegate screenActionDelegate, ITikImageLoader imageLoader) {
        super(IEmptyMessageRow.class, R.layout.row_empty_message);
        this.activity = activity;
        this.screenActionDelegate = screenActionDelegate;
        this.imageLoader = imageLoader;
    }

    @Override
    protected void bind(IEmptyMessageRow row, View view, int position) {
        ((TextView) view.findViewById(R.id.row_text)).setText(row.getMessage());
        ImageView image = view.findViewById(R.id.row_image);
        // Reset on each bind so a recycled view hides the image when this row has none.
        image.setVisibility(row.getImage() == null ? View.GONE : View.VISIBLE);
        if (row.getImage() != null) {
            imageLoader.loadImage(activity, row.getImage().getImageUrl(), image, R.drawable.ic_tickaroo_user_default);
        }
        // With no delegate the listener is cleared, so a recycled view keeps no click from an
        // earlier row; otherwise a tap reports CLICK_EVENT with this row.
        view.setOnClickListener(screenActionDelegate == null ? null : v -> screenActionDelegate.didInteract(IUIEventWrapper.CLICK_EVENT, row));
    }
}
