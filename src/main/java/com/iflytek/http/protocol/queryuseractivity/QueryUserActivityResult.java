/*
 * Holds what QueryUserActivityParser reads from one page; mDymList starts empty, so callers can
 * iterate it even when the reply had no items.
 */
package com.iflytek.http.protocol.queryuseractivity;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.querydymlist.FriendsDymInfo;

import java.util.ArrayList;

/**
 * 用户作品/喜欢列表的一页：条目、总数与下一页的 pgid
 */
public class QueryUserActivityResult extends BaseResult {

	private static final long serialVersionUID = 1L;

	public ArrayList<FriendsDymInfo> mDymList = new ArrayList<FriendsDymInfo>();
	public int mTotal;
	public String mPageId;
}
