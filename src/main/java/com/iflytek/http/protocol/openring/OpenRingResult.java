/*
 * Status of an open-ring reply plus the business flags the server returned; the flags stay null
 * when the reply had none.
 */
package com.iflytek.http.protocol.openring;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.loadconfig.UserBussnessInfo;

/**
 * 开通彩铃/DIY彩铃业务回复信息
 */
public class OpenRingResult extends BaseResult {

	/**
	 * 开通后的用户业务信息
	 */
	public UserBussnessInfo mUserBussnessInfo;

	public UserBussnessInfo getUserBussnessInfo() {
		return mUserBussnessInfo;
	}
}
