/*
 * Filled by QueryRevbsParser; size() reports the entry count, which is 0 when the reply had no
 * revbs.
 */
package com.iflytek.http.protocol.revbs;

import com.iflytek.http.protocol.BaseResult;

import java.util.ArrayList;

/**
 * 混响列表
 */
public class QueryRevbsResult extends BaseResult {
	private static final long serialVersionUID = 1L;

	public ArrayList<RevbItem> mRevbList = new ArrayList<RevbItem>();

	public int size() {
		return mRevbList.size();
	}
}
