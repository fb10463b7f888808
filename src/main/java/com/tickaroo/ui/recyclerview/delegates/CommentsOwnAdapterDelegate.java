/*
 * Shows the signed-in user's comments in row_comment_own and reuses the parent's binding.
 */
package com.tickaroo.ui.recyclerview.delegates;

import android.app.Activity;

import com.tickaroo.apimodel.ICommentRow;
import com.tickaroo.common.http.auth.TikUserManager;
import com.tickaroo.common.model.action.ITikScreenActionDelegate;
import com.tickaroo.imageloader.common.ITikImageLoader;
import com.tickaroo.ui.model.screen.TikScreenItem;

import java.util.List;

/**
 * A comment of the signed-in user, shown apart from the others.
 */
public class CommentsOwnAdapterDelegate extends CommentsAdapterDelegate {

    public CommentsOwnAdapterDelegate(Activity activity, TikUserManager userManager, ITikImageLoader imageLoader, ITikScreenActionDelegate screenActionDelegate) {
        // Passes the same image loader and user manager to the parent; only the layout changes.
        super(activity, userManager, imageLoader, R.layout.row_comment_own);
    }

    @Override
    protected boolean isForViewType(List<TikScreenItem> items, int position) {
        // Repeats the instance check itself because the parent's isForViewType turns own comments
        // away; the instanceof test also keeps other rows from reaching the cast.
        return items.get(position).getRow() instanceof ICommentRow && isOwn((ICommentRow) items.get(position).getRow());
    }
}
