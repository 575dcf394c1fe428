/*
 * Adds no fields; it only gives this reply its own type over LoginResult.
 */
package com.iflytek.http.protocol.queryuserinfo;

import com.iflytek.http.protocol.login.LoginResult;

/**
 * 用户信息(后台登录)结果，与登录结果相同
 */
public class QueryUserInfoResult extends LoginResult {
	private static final long serialVersionUID = 1L;
}
