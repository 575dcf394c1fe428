/*
 * Filled by QueryUserRingStatusParserV5 from the reply's ringstatus and diyringstatus fields.
 */
package com.iflytek.http.protocol.queryuserringstatusv5;

import com.iflytek.http.protocol.BaseResult;

/**
 * 用户彩铃与DIY彩铃状态，"1"为已开通；未查询的一项为null
 */
public class QueryUserRingStatusResultV5 extends BaseResult {
	private static final long serialVersionUID = 1L;

	public String mCRingStatus;
	public String mDiyRingStatus;
}
