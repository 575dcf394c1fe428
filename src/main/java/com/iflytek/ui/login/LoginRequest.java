package com.iflytek.ui.login;

import android.content.Context;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestHelper;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.RequestHandle;
import com.iflytek.http.protocol.login.LoginResult;

/**
 * 给已登录用户绑定手机号(短信验证码)；loginType "2" 为强制绑定已属其他帐号的号码
 */
public class LoginRequest implements HttpRequestListener
{
	private Context mContext;
	private Listener mListener;
	private RequestHandle mHandle;

	public void login(Context context, String userId, String randomCode, String bindType, String caller, String token, String nickName,
			String loginType, Listener listener)
	{
		mContext = context;
		mListener = listener;
		LoginProtocol request = new LoginProtocol("bind", 111);
		request.add("userid", userId);
		request.add("caller", caller);
		request.add("randomcode", randomCode);
		request.add("bindtype", bindType);
		request.add("token", token);
		request.add("nickname", nickName);
		request.add("logintype", loginType);
		listener.onLoginStart();
		mHandle = HttpRequestHelper.sendRequest(request, this, null, context);
	}

	public void cancel()
	{
		if (mHandle != null)
		{
			mHandle.cancel();
			mHandle = null;
		}
	}

	@Override
	public void onHttpRequestCompleted(BaseResult result, int requestTypeId)
	{
		LoginResult r = (LoginResult) result;
		if (r != null && r.requestSuccess())
		{
			LoginProtocol.saveAccount(mContext, r);
			mListener.onLoginSuccess(r, r.getReturnDesc());
		}
		else
		{
			mListener.onLoginFailed(r, r == null ? null : r.getReturnDesc());
		}
		mListener.onLoginEnd();
	}

	@Override
	public void onHttpRequestError(int errorCode, int requestTypeId, String desc)
	{
		mListener.onLoginFailed(null, desc);
		mListener.onLoginEnd();
	}

	public interface Listener
	{
		void onLoginStart();

		void onLoginSuccess(LoginResult result, String message);

		void onLoginFailed(LoginResult result, String message);

		void onLoginEnd();
	}
}
