package com.iflytek.ui.login;

import android.content.Context;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestHelper;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.RequestHandle;
import com.iflytek.http.protocol.login.LoginResult;

/**
 * 手机号加短信验证码登录，成功后保存帐号
 */
public class PhoneLoginRequest implements HttpRequestListener
{
	private Context mContext;
	private Listener mListener;
	private RequestHandle mHandle;

	public void login(Context context, String bindType, String caller, String token, String nickName, String randomCode, Listener listener)
	{
		mContext = context;
		mListener = listener;
		LoginProtocol request = new LoginProtocol("login", 110);
		request.add("caller", caller);
		request.add("randomcode", randomCode);
		request.add("bindtype", bindType);
		request.add("token", token);
		request.add("nickname", nickName);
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
		mHandle = null;
		LoginResult r = (LoginResult) result;
		if (r != null && r.requestSuccess())
		{
			LoginProtocol.saveAccount(mContext, r);
			mListener.onLoginSuccess(r, r.getReturnDesc());
		}
		else
		{
			mListener.onLoginFailed(r);
		}
		mListener.onLoginEnd();
	}

	@Override
	public void onHttpRequestError(int errorCode, int requestTypeId, String desc)
	{
		mHandle = null;
		mListener.onLoginFailed(null);
		mListener.onLoginEnd();
	}

	public interface Listener
	{
		void onLoginStart();

		void onLoginSuccess(LoginResult result, String message);

		void onLoginFailed(LoginResult result);

		void onLoginEnd();
	}
}
