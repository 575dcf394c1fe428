/*
 * onScroll records whether the last item is visible. The load-more callback fires only when
 * scrolling comes to rest while that flag is set.
 */
package com.iflytek.control;

import android.widget.AbsListView;

/**
 * 列表滚动到底部时通知加载更多
 */
public class ListScrollListener implements AbsListView.OnScrollListener {

	public interface LoadMoreCallback {
		void onLoadMore();
	}

	private LoadMoreCallback mCallback;
	private boolean mAtBottom = false;

	public ListScrollListener(LoadMoreCallback callback) {
		mCallback = callback;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && mAtBottom && mCallback != null) {
			mCallback.onLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Example: with 20 items, first visible 15 and 5 visible, 15 + 5 >= 20, so the list is at
		// the bottom; an empty list never counts.
		mAtBottom = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
	}
}
