/*
 * Filled by UpdateUserDownloadRingStatusParser; the counts are kept as the strings the reply
 * carried, not as numbers.
 */
package com.iflytek.http.protocol.updateuserdownloadringstatus;

import com.iflytek.http.protocol.BaseResult;

/**
 * 用户彩铃下载记录：下载次数、取消次数、最近是否设置过彩铃("1"是)
 */
public class UpdateUserDownloadRingStatusResult extends BaseResult {
	private static final long serialVersionUID = 1L;

	public String mDownloadTimes;
	public String mCancelTimes;
	public String mIsSetColorRingRecent;
}
