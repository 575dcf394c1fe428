/*
 * Describes the core setcolorringbyid command. The constructor stores the work and user details;
 * setFreeUse and setDiyOnly add two optional flags that default to false; getParams writes every
 * value under its wire name. ShareResultParser reads the reply into a ShareResult.
 */
package com.iflytek.http.protocol.setcolorringbyidv3;

import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.ProtocolRequest;
import com.iflytek.http.protocol.ResponseParser;

/**
 * 按作品编号设置彩铃<br>
 * freeUse: 使用免费体验; diyOnly: 移动用户按包月或DIY彩铃设置
 */
public class SetColorRingByIdRequest extends ProtocolRequest {

	private String userId;
	private String workId;
	private String workType;
	private String name;
	private String suitId;
	private boolean isUnCheck;
	private String supportFreeUse;
	private String clientVersion;
	private boolean freeUse;
	private boolean diyOnly;

	public SetColorRingByIdRequest(String userId, String workId, String workType, String name, String suitId,
			boolean isUnCheck, String supportFreeUse, String clientVersion) {
		namespace = "core";
		command = "setcolorringbyid";
		commandId = 235;
		requestType = 0x00000001;
		this.userId = userId;
		this.workId = workId;
		this.workType = workType;
		this.name = name;
		this.suitId = suitId;
		this.isUnCheck = isUnCheck;
		this.supportFreeUse = supportFreeUse;
		this.clientVersion = clientVersion;
	}

	public void setFreeUse(boolean freeUse) {
		this.freeUse = freeUse;
	}

	public void setDiyOnly(boolean diyOnly) {
		this.diyOnly = diyOnly;
	}

	@Override
	protected ProtocolParams getParams() {
		ProtocolParams params = new ProtocolParams();
		params.addStringParam("userid", userId);
		params.addStringParam("workid", workId);
		params.addStringParam("worktype", workType);
		params.addStringParam("name", name);
		params.addStringParam("suitid", suitId);
		// Each boolean is sent as "1" or "0". freeUse and diyOnly stay false unless their setters
		// ran, so a plain request sends "0" for both.
		params.addStringParam("uncheck", isUnCheck ? "1" : "0");
		params.addStringParam("supportfreeuse", supportFreeUse);
		params.addStringParam("clientver", clientVersion);
		params.addStringParam("freeuse", freeUse ? "1" : "0");
		params.addStringParam("diyonly", diyOnly ? "1" : "0");
		return params;
	}

	@Override
	public ResponseParser getParser() {
		// ShareResultParser reads only effecttimetips and effecttime, so mShareUrl stays unset for
		// this reply.
		return new ShareResultParser();
	}
}
