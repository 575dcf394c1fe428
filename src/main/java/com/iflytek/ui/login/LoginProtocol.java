package com.iflytek.ui.login;

import android.content.Context;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequestProtocol;
import com.iflytek.http.protocol.ResultParser;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.login.LoginResult;
import com.iflytek.http.protocol.login.LoginResultParser;
import com.iflytek.ui.AppContext;

import java.io.IOException;

/**
 * 手机号登录(login)与绑定(bind)请求，回复为LoginResult
 */
class LoginProtocol extends BaseRequestProtocol
{
	private final ProtocolParams mParams = new ProtocolParams();

	LoginProtocol(String name, int type)
	{
		protocolName = name;
		protocolType = type;
	}

	/** 空值不发送 */
	void add(String name, String value)
	{
		if (value != null)
		{
			mParams.addStringParam(name, value);
		}
	}

	@Override
	public String getPostContent()
	{
		return new BusinessLogicalProtocol().buildRequest(mParams);
	}

	@Override
	public ResultParser getResultParser()
	{
		return new LoginResultParser();
	}

	/** 登录或绑定成功后保存服务器返回的帐号和业务信息 */
	static void saveAccount(Context context, LoginResult result)
	{
		ConfigInfo config = AppContext.getInstance().getConfigInfo();
		config.setAccountInfo(result.getAccountInfo());
		config.setUserBussnessInfo(result.getUserBussnessInfo());
		try
		{
			ConfigInfo.save(context, config);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
}
