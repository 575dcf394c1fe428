/*
 * Polling settings with fallback values of 30 s, 30 s and 10 queries. Read with the field
 * comments, the defaults give a first query at 30 s and a tenth at 30 + 9 × 30 = 300 s.
 */
package com.iflytek.http.protocol.submitcolorringtask;

import com.iflytek.http.protocol.BaseResult;

/**
 * 提交开通业务任务的结果：状态轮询参数(秒、次数)
 */
public class SubmitColorringTaskResult extends BaseResult {
	private static final long serialVersionUID = 1L;

	/** 首次查询前等待的秒数 */
	public int mStartTime = 30;
	/** 两次查询之间的秒数 */
	public int mTimeInterval = 30;
	/** 查询次数 */
	public int mQueryCount = 10;

	public int getStartTime() {
		return mStartTime;
	}

	public int getTimeInterval() {
		return mTimeInterval;
	}

	public int getQueryCount() {
		return mQueryCount;
	}
}
