/*
 * Carries the parsed login reply: the base result fields plus account details, business flags and
 * free-trial tips. LoginResultParser fills them and the getters expose them.
 */
package com.iflytek.http.protocol.login;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.loadconfig.UserBussnessInfo;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.takefreeusediyring.FreeTips;

/**
 * 登录结果：帐号、业务信息与免费体验活动
 */
public class LoginResult extends BaseResult {
	private static final long serialVersionUID = 1L;

	/**
	 * Null when the reply has no "userid"; the other two fields are likewise null when their
	 * objects are absent.
	 */
	protected AccountInfo mAccountInfo;
	protected UserBussnessInfo mUserBussnessInfo;
	protected FreeTips mFreeTips;

	public AccountInfo getAccountInfo() {
		return mAccountInfo;
	}

	public UserBussnessInfo getUserBussnessInfo() {
		return mUserBussnessInfo;
	}

	public FreeTips getFreeTips() {
		return mFreeTips;
	}
}
