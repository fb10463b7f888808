/*
 * Binds comment rows written by others into row_comment. Together with CommentsOwnAdapterDelegate
 * it splits comment rows by author: the signed-in user's rows are refused here and taken there.
 * Subclasses pass their own layout through the protected constructor.
 */
package com.tickaroo.ui.recyclerview.delegates;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tickaroo.apimodel.ICommentRow;
import com.tickaroo.common.http.auth.TikUserManager;
import com.tickaroo.common.model.action.ITikScreenActionDelegate;
import com.tickaroo.imageloader.common.ITikImageLoader;
import com.tickaroo.ui.model.screen.TikScreenItem;

import java.util.List;

/**
 * A comment of another user: its writer, its text and its picture, if any.
 */
public class CommentsAdapterDelegate extends TikRowAdapterDelegate<ICommentRow> {
    private final Activity activity;
    private final TikUserManager userManager;
    private final ITikImageLoader imageLoader;

    public CommentsAdapterDelegate(Activity activity, TikUserManager userManager, ITikImageLoader imageLoader, ITikScreenActionDelegate screenActionDelegate) {
        // The public constructor fixes the layout to row_comment.
        this(activity, userManager, imageLoader, R.layout.row_comment);
    }

    /**
     * Shared by both comment delegates; only the layout differs.
     */
    protected CommentsAdapterDelegate(Activity activity, TikUserManager userManager, ITikImageLoader imageLoader, int layout) {
        super(ICommentRow.class, layout);
        this.activity = activity;
        this.userManager = userManager;
        this.imageLoader = imageLoader;
    }

    /**
     * Whether the signed-in user wrote the comment.
     */
    protected boolean isOwn(ICommentRow row) {
        // False when no one is signed in; otherwise compares the user's id with the row's userId.
        return userManager.isUserAuthenticated() && userManager.getUser().getId().equals(row.getUserId());
    }

    @Override
    protected boolean isForViewType(List<TikScreenItem> items, int position) {
        // The super check first ensures the row is an ICommentRow before the cast.
        return super.isForViewType(items, position) && !isOwn((ICommentRow) items.get(position).getRow());
    }

    @Override
    protected void bind(ICommentRow row, View view, int position) {
        ((TextView) view.findViewById(R.id.row_title)).setText(row.getUserName());
        ((TextView) view.findViewById(R.id.row_text)).setText(row.getText());
        ImageView image = view.findViewById(R.id.row_image);
        // Set on every bind because a recycled view may still show the image of an earlier
        // comment.
        image.setVisibility(row.getImage() == null ? View.GONE : View.VISIBLE);
        if (row.getImage() != null) {
            imageLoader.loadImage(activity, row.getImage().getImageUrl(), image, R.drawable.ic_tickaroo_user_default);
        }
    }
}
