/*
 * Builds the comments list adapter by registering five item delegates with the delegatesManager
 * inherited from TikCoreAdapter: other users' comments, own comments, an empty message, a
 * load-more row and a fallback for unknown items. All are added in the constructor, so the set of
 * delegates is fixed for the adapter's life.
 */
package com.tickaroo.ticker.comments;

import android.app.Activity;

import com.tickaroo.common.config.Tickaroo;
import com.tickaroo.common.http.auth.TikUserManagerProvider;
import com.tickaroo.common.model.action.ITikScreenActionDelegate;
import com.tickaroo.imageloader.common.ITikImageLoader;
import com.tickaroo.ui.recyclerview.adapter.TikCoreAdapter;
import com.tickaroo.ui.recyclerview.delegates.CommentsAdapterDelegate;
import com.tickaroo.ui.recyclerview.delegates.CommentsOwnAdapterDelegate;
import com.tickaroo.ui.recyclerview.delegates.EmptyMessageAdapterDelegate;
import com.tickaroo.ui.recyclerview.delegates.LoadMoreAdapterDelegate;
import com.tickaroo.ui.recyclerview.delegates.UnknownAdapterDelegate;

/**
 * Adapter for the {@link TikCommentsFragment}
 *
 */
public class TikCommentsAdapter extends TikCoreAdapter {

	public TikCommentsAdapter(Activity activity,
			LoadMoreAdapterDelegate.ILoadMoreAdapterDelegateListener listener,
			ITikScreenActionDelegate screenActionDelegate) {

		// Fetched once from the global HTTP config and shared by the two comment delegates and the
		// empty-message delegate.
		ITikImageLoader imageLoader = Tickaroo.getHttpConfig().getImageLoader();

		delegatesManager.addDelegate(new CommentsAdapterDelegate(activity, TikUserManagerProvider.getSingleton(activity), imageLoader, screenActionDelegate));
		delegatesManager.addDelegate(new CommentsOwnAdapterDelegate(activity, TikUserManagerProvider.getSingleton(activity), imageLoader, screenActionDelegate));
		delegatesManager.addDelegate(new EmptyMessageAdapterDelegate(activity, screenActionDelegate, imageLoader));
		// The caller's load-more listener is handed only to this delegate.
		delegatesManager.addDelegate(new LoadMoreAdapterDelegate(activity, listener, screenActionDelegate));
		delegatesManager.addDelegate(new UnknownAdapterDelegate(activity));
	}
}
