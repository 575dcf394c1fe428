/*
 * Asks the server to send an SMS code. The three setters store caller, module and action, and
 * getPostContent packs them under lowercase names into a BusinessLogicalProtocol body;
 * getResultParser is not overridden here.
 */
package com.iflytek.http.protocol.randomcode;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequestProtocol;

/**
 * 请服务端向手机号下发短信验证码<br>
 * module: 业务模块(如"login"); action: 操作(如"getsm"下发短信)
 */
public class RandomCodeRequest extends BaseRequestProtocol {

	private String caller;
	private String module;
	private String action;

	public RandomCodeRequest() {
		protocolName = "randomcode";
		protocolType = 102;
	}

	public void setCaller(String caller) {
		this.caller = caller;
	}

	public void setModule(String module) {
		this.module = module;
	}

	public void setAction(String action) {
		this.action = action;
	}

	@Override
	public String getPostContent() {
		ProtocolParams pp = new ProtocolParams();
		pp.addStringParam("caller", caller);
		pp.addStringParam("module", module);
		pp.addStringParam("action", action);
		return new BusinessLogicalProtocol().buildRequest(pp);
	}
}
