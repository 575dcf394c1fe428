package com.iflytek.ui.viewentity;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestHelper;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListRequest;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult.RingResItem;
import com.iflytek.http.protocol.setcolorringbyidv3.ShareResult;
import com.iflytek.player.PlayableItem;
import com.iflytek.ui.AnimationActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Example subclass of BaseBLIViewEntity (the tree has none): lists the ring catalogue, plays a ring on a
 * click and sets it as the colour ring on a long click; like, share, follow and comment come from the base.
 */
public class ExampleRingListEntity extends BaseBLIViewEntity implements HttpRequestListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	final ArrayAdapter<String> mAdapter;
	final List<RingResItem> mItems = new ArrayList<RingResItem>();
	ListView mListView;
	/** The last thing the base reported: "started", "stopped", "like", "share", "enjoy", "comment". */
	String mLastEvent;

	public ExampleRingListEntity(Context context, Application application, AnimationActivity activity) {
		super(context, application, activity);
		mAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1);
	}

	@Override
	protected View createView() {
		mListView = new ListView(mContext);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		mListView.setOnItemLongClickListener(this);
		HttpRequestHelper.sendRequest(new QueryRingResListRequest("0"), this, null, mContext);
		return mListView;
	}

	@Override
	public CharSequence getTitle() {
		return "铃声";
	}

	@Override
	public void onHttpRequestCompleted(BaseResult result, int requestTypeId) {
		if (result != null && result.requestSuccess()) {
			for (RingResItem item : ((QueryRingResListResult) result).mRingResList) {
				mItems.add(item);
				mAdapter.add(item.getTitle());
			}
		}
	}

	@Override
	public void onHttpRequestError(int errorCode, int requestTypeId, String desc) {
		toast(desc);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		playOrStop(mItems.get(position), position);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		setColorRing(mItems.get(position), false);
		return true;
	}

	@Override
	protected PlayableItem createPlayableItem(Object playObject, String tempFileName) {
		return createPlayableItemByRingItem((RingResItem) playObject, tempFileName);
	}

	@Override
	protected String formatAudioCacheFileName(Object playObject) {
		return formatPlayCacheFileByRingItem((RingResItem) playObject);
	}

	@Override
	protected boolean isTheSamePlayableItem(PlayableItem receiveItem, PlayableItem curPlayableItem, int curCategory,
			int curIndex) {
		return receiveItem != null && receiveItem == curPlayableItem && curCategory == mCurPlayCategory
				&& curIndex == mCurPlayIndex;
	}

	@Override
	public void notifySetColorRingAdapter() {
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onPlayerStarted() {
		mLastEvent = "started";
	}

	@Override
	protected void onPlayerStopped() {
		mLastEvent = "stopped";
	}

	@Override
	protected void onLikeOrUnLikeOK(ShareResult result) {
		mLastEvent = "like";
	}

	@Override
	protected void onShareOK(ShareResult result) {
		mLastEvent = "share";
	}

	@Override
	protected void onEnjoyOrUnEnjoyPerson(BaseResult result) {
		mLastEvent = "enjoy";
	}

	@Override
	protected void onAddCommentOK() {
		super.onAddCommentOK();
		mLastEvent = "comment";
	}
}
