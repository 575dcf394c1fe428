/*
 * Groups two listener interfaces: one for caller login, which reports a LoginResult on failure,
 * and one for phone binding.
 */
package com.iflytek.control.dialog;

import com.iflytek.http.protocol.login.LoginResult;

/**
 * 登录、绑定对话框的回调
 */
public class DialogCallbacks
{
	public interface CallerLoginListener
	{
		void onSuccess();

		void onFailed(LoginResult result);
	}

	public interface PhoneBindListener
	{
		void onSuccess();

		void onFailed();
	}
}
