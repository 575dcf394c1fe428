/*
 * Lists the user's rings a page at a time. The intent picks the list: the liked list with
 * isstorepage set, otherwise the user's own works, with type 2 by default. One protocol object
 * holds the paging position. request() sends it, and each completed reply appends the page's names
 * to the adapter, stores the server's total and moves the protocol to the next page. Scrolling
 * asks for more only while nothing is in flight and fewer items than the total are shown. An
 * in-flight request is cancelled when the page is destroyed.
 */
package com.iflytek.ui;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.control.ListScrollListener;
import com.iflytek.http.protocol.BasePageProtocol;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestHelper;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.RequestHandle;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querydymlist.FriendsDymInfo;
import com.iflytek.http.protocol.querylikelist.QueryLikeListProtocol;
import com.iflytek.http.protocol.querymyringwork.QueryMyRingWorkProtocol;
import com.iflytek.http.protocol.queryuseractivity.QueryUserActivityResult;
import com.iflytek.ringhelper.R;

/**
 * The user's ring lists: the stored (liked) list with "isstorepage", else the downloaded works,
 * a page at a time from the server.
 */
public class UserWorkActivity extends AnimationActivity implements HttpRequestListener,
		ListScrollListener.LoadMoreCallback {
	/**
	 * Holds the paging state; nextPage moves it forward after each page that loads.
	 */
	private BasePageProtocol mProtocol;
	/**
	 * Non-null only while a request is in flight; this keeps two page loads from running at once.
	 */
	private RequestHandle mHandle;
	private ArrayAdapter<String> mAdapter;
	private TextView mEmptyTv;
	/**
	 * The server's total count. It stays 0 until the first page arrives, so load-more does nothing
	 * before then.
	 */
	private int mTotal;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_work_layout);
		int type = getIntent().getIntExtra("type", 2);
		boolean store = getIntent().getBooleanExtra("isstorepage", false);
		((TextView) findViewById(R.id.user_work_title)).setText(store ? R.string.mine_store_ring
				: R.string.mine_local_ring);
		mEmptyTv = (TextView) findViewById(R.id.user_work_empty);
		ListView list = (ListView) findViewById(R.id.user_work_list);
		mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		list.setAdapter(mAdapter);
		list.setEmptyView(mEmptyTv);
		list.setOnScrollListener(new ListScrollListener(this));

		ConfigInfo config = AppContext.getInstance().getConfigInfo();
		String userId = config == null ? null : config.getUserId();
		String listType = String.valueOf(type);
		mProtocol = store ? new QueryLikeListProtocol(userId, listType, null)
				: new QueryMyRingWorkProtocol(userId, listType, null);
		request();
	}

	private void request() {
		// The empty view shows a loading message only while nothing has been listed yet.
		mEmptyTv.setText(R.string.user_work_loading);
		mHandle = HttpRequestHelper.sendRequest(mProtocol, this, mProtocol.getUrl(), this);
	}

	@Override
	public void onLoadMore() {
		// For example, with 20 of 45 loaded and no request running, the next page is requested. At
		// 45 of 45 nothing happens.
		if (mHandle == null && mAdapter.getCount() < mTotal) {
			request();
		}
	}

	@Override
	public void onHttpRequestCompleted(BaseResult result, int requestTypeId) {
		// The handle is cleared on every reply, including failures, so scrolling can retry.
		mHandle = null;
		mEmptyTv.setText(R.string.user_work_empty);
		if (result == null || result.requestFailed()) {
			Toast.makeText(this, result == null ? getString(R.string.user_work_failed) : result.getReturnDesc(),
					Toast.LENGTH_SHORT).show();
			return;
		}
		// A successful reply is assumed to be this result type.
		QueryUserActivityResult page = (QueryUserActivityResult) result;
		mTotal = page.mTotal;
		for (FriendsDymInfo info : page.mDymList) {
			mAdapter.add(info.mName);
		}
		// The page id from the reply sets where the next request starts.
		mProtocol.nextPage(page.mPageId);
	}

	@Override
	public void onHttpRequestError(int errorCode, int requestTypeId, String desc) {
		mHandle = null;
		mEmptyTv.setText(R.string.user_work_empty);
		Toast.makeText(this, R.string.user_work_failed, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A request still in flight is cancelled, so its reply does not reach a destroyed page.
		if (mHandle != null) {
			mHandle.cancel();
		}
	}
}
