package com.mz.li.MyView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * ListView that asks its loadMoreLis for the next page when the user's scroll comes to rest on
 * the last row. It asks once per load; setLoadFinish lets the next end of the list ask again.
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

	private loadMoreLis mLoadMoreLis;
	/**
	 * True from the loadMore request until setLoadFinish; while set, reaching the end again does
	 * not ask twice.
	 */
	private boolean isLoading = false;

	public LoadMoreListView(Context context) {
		super(context);
		setOnScrollListener(this);
	}

	public LoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
	}

	public void setLoadMoreLis(loadMoreLis lis) {
		mLoadMoreLis = lis;
	}

	// 本次加载结束
	public void setLoadFinish() {
		isLoading = false;
	}

	/**
	 * getCount() > 0 keeps an empty list from asking, since the last visible position and
	 * getCount() - 1 could then both be -1.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Only a scroll that stops on the last row asks, not every layout pass.
		if (scrollState == SCROLL_STATE_IDLE && mLoadMoreLis != null && !isLoading
				&& getCount() > 0 && getLastVisiblePosition() == getCount() - 1) {
			// Set before calling out, so a listener that calls setLoadFinish at once leaves the
			// flag cleared.
			isLoading = true;
			mLoadMoreLis.loadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	public interface loadMoreLis {
		void loadMore();
	}
}
