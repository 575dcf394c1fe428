/*
 * Result of the current-ring query that widens the inherited success test.
 */
package com.iflytek.http.protocol.querycurcolorring;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;

/**
 * 用户当前彩铃；返回码NO_COLOR_RING表示查询成功但用户没有设置彩铃
 */
public class DefColorRingResult extends BaseResult {
	private static final long serialVersionUID = 1L;

	public static final String NO_COLOR_RING = "200001";

	public QueryRingResListResult.RingResItem mDefColorRingItem;

	@Override
	public boolean requestSuccess() {
		// Either the base success check or the no-ring code "200001" counts as success, so a
		// successful result can still have a null mDefColorRingItem.
		return super.requestSuccess() || NO_COLOR_RING.equals(getReturnCode());
	}
}
